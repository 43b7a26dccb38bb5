/*
 * Shows the ROM packages that can be flashed, merging packages already on storage with packages
 * still being downloaded, and keeps each row's download state current. onCreateView looks up the
 * views, builds the adapter, starts the download service and registers a receiver. After that, and
 * again on every resume, loadLocalRom builds the list on a worker thread and posts it to the
 * handler field, which switches between the has-ROM and no-ROM layouts. Download broadcasts reach
 * MyReceiverDown, which updates the matching visible row and reloads the list when a download
 * completes.
 */
package cn.brirovo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.LocalRomFlashAdapter;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.ui.activity.RomMarcketActivity;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class FlashRomFragment extends Fragment implements View.OnClickListener {
	private View mView;

	/**
	 * Starting list handed to the adapter; loaded data later reaches the adapter through setList
	 * in the handler.
	 */
	private List<Object> localRomList = new ArrayList<Object>();
	private OneFlashStartActivity mActivity;
	private LocalRomFlashAdapter mLocalRomManagerAdapter = null;
	private TextView mTv_goto_rommarket;
	private LinearLayout mLl_has_rom;
	private LinearLayout mLl_no_rom;
	private ListView mLv_rom_selector;
	private Button mBtn_no_rom;
	private MyReceiverDown mReceiver;

	/**
	 * Passed to the adapter so it can request a redraw; only what == 1 does anything, and the null
	 * check covers messages that arrive before initView has built the adapter.
	 */
	private Handler handleCount = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 1) {
				if (mLocalRomManagerAdapter != null) {
					mLocalRomManagerAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView must be assigned before findView, because every lookup there reads from it.
		mView = inflater.inflate(R.layout.fragment_rom_flash, null, false);
		findView();
		// initView must run before registerDown, since registerDown calls startService and
		// registerReceiver on mActivity, which only initView assigns.
		initView();
		registerDown();
		setOnClick();
		// When Utils.getSDPath() returns null nothing is loaded, so both layouts keep their XML
		// visibility.
		if (Utils.getSDPath() != null) {
			loadLocalRom();
		}
		return mView;
	}

	@Override
	public void onResume() {
		// Reloads on every resume so that changes made elsewhere show up; on first display this
		// runs as well as the load in onCreateView, so two worker threads may each post a list.
		if (Utils.getSDPath() != null) {
			loadLocalRom();
		}
		super.onResume();
	}

	private void setOnClick() {
		mTv_goto_rommarket.setOnClickListener(this);
		mBtn_no_rom.setOnClickListener(this);

	}

	private void initView() {
		// The host must be OneFlashStartActivity, or this cast throws ClassCastException.
		mActivity = (OneFlashStartActivity) getActivity();
		// 初始化ListView适配器
		mLocalRomManagerAdapter = new LocalRomFlashAdapter(mActivity, localRomList, handleCount);
		mLv_rom_selector.setAdapter(mLocalRomManagerAdapter);
	}

	/*
	 * 广播服务
	 */
	private void registerDown() {
		// 打开服务
		Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
		downloadIntent.putExtra("type", 2);// 初始化数据
		mActivity.startService(downloadIntent);
		// 动态注册广播，销毁时注销
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		mReceiver = new MyReceiverDown();
		IntentFilter filter = new IntentFilter();
		// This action string must equal the one handleIntent compares against, or every broadcast
		// is ignored.
		filter.addAction("cn.brirovo.download.activities.DownloadActivity");
		mActivity.registerReceiver(mReceiver, filter);
	}

	/**
	 * 加入控件id
	 */
	private void findView() {
		mLv_rom_selector = (ListView) mView.findViewById(R.id.lv_rom_selector);
		mTv_goto_rommarket = (TextView) mView.findViewById(R.id.tv_goto_rommarket);
		mLl_has_rom = (LinearLayout) mView.findViewById(R.id.ll_has_rom);
		mLl_no_rom = (LinearLayout) mView.findViewById(R.id.ll_no_rom);
		mBtn_no_rom = (Button) mView.findViewById(R.id.btn_no_rom);
	}

	/***
	 * 加载本地ROM
	 */
	public void loadLocalRom() {
		// Scanning storage and querying the database happen off the UI thread; the result goes
		// back through handler, which touches views only on the thread it was created on.
		new Thread() {
			public void run() {
				String sdCardDirectory = null;
				// If there is no external storage directory, no message is sent and the visible
				// list stays as it was.
				if (Environment.getExternalStorageDirectory() != null) {
					sdCardDirectory = Environment.getExternalStorageDirectory().getPath();
					// 获取本地存储刷机包信息
					List<LocalRomInfo> lockRom_list = Utils.getLocalRom(mActivity, Utils.getFilePath());
					// 获取正在进行下载刷机包的信息
					List<DownloadEntity> info = Dao.getInstance(mActivity).getInfos(null, "rom");
					for (int i = 0; i < info.size(); i++) {
						DownloadEntity downstatus = info.get(i);
						// Only records whose name contains ".zip" become rows; for example, a
						// record named "a.zip" is added as a downloading entry with rom path
						// Utils.getFilePath() + "a.zip.download".
						if (downstatus != null && downstatus.getName() != null && downstatus.getName().contains(".zip")) {
							LocalRomInfo lr1 = new LocalRomInfo();
							lr1.setDownLoadStatus(true);// 该ROM包正在下载
							lr1.setFileName(downstatus.getAlias());
							lr1.setNativeFileName(downstatus.getName());
							lr1.setRId(downstatus.getGameId());
							lr1.setReleaseDate(downstatus.getFiletime());
							lr1.setImgUrl(downstatus.getIcon());
							lr1.setCount(downstatus.getCount());
							String rompath = Utils.getFilePath() + downstatus.getName() + ".download";
							lr1.setRomPath(rompath);
							lr1.setSize(downstatus.getFileSize());
							lr1.setUrlPath(downstatus.getDowloadUrl());
							// 判断刷机包正在下载还是续传
							Utils.checkLocalRomStatus(mActivity, lr1);
							// Downloading entries are appended after the local packages in the
							// same list.
							lockRom_list.add(lr1);
						}
					}
					try {
						// Waits 100 ms before posting; an interruption is only logged and the list
						// is still sent.
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					// what 0 is the code the handler treats as a finished list.
					msg.what = 0;
					msg.obj = lockRom_list;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 0) {// 通知ui更新
					@SuppressWarnings("unchecked")
					List<LocalRomInfo> localRoms = (List<LocalRomInfo>) msg.obj;
					// 判断localRoms是否有数据
					if (localRoms == null || localRoms.size() == 0) {
						mLl_has_rom.setVisibility(View.GONE);
						mLl_no_rom.setVisibility(View.VISIBLE);
					} else {
						mLl_no_rom.setVisibility(View.GONE);
						mLl_has_rom.setVisibility(View.VISIBLE);
						// The raw List cast lets the LocalRomInfo list pass where the adapter
						// expects a list of Object.
						mLocalRomManagerAdapter.setList((List) localRoms, true);
					}
					mLocalRomManagerAdapter.notifyDataSetChanged();
				} else if (msg.what == 1) {
					mLocalRomManagerAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	/**
	 * 接受广播显示下载进度
	 */
	public class MyReceiverDown extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			// The null check on intent must come first, because getAction() is called on it right
			// afterwards.
			if (intent != null && intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")) {
				int type = intent.getIntExtra("type", -1); // 初始类型
				switch (type) {
				case 0: // 下载过程 更新ui
					String str_url = intent.getStringExtra("url");
					String str_name = intent.getStringExtra("download_name"); // 文件显示名称
					// The row is found by a view ID equal to game_id; if no visible view has that
					// ID, the update is skipped.
					int str_appid = intent.getIntExtra("game_id", 0);
					// 进度
					int progress = Integer.parseInt(intent.getStringExtra("process_progress"));
					long speed = intent.getLongExtra("process_speed", 0);
					// 获取holder实例
					View viewLock = mLv_rom_selector.findViewById(str_appid);
					if (viewLock != null) {
						LocalRomFlashAdapter.ListViewHolder viewHolder = (LocalRomFlashAdapter.ListViewHolder) viewLock.getTag();
						viewHolder.progress.setProgress(progress);
						// The speed is shown in the percent field with a suffix, for example 250
						// becomes "250kb/s".
						viewHolder.percent.setText(speed + "kb/s");// 更新kb/s
					}
					break;
				case 1: // 下载完成
					String str_url_done = intent.getStringExtra("url");
					checkLockRomResetStatus(str_url_done, type);
					break;
				case 3: // 下载暂停
					String downurl = intent.getStringExtra("url");
					checkLockRomResetStatus(downurl, type);
					break;
				case 5: // 开始或等待下载
					String downurl3 = intent.getStringExtra("url");
					checkLockRomResetStatus(downurl3, type);
					break;
				case 6: // 开始或等待下载
					String downurl5 = intent.getStringExtra("url");
					checkLockRomResetStatus(downurl5, type);
					break;
				case 9: // 下载出错
					System.out.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
					break;
				}
			}
		}

		/**
		 * 更新刷机列表状态
		 */
		private void checkLockRomResetStatus(String url_name, int Type) {

			// Returns early on an empty URL, a missing adapter or an empty list, so the loop below
			// always has rows to scan.
			if (TextUtils.isEmpty(url_name) || mLocalRomManagerAdapter == null || mLocalRomManagerAdapter.getCount() == 0) {
				return;
			}

			int count = mLocalRomManagerAdapter.getCount();
			for (int i = 0; i < count; i++) {
				LocalRomInfo lockRom = (LocalRomInfo) mLocalRomManagerAdapter.getItem(i);
				if (lockRom != null) {
					// Rows whose URL path is empty are skipped, so they can never match a
					// broadcast.
					if (lockRom.getUrlPath().equals("")) {
						continue;
					}
					// Only the first row whose URL matches is handled; the break below ends the
					// scan even when that row's view is off screen.
					if (lockRom.getUrlPath().equals(url_name)) {
						// 查找当前页中对应的item
						View item = mLv_rom_selector.findViewById(lockRom.getRId());
						if (item != null) {
							LocalRomFlashAdapter.ListViewHolder mlistViewHolder = (LocalRomFlashAdapter.ListViewHolder) item.getTag();
							if (mlistViewHolder != null) {
								// Types 5 and 6 both show the progress bar and mark the entry with
								// down status 1.
								if (Type == 5 || Type == 6) {// 开始下载和等待下载
									mlistViewHolder.tv_progress_content.setVisibility(View.GONE);
									mlistViewHolder.percent.setVisibility(View.VISIBLE);
									mlistViewHolder.progress.setVisibility(View.VISIBLE);
									lockRom.setDownStatus(1);
									return;
								} else if (Type == 3) {
									mlistViewHolder.progress.setVisibility(View.GONE);
									mlistViewHolder.percent.setVisibility(View.GONE);
									mlistViewHolder.tv_progress_content.setText("继续");
									mlistViewHolder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
									mlistViewHolder.tv_progress_content.setVisibility(View.VISIBLE);
									return;
								} else if (Type == 1) {
									mlistViewHolder.progress.setVisibility(View.GONE);
									mlistViewHolder.percent.setVisibility(View.GONE);
									System.out.println("===COMPLETE====" + Type);
									mlistViewHolder.tv_progress_content.setText("开始刷机");// 下载完成时更新
									mlistViewHolder.tv_progress_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
									mlistViewHolder.tv_progress_content.setVisibility(View.VISIBLE);
									// After completion the whole list is rebuilt from storage and
									// the download database on a new thread.
									loadLocalRom();// 更新本地rom
									return;
								}

							}
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in registerDown during onCreateView.
		mActivity.unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Both the text link and the no-ROM button open the ROM market.
			switch (v.getId()) {
			case R.id.tv_goto_rommarket:
				mActivity.startActivity(new Intent(mActivity, RomMarcketActivity.class));
				break;
			case R.id.btn_no_rom:
				mActivity.startActivity(new Intent(mActivity, RomMarcketActivity.class));
				break;
			}
		}
	}

}
