/*
 * Lists tool entries from FragmentListInfo, each with icon, title and detail and a clickable area
 * whose action depends on the entry's skip string. Three reserved values open a reboot
 * confirmation, a recovery-reboot confirmation, or an engineer-mode check. Any other value is
 * taken as an activity class name and started, with a stat event logged for two named classes. A
 * reboot runs only after the confirm button (tag 0) and a root and permission check. The
 * engineer-mode check runs on a worker thread that installs a bundled busybox, then posts a result
 * that the handler turns into a launch or a toast.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.FragmentListInfo;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.StatUtils;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ColorProgressBar;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.util.List;

public class LocalFragmentItemAdapter extends BaseAdapter {
	
	private Activity mContext;
	private List<FragmentListInfo> mList;
	private ToolsDialog dialog;
	/**
	 * Shown by showEngineerMode and dismissed by the handler, which links the worker thread's
	 * start and end.
	 */
	private WaitingDialog waitDialog;
	
	public LocalFragmentItemAdapter(Activity mContext,List<FragmentListInfo> mList){
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		int size = mList != null ? mList.size() : 0;
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object obj = mList != null ? mList.get(position) : null;
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		 
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Final so the click listener reads this row's entry.
		final FragmentListInfo info = mList.get(position);
		ListViewHolder viewHolder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.base_listfragmentlistview_item, null);
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_icon = (ImageView) view
					.findViewById(R.id.listview_item_icon);
			viewHolder.listview_item_title = (TextView) view
					.findViewById(R.id.listview_item_title);
			viewHolder.listview_item_deteal = (TextView) view
					.findViewById(R.id.listview_item_deteal);
			viewHolder.tool_discriminate = (RelativeLayout) view.
					findViewById(R.id.tool_discriminate);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) view.getTag();
		}
		
		viewHolder.listview_item_icon.setImageDrawable(info.getImageView());
		viewHolder.listview_item_title.setText(info.getTitle());
		viewHolder.listview_item_deteal.setText(info.getdeTail());
		
		// Replaced on every bind so a recycled row acts on its current entry.
		viewHolder.tool_discriminate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String skip = info.getSkip();
				if(skip.equals("recoveryMethod")){
					showAlertDailog("此操作将重启手机到Recovery模式",2);
				}else if(skip.equals("engMethod")){
					showEngineerMode();
				}else if(skip.equals("rebootMethod")){
					showAlertDailog("此操作将重启手机",1);
				}else{
					try {
						if(skip.equals("cn.brirovo.ui.activity.AppManagerActivity")){
							StatUtils.QiTuStat(mContext, 18);
						}
						else if(skip.equals("cn.brirovo.ui.activity.PhoneInfomationActivity")){
							StatUtils.QiTuStat(mContext, 19);
						}
						// Any skip value that is not reserved must be a full activity class name;
						// an unknown class is only printed and nothing starts.
						mContext.startActivity(new Intent(mContext,Class.forName(skip)));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		return view;
	}
	
	/**
	 * type 1 reboots normally and type 2 reboots into recovery; only button tag 0 acts.
	 */
	private void showAlertDailog(String msg, final int type) {
		dialog=new ToolsDialog(mContext, msg, "确定", new ToolsDialog.OnDialogCancelListener() {
			
			@Override
			public void onDialogCancel(int btn_tag) {
				if(btn_tag==0){
					if(type == 1){
						if( Utils.checkRootandPermision(mContext)){
							Utils.reboot();
						}
					}else if(type == 2){
						if( Utils.checkRootandPermision(mContext)){
							Utils.rebootRecovery();
						}
					}
				}
			}
		},R.style.dialog,1);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void showEngineerMode() {
		waitDialog = new WaitingDialog(mContext);
		if (waitDialog != null)
			waitDialog.show();
		// File copy and shell commands run off the calling thread. A failed copy or chmod is
		// printed, and the check still runs.
		new Thread() {
			public void run() {
				String rootPath = mContext.getFilesDir().getAbsolutePath();
				try {
					Utils.SaveIncludedZippedFileIntoFilesFolder(R.raw.busybox,
							"busybox", mContext);
					ShellUtils.execCommand("chmod 755 " + rootPath
							+ "/busybox\n", false, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				boolean iRet = Utils.checkMTK(mContext.getFilesDir().getAbsolutePath());
				System.out.print(iRet+"test getabsolutepath = "+mContext.getFilesDir().getAbsolutePath());
				Message msg = new Message();
				// what 1 means the MTK check passed; what 2 means it failed.
				if(iRet){
					msg.what = 1;
				}else{
					msg.what = 2;
				}
				handle.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Created without a looper argument, so it is bound to the thread that builds the adapter and
	 * handleMessage runs there, not on the worker.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (waitDialog != null)
				waitDialog.dismiss();
			if (msg.what==1) {
				Intent intent = new Intent();
				ComponentName component = new ComponentName("com.mediatek.engineermode","com.mediatek.engineermode.EngineerMode");
				intent.setComponent(component);	
				intent.setAction("android.intent.action.MAIN");
				// NO_HISTORY keeps the engineer mode screen out of the back stack once the user
				// leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, "暂不支持该机型", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	public static class ListViewHolder {
		public ImageView listview_item_icon;
		public ColorProgressBar listview_item_progress;
		public TextView listview_item_title;
		public TextView listview_item_deteal;
		public RelativeLayout tool_discriminate;
	}
}
