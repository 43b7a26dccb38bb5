/*
 * Feeds AppInfo rows to a list and keeps them in step with downloads and package changes. getView
 * inflates or reuses a row, picks a progress-bar or detail-text look from the item's status, and
 * sets the row view id to the item id. The constructor registers the adapter with TaskManager
 * under its category id as an IntentCallback; onStart and onStop handle package added and removed
 * intents, and onResult handles download intents keyed by url. onResult finds a row through
 * container.findViewById(item id), so it only updates rows currently attached under container.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.listener.IntentCallback;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;

import com.qitu.app.TaskManager;
import com.qitu.market.R;

import java.util.List;

/**
 * 软件界面adapter
 */
public final class AppListAdapter3 extends BaseAdapter implements IntentCallback
{
	/**
	 * Shared TaskManager singleton whose task list holds PackageInfo records; onStart adds to it
	 * and onStop removes from it.
	 */
	private TaskManager packageMonitor = TaskManager.getInstance();
	/**
	 * Package-visible because AppItemClickListener2 and ConfirmFlashCallback use it as their
	 * context.
	 */
	Activity activity;
	private List items;
	private View container;
	/**
	 * Used as the TaskManager registration key and passed to StartDownload by
	 * ConfirmFlashCallback.
	 */
	int categoryId;
	/**
	 * 0 selects the net_fragment_item2 row layout; any other value selects beautify_item_layout.
	 */
	private int viewStyle;

	public AppListAdapter3(Activity activity, List items, View container,
			int viewStyle, int categoryId)
	{
		this.activity = activity;
		this.items = items;
		this.container = container;
		this.categoryId = categoryId;
		this.viewStyle = viewStyle;
		// Registers this adapter as an IntentCallback under categoryId as soon as it is built.
		TaskManager.getInstance().putTask(this, categoryId);
	}

