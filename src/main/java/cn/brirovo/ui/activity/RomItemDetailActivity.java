/*
 * Shows one ROM's detail screen. The basic fields come from the MarketRomInfo passed in the
 * launching intent. Screenshots and the description come from a background ToolBoxApi request,
 * which is handed to the main thread through mHandler. One status button moves through download,
 * pause, resume and flash according to romInfo's down_status; each step sends an intent to the
 * download service and toggles the progress bar, percent text and button. MyReceiverDown,
 * registered in onCreate and unregistered in onDestroy, listens for download broadcasts and
 * applies the same status changes, while initView reruns on every onResume.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.ImageAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.data.RomDetailInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.utils.MyUtil;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ImageGallery;
import cn.brirovo.view.ToolsDialog2;

import com.qitu.market.R;

/**
 * ROM详情界面
 */
public class RomItemDetailActivity extends BaseActivity implements View.OnClickListener {
	// 大图布局
	private FrameLayout mFl_detail_big_img_layout;
	// 大图展示
	private ImageGallery mRom_big_image_gallery;
	// 大图下面小圆点
	private LinearLayout mLl_rom_big_image_position;
	// 论坛大图总的布局
	private LinearLayout mLl_detail_img_layout;
	/**
	 * The manager icon opens RomManagerActivity and finishes this screen; the back icon first
	 * closes the full-screen gallery if it is open.
	 */
	private ImageView mImg_rom_item_manager;
	private ImageView mImg_rom_item_back;
	// rom icon图片
	private ImageView mImg_rom_item_icon;
	// 手机型号
	private TextView mTv_rom_detial_name;
	/**
	 * Filled from romInfo in initView, each with a Chinese label prefix, except the title, which
	 * shows the bare name.
	 */
	private TextView mTv_rom_detail_title;
	private TextView mTv_rom_detail_ui;
	private TextView mTv_rom_detail_version;
	private TextView mTv_rom_detail_size;
	private TextView mTv_rom_detail_time;
	private TextView mTv_rom_detail_type;
	private TextView mTv_rom_detail_author;
	// 评分
	private TextView mTv_rom_detail_percent;
	/**
	 * Shows the download percent, set both from the stored DownloadEntity in upView and from live
	 * progress broadcasts.
	 */
	private TextView mTv_rom_detail_speed;
	/**
	 * Speed text, only written by the progress broadcast, as "(N kb/s)".
	 */
	private TextView mTv_rom_detail_kb;
	/**
	 * Filled with the fetched description; the full-text button turns off ellipsizing and
	 * single-line mode on it.
	 */
	private TextView mTv_rom_detail_introduce;
	private TextView mTv_rom_detail_open;
	// 下载状态按钮
	private TextView mTv_rom_detail_content;
	// 下载/刷机按钮
	private TextView mTv_rom_detail_begin;
	/**
	 * Progress is a percent value, taken from either the Dao entity or the broadcast's
	 * process_progress.
	 */
	private ProgressBar mPb_rom_detail;
	/**
	 * Null until the handler receives message 1; initBigImgData reads it, which is only reachable
	 * from thumbnails created after it is set.
	 */
	private RomDetailInfo romDetail;
	//网络错误时显示
	private TextView mTv_net_error;
	/** 显示大图的相对布局总的布局 */
	private RelativeLayout mRl_rom_detial;
	/** rom界面详情bean类 */
	private MarketRomInfo romInfo;
	/**
	 * Kept in a field so onDestroy unregisters the same instance registered in registerDown.
	 */
	private MyReceiverDown mReceiver;
	
