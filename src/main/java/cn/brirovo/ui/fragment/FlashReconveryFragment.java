/*
 * Drives an on-device ROM flashing screen inside OneFlashStartActivity. If a marker file shows
 * that an earlier flash finished, it shows the success layout; otherwise it checks the network,
 * validates the selected ROM's size and fetches a RushInfo on a worker thread. All results flow
 * back as messages to mHandler, which works as a single state machine: negative codes open error
 * dialogs, small positive codes advance the progress text, and 125 to 128 react to the root check
 * before Rush.execRushRom starts flashing. Devices with unlock value 1 first pass two dialogs with
 * five-second countdowns, and a last countdown sends message 8, which reboots into recovery. Each
 * step appends a timestamped line to one shared log, which goes out with every
 * StatUtils.QiTuFlashStat report.
 */
package cn.brirovo.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.data.RushInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.activity.BackupsPhoneDataActivity;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.ui.activity.ShuajiCourseActivity;
import cn.brirovo.utils.Rush;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.StatUtils;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog2;

import com.qitu.app.QituApp;
import com.qitu.market.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 刷机
 * 
 */
public class FlashReconveryFragment extends Fragment implements OnClickListener {

	/**
	 * Server answer for this device's infoKey. It is written on the worker thread in checkRom and
	 * read by mHandler from case -100 onward, including the reboot in case 8.
	 */
	private RushInfo rushinfo = null;
	/**
	 * Mode of the first bootloader dialog's second button. At 0 the button opens the tutorial.
	 * runnable3 sets it to 1 when its countdown ends, and from then on the same button cancels
	 * flashing.
	 */
	private int tag = 0;
	private int batteryLevel = 0;
	private int batterystatu = BatteryManager.BATTERY_STATUS_UNKNOWN;
	/**
	 * Id of the local ROM, sent with every QiTuFlashStat report. It stays 0 when the host activity
	 * supplies no ROM info.
	 */
	private int romId = 0;
	/**
	 * Timestamped trace of the whole session, sent in full with each statistics report. It is also
	 * handed to Utils and Rush. Case 8 searches it for a failure text that this class never
	 * appends itself.
	 */
	private StringBuilder log = null;
	/**
	 * HH:mm:ss formatter used for every timestamp in the log.
	 */
	private SimpleDateFormat format = null;
	private int tag_IsRoot = 0;// 0代表尚未收到授权结果,1代表已收到授权结果
	/**
	 * Read in checkRom through Utils.getInfoKey. An empty value skips the server request and leads
	 * to message -103.
	 */
	private String infoKey = null;
	private LocalRomInfo romInfo = null;
	/**
	 * ROM file path taken from LocalRomInfo. Case -100 treats null or empty as an error.
	 */
	private String romPath;
	private TextView mTv_recovery_countdown;
	private LinearLayout mLl_recovery_ok;
	private LinearLayout mLl_recovery_flash;
	private TextView mTv_check_content;
	private TextView mTv_check_progress;
	private Button mBtn_backups_ok;
	private ImageView mImg_oprating_flash;
	/**
	 * Root view inflated in onCreateView. findView looks up every widget inside it.
	 */
	private View mView;
	private BatteryReceiver batteryReceiver;
	private Animation operatingAnim;
	private LinearLayout mLl_flash_sucessed;
	private Button mBtn_flash_sucessed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_recovery_flash, null, false);
		findView();
		initView();
		setOnClick();
		// The receiver is registered after initView has already started the checks. Its values are
		// read only later, when case -100 or the second bootloader dialog tests the battery.
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		getActivity().registerReceiver(batteryReceiver, intentFilter);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Validates the ROM and starts the server lookup. Every outcome leaves through mHandler: -101
	 * when the file is too small, otherwise the worker posts -100 with the RushInfo, or -103 when
	 * the local infoKey is empty. When the activity returns no ROM info nothing is posted, and the
	 * screen stays on its progress layout.
	 */
	private void checkRom() {
		// This cast ties the fragment to OneFlashStartActivity. The same cast appears wherever
		// flashing is abandoned.
		romInfo = ((OneFlashStartActivity) getActivity()).getmLocalRomInfo();
		if (romInfo != null) {
			romPath = romInfo.getRomPath();
			romId = romInfo.getRId();
			if (romPath != null && !romPath.equals("")) {
				File romFile = new File(romPath);
				log.append("[" + format.format(new Date()) + "]").append(
						"ROM大小:" + romFile.length() / 1024 / 1024 + "M\n");
				// The size check works in whole bytes: 50 * 1024 * 1024 = 52,428,800. A
				// 52,428,799-byte file fails here and is logged as 49M by integer division. A null
				// or empty path skips the check entirely.
				if (romFile.length() < 50 * 1024 * 1024) {
					Message msg = mHandler.obtainMessage();
					msg.what = -101;
					// The length is boxed as a Long, which case -101 unboxes for its dialog text.
					msg.obj = romFile.length();
					mHandler.sendMessage(msg);
					return;
				}
			}
			infoKey = Utils.getInfoKey(getActivity());
			// The network call runs off the UI thread. Its result comes back only as a Message, so
			// all view and dialog work stays in mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!infoKey.equals("")) {
						rushinfo = ToolBoxApi.getRushInfo(getActivity(),
								infoKey);
						System.out.println("====rushinfo===" + rushinfo.toString());
						Message msg = mHandler.obtainMessage(-100, rushinfo);
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage(-103, rushinfo);
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. The worker thread, the three countdown runnables, Utils and Rush all reach the
	 * UI through it.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case -103:// 本地infoKey为空
					log.append("[" + format.format(new Date()) + "]").append(
							"本地inforkey为null");
					setDialog("对不起,您的手机暂不支持手机端刷机,请检查机型是否正确或移至电脑端奇兔刷机,成功率更高哦 !");
					break;
				// Reached only from case -100, one second after the server reports support 0 with
				// no infokey.
				case -102:
					log.append("\n[" + format.format(new Date()) + "]").append(
							"服务器inforkey为null(本地infokey不为null)");
					StatUtils.QiTuFlashStat(getActivity(), 0, romId, 4,
							log.toString());
					setDialog("对不起,您的手机暂不支持手机端刷机,请检查机型是否正确或移至电脑端奇兔刷机,成功率更高哦 !");
					break;
				case -101:// rom包异常
					long filelenth = (Long) msg.obj;
					log.append("[" + format.format(new Date()) + "]").append(
							"Rom包大小异常\n").append(romInfo.toString());
					StatUtils.QiTuFlashStat(getActivity(), 0, romId, 2,
							log.toString());
					setDialog("Rom包大小异常(" + filelenth / 1024 / 1024
							+ "M),请重新下载ROM包或移至电脑端奇兔刷机,成功率更高哦");
					break;
				// Handles the server result. The unlock value picks the path: 0 or 2 go to the
				// battery and root checks, and 1 opens the first bootloader dialog. Any other
				// value is only logged, and nothing further happens.
				case -100:
					if (romPath != null && !"".equals(romPath)
							&& rushinfo != null && !"".equals(rushinfo)) {
						// 从服务器获取infokey
						if (rushinfo.getSupport() == 0
								&& rushinfo.getInfokey() == null) {
							log.append("[" + format.format(new Date()) + "]")
									.append(rushinfo.toString());
							mHandler.sendEmptyMessageDelayed(-102, 1000);
						} else {// 服务器获取infokey成功
							log.append("[" + format.format(new Date()) + "]")
									.append("获取infokey成功").append(
											rushinfo.toString());
							// 一键刷机,走标准刷机流程
							if (rushinfo.getUnlock() == 0
									|| rushinfo.getUnlock() == 2) {

								// batteryLevel holds the level as a percentage, and it stays 0
								// until the first battery broadcast arrives, which counts as low.
								// Charging bypasses the check.
								if (batteryLevel < 20
										&& batterystatu != BatteryManager.BATTERY_STATUS_CHARGING) {
									setDialogPower("手机电量低于20%，请连接充电设备");
								} else {
									Utils.checkRootandPermision(log, format,
											mHandler);
								}
							} else if (rushinfo.getUnlock() == 1) {
								// First of two bootloader dialogs. Its confirm button stays
								// disabled while runnable3 counts down. recLen is reset to 5 here
								// because all three countdowns share that field.
								mDialog2 = new Dialog(getActivity(),
										R.style.dialog);
								View cView = View.inflate(getActivity(),
										R.layout.dialog_bootloader2, null);
								btn_yes_boot = (Button) cView
										.findViewById(R.id.btn_yes_boot);
								btn_look_cursor = (Button) cView
										.findViewById(R.id.btn_look_cursor);
								cListener = new ClickListener();
								mDialog2.setContentView(cView);
								mDialog2.setCanceledOnTouchOutside(false);
								mDialog2.show();
								mDialog2.setOnKeyListener(backlistener);
								recLen=5;
								mHandler.postDelayed(runnable3, 1000);
								btn_yes_boot.setOnClickListener(cListener);
								btn_yes_boot.setClickable(false);
								btn_look_cursor.setOnClickListener(cListener);
							}
						}
					} else {
						// Also reached when the server answer is missing. An empty romPath gets
						// here too, because checkRom lets it through to the server request.
						Toast.makeText(getActivity(), "出错了,请再试一次",
								Toast.LENGTH_SHORT).show();
						log.append("rom本地地址为null,或者rushinfo为null\n");
						StatUtils.QiTuFlashStat(getActivity(), 0, romId, 3,
								log.toString());
					}
					break;
				case -12:// recovery刷入失败
					setDialog("recovery刷入失败,请重试或移至电脑端奇兔刷机!");
					break;
				case -6:// 刷机脚本创建失败
					// Cases -6, -5, -4 and -1 build the same error dialog that setDialog builds,
					// written out inline. Its back button returns through this fragment's onClick.
					mDialog = new Dialog(getActivity(), R.style.dialog);
					View cView6 = View.inflate(getActivity(),
							R.layout.dialog_check_rom, null);
					mDialog.setContentView(cView6);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setOnKeyListener(backlistener);
					TextView textView6 = (TextView) cView6
							.findViewById(R.id.tv_tom_error);
					textView6.setText("刷机脚本创建失败了,请重试或移至电脑端奇兔刷机,成功率更高哦!");
					mDialog.show();
					mBtn_dialog_back = (Button) cView6
							.findViewById(R.id.btn_dialog_back);
					mBtn_dialog_back.setOnClickListener(FlashReconveryFragment.this);
					break;
				case -5:// recovery下rom路径无法找到
					// Only this case checks for a detached fragment. Without an activity the
					// dialog cannot be built, so the message is dropped.
					if (getActivity() != null) {
						String path = (String) msg.obj;
						mDialog = new Dialog(getActivity(), R.style.dialog);
						View cView5 = View.inflate(getActivity(),
								R.layout.dialog_check_rom, null);
						mDialog.setContentView(cView5);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setOnKeyListener(backlistener);
						TextView textView5 = (TextView) cView5
								.findViewById(R.id.tv_tom_error);
						textView5.setText("recovery下rom路径无法找到，请移至电脑端奇兔刷机,成功率更高哦");
						mDialog.show();
						
						mBtn_dialog_back = (Button) cView5
								.findViewById(R.id.btn_dialog_back);
						mBtn_dialog_back.setOnClickListener(FlashReconveryFragment.this);
					}
					break;
				case -4:// 下载recovery失败
					mDialog = new Dialog(getActivity(), R.style.dialog);
					View cView4 = View.inflate(getActivity(),
							R.layout.dialog_check_rom, null);
					mDialog.setContentView(cView4);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setOnKeyListener(backlistener);
					TextView textView4 = (TextView) cView4
							.findViewById(R.id.tv_tom_error);
					textView4.setText("下载recovery失败,请检查网络后重试或移至电脑端奇兔刷机,成功率更高哦!");
					mDialog.show();
					
					mBtn_dialog_back = (Button) cView4
							.findViewById(R.id.btn_dialog_back);
					mBtn_dialog_back.setOnClickListener(FlashReconveryFragment.this);
					break;
				case -2:// 网络异常
					StatUtils.QiTuFlashStat(getActivity(), 0, 0, 1,
							"没有网络连接\n");
					setDialog("设备未联网...");
					break;
				case -1:// 刷机环境checkFailed
					mDialog = new Dialog(getActivity(), R.style.dialog);
					View cView = View.inflate(getActivity(),
							R.layout.dialog_check_rom, null);
					mDialog.setContentView(cView);
					mDialog.setCanceledOnTouchOutside(false);
					TextView textView = (TextView) cView
							.findViewById(R.id.tv_tom_error);
					textView.setText("对不起,您的手机暂不支持手机端刷机,请检查机型是否正确或移至电脑端奇兔刷机,成功率更高哦 !");
					mDialog.setOnKeyListener(backlistener);
					mDialog.show();
					
					mBtn_dialog_back = (Button) cView.findViewById(R.id.btn_dialog_back);
					mBtn_dialog_back.setOnClickListener(FlashReconveryFragment.this);
					break;
				// Cases 1 and 2 each add one to checkProgress, which starts at 0, so the check
				// phase shows 1% and then 2%.
				case 1:
					checkProgress++;
					mTv_check_progress.setText(checkProgress + "%");
					mTv_check_content.setText("环境检测成功,下一步进入云端检测刷机方案...");
					break;
				case 2:
					checkProgress++;
					mTv_check_progress.setText(checkProgress + "%");
					mTv_check_content.setText("云端检测成功，正在进行刷机环境设置...");
					break;
				case 3:// 检测进度条
					// Here the percentage comes from msg.obj rather than a counter. A message
					// without an object leaves the text unchanged.
					if(msg.obj != null){
						int process = (Integer) msg.obj;
						mTv_check_progress.setText(process + "%");
						mTv_check_content.setText("刷机环境设置成功，正在更新手机依赖文件");
					}
					break;
					
				// Cases 4, 12 and 5 each add one to flashProgress, which starts at 60. In that
				// order they show 61%, 62% and 63%, and case 6 then shows a fixed 100%.
				case 4:
					flashProgress++;
					mTv_check_progress.setText(flashProgress + "%");
					mTv_check_content.setText("下载recovery完成,正在刷入recovery");
					break;
				case 12:
					flashProgress++;
					mTv_check_progress.setText(flashProgress + "%");
					mTv_check_content.setText("成功刷入recovery,正在创建recovery下的命令脚本文件");
					break;
				case 5:
					flashProgress++;
					mTv_check_progress.setText(flashProgress + "%");
					mTv_check_content.setText("刷机rom文件位置确认完毕，正在创建刷机脚本");
					break;
				case 6:
					flashProgress++;
					mTv_check_progress.setText("100%");
					mTv_check_content.setText("刷机脚本创建完成,重启进入刷机模式");
					mHandler.sendEmptyMessageDelayed(7, 100);
					break;
				// 刷机完毕 显示倒计时界面
				case 7:
					// Hides both other layouts, shows the countdown layout and starts runnable,
					// which sends message 8 when it ends.
					mLl_flash_sucessed.setVisibility(View.GONE);
					mLl_recovery_flash.setVisibility(View.GONE);
					mLl_recovery_ok.setVisibility(View.VISIBLE);
					mHandler.postDelayed(runnable, 1000);
					break;
				case 8:
					log.append("\n[" + format.format(new Date()) + "]").append(
					"执行reboot");
					// The report code differs only by whether a helper that received the log wrote
					// this failure text into it.
					if(log.toString().contains("boot.apk导入失败")){
						StatUtils.QiTuFlashStat(getActivity(), 1, romId, 17,
								log.toString());
					}else{
						StatUtils.QiTuFlashStat(getActivity(), 1, romId, 15,
								log.toString());
					}
					
					// Uses the infokey from the server answer. Only a false return is handled
					// here, with an error dialog and a second report.
					boolean reboot = Utils.rebootRecoveryFlash(rushinfo.getInfokey(),log, format);
					if(!reboot){
						log.append("\n[" + format.format(new Date()) + "]").append(
								"进入recovery失败\n");
						if (getActivity() != null)
							setDialog("不好意思,您的手机进入recovery模式失败了,用我们的PC端奇兔刷机,成功率更高哦");
						StatUtils.QiTuFlashStat(getActivity(), 0, romId, 16,
								log.toString());
					}
					
					break;
				case 125://没有root权限
					tag_IsRoot=1;
					new ToolsDialog2(getActivity(),"此功能必须将手机ROOT才能使用，如需ROOT,使用手机ROOT功能或PC端奇兔刷机一键ROOT","确定", R.style.dialog).show();
					// Runs type su without root and appends the result, so the report carries the
					// shell's view of su.
					ShellUtils.CommandResult result = ShellUtils.execCommand("type su", false, true);
					log.append("\n[" + format.format(new Date()) + "]").append("type su\n");
					log.append(result.toString());
					log.append("\n[" + format.format(new Date()) + "]").append("获取su权限失败(手机没有root)\n");
					StatUtils.QiTuFlashStat(getActivity(), 0, romId, 7,
							log.toString());
					((OneFlashStartActivity)getActivity()).setOnListenerToRom();
					break;
				case 126://授权被拒绝
					tag_IsRoot=1;
					new ToolsDialog2(getActivity(),"授权被拒绝！请返回桌面找到授权软件，手动开启奇兔刷机助手授权",null,"确定",R.drawable.tip_superuser2, R.style.dialog).show();
					log.append("\n[" + format.format(new Date()) + "]").append("获取su权限失败(授权被拒绝)\n");
					StatUtils.QiTuFlashStat(getActivity(), 0, romId, 7,
							log.toString());
					((OneFlashStartActivity)getActivity()).setOnListenerToRom();
					break;
				case 127://获取su权限成功
					tag_IsRoot=1;
					ShellUtils.CommandResult result2 = ShellUtils.execCommand("type su", false, true);
					log.append("\n[" + format.format(new Date()) + "]").append("type su\n");
					log.append(result2.toString());
					log.append("\n[" + format.format(new Date()) + "]").append("获取su权限成功");
					// Root is granted, so flashing starts with mHandler and the shared log. Codes
					// 1 to 6, 12 and -1, -4, -5, -6, -12 are never posted by this class itself.
					Rush.execRushRom(romId, romPath,QituApp.getContext(), rushinfo,mHandler, log);
					break;
				// Works as a timeout. It reports a missing root tool only while tag_IsRoot is
				// still 0, and cases 125, 126 and 127 all set it to 1.
				case 128:
					if (tag_IsRoot == 0) {
						log.append("\n[" + format.format(new Date()) + "]")
								.append("获取su权限失败,长时间没有弹出授权提示(无授权工具)");
						StatUtils.QiTuFlashStat(getActivity(), 0, romId, 7,
								log.toString());
						setDialog("获取su权限失败了,请确定已安装ROOT授权工具!如果没有:请重新ROOT,或移至电脑端奇兔刷机,成功率更高哦");
					}
					break;
				}
			}
		}
	};
	/**
	 * One listener for the buttons of both bootloader dialogs. It is created in case -100 before
	 * either dialog can be clicked.
	 */
	private ClickListener cListener;
	private Button btn_cancel_flash;
	private Button btn_continue_flash;
	
	/**
	 * Counters behind the progress text: the check phase starts at 0 and the flash phase at 60.
	 */
	int checkProgress = 0;
	int flashProgress = 60;

	/**
	 * Must run after the inflate in onCreateView and before initView, which already switches these
	 * layouts.
	 */
	private void findView() {
		mBtn_backups_ok = (Button) mView.findViewById(R.id.btn_backups_ok);
		mBtn_flash_sucessed = (Button) mView.findViewById(R.id.btn_flash_sucessed);
		mImg_oprating_flash = (ImageView) mView
				.findViewById(R.id.img_oprating_flash);
		mTv_check_progress = (TextView) mView.findViewById(R.id.tv_check_progress);
		mTv_check_content = (TextView) mView.findViewById(R.id.tv_check_content);
		mLl_recovery_flash = (LinearLayout) mView.findViewById(R.id.ll_recovery_flash);
		mLl_recovery_ok = (LinearLayout) mView.findViewById(R.id.ll_recovery_ok);
		mLl_flash_sucessed = (LinearLayout) mView.findViewById(R.id.ll_flash_sucessed);
		mTv_recovery_countdown=(TextView) mView.findViewById(R.id.tv_recovery_countdown);
	};
	/**
	 * Creates the log and formatter first, because checkRom and mHandler append to them. If the
	 * ok.text marker exists in the download folder, the success layout is shown and the marker
	 * deleted, so success shows only once. Otherwise the progress layout appears, and the network
	 * test chooses between message -2 and checkRom.
	 */
	private void initView() {
		log = new StringBuilder();
		format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		//检测到有ok.text，说明刷机成功,显示刷机完成界面
		if (Environment.getExternalStorageDirectory() != null) {
			String sdCardPath = Utils.getDownPath(getActivity());
			File file = new File(sdCardPath + "/qitu/download/ok.text");
			if (file.exists()) {
				mLl_flash_sucessed.setVisibility(View.VISIBLE);
				mLl_recovery_flash.setVisibility(View.GONE);
				mLl_recovery_ok.setVisibility(View.GONE);
				file.delete();
			} else {
				mLl_flash_sucessed.setVisibility(View.GONE);
				mLl_recovery_flash.setVisibility(View.VISIBLE);
				mLl_recovery_ok.setVisibility(View.GONE);
				// 正常,检查网络
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					// 网络异常
					mHandler.sendEmptyMessage(-2);
				} else {
					// 网络没问题,检查ROM
					checkRom();
				}
			}
		} else {
			// With no external storage directory the marker is not looked for, and the normal
			// checks run.
			mLl_flash_sucessed.setVisibility(View.GONE);
			mLl_recovery_flash.setVisibility(View.VISIBLE);
			mLl_recovery_ok.setVisibility(View.GONE);
			// 正常,检查网络
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				// 网络异常
				mHandler.sendEmptyMessage(-2);
			} else {
				// 网络没问题,检查ROM
				checkRom();
			}
		}
		// 初始化动画
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.flash_recovery);
		// Linear interpolation gives the loaded animation a constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			mImg_oprating_flash.startAnimation(operatingAnim);
		}
	};
	/**
	 * Shared by every dialog here. On a back key press it notifies the host activity if either
	 * dialog field is showing. It then returns false, so the dialog still handles the key itself.
	 */
	private DialogInterface.OnKeyListener backlistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
				if(mDialog2 != null && mDialog2.isShowing()){
					((OneFlashStartActivity)getActivity()).setOnListenerToRom();
				}else if(mDialog != null && mDialog.isShowing()){
					((OneFlashStartActivity)getActivity()).setOnListenerToRom();
				}
			}
			return false;
		}
	};
	// 电量低弹框提示
	private void setDialogPower(String dString) {
			// Low-battery dialog with two choices. Back logs the cancel, reports it and returns
			// control to the activity. The other button ignores the warning and starts the root
			// check as if the battery were fine.
			mDialog = new Dialog(getActivity(), R.style.dialog);
			View cView = View.inflate(getActivity(), R.layout.dialog_check_power, null);
			mDialog.setContentView(cView);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnKeyListener(backlistener);
			TextView textView2 = (TextView) cView
					.findViewById(R.id.tv_tom_error);
			textView2.setText(dString);
			mDialog.show();
			
			Button btn_back = (Button) cView
					.findViewById(R.id.btn_dialog_back);
			Button btn_go = (Button) cView
					.findViewById(R.id.btn_dialog_ok);
			
			btn_back.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					log.append("\n["+ format.format(new Date()) + "]").append("手机电量低于20%.取消刷机");
					StatUtils.QiTuFlashStat(getActivity(), 0, romId, 6,
							log.toString());
					mDialog.cancel();
					((OneFlashStartActivity)getActivity()).setOnListenerToRom();
				}
			});
			
			btn_go.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					Utils.checkRootandPermision(
							log, format, mHandler);
				}
			});
		
	}
	
	/**
	 * Countdown for the first bootloader dialog. Starting from recLen 5, it shows 4, 3, 2, 1 one
	 * second apart. On the run that reaches 0 it enables the confirm button, sets tag to 1 so the
	 * second button becomes cancel, and resets recLen to 5.
	 */
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen--;
			btn_yes_boot.setText(("确认已解锁BootLoader"+"( "+recLen+" )"));
			btn_yes_boot.setClickable(false);
			// Reposts itself before the test. At the end, removeCallbacks cancels exactly this
			// pending post, which stops the loop.
			mHandler.postDelayed(this, 1000);
			if(recLen<1){
				mHandler.removeCallbacks(runnable3);
				btn_yes_boot.setText(("确认已解锁BootLoader"));
				btn_look_cursor.setText(("取消刷机"));
				tag=1;
				btn_look_cursor.setTextColor(Color.parseColor("#333333"));
				btn_look_cursor.setBackgroundResource(R.drawable.btn_flash_clear_selector);
				btn_yes_boot.setTextColor(Color.parseColor("#333333"));
				btn_yes_boot.setClickable(true);
				recLen=5;
			}
			
		}
	};
	/**
	 * Same countdown for the second dialog's continue button. It leaves tag untouched.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen--;
			btn_continue_flash.setText(("继续刷机"+"( "+recLen+" )"));
			btn_continue_flash.setClickable(false);
			mHandler.postDelayed(this, 1000);
			if(recLen<1){
				btn_continue_flash.setText(("继续刷机"));
				btn_continue_flash.setTextColor(Color.parseColor("#333333"));
				btn_continue_flash.setClickable(true);
				recLen=5;
				mHandler.removeCallbacks(runnable2);
			}
			
		}
	};
	
	/**
	 * Routes clicks from both bootloader dialogs. mDialog2 is the first dialog and mDialog the
	 * second.
	 */
	private class ClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (view != null) {
				switch (view.getId()) {
				// Checks the battery again, because this path skipped the check in case -100. Low
				// battery here ends in a plain error dialog, not the two-choice one.
				case R.id.btn_continue_flash:
					mDialog.dismiss();
					log.append("\n[" + format.format(new Date())
							+ "]").append("有锁时,用户继续刷机(第二个弹窗)");
					if (batteryLevel < 20
							&& batterystatu != BatteryManager.BATTERY_STATUS_CHARGING) {
						log.append("\n[" + format.format(new Date())
								+ "]").append("手机电量低于20%");
						StatUtils.QiTuFlashStat(getActivity(), 0, romId, 6,
								log.toString());
						setDialog("手机电量低于20%，请连接充电设备");
					} else {
						Utils.checkRootandPermision(log,format, mHandler);
						btn_cancel_flash.setClickable(false);
					}
					break;
				// Cancels flashing from the second dialog. It stops runnable2 so it no longer
				// touches the dismissed dialog's button.
				case R.id.btn_cancel_flash:
					mDialog.dismiss();
					mHandler.removeCallbacks(runnable2);
					btn_cancel_flash.setClickable(false);
					log.append("\n[" + format.format(new Date())
							+ "]").append("有锁时,用户取消刷机(第二个弹窗)");
					StatUtils.QiTuFlashStat(getActivity(), 0, romId, 5,
							log.toString());
					((OneFlashStartActivity)getActivity()).setOnListenerToRom();
					break;
				// 这里可以处理已解锁bootloader 的点击事件
				case R.id.btn_yes_boot:
					// Replaces mDialog with the second dialog. Its continue button is enabled only
					// after runnable2 has counted down.
					log.append("\n[" + format.format(new Date())
							+ "]").append("第一个弹窗,继续刷机");
					mDialog2.dismiss();
					btn_yes_boot.setClickable(false);
					mDialog = new Dialog(getActivity(), R.style.dialog);
					View cView = View.inflate(getActivity(),
							R.layout.dialog_bootloader, null);
					btn_cancel_flash = (Button) cView
							.findViewById(R.id.btn_cancel_flash);
					btn_continue_flash = (Button) cView
							.findViewById(R.id.btn_continue_flash);
					btn_cancel_flash.setOnClickListener(cListener);
					btn_continue_flash.setOnClickListener(cListener);
					mDialog.setOnKeyListener(backlistener);
					btn_continue_flash.setClickable(false);
					mDialog.setContentView(cView);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
					mHandler.postDelayed(runnable2, 1000);
					break;
				case R.id.btn_look_cursor:
					// tag stays 0 until runnable3 finishes, so during the countdown this button
					// opens the tutorial with the server infokey.
					if(tag==0){
						Intent intent = new Intent(getActivity(),ShuajiCourseActivity.class);
						intent.putExtra("model_shuaji", rushinfo.getInfokey());
						getActivity().startActivity(intent);
						
						log.append("\n[" + format.format(new Date())
								+ "]").append("有锁时,查看教程");
					}else if(tag==1){
						// After the countdown the same button cancels: it closes the first dialog,
						// stops runnable3 and reports the cancel.
						mDialog2.dismiss();
						mHandler.removeCallbacks(runnable3);
						log.append("\n[" + format.format(new Date())
								+ "]").append("有锁时,用户取消刷机(第一个弹窗)");
						StatUtils.QiTuFlashStat(getActivity(), 0, romId, 5,
								log.toString());
						((OneFlashStartActivity)getActivity()).setOnListenerToRom();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Holds the most recent single-choice dialog. Each new dialog replaces the reference, and the
	 * back button and key listener act on whichever one is current.
	 */
	private Dialog mDialog;
	// 有锁弹出的提示框--1
	private Dialog mDialog2;
	private Button btn_yes_boot;
	private Button btn_look_cursor;
	/**
	 * Generic error dialog. Its back button goes to onClick, which cancels it and hands control
	 * back to the host activity.
	 */
	private void setDialog(String dString) {
			mDialog = new Dialog(getActivity(), R.style.dialog);
			View cView2 = View.inflate(getActivity(),
					R.layout.dialog_check_rom, null);
			mDialog.setContentView(cView2);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnKeyListener(backlistener);
			TextView textView2 = (TextView) cView2
					.findViewById(R.id.tv_tom_error);
			textView2.setText(dString);
			mDialog.show();
			
			mBtn_dialog_back = (Button) cView2.findViewById(R.id.btn_dialog_back);
			mBtn_dialog_back.setOnClickListener(FlashReconveryFragment.this);
		 
	}
	
	/**
	 * Seconds left in whichever countdown is running. runnable, runnable2 and runnable3 all
	 * decrement it and reset it to 5.
	 */
	int recLen=5;
	/**
	 * Last countdown before rebooting. Posted one second after case 7, it shows 4 down to 1. On
	 * reaching 0 it resets recLen and sends message 8 one second later, about six seconds after
	 * case 7.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen--;
			mTv_recovery_countdown.setText(("刷机配置成功  , 即将重启"+"( "+recLen+" )"));
			mHandler.postDelayed(this, 1000);
			if(recLen<1){
				mHandler.removeCallbacks(runnable);
				mTv_recovery_countdown.setText(("刷机配置成功  , 即将重启"));
				recLen=5;
				mHandler.sendEmptyMessageDelayed(8, 1000);
				
			}
		}
	};
	private Button mBtn_dialog_back;
	
	/**
	 * Wires the success and backup buttons of the main layouts. Dialog buttons are wired where
	 * each dialog is built.
	 */
	private void setOnClick() {
		mBtn_backups_ok.setOnClickListener(this);
		mBtn_flash_sucessed.setOnClickListener(this);
		
	}
	
	/**
	 * Restarts the animation after a configuration change, but only if it has already started.
	 */
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		if ((operatingAnim != null) && (mImg_oprating_flash != null)
				&& (operatingAnim.hasStarted())) {
			mImg_oprating_flash.clearAnimation();
			mImg_oprating_flash.startAnimation(operatingAnim);
		}
	}
	/**
	 * Handles the error dialogs' back button and the two main layout buttons. btn_backups_ok opens
	 * the backup screen and closes the host activity.
	 */
	@Override
	public void onClick(View v) {
		if(v!= null){
			switch (v.getId()) {
			case R.id.btn_dialog_back:
				mDialog.cancel();
				((OneFlashStartActivity)getActivity()).setOnListenerToRom();
				break;
			case R.id.btn_flash_sucessed:
				getActivity().finish();
				break;
			case R.id.btn_backups_ok:
				getActivity().startActivity(new Intent(getActivity(),BackupsPhoneDataActivity.class));
				getActivity().finish();
				break;

			default:
				break;
			}
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(batteryReceiver);
	}
	/**
	 * Keeps batteryLevel and batterystatu current for the 20% checks.
	 */
	class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// Only the level as a percentage of the scale and the status are stored. The 20%
				// checks compare against this percentage.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				batterystatu = intent.getIntExtra(
						BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// Example: level 15 on a scale of 50 gives 30, which is above the limit. A scale
				// of 0 or less falls back to the raw level.
				batteryLevel = scale > 0 ? level * 100 / scale : level;
			}
		}
	}
}
