/*
 * Runs when the confirmation opened by AppItemClickListener2 is answered; choice 0 starts the
 * download under the adapter's category id if the network is available, otherwise it shows a
 * network error toast.
 */
package cn.brirovo.adapter;

import android.widget.Toast;

import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.view.ConfirmCallback;

final class ConfirmFlashCallback implements ConfirmCallback
{
	final AppItemClickListener2 host;

	ConfirmFlashCallback(AppItemClickListener2 paramappListAdapter)
	{
		this.host = paramappListAdapter;
	}

	@Override
	public final void onConfirm(int paramInt)
	{
		if (paramInt == 0)
			if (!NetworkUtils.isNetworkAvailable(this.host.adapter.activity))
			{
				Toast.makeText(this.host.adapter.activity, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				StartDownload.startDownload(this.host.adapter.activity, this.host.item,
						this.host.adapter.categoryId);
				// Status 1 makes the row render as downloading on the next getView.
				this.host.item.setStatus(1);
			}
	}
}