	/**
	 * Created as a field of the activity, so it is bound to the main looper and lets the worker
	 * thread in initView hand results to UI code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 is the only message sent, and its obj is a non-null RomDetailInfo.
			if (msg.what == 1)// 添加布局
			{
				// Stored in the field so the gallery opened later reads the same image list the
				// thumbnails were built from.
				romDetail = (RomDetailInfo) msg.obj;
				String[] bigimglist = romDetail.getBigimglist();
				if (bigimglist == null || bigimglist.length == 0)// 没有图片
				{
					mLl_detail_img_layout.setVisibility(View.GONE);
				} else {
					// initView runs on each onResume, so without clearing, every return to this
					// screen would append another full set of thumbnails.
					mLl_detail_img_layout.removeAllViews();
					for (int i = 0; i < bigimglist.length; i++) {
						// Height is a third of Utils.getHeight; for example, 1920 gives
						// 640-pixel-tall thumbnails with wrapped width and 5-pixel side margins.
						LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, Utils
										.getHeight(RomItemDetailActivity.this) / 3);
						layout_param.bottomMargin = 0;
						layout_param.leftMargin = 5;
						layout_param.topMargin = 0;
						layout_param.rightMargin = 5;
						ImageView small_image = new ImageView(
								RomItemDetailActivity.this);
						small_image.setLayoutParams(layout_param);
						mLl_detail_img_layout.addView(small_image);// 添加到父布局中
						// Any thumbnail opens the whole gallery rather than the tapped image; it
						// hides the thumbnail strip and mRl_rom_detial before showing the big
						// view.
						small_image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mLl_detail_img_layout.setVisibility(View.GONE);
								mRl_rom_detial.setVisibility(View.GONE);
								initBigImgData();
							}
						});
						// The image loads after the view is attached, into a view that already has
						// its size set.
						Utils.loadCutImage(small_image, bigimglist[i]);
					}
				}
				// The description is set whether or not any screenshots exist.
				String info = romDetail.getInfo();
				mTv_rom_detail_introduce.setText(info);
			}
		};
	};

	/**
	 * The content view must be set before findViewById; field filling is left to initView, called
	 * from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rom_item_detial);
		// 初始化控件
		findViewById();
		registerDown();
		setOnClick();
	}

	/**
	 * 控件初始化
	 */
	@Override
	protected void findViewById() {
		// 管理按钮
		mImg_rom_item_manager = (ImageView) findViewById(R.id.img_rom_item_manager);
		mImg_rom_item_back = (ImageView) findViewById(R.id.img_rom_item_back);
		// rom 图标
		mImg_rom_item_icon = (ImageView) findViewById(R.id.img_rom_item_icon);
		// 手机型号
		mTv_rom_detial_name = (TextView) findViewById(R.id.tv_rom_detial_name);
		// rom 的标题信息
		mTv_rom_detail_title = (TextView) findViewById(R.id.tv_rom_detail_title);
		// rom 安卓系统版本
		mTv_rom_detail_version = (TextView) findViewById(R.id.tv_rom_detail_version);
		// rom 作者
		mTv_rom_detail_author = (TextView) findViewById(R.id.tv_rom_detail_author);
		// rom UI
		mTv_rom_detail_ui = (TextView) findViewById(R.id.tv_rom_detail_ui);
		// rom 大小
		mTv_rom_detail_size = (TextView) findViewById(R.id.tv_rom_detail_size);
		// rom 发布时间
		mTv_rom_detail_time = (TextView) findViewById(R.id.tv_rom_detail_time);
		// rom 适用机型
		mTv_rom_detail_type = (TextView) findViewById(R.id.tv_rom_detail_type);
		// 评分
		mTv_rom_detail_percent = (TextView) findViewById(R.id.tv_rom_detail_percent);
		// rom 介绍
		mTv_rom_detail_introduce = (TextView) findViewById(R.id.tv_rom_detail_introduce);
		//全文
		mTv_rom_detail_open = (TextView) findViewById(R.id.tv_rom_detail_open);
		// 下载进度条
		mPb_rom_detail = (ProgressBar) findViewById(R.id.pb_rom_detail);
		// Percent text, speed text and status button, whose visibility upView, onClick and the
		// receiver switch between.
		mTv_rom_detail_speed = (TextView) findViewById(R.id.tv_rom_detail_speed);
		mTv_rom_detail_kb = (TextView) findViewById(R.id.tv_rom_detail_kb);
		mTv_rom_detail_content = (TextView) findViewById(R.id.tv_rom_detail_content);
		// 下载/刷机按钮
		mTv_rom_detail_begin = (TextView) findViewById(R.id.tv_rom_detail_begin);
		// 一组大图的父布局
		mLl_detail_img_layout = (LinearLayout) findViewById(R.id.ll_detail_img_layout);
		// 一组大图的下面的顺序布局
		mLl_rom_big_image_position = (LinearLayout) findViewById(R.id.ll_rom_big_image_position);
		// 大图布局显示
		mFl_detail_big_img_layout = (FrameLayout) findViewById(R.id.fl_detail_big_img_layout);
		// 大图展示
		mRom_big_image_gallery = (ImageGallery) findViewById(R.id.rom_big_image_gallery);
		// 相对布局父布局
		mRl_rom_detial = (RelativeLayout) findViewById(R.id.rl_rom_detial);
		mTv_net_error = (TextView) findViewById(R.id.tv_net_error);
	}

