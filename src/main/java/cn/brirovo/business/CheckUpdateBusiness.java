/*
 * Checks for a newer version on a background thread and reports back through a Handler. The thread
 * reads the installed version code and a numeric channel from manifest meta-data, calls
 * ToolBoxApi.checkVer with them and 110, and posts the VersionLogInfo as a message whose what is
 * 10.
 */
package cn.brirovo.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.business.base.BusinessBase;
import cn.brirovo.data.VersionLogInfo;
import cn.brirovo.utils.Utils;

public class CheckUpdateBusiness extends BusinessBase {

	public CheckUpdateBusiness(Context context) {
		super(context);
	}

	public void checkUpdate(final Handler mHandle) {

		new Thread(new Runnable() {
			public void run() {
				PackageInfo info = Utils.getPackageInfo(mContext);
				// A non-numeric meta-data value throws NumberFormatException here, which ends the
				// thread with no message sent.
				int chanel = Integer.parseInt(Utils.getMetaDataValue(mContext,
						"BaiduMobAd_CHANNEL"));
				VersionLogInfo versionLogInfo = ToolBoxApi.checkVer(
						info.versionCode, chanel, 110);

				Message msg = new Message();
				msg.what = 10;
				msg.obj = versionLogInfo;
				mHandle.sendMessage(msg);

			}
		}).start();
	}
}
