package cn.brirovo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.List;

/**
 * 可升级应用列表：每行一个应用，下载按钮暂停/继续/更新（DownloadButtonListener），删除按钮删除下载任务（DeleteClickListener）。
 * downloadHandler 删除临时文件（UpdateMessageCallback），之后以 what=1 通知 updateHandler 刷新。
 */
public class UpdateAppAdapter extends BaseAdapter {
	final Activity activity;
	final Handler updateHandler;
	final Handler downloadHandler;
	private List<AppInfo> list;

	public UpdateAppAdapter(Activity activity, List<AppInfo> list, Handler updateHandler) {
		this.activity = activity;
		this.list = list;
		this.updateHandler = updateHandler;
		this.downloadHandler = new Handler(new UpdateMessageCallback(this));
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UpdateItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.manager_list_item_layout, null);
			holder = new UpdateItemHolder();
			holder.icon = (ImageView) view.findViewById(R.id.manager_listview_item_img);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.manager_listview_item_progress_img);
			holder.downloadButton = (Button) view.findViewById(R.id.manager_listview_item_btn);
			holder.deleteButton = (Button) view.findViewById(R.id.manager_item_delete_btn);
			holder.nameText = (TextView) view.findViewById(R.id.manager_listview_item_name);
			holder.versionText = (TextView) view.findViewById(R.id.manager_listview_item_version);
			holder.sizeText = (TextView) view.findViewById(R.id.manager_listview_item_size);
			holder.progressText = (TextView) view.findViewById(R.id.manager_listview_item_progress);
			holder.speedText = (TextView) view.findViewById(R.id.manager_listview_item_speed);
			holder.infoLayout = (RelativeLayout) view.findViewById(R.id.manager_listview_item_info_layout);
			holder.downLayout = (RelativeLayout) view.findViewById(R.id.manager_listview_item_down_layout);
			view.setTag(holder);
		} else {
			holder = (UpdateItemHolder) view.getTag();
		}
		AppInfo app = list.get(position);
		Utils.loadImage(holder.icon, app.getIconUrl());
		holder.nameText.setText(app.getName());
		holder.versionText.setText("版本：" + app.getVersionName());
		holder.sizeText.setText(Utils.formatFileSize(app.getSize()));
		// 状态：1 下载中，2 已暂停，其它为未下载
		if (app.getState() == 1 || app.getState() == 2) {
			holder.downloadButton.setBackgroundResource(app.getState() == 1 ? R.drawable.download_pause_selector : R.drawable.manager_startbtn_selecor);
			holder.downloadButton.setText(app.getState() == 1 ? "暂停" : "继续");
			holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(app.getState() == 1 ? R.drawable.progressbar_horizontal_blue : R.drawable.progressbar_horizontal_yellow));
			holder.downLayout.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
		} else {
			holder.downloadButton.setBackgroundResource(R.drawable.manager_startbtn_selecor);
			holder.downloadButton.setText("更新");
			holder.downLayout.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
		}
		holder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
		holder.downloadButton.setFocusable(false);
		holder.downloadButton.setOnClickListener(new DownloadButtonListener(this, holder, app));
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, app));
		holder.id = app.getId();
		return view;
	}
}