	@Override
	public final void onStart(Intent paramIntent)
	{
		int localInt = 0;
		// The data string has the form package:<name>, so dropping the prefix leaves the name,
		// e.g. package:com.example.app gives com.example.app.
		String str = paramIntent.getDataString().substring("package:"
				.length());
		PackageInfo localPackageInfo;
		try
		{
			// The lookup fails when the package is not installed; the exception is logged and the
			// null result keeps it out of the task list.
			localPackageInfo = this.activity.getPackageManager()
					.getPackageInfo(str, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			localPackageInfo = null;
		}
		if (localPackageInfo != null
				&& this.packageMonitor.getTaskList() != null)
		{
			this.packageMonitor.getTaskList().add(localPackageInfo);
		}
		if (paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
		{
			// Offset 8 is the length of the package: prefix, giving the same name as str.
			String str1 = paramIntent.getDataString().substring(8);
			if ((this != null) && (getCount() != 0))
			{
				int i = getCount();
				// Every row with a matching package name is rechecked and triggers a refresh; the
				// loop does not stop at the first match.
				for (; localInt < i; localInt++)
				{
					AppInfo localAppInfo = (AppInfo) getItem(localInt);
					if (localAppInfo.getPackageName().equals(str1))
					{
						MarketUtils.checkAppStatus(this.activity, localAppInfo);
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public final void onStop(Intent intent)
	{
		int k = 0;
		// Offset 8 strips the package: prefix.
		String str = intent.getDataString().substring(8);
		if (this.packageMonitor.taskList != null)
		{
			int size = this.packageMonitor.taskList.size();
			// Removes only the first PackageInfo whose packageName matches, then stops.
			for (int i = 0; i < size; i++)
			{
				if (this.packageMonitor.taskList.get(i).packageName
						.equals(str))
				{
					this.packageMonitor.getTaskList().remove(i);
					break;
				}
			}
		}
		// Unlike onStart, this stops after refreshing the first matching row.
		if (intent.getAction().equals(
				"android.intent.action.PACKAGE_REMOVED")
				&& (this != null) && (getCount() != 0))
		{
			String str1 = intent.getDataString().substring(8);
			int j = getCount();
			for (; k < j; k++)
			{
				AppInfo localAppInfo = (AppInfo) getItem(k);
				if (localAppInfo.getPackageName().equals(str1))
				{
					MarketUtils.checkAppStatus(this.activity, localAppInfo);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public final void onResult(Intent paramIntent)
	{
		final View v = this.container;
		// Rows are matched to the intent by download url; a missing or empty url, or an empty
		// list, ends the method at once.
		final String str = paramIntent.getStringExtra("url");
		if ((TextUtils.isEmpty(str)) || (this == null)
				|| (getCount() == 0))
		{
			return;
		}
		int i = getCount();
		for (int j = 0; j < i; j++)
		{
			final AppInfo localAppInfo = (AppInfo) getItem(j);
			if (localAppInfo != null
					&& localAppInfo.getDownloadUrl().equals(str))
			{
				// getView set each row id to its item id, so this finds the visible row; null
				// means the row is not attached and nothing is updated.
				View findViewById = v.findViewById(localAppInfo.getId());
				if (findViewById != null)
				{
					final AppItemHolder2 itemHolder = (AppItemHolder2) findViewById
							.getTag();
					// A missing type extra yields -1 and falls to the default branch.
					switch (paramIntent.getIntExtra("type", -1))
					{
						case 0:// 下载中更新进度条
							if (localAppInfo != null)
							{
								paramIntent.getStringExtra("url");
								// 下载进度
								int process_progress = Integer
										.parseInt(paramIntent
												.getStringExtra("process_progress"));
								// process_progress arrives as a string and is parsed; a
								// non-numeric value throws NumberFormatException.
								itemHolder.progressBar
										.setProgress(process_progress);
							}
							return;
						case 1:// 下载完成更新diss按钮状态
						{
							String filename = paramIntent
									.getStringExtra("url");
							if (!TextUtils.isEmpty(filename))
							{
								itemHolder.progressBar
										.setVisibility(View.GONE);
								itemHolder.detail
										.setVisibility(View.VISIBLE);
								// The finished task is removed from DownloadManager, then
								// checkAppStatus recomputes the item status.
								DownloadManager.getInstance(
										activity.getApplicationContext())
										.removeTask(filename);
								MarketUtils.checkAppStatus(
										activity, localAppInfo);
							}
							return;
						}
						case 3: // 下载暂停更新进度条
							if (localAppInfo != null)
							{
								String item_url = localAppInfo
										.getDownloadUrl();
								// 判断下载任务是否被下载池停止
								if (!DownloadManager.getInstance(
										activity).isTaskRunning(
										item_url)
										&& DownloadManager
												.getInstance(activity)
												.getTask(item_url) != null)
								{

									// Yellow marks the paused look, applied only when the task
									// exists in DownloadManager but is not running.
									itemHolder.progressBar
											.setProgressDrawable(activity
													.getResources()
													.getDrawable(
															R.drawable.progressbar_horizontal_yellow));
									return;
								}
							}
							return;
						case 4:// 删除更新diss按钮状态
							itemHolder.progressBar.setVisibility(View.GONE);
							itemHolder.detail.setVisibility(View.VISIBLE);
							DownloadManager.getInstance(
									activity.getApplicationContext())
									.removeTask(str);
							// Status 0 makes the next getView show the detail text, and a later
							// tap asks to start the download again.
							localAppInfo.setStatus(0);
							return;
						case 5: // 下载启动更新进度条
							if (localAppInfo != null)
							{
								String item_url = localAppInfo
										.getDownloadUrl();
								// 判断下载任务是否被下载池停止
								if (!DownloadManager.getInstance(
										activity).isTaskRunning(
										item_url)
										&& DownloadManager
												.getInstance(activity)
												.getTask(item_url) != null)
								{

									// Blue is the same drawable getView uses for status 1, applied
									// under the same exists-but-not-running check as case 3.
									itemHolder.progressBar
											.setProgressDrawable(activity
													.getResources()
													.getDrawable(
															R.drawable.progressbar_horizontal_blue));
									return;
								}
							}
							return;
						// Swaps the detail text for the progress bar.
						case 6:
							itemHolder.progressBar
									.setVisibility(View.VISIBLE);
							itemHolder.detail
									.setVisibility(View.GONE);
							return;
						case 9:
						{
							paramIntent.getStringExtra("url");
							return;
						}
						default:
							return;
					}
				}
				// Only the first item whose url matches is handled.
				return;
			}
		}
	}

	@Override
	public final int getCount()
	{
		// A null list reads as empty, so onStart, onStop and onResult skip their loops.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int paramInt)
	{
		// Returns null instead of indexing when no list was given.
		return this.items != null ? this.items.get(paramInt) : null;
	}

	@Override
	public final long getItemId(int paramInt)
	{
		// The position doubles as the row id.
		return paramInt;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent)
	{
		LayoutInflater localLayoutInflater = LayoutInflater
				.from(this.activity);
		AppItemHolder2 holder;
		View view;
		// Only a freshly inflated view gets a new holder; a recycled view already carries its
		// holder in its tag.
		if (convertView == null)
		{
			if (viewStyle == 0)
			{
				view = localLayoutInflater
						.inflate(R.layout.net_fragment_item2,
								null);
			}
			else
			{
				view = localLayoutInflater.inflate(R.layout.beautify_item_layout, null);
			}
			holder = new AppItemHolder2();
			holder.icon = ((ImageView) view.findViewById(R.id.listview_item_icon));
			holder.progressBar = ((ProgressBar) view
					.findViewById(R.id.listview_item_progress));
			holder.title = ((TextView) view
					.findViewById(R.id.listview_item_title));
			holder.detail = ((TextView) view
					.findViewById(R.id.listview_item_deteal));
			holder.layout = ((RelativeLayout) view
					.findViewById(R.id.listview_item_layout));
			view.setTag(holder);
		}
		else
		{
			holder = (AppItemHolder2) convertView.getTag();
			view = convertView;
		}
		AppInfo localAppInfo = (AppInfo) this.items.get(position);
		String str1 = localAppInfo.getIconUrl();
		String str2 = localAppInfo.getTitle();
		String str3 = localAppInfo.getDetail();
		MarketUtils.displayAppIcon(holder.icon, str1);
		holder.title.setText(str2);
		holder.detail.setText(str3);
		// Looked up by download url; it is null when DownloadManager holds no task for this item.
		DownloadTask localDownloadTask = DownloadManager.getInstance(
				this.activity).getTask(localAppInfo.getDownloadUrl());
		// Statuses 0, 3, 4 and 5 show the detail text, 1 (blue) and 2 (yellow) show the progress
		// bar, and any other value, e.g. 6, keeps whatever visibility the recycled row had.
		int i = localAppInfo.getStatus();
		if (i == 0)
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.detail.setVisibility(View.VISIBLE);
		}
		else if (i == 1)
		{
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.detail.setVisibility(View.GONE);
			holder.progressBar.setProgressDrawable(this.activity.getResources()
					.getDrawable(R.drawable.progressbar_horizontal_blue));
			// Progress is copied only when the task exists but is not running; a running task's
			// bar is filled by onResult case 0.
			if ((!DownloadManager.getInstance(this.activity).isTaskRunning(
					localAppInfo.getDownloadUrl()))
					&& (DownloadManager.getInstance(this.activity).getTask(
							localAppInfo.getDownloadUrl()) != null))
			{
				holder.progressBar.setProgress(localDownloadTask
						.getProgress());
			}
		}
		else if (i == 2)
		{
			holder.detail.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			DownloadTask localDownloadTask2 = DownloadManager.getInstance(
					this.activity).getTask(localAppInfo.getDownloadUrl());
			holder.progressBar.setProgressDrawable(this.activity
					.getResources().getDrawable(
							R.drawable.progressbar_horizontal_yellow));
			if (localDownloadTask2 != null)
			{
				// localDownloadTask comes from the same lookup as localDownloadTask2, so this null
				// check covers it.
				holder.progressBar.setProgress(localDownloadTask
						.getProgress());
			}
		}
		else if (i == 3)
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.detail.setVisibility(View.VISIBLE);
		}
		else if (i == 4)
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.detail.setVisibility(View.VISIBLE);
		}
		else if (i == 5)
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.detail.setVisibility(View.VISIBLE);
		}
		// A new listener is bound on every call, so a recycled row always acts on the item it now
		// shows.
		holder.layout.setOnClickListener(new AppItemClickListener2(this, holder, localAppInfo));
		holder.itemId = localAppInfo.getId();
		// onResult relies on this id to find the row with findViewById.
		view.setId(localAppInfo.getId());
		return view;
	}
}
