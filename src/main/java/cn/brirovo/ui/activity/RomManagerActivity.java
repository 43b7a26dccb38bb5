/*
 * Shows a list of ROMs made from ROM files found on local storage plus the ".zip" entries recorded
 * in the download database, and keeps each row's download state current. The list is built on a
 * background thread and handed to the main thread as a message with what 0, which loads it into
 * the adapter. At creation the activity starts the download service and registers a receiver for
 * its broadcasts. The receiver finds rows either by URL or by view id (the game id) to redraw
 * progress, pause, resume and finished states, and some of those events reload the whole list.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.brirovo.adapter.LocalRomManagerAdapter;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class RomManagerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImg_rom_manager_back;// 返回上一级
	private ListView localrom_view;// 本地Rom列表
	/**
	 * Backing list handed to the adapter at creation; its contents are later replaced through the
	 * adapter's setList.
	 */
	private List<Object> localRomList = new ArrayList<Object>();
	private LocalRomManagerAdapter localRomAdapter = null;// 本地Rom适配器
	private MyReceiverDown mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rom_manager);
		// Views and the adapter must exist before registerDown, because broadcasts read
		// localrom_view and localRomAdapter, and before setOnClic, which uses the back button.
		findViewById();
		registerDown();
		initView();
		setOnClic();
		// 加载本地ROM
		if (Utils.getSDPath() != null) {
			loadLocalRom();
		}
	}

	// 加载本地ROM
	public void loadLocalRom() {
		// 线程执行传递给Handle

		new Thread() {
			@Override
			public void run() {
				if (Environment.getExternalStorageDirectory() != null) {
					Environment.getExternalStorageDirectory().getPath();
					// 得到本地原生ROM列表
					List<LocalRomInfo> dataList = Utils.getLocalRom(
							RomManagerActivity.this, Utils.getFilePath());

					// 得到已下载列表
					List<DownloadEntity> downLoadData = Dao.getInstance(
							RomManagerActivity.this).getInfos(null, "rom");

					// Merges download records into the local list, skipping null entries and any
					// whose name lacks ".zip", so that only ROM downloads become rows.
					for (int j = 0; j < downLoadData.size(); j++) {
						DownloadEntity dEntity = downLoadData.get(j);
						// 此处有可能有非ROM文件，要判断此数据是否是ROM类型
						if (dEntity == null || dEntity.getName() == null
								|| !(dEntity.getName().contains(".zip"))) {
							continue;
						}

						LocalRomInfo dRom = new LocalRomInfo();
						dRom.setDownLoadStatus(true);
						dRom.setFileName(dEntity.getAlias());
						dRom.setNativeFileName(dEntity.getName());
						dRom.setRId(dEntity.getGameId());
						dRom.setReleaseDate(dEntity.getFiletime());
						dRom.setImgUrl(dEntity.getIcon());
						// For a download named a.zip the stored path is the ROM directory followed
						// by "a.zip.download".
						String romPath = Utils.getFilePath()
								+ dEntity.getName() + ".download";
						dRom.setRomPath(romPath);
						dRom.setCount(dEntity.getCount());
						dRom.setSize(dEntity.getFileSize());
						dRom.setUrlPath(dEntity.getDowloadUrl());

						Utils.checkLocalRomStatus(RomManagerActivity.this, dRom);

						dataList.add(dRom);
					}

					// Waits 100 ms before posting; if interrupted it only prints the trace and
					// still posts the list.
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// 消息传递
					Message msg = new Message();
					msg.what = 0;
					msg.obj = dataList;
					handler.sendMessage(msg);

				}
			}
		}.start();
	}

	/**
	 * Starts the download service with type 2, which per its comment resumes any interrupted
	 * downloads, then listens for the service's progress broadcasts.
	 */
	private void registerDown() {
		// 从这里跳出 数据给下载器
		Intent bintent = new Intent(
				"cn.brirovo.download.services.IDownloadService");
		// 如果有断点数据 过来 全部开始
		bintent.putExtra("type", 2);
		startService(bintent);

		mReceiver = new MyReceiverDown();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.brirovo.download.activities.DownloadActivity");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void findViewById() {
		mImg_rom_manager_back = (ImageView) this
				.findViewById(R.id.img_rom_manager_back);
		localrom_view = (ListView) this.findViewById(R.id.lv_rom_manager);
		localRomAdapter = new LocalRomManagerAdapter(this, localRomList,
				handleCount);
		localrom_view.setAdapter(localRomAdapter);
	}

	/**
	 * 处理广播UI
	 * 
	 * @ClassName: MyReceiverDown
	 */

	public class MyReceiverDown extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		/**
		 * Ignores null intents and any action other than the one registered in registerDown.
		 */
		private void handleIntent(Intent intent) {
			if (null == intent
					|| !intent.getAction().equals(
							"cn.brirovo.download.activities.DownloadActivity")) {
				return;
			}

			// Type 1, 3, 5 and 6 are state changes matched by URL; type 0 is a progress tick
			// matched by game id; type 9 is only logged; a missing type gives -1 and does nothing.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 1:
				String url = intent.getStringExtra("url");
				checkLockRomResetStatus(url, type);
				break;
			case 5:
				String url2 = intent.getStringExtra("url");
				checkLockRomResetStatus(url2, type);
				break;
			case 6:
				String url3 = intent.getStringExtra("url");
				checkLockRomResetStatus(url3, type);
				break;
			case 3:
				String url5 = intent.getStringExtra("url");
				checkLockRomResetStatus(url5, type);
				break;

			case 0:
				// 定向当前进度条
				intent.getStringExtra("url");
				intent.getStringExtra("download_name");
				// Row views use the game id as their view id, so a missing id falls back to 0.
				int appId = intent.getIntExtra("game_id", 0);

				// Progress arrives as a string and is parsed to an int; speed is shown as plain
				// text followed by "kb/s".
				int iProgress = Integer.parseInt(intent
						.getStringExtra("process_progress"));
				long iSpeed = intent.getLongExtra("process_speed", 0);
				View viewLock = localrom_view.findViewById(appId);
				// Only rows currently inflated in the ListView are found; other rows are simply
				// skipped.
				if (null != viewLock) {
					LocalRomManagerAdapter.ListViewHolder viewHolder = (LocalRomManagerAdapter.ListViewHolder) viewLock
							.getTag();
					viewHolder.progress.setProgress(iProgress);
					viewHolder.percent.setText(iSpeed + "kb/s");
				}
				break;

			case 9:
				System.out
						.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
				break;
			default:
				break;
			}
		}

		/**
		 * 实时检测View
		 * 
		 * @param url
		 *            下载对象的url
		 * @param Type
		 *            是那个按钮的点击事件
		 */
		private void checkLockRomResetStatus(String url, int Type) {
			// Does nothing for an empty URL or an empty or missing adapter.
			if (TextUtils.isEmpty(url) || localRomAdapter == null
					|| localRomAdapter.getCount() == 0) {
				return;
			}
			int count = localRomAdapter.getCount();
			// Scans the adapter items in order and acts only on the first entry whose URL equals
			// the broadcast URL.
			for (int i = 0; i < count; i++) {
				LocalRomInfo bean = (LocalRomInfo) localRomAdapter.getItem(i);
				if (null != bean && !bean.getUrlPath().equals("")
						&& bean.getUrlPath().equals(url)) {
					View viewLock = localrom_view.findViewById(bean.getRId());
					if (null != viewLock) {
						LocalRomManagerAdapter.ListViewHolder viewHolder = (LocalRomManagerAdapter.ListViewHolder) viewLock
								.getTag();
						if (null != viewHolder) {
							// 点击继续按钮
							if (Type == 6 || Type == 5) {
								viewHolder.tv_progress_content
										.setVisibility(View.GONE);
								viewHolder.percent.setVisibility(View.VISIBLE);
								viewHolder.progress.setVisibility(View.VISIBLE);
								loadLocalRom();
							} else if (Type == 3) {
								// 点击暂停
								viewHolder.progress.setVisibility(View.GONE);
								viewHolder.percent.setVisibility(View.GONE);
								viewHolder.tv_progress_content.setText("继续");
								viewHolder.tv_progress_content
										.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
								viewHolder.tv_progress_content
										.setVisibility(View.VISIBLE);
							} else if (Type == 1) {
								// 点击刷机
								viewHolder.progress.setVisibility(View.GONE);
								viewHolder.percent.setVisibility(View.GONE);
								System.out.println("===COMPLETE===="
										+ Type);
								viewHolder.tv_progress_content
										.setText("进入刷机");
								viewHolder.tv_progress_content
										.setBackgroundResource(R.drawable.tv_rom_flash_selector);
								viewHolder.tv_progress_content
										.setVisibility(View.VISIBLE);
								// 刷新本地列表
								loadLocalRom();
							}
						}
					}
					// Stops after the first match even if its view was not found, so later entries
					// with the same URL are never touched.
					return;
				}

			}
		}
	}

	/**
	 * Passed to the adapter at construction; a message with what 1 makes the list redraw with its
	 * current data.
	 */
	private Handler handleCount = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			switch (msg.what) {
			case 1:
				if (localRomAdapter != null) {
					localRomAdapter.notifyDataSetChanged();// 当本地Rom ListView
															// 有改变动态刷新
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
	}

	/**
	 * 为控件添加监听
	 */
	private void setOnClic() {
		mImg_rom_manager_back.setOnClickListener(this);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.img_rom_manager_back:// 返回上一级
				this.finish();
				break;

			}
		}

	}

	/**
	 * Receives the list built by loadLocalRom. Message 0 replaces the adapter data and redraws;
	 * message 1 only redraws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			if (msg.what == 0) {// 本地ROM列表
				List<LocalRomInfo> listVideos = (List<LocalRomInfo>) msg.obj;
				if (listVideos != null) {
					System.out.println("checkRomStatus===" + listVideos);
					localRomAdapter.setList((List) listVideos, true);
				}
				// Redraws even when the posted list is null, leaving the previous data in place.
				localRomAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				localRomAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in registerDown; the download service started there is not
		// stopped here.
		unregisterReceiver(mReceiver);
	}
}