	/**
	 * Listens for one action string, which must match the action the download side broadcasts, or
	 * no progress or status updates reach this screen.
	 */
	private void registerDown() {
		mReceiver = new MyReceiverDown();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.brirovo.download.activities.DownloadActivity");
        registerReceiver(mReceiver, filter);
	 
	}

	/**
	 * Reads icon_url, rom_id (0 if absent) and the serialized MarketRomInfo under key rom_detial,
	 * starts the detail fetch, fills the text fields, then lets upView set the download controls.
	 */
	@Override
	protected void initView() {
		Intent intent = getIntent();
		String icon_url = intent.getStringExtra("icon_url");
		final int rom_id = intent.getIntExtra("rom_id", 0);
		// The network call runs off the main thread; a null result sends nothing, so the
		// thumbnails and description stay as they were.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//请求rom数据详情
				RomDetailInfo romDetail = ToolBoxApi.getRomDetail(RomItemDetailActivity.this, rom_id);
				if (romDetail != null) {
					System.out.println("========info====="+romDetail.toString());
					// obtainMessage(1, obj) sets what to 1, the only value handleMessage acts on.
					Message msg = mHandler.obtainMessage(1, romDetail);
					mHandler.sendMessage(msg);	
				}
			}
		}).start();
		
		// 加载展示图片
		ImageLoad imageLoad = new ImageLoad();
		imageLoad.loadImage(mImg_rom_item_icon, icon_url);
		
		romInfo = (MarketRomInfo) intent.getSerializableExtra("rom_detial");
		// 手机型号
		String infoKey = Utils.getInfoKey(this);
		mTv_rom_detial_name.setText(infoKey);
		mTv_rom_detail_title.setText(romInfo.getName());
		mTv_rom_detail_version.setText("安卓版本 : " + romInfo.getAndroidversion());
		mTv_rom_detail_ui.setText("UI类型 : " + romInfo.getUitype());
		// Size is shown with an "M" suffix; for example, 512 gives "ROM大小 : 512M".
		mTv_rom_detail_size.setText("ROM大小 : " + romInfo.getSize() + "M");
		mTv_rom_detail_time.setText("发布时间 : " + romInfo.getReleasedate());
		mTv_rom_detail_author.setText("作者 : " + romInfo.getDevName());
		mTv_rom_detail_percent.setText(romInfo.getGrade());
		mTv_rom_detail_type.setText("适用机型 : " + romInfo.getModel());

		// Runs last because it needs romInfo, which is assigned a few lines above.
		upView();
	}

	/**
	 * 显示大图数据
	 */
	private void initBigImgData() {
		// Listeners and adapter are reattached on every open; tapping any image in the gallery
		// restores the thumbnails and detail layout.
		mFl_detail_big_img_layout.setVisibility(View.VISIBLE);
		// 监听事件
		mRom_big_image_gallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mFl_detail_big_img_layout.setVisibility(View.GONE);
						mLl_detail_img_layout.setVisibility(View.VISIBLE);
						mRl_rom_detial.setVisibility(View.VISIBLE);
					}
				});
		// 监听图片被选中事件
		mRom_big_image_gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Keeps the dot row in step with the image the gallery shows.
						changePositionImage(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		// banner_count is taken from the adapter so the dot row has exactly one dot per image; for
		// example, 4 images give 4 dots with the first selected.
		if (romDetail.getBigimglist() != null) {
			mRom_big_image_gallery.setAdapter(new ImageAdapter(this, romDetail
					.getBigimglist()));
			banner_count = mRom_big_image_gallery.getCount();
			loadPositionImage();
		}
	}

	/**
	 * 选中的图片变化时更新标签
	 */
	private void changePositionImage(int aPos) {
		// Marks the dot at aPos as selected and resets every other dot; it relies on
		// loadPositionImage having built banner_count children.
		ImageView aImageView = (ImageView) mLl_rom_big_image_position
				.getChildAt(aPos);
		if (aImageView != null) {
			aImageView
					.setImageResource(R.drawable.detail_big_image_show_sel);
		}
		for (int i = 0; i < banner_count; i++) {
			if (i != aPos) {
				((ImageView) mLl_rom_big_image_position.getChildAt(i))
						.setImageResource(R.drawable.detail_big_image_show);
			}
		}
	}

	/**
	 * 标签图片
	 */
	private int banner_count;

	/**
	 * Rebuilds the dots from scratch so reopening the gallery does not stack extra rows; the first
	 * dot starts selected, matching the gallery's initial item.
	 */
	private void loadPositionImage() {
		mLl_rom_big_image_position.removeAllViews();
		for (int i = 0; i < banner_count; i++) {
			ImageView aImageView = new ImageView(this);
			if (i == 0) {
				aImageView
						.setImageResource(R.drawable.detail_big_image_show_sel);
			} else {
				aImageView
						.setImageResource(R.drawable.detail_big_image_show);
			}
			mLl_rom_big_image_position.addView(aImageView);
			// Read after addView, which gives a child without params LinearLayout's default
			// LayoutParams; the fields are then changed in place to 25x25 pixels with 10-pixel
			// left and top margins.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) aImageView
					.getLayoutParams();
			params.leftMargin = 10;
			params.width = 25;
			params.height = 25;
			params.topMargin = 10;
		}
	}

	/**
	 * 更新视图状态
	 */
	private void upView() {
		// 不同下载状态显示不同视图
		if (romInfo != null) {
			// The entity is looked up by romInfo's path; if none exists, the bar and percent text
			// keep their current values.
			DownloadEntity en = Dao.getInstance(this).getInfo(romInfo.getPath());
			if(en != null){
				mPb_rom_detail.setProgress(en.getDownloadPercent());
				mTv_rom_detail_speed.setText(en.getDownloadPercent()+"%");
			}
			// 0 shows the download button, 1 shows progress, 3 shows continue, and 2 shows flash;
			// any other status leaves the controls unchanged.
			if (romInfo.getDown_status() == 0) // 显示立即下载蓝色背景
			{
				mPb_rom_detail.setVisibility(View.GONE);
				mTv_rom_detail_speed.setVisibility(View.GONE);
				mTv_rom_detail_content.setBackgroundResource(R.drawable.tv_rom_down_selector);
				mTv_rom_detail_content.setText("立即下载");
				mTv_rom_detail_content.setVisibility(View.VISIBLE);
			} else if (romInfo.getDown_status() == 1) {
				mTv_rom_detail_content.setVisibility(View.GONE);
				mPb_rom_detail.setVisibility(View.VISIBLE);
				mTv_rom_detail_speed.setVisibility(View.VISIBLE);
			} else if (romInfo.getDown_status() == 3) {
				mPb_rom_detail.setVisibility(View.GONE);
				mTv_rom_detail_speed.setVisibility(View.GONE);
				mTv_rom_detail_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
				mTv_rom_detail_content.setText("继续");
				mTv_rom_detail_content.setVisibility(View.VISIBLE);
			} else if (romInfo.getDown_status() == 2) {
				mPb_rom_detail.setVisibility(View.GONE);
				mTv_rom_detail_speed.setVisibility(View.GONE);
				mTv_rom_detail_content.setText("一键刷机");
				mTv_rom_detail_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
				mTv_rom_detail_content.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 给控件设置点击事件
	 */
	private void setOnClick() {
		// All four views route to this activity's onClick, which switches on the view id.
		mImg_rom_item_manager.setOnClickListener(this);
		mImg_rom_item_back.setOnClickListener(this);
		mTv_rom_detail_begin.setOnClickListener(this);
		mTv_rom_detail_open.setOnClickListener(this);
	}

	 /**
	  * Each resume re-reads the intent, restarts the detail fetch and refreshes the download
	  * controls from romInfo and the Dao.
	  */
	 @Override  
    protected void onResume() {  
        super.onResume();  
        initView(); 
    }
	 
	/**
	 * Back consumes the event only while the full-screen gallery is visible, restoring the detail
	 * view; otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& mFl_detail_big_img_layout.getVisibility() == View.VISIBLE) {
				mLl_detail_img_layout.setVisibility(View.VISIBLE);
				mRl_rom_detial.setVisibility(View.VISIBLE);
				mFl_detail_big_img_layout.setVisibility(View.GONE);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.img_rom_item_manager:// 跳到管理界面
				startActivity(new Intent(RomItemDetailActivity.this,
						RomManagerActivity.class));
				finish();
				break;
			case R.id.img_rom_item_back:
				if (mFl_detail_big_img_layout.getVisibility() == View.VISIBLE) {
					mLl_detail_img_layout.setVisibility(View.VISIBLE);
					mRl_rom_detial.setVisibility(View.VISIBLE);
					mFl_detail_big_img_layout.setVisibility(View.GONE);
				}else {
					finish();
				}
				break;
			case R.id.tv_rom_detail_begin:
				// The status below is read after Utils.checkRomStatus returns.
				Utils.checkRomStatus(RomItemDetailActivity.this, romInfo);
				//按钮状态
				int status = romInfo.getDown_status();
				// This lookup uses the rId string with type "rom", a different key from upView's
				// lookup by path.
				DownloadEntity en = Dao.getInstance(this).getInfo(romInfo.getrId()+"", "rom");
				switch (status) {
				case 0://立即下载
					// On mobile data, a connect_state of 0 (also the default) shows the toast, and
					// break leaves the status switch without downloading.
					if (NetworkUtils.isUserMobileConnect(this)) {// 移动网络
						SharedPreferences sf = getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
						int state = sf.getInt("connect_state", 0);// 默认为0
						if (state == 0) {// 3g网络连接时判断是否设置了支持3g网络环境下载
							Toast.makeText(this, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
					SharedPreferences sf = getSharedPreferences(
							"savemodel", Context.MODE_PRIVATE);
					// When the save preference isSDcard is 1, a null external SD path shows the
					// dialog and stops the download.
					int storePos = sf.getInt("isSDcard", 0); // 初次进入默认存储位置是内存
					if (storePos == 1) {
						String PATH = MyUtil.getExtSDCardPath();
						if (PATH == null) {
							showAlertDailog(this, "您的手机未检测到SD卡,请插入!");
							break;
						}
					}
					// A download starts only when no entity exists for this ROM; if one exists,
					// this tap changes nothing.
					if (en == null) {
						mTv_rom_detail_content.setVisibility(View.GONE);
						mTv_rom_detail_speed.setVisibility(View.VISIBLE);
						mPb_rom_detail.setVisibility(View.VISIBLE);
						//开始下载
						StartDownload.startDownload(this, romInfo);
						System.out.println("====开始下载"+romInfo.getPath());
						mPb_rom_detail.invalidate();
						mTv_rom_detail_speed.invalidate();
					}
					break;
				// The controls switch to the continue state and down_status becomes 3 immediately,
				// so the next tap resumes, before any pause broadcast returns.
				case 1://下载中
					mTv_rom_detail_speed.setVisibility(View.GONE);
					mPb_rom_detail.setVisibility(View.GONE);
					mTv_rom_detail_content.setText("继续");
					mTv_rom_detail_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
					mTv_rom_detail_content.setVisibility(View.VISIBLE);
					//暂停下载
					Intent downloadIntent3 = new Intent("cn.brirovo.download.services.IDownloadService");
					downloadIntent3.putExtra("type", 3);
					downloadIntent3.putExtra("url", romInfo.getPath());
					downloadIntent3.putExtra("downtype", "rom");
					downloadIntent3.putExtra("game_id", romInfo.getrId());
					startService(downloadIntent3);
					romInfo.setDown_status(3);
					break;
				// Opens the flash screen and keeps this one on the back stack.
				case 2://一键刷机
					Intent refreshintent = new Intent(this,OneFlashStartActivity.class);
					startActivity(refreshintent);
					break;
				case 3://继续
					// Resume proceeds only when an entity exists and its download state equals 2;
					// otherwise the tap does nothing.
					if (en != null && en.getDownloadState() == 2) {
						if (NetworkUtils.isUserMobileConnect(this)) {// 移动网络
							SharedPreferences sf4 = getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
							int state = sf4.getInt("connect_state", 0);// 默认为0
							if (state == 0) {// 3g网络连接时判断是否设置了支持3g网络环境下载
								Toast.makeText(this, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT)
										.show();
								break;
							}
						}
						mTv_rom_detail_speed.setVisibility(View.VISIBLE);
						mPb_rom_detail.setVisibility(View.VISIBLE);
						mTv_rom_detail_content.setVisibility(View.GONE);
						//继续下载
						Intent downloadIntent4 = new Intent("cn.brirovo.download.services.IDownloadService");
						// type 5 asks the service to continue, and down_status becomes 1 so the
						// next tap pauses again.
						downloadIntent4.putExtra("type", 5);
						downloadIntent4.putExtra("url", romInfo.getPath());
						downloadIntent4.putExtra("downtype", "rom");
						downloadIntent4.putExtra("game_id", romInfo.getrId());
						startService(downloadIntent4);
						romInfo.setDown_status(1);
					}
					break;
				}
				// Leaves the outer switch; the inner break statements only exit the status switch.
				break;
			// Shows the full introduction and hides mRl_rom_detial.
			case R.id.tv_rom_detail_open:
				mTv_rom_detail_introduce.setEllipsize(null);
				mTv_rom_detail_introduce.setSingleLine(false);
				mRl_rom_detial.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Shows a ToolsDialog2 with the message and a single confirm label, using the dialog style.
	 */
	private void showAlertDailog(Context context, String msg) {
		ToolsDialog2 dialog = new ToolsDialog2(context, msg, "确定", R.style.dialog);
		dialog.show();
	}

	/**
	 * Unregisters the receiver registered in onCreate, before calling super.
	 */
	@Override
    protected void onDestroy() {
		unregisterReceiver(mReceiver);;
        super.onDestroy();
    }
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch the
	 * activity's views directly.
	 */
	public class MyReceiverDown extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
        
      //业务逻辑处理
        private void handleIntent(Intent intent){
        	if(intent != null && intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")){
        		final int type = intent.getIntExtra("type", -1);
        		switch (type) {
        		case 0://下载中
        			String url = intent.getStringExtra("url");
        			// Progress for any other download, or before romInfo is set, is ignored.
        			if (romInfo == null || !romInfo.getPath().equals(url)) {
        				break;
        			}
					// process_progress arrives as a string; "42" gives bar 42 and "42%", and a
					// speed of 128 gives "(128kb/s)". A missing or non-numeric value throws
					// NumberFormatException.
					final int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));//percent
					long iSpeed = intent.getLongExtra("process_speed",0);
					mPb_rom_detail.setProgress(iProgress);
					mTv_rom_detail_speed.setText(iProgress+"%");
					mTv_rom_detail_kb.setText("("+iSpeed+"kb/s)");
        			break;
    			case 1://下载完成
    				String url1 = intent.getStringExtra("url");
    				// Completion and prepare broadcasts are matched by url; pause and resume
    				// broadcasts are matched by id in the four-argument overload.
    				checkAndResetStatus(url1, type);
    				break;
    			case 3://暂停
    				String url3 = intent.getStringExtra("url");
    				String game_id = intent.getStringExtra("game_id");
    				String download_type = intent.getStringExtra("downtype");
    				checkAndResetStatus(url3,type, game_id, download_type);
    				break;
    			case 5://继续下载
    				String url5 = intent.getStringExtra("url");
    				String game_id5 = intent.getStringExtra("game_id");
    				String download_type5 = intent.getStringExtra("downtype");
    				checkAndResetStatus(url5,type, game_id5, download_type5);
    				break;
    			case 6://准备下载
    				String url6 = intent.getStringExtra("url");
    				checkAndResetStatus(url6, type);
    				break;
    			case 9://下载出错
    				// Errors are only logged, and the controls keep their last state.
    				System.out.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
    				break;
        		}
        	}
        }
        
        /**
         * Null or empty urls and other downloads are ignored. Types 5 and 6 move to downloading
         * (status 1), with 6 also resetting the text to "0%"; type 3 moves to continue (status 3);
         * type 1 moves to flash (status 2).
         */
        private void checkAndResetStatus(String url, int Type){
        	if(!TextUtils.isEmpty(url)){
        		if(romInfo != null && romInfo.getPath().equals(url)){
        			if(Type == 5 || Type == 6){
        				if(Type == 6)
        				{
        					mTv_rom_detail_speed.setText("0%");
        				}
        				mTv_rom_detail_content.setVisibility(View.GONE);
        				mTv_rom_detail_speed.setVisibility(View.VISIBLE);
        				mPb_rom_detail.setVisibility(View.VISIBLE);
        				romInfo.setDown_status(1);
        			}else if(Type == 3){
        				mTv_rom_detail_speed.setVisibility(View.GONE);
        				mPb_rom_detail.setVisibility(View.GONE);
        				mTv_rom_detail_content.setText("继续");
        				mTv_rom_detail_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
        				mTv_rom_detail_content.setVisibility(View.VISIBLE);
        				romInfo.setDown_status(3);
        			}else if(Type == 1){
        				mPb_rom_detail.setVisibility(View.GONE);
        				mTv_rom_detail_speed.setVisibility(View.GONE);
        				System.out.println("===COMPLETE===="+Type);
        				mTv_rom_detail_content.setText("一键刷机");
        				mTv_rom_detail_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
        				mTv_rom_detail_content.setVisibility(View.VISIBLE);
        				romInfo.setDown_status(2);
        			}
        		}
        	}
        }
        
      //业务逻辑处理
        private void checkAndResetStatus(String url, int Type, String id, String type){
        	// Same state changes as the url overload, but the match is romInfo's rId as a string
        	// against id; for example, rId 17 matches "17". url only needs to be non-empty.
        	if(!TextUtils.isEmpty(url)){
        		if(romInfo !=null && (romInfo.getrId()+"").equals(id)){
        			if(Type == 5 || Type == 6){
        				if(Type == 6)
        				{
        					mTv_rom_detail_speed.setText("0%");
        				}
        				mTv_rom_detail_content.setVisibility(View.GONE);
        				mTv_rom_detail_speed.setVisibility(View.VISIBLE);
        				mPb_rom_detail.setVisibility(View.VISIBLE);
        				romInfo.setDown_status(1);
        			}else if(Type == 3){
        				mTv_rom_detail_speed.setVisibility(View.GONE);
        				mPb_rom_detail.setVisibility(View.GONE);
        				mTv_rom_detail_content.setText("继续");
        				mTv_rom_detail_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
        				mTv_rom_detail_content.setVisibility(View.VISIBLE);
        				romInfo.setDown_status(3);
        			}else if(Type == 1){
        				mPb_rom_detail.setVisibility(View.GONE);
        				mTv_rom_detail_speed.setVisibility(View.GONE);
        				System.out.println("===COMPLETE===="+Type);
        				mTv_rom_detail_content.setText("一键刷机");
        				mTv_rom_detail_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
        				mTv_rom_detail_content.setVisibility(View.VISIBLE);
        				romInfo.setDown_status(2);
        			}
        		}
        	}
        }
        
        
}
}
