/*
 * Binds a list of RecoveryInfo entries to list rows and turns each row's main button into a
 * download, pause or flash action chosen by the item's status. getView inflates or reuses a row,
 * caches its child views in a ListViewHolder and hands both to setViewData, which sets labels,
 * progress and button layout and attaches the click listeners. Flashing runs on a background
 * thread that reports a result code through the adapter's own Handler, which closes the waiting
 * dialog and shows a toast or a reboot prompt. Deleting a file removes the item from mList and
 * notifies the Handler the caller passed in.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.InfoKeyData;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class RecoveryItemAdapter extends AdapterBase {

    /**
     * Used for inflation, resources, preferences, services and dialogs throughout, so it is kept
     * even though AdapterBase also receives it.
     */
    private Context mContext;
    /**
     * Built once in the constructor, shown before a flash starts and dismissed by the handler
     * whenever any result message arrives.
     */
    private WaitingDialog loadDialog = null;
    /**
     * Replaced by each call to showAlertDailog or showDeleteDailog, so it only refers to the most
     * recent dialog.
     */
    private ToolsDialog toolsDialog = null;
    /**
     * Supplied by the caller; after a delete it receives a message with what = 1.
     */
    private Handler handlerCount = null;

    public RecoveryItemAdapter(Context context, List list, Handler handler) {
        super(context, list);
        this.mContext = context;
        loadDialog = new WaitingDialog(context);    
        handlerCount = handler;
    }

    /**
     * A null or empty input returns at once, so even with bReset true the current items are kept
     * and no refresh is triggered. When mList is null the given list itself becomes the backing
     * list; otherwise its items are appended, after clearing first if bReset is true.
     */
    public void setList(List<Object> alObjects, boolean bReset) {
        if (alObjects == null || alObjects.size() <= 0) {
            return;
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ListViewHolder viewHolder = null;

        if (convertView == null) {
            // Inflated without a parent, so layout params from a parent ViewGroup are not applied
            // at inflate time.
            convertView = inflater.inflate(R.layout.recovery_item, null);
            viewHolder = newViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }

        RecoveryInfo recInfo = (RecoveryInfo) getItem(position);
        setViewData(viewHolder, recInfo);
        // The row's view id is set to the item's RId on every bind, so a recycled row takes the id
        // of the item it currently shows.
        convertView.setId(recInfo.getRId());

        return convertView;
    }

    /**
     * Looks each child view up once so later binds of a recycled row can skip findViewById.
     */
    private ListViewHolder newViewHolder(View view) {

        ListViewHolder viewHolder = new ListViewHolder();

        viewHolder.imgIcon = (View) view.findViewById(R.id.icon_type);
        viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.fileName = (TextView) view.findViewById(R.id.filename);
        viewHolder.size_time = (TextView) view.findViewById(R.id.size_time);
        viewHolder.down_btn = (RelativeLayout) view.findViewById(R.id.down_btn);
        viewHolder.statusText = (TextView) view.findViewById(R.id.status);
        viewHolder.del_btn = (RelativeLayout) view.findViewById(R.id.del_btn);

        return viewHolder;
    }

    /**
     * Returns without binding anything if either argument is null.
     */
    private void setViewData(ListViewHolder viewHolder, final RecoveryInfo recInfo) {
        if (recInfo == null || viewHolder == null) {
            return;
        }
        // Icon type 0 and 1 pick their own drawables; any other value falls back to the third
        // drawable.
        if (recInfo.getShowIcon()) {
            viewHolder.imgIcon.setVisibility(View.VISIBLE);
            if (recInfo.getIconType() == 0) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.official_rec);
            } else if (recInfo.getIconType() == 1) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.qitu_rec);
            } else {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.other_rec);
            }
        } else {
            viewHolder.imgIcon.setVisibility(View.GONE);
        }
        viewHolder.name.setText(recInfo.getName());
        viewHolder.fileName.setText(recInfo.getFileName());

        String strSize_time = "文件大小" + Utils.bTOmbORkb(recInfo.getSize()) + "  "
                + "更新日期" + recInfo.getUpdateTime();
        viewHolder.size_time.setText(strSize_time);

        // Resets to 0 first because the row may be recycled; the stored percent is applied only
        // when the download database has an entry for this item's path.
        viewHolder.progress.setProgress(0);
        DownloadEntity en = Dao.getInstance(mContext).getInfo(recInfo.getPath());
        if (en != null) {
            viewHolder.progress.setProgress(en.getDownloadPercent());
        }

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.down_btn.getLayoutParams();
        int btnwith_down = (int) mContext.getResources().getDimension(R.dimen.btn_with_down);
        int btnwith_nor = (int) mContext.getResources().getDimension(R.dimen.btn_with_normal);

        // Statuses 0 and 1 use the wider download-width button with progress shown and delete
        // hidden; statuses 2 and 3 use the normal width, hide progress and show delete.
        if (recInfo.getDownStatus() == 0) {
            viewHolder.progress.setVisibility(View.VISIBLE);
            linearParams.width = btnwith_down;
            viewHolder.down_btn.setLayoutParams(linearParams);
            viewHolder.statusText.setText("下载");
            viewHolder.del_btn.setVisibility(View.GONE);
        } else if (recInfo.getDownStatus() == 1) {
            viewHolder.progress.setVisibility(View.VISIBLE);
            linearParams.width = btnwith_down;
            viewHolder.statusText.setText("下载中");
            viewHolder.del_btn.setVisibility(View.GONE);
        } else if (recInfo.getDownStatus() == 2) {
            linearParams.width = btnwith_nor;
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.del_btn.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("安装");
        } else if (recInfo.getDownStatus() == 3) {
            linearParams.width = btnwith_nor;
            viewHolder.del_btn.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.statusText.setText("恢复");
        }
        viewHolder.down_btn.setLayoutParams(linearParams);

        viewHolder.down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	// Runs before the status is read, so the switch below acts on whatever status the
            	// item holds after this call.
            	Utils.checkRecoveryStatus(mContext, recInfo);
                
                int status = recInfo.getDownStatus();
                DownloadEntity en = Dao.getInstance(mContext).getInfo(recInfo.getPath());
                switch (status) {
                    case 0:
                    // start download
                    if (NetworkUtils.isUserMobileConnect(mContext)) {
                        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
                        int state = mSharedPreferences.getInt("connect_state", 0);
                        if (state == 0) {
                            Toast.makeText(mContext, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // With no database entry a fresh download starts; with an entry in state 2 the
                    // download service gets a type 5 request for this URL; an entry in any other
                    // state does nothing.
                    if (en == null) {
                        StartDownload.startDownload(mContext, recInfo);
                    } else if (en.getDownloadState() == 2) {
                        Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
                        downloadIntent.putExtra("type", 5);
                        downloadIntent.putExtra("url", recInfo.getPath());
                        mContext.startService(downloadIntent);
                    }

                    break;

                    case 1:
                    // Status 1 sends a type 3 request for this item's URL to the download service.
                    Intent pauseIntent = new Intent("cn.brirovo.download.services.IDownloadService");
                    pauseIntent.putExtra("type", 3);
                    pauseIntent.putExtra("url", recInfo.getPath());
                    mContext.startService(pauseIntent);

                    break;

                    case 2:
                    // flash the downloaded recovery image
                    if (!Utils.checkRootandPermision(mContext)) {
                    	return;
                    }
                    if((Utils.getSDPath() == null)){
                    	Toast.makeText(mContext, "找不到SD卡", Toast.LENGTH_SHORT).show();
                    	return;
                    }
                    String rootPath = mContext.getFilesDir().getAbsolutePath();
                    try {
                        // Copies the bundled busybox resource into the app's files directory and
                        // marks it executable; any exception aborts with a failure toast.
                        Utils.SaveIncludedZippedFileIntoFilesFolder(R.raw.busybox, "busybox", mContext);
                        ShellUtils.execCommand("chmod 755 " + rootPath + "/busybox" + "\n", false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                	if(loadDialog != null){
                		loadDialog.show();
                	}
                	// The flash work runs off the UI thread; its outcome comes back only as
                	// msg.what through the handler field, which shows the result on that handler's
                	// thread.
                	new Thread() {
                        @Override
                        public void run() {
                        	Message msg = new Message();
                        	// The default path is Utils.getFilePath() plus the file name; a
                        	// non-empty stored file path takes its place.
                        	String filePath = Utils.getFilePath() + recInfo.getFileName();
                            if(!"".equals(recInfo.getFilePath())){
                            	filePath = recInfo.getFilePath();
                            }
                            File recFile = new File(filePath);
                            int iPlt = Utils.checkPlantform(mContext, mContext.getFilesDir().getAbsolutePath());//1是mtk，2是高通，其他不支持
                            if(iPlt == 2){
                            	// Only files strictly larger than 5 MiB (5,242,880 bytes) and
                            	// strictly smaller than 100 MiB (104,857,600 bytes) are flashed;
                            	// otherwise the result is code 3. A 4 MB file, for example, is
                            	// rejected.
                            	if(recFile.exists() && recFile.length() > 1024*1024*5 && recFile.length() < 1024*1024*100){
                            		boolean bRet = Utils.resotreRecoveryGt(mContext.getFilesDir().getAbsolutePath(), filePath);
                            		if(bRet){
                                		msg.what = 1;
                                	}else{
                                		msg.what = 2;
                                	}
                            	}else{
                            		msg.what = 3;
                            	}
                            }else if(iPlt == 1){
                            	if(recFile.exists() && recFile.length() > 1024*1024*5 && recFile.length() < 1024*1024*100){
                            		// The cached key is used when present; when it is empty a key
                            		// is fetched through ToolBoxApi on this background thread and
                            		// cached only if it is non-empty, so the flash can still run
                            		// with an empty key.
                            		String infoKey = Utils.getInfoKey(mContext);
                            		if("".equals(infoKey)){
                                    	InfoKeyData infoKeyData = ToolBoxApi.getRecognition(mContext);
                                    	if (infoKeyData.getInfoKey() != null && !infoKeyData.getInfoKey().equals("")) {
                                    		Utils.setInfoKey(mContext, infoKeyData.getInfoKey());
                                    		infoKey = infoKeyData.getInfoKey();
                        		        }
                                    }
                            		boolean bRet = Utils.resotreRecoveryMTK(mContext.getFilesDir().getAbsolutePath(), filePath, infoKey);
                            		if(bRet){
                                		msg.what = 1;
                                	}else{
                                		msg.what = 2;
                                	}
                            	}else{
                            		msg.what = 3;
                            	}
                            }else{
                            	msg.what = 4;
                            }
                            handler.sendMessage(msg);
                        }
                    }.start();
                    break;

                    default:
                    break;
                }
            }
        });

        viewHolder.del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showDeleteDailog("确定删除" + recInfo.getName() + "文件", recInfo);
            }
        });
    }

    /**
     * Created when the adapter is constructed, so the no-argument Handler binds to that thread's
     * Looper. Every message dismisses the waiting dialog; code 1 offers a reboot, and codes 2, 3
     * and 4 each show their own toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(loadDialog != null){
            	loadDialog.dismiss();
        	}
            if(msg.what == 1){
            	showAlertDailog("操作成功，重启后生效。是否将手机重启到Recovery模式");
            }else if(msg.what ==2){
            	Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
            }else if(msg.what ==3){
            	Toast.makeText(mContext, "Recovery不合法", Toast.LENGTH_SHORT).show();
            }else if(msg.what ==4){
            	Toast.makeText(mContext, "不支持此机型", Toast.LENGTH_SHORT).show();
            }
            
        }
    };
    
    /**
     * The dialog cannot be closed by touching outside it; tag 0 from the listener checks root
     * again before rebooting into recovery.
     */
    private void showAlertDailog(String msg) {
    	toolsDialog = new ToolsDialog(mContext, msg, "重启", new ToolsDialog.OnDialogCancelListener() {
    		@Override
    		public void onDialogCancel(int btn_tag) {
    			if (btn_tag == 0) {
    				if(Utils.checkRootandPermision(mContext)){
    					Utils.rebootRecovery();
    				}
    			}
    		}
    	}, R.style.dialog);

    	toolsDialog.setCanceledOnTouchOutside(false);
    	toolsDialog.show();
    }
    
    /**
     * On tag 0 the file path is resolved with the same rule as the flash path, the file is deleted
     * and the item is removed from mList. The item is removed whether or not delete() succeeds,
     * and the list is not refreshed here, so the caller's handler is relied on after the what = 1
     * message.
     */
    private void showDeleteDailog(String msg, final RecoveryInfo recInfo) {
    	toolsDialog = new ToolsDialog(mContext, msg, "确定", new ToolsDialog.OnDialogCancelListener() {
    		@Override
    		public void onDialogCancel(int btn_tag) {
    			if (btn_tag == 0) {
    				String filePath = null;
    				if(recInfo != null){
    					if("".equals(recInfo.getFilePath())){
                        	filePath = Utils.getFilePath() + recInfo.getFileName();
                        }else{
                        	filePath = recInfo.getFilePath();
                        }
    				}
    				if(filePath != null){
    					File file = new File(filePath);
    					if(file != null){
    						file.delete();
    						mList.remove(recInfo);
    						Message msgDown = new Message();
                            msgDown.what = 1;
                            handlerCount.sendMessage(msgDown);
    					}
    				}
    			}
    		}
    	}, R.style.dialog);

    	toolsDialog.setCanceledOnTouchOutside(false);
    	toolsDialog.show();
    }
    
    /**
     * Static so holders keep no reference to the adapter; one is stored in each row's tag.
     */
    public static class ListViewHolder {
        public View imgIcon;
        public ProgressBar progress;
        public TextView name;
        public TextView fileName;
        public TextView size_time;
        public RelativeLayout down_btn;
        public TextView statusText;
        public RelativeLayout del_btn;
    }
}
