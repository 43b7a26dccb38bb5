/*
 * Shows backup files as list rows, each with a title derived from the file name, the file name
 * itself and the file size. getView reuses recycled rows through a ViewHolder kept as the row's
 * tag, and fills each row via setViewData from the PhoneDataInfo at that position. setList adopts,
 * appends to or replaces the inherited list, then refreshes.
 */
package cn.brirovo.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.List;

public class BackupsPhoneAdapter extends AdapterBase {

	private LoadDialog loadDialog = null;
	private ToolsDialog toolsDialog =null;
	private Handler handlerCount = null;
	private Context ccContext = null;
	private String myPackageName = null;
	
	public BackupsPhoneAdapter(Context context, List list,Handler handler) {
		super(context, list);
		ccContext = context;
		loadDialog = new LoadDialog(mContext);	
		handlerCount = handler;
	}

	/**
	 * A null or empty list is ignored and causes no refresh. If no list is held yet, the given
	 * list object itself is adopted. Example: holding 3 rows, passing two items gives 5 rows, or 2
	 * rows when bReset is true.
	 */
	public void setList(List<Object> alObjects, boolean bReset) {
		if (alObjects != null && alObjects.size() > 0) {
			if (mList == null) {
				mList = alObjects;
			} else {
				if (bReset) {
					mList.clear();
				}
				mList.addAll(alObjects);
			}
			notifyDataSetChanged();

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.backups_phoneitem,
					null);
			viewHolder.btn_backups = (Button)convertView.findViewById(R.id.btn_backups);
			viewHolder.tv_back_time = (TextView)convertView.findViewById(R.id.tv_back_time);
			viewHolder.tv_calls_number = (TextView)convertView.findViewById(R.id.tv_calls_number);
			viewHolder.tv_cp_number = (TextView)convertView.findViewById(R.id.tv_cp_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PhoneDataInfo phInfo = (PhoneDataInfo)getItem(position);
		setViewData(viewHolder, phInfo);
		return convertView;
	}

	private void setViewData(ViewHolder viewHolder, PhoneDataInfo phInfo) {
		// A null item leaves the recycled row's previous text in place.
		if (phInfo != null&&viewHolder!=null) {

			// The title drops the last three characters of the name, so "abc.db" (length 6) gives
			// "abc 备份资料". A name shorter than three characters throws
			// StringIndexOutOfBoundsException.
			int len = phInfo.getFileName().length();
			String back_cp_number = phInfo.getFileName().substring(0, len-3)+" 备份资料";
			String back_time = "文件名 : "+phInfo.getFileName();
			String calls_number = "文件大小 : "+Utils.bTOmbORkb(phInfo.getSize())+"  (备份了：短信、联系人、通话记录)";
			String sms_number = "备份日期 : "+phInfo.getUpdateTime();
			viewHolder.tv_cp_number.setText(back_cp_number);
			viewHolder.tv_back_time.setText(back_time);
			viewHolder.tv_calls_number.setText(calls_number);
			
		}
	}
	private void executeRecovery(String path) {
		
	}

	private class ViewHolder {
		Button btn_backups;
		TextView tv_back_time, tv_sms_number,tv_calls_number,tv_cp_number;
	}
	
	
}
