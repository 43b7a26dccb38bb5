/*
 * Shows a list of device facts (phone identity and signal, screen, battery, Wi-Fi and Bluetooth)
 * as HTML-coloured rows in a ListView. onCreate builds the base list on a worker thread, fills the
 * screen row, then sends an empty message to wifiInfoHandler, which fills the Wi-Fi row on the
 * main thread, attaches the adapter and registers the broadcast receiver. After that, the receiver
 * and the signal-strength listener each replace one fixed slot of the shared list (0 info, 3
 * screen, 5 battery, 6 Wi-Fi) and tell the adapter to redraw. The list from getSysSpecs must
 * therefore hold at least seven entries.
 */
package cn.brirovo.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import cn.brirovo.adapter.PhoneInfoAdapter;
import cn.brirovo.bean.PhoneInfoBean;
import cn.brirovo.business.PhoneInfomationBusiness;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.List;

public class PhoneInfomationActivity extends BaseActivity {

	private ListView _listview = null;
	private List<PhoneInfoBean> list = null;
	private Context context = this;
	private PhoneInfoBean sysSpec = null;
	private PhoneInfoAdapter adapter = null;
	private LoadDialog dialog;
	private MySysSpecBroadcastReceiver mySysSpecBroadcastReceiver = null;
	/**
	 * Created on the main thread and used to post mRunable, so that onStop can cancel a delayed
	 * Wi-Fi refresh through it.
	 */
	private Handler wifiUpdHandler = new Handler();
	/**
	 * Last Wi-Fi details from getWifiInfo, read by index 0 to 3 as name, IP, link speed and MAC;
	 * the Bluetooth branch of the receiver reuses it without querying again.
	 */
	private String[] result = null;
	private int inti = 0;
	/**
	 * Set in onDestroy so a message still queued for wifiInfoHandler does nothing once the
	 * activity is gone.
	 */
	private boolean destroyed = false;

	MyPhoneStateListener MyListener;
	TelephonyManager Tel;
	private View back_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_phone_infomation);
		// Must run before any code touches _listview, because the handler attaches the adapter to
		// it.
		findViewById();
		MyListener = new MyPhoneStateListener();
		Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		dialog = new LoadDialog(this);
		if (dialog != null) {
			dialog.show();
		}
		// Building the list and the screen row happens off the main thread, and the message hands
		// control back to the main thread for all view work. getScreenInfo writes slot 3, so the
		// list must be assigned before it is called.
		new Thread() {
			public void run() {
				list = PhoneInfomationBusiness.getSysSpecs(PhoneInfomationActivity.this);
				getScreenInfo();
				Message msg = new Message();
				wifiInfoHandler.sendMessage(msg);
			};
		}.start();

		
	}

	/**
	 * Built as a field of the activity, so its messages are handled on the main thread. It runs
	 * once per onCreate and fills slot 6 from a fresh getWifiInfo before the first adapter is
	 * made.
	 */
	private Handler wifiInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			result = PhoneInfomationBusiness.getWifiInfo(context);
			sb.delete(0, sb.toString().length());
			sb.append(context.getText(R.string.WifiName) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.WifiIP) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.MacAddress) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
			sb.append("<font color=\"#007A9C\">" + PhoneInfomationBusiness.getBluetoothIsOpen(context) + "</font>");
			PhoneInfoBean ssw = new PhoneInfoBean(R.drawable.sys_wifi, sb.toString());
			list.set(6, ssw);
			adapter = new PhoneInfoAdapter(PhoneInfomationActivity.this, list);
			_listview.setAdapter(adapter);

			// The receiver is registered only now, after list and adapter exist, because its
			// branches write into the list and call the adapter. The battery broadcast is sticky,
			// so it is delivered right after registering and fills slot 5 at once.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED); // 监听蓝牙
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // 监听wifi

			if (mySysSpecBroadcastReceiver == null) {
				mySysSpecBroadcastReceiver = new MySysSpecBroadcastReceiver();
			}
			registerReceiver(mySysSpecBroadcastReceiver, filter);

			// Closes the loading dialog shown in onCreate only after the first full render.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	final Runnable mUpdateUIRunable = new Runnable() {
		public void run() {
			adapter = new PhoneInfoAdapter(PhoneInfomationActivity.this, list);
			_listview.setAdapter(adapter);

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED); // 监听蓝牙
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // 监听wifi

			if (mySysSpecBroadcastReceiver == null) {
				mySysSpecBroadcastReceiver = new MySysSpecBroadcastReceiver();
			}
			registerReceiver(mySysSpecBroadcastReceiver, filter);
		}
	};

	/**
	 * Re-reads Wi-Fi details into result and redraws slot 6 in place, without creating a new
	 * adapter. The receiver posts it after Wi-Fi state changes. Any exception is ignored, so a run
	 * after onDestroy has cleared list and adapter has no visible effect.
	 */
	final Runnable mRunable = new Runnable() {
		public void run() {
			StringBuffer sb = new StringBuffer();
			result = PhoneInfomationBusiness.getWifiInfo(context);
			sb.delete(0, sb.toString().length());
			sb.append(context.getText(R.string.WifiName) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.WifiIP) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.MacAddress) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
			sb.append("<font color=\"#007A9C\">" + PhoneInfomationBusiness.getBluetoothIsOpen(context) + "</font>");
			PhoneInfoBean ssw = new PhoneInfoBean(R.drawable.sys_wifi, sb.toString());
			try {
				list.set(6, ssw);
				// The adapter's static list is pointed at this list before notifying, so the
				// redraw reads the updated rows.
				PhoneInfoAdapter.list = list;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}

	};

	
	@Override
	protected void onStop() {
		// Only cancels runs posted through wifiUpdHandler; the run posted on a separate Handler
		// when Wi-Fi turns off is not cancelled here.
		wifiUpdHandler.removeCallbacks(mRunable);
		super.onStop();
	}

	private SharedPreferences msharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	// 获取屏幕信息
	public void getScreenInfo() {

		// Preferences and editor are created on first use and shared with the signal listener,
		// which also initialises them if it runs first.
		if (msharedPreferences == null) {
			msharedPreferences = context.getSharedPreferences("sysspec_text", Context.MODE_PRIVATE);
			editor = msharedPreferences.edit();
		}

		String sysspec_screen = msharedPreferences.getString("sysspec_screen", null);
		if (sysspec_screen != null && !"".equals(sysspec_screen)) {
			sysSpec = new PhoneInfoBean(R.drawable.sys_screen, sysspec_screen);
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			int densityDpi = metric.densityDpi; // 屏幕密度DPI

			StringBuffer sb = new StringBuffer();
			sb.append(context.getText(R.string.ScreenResolution) + " : ");
			sb.append("<font color=\"#007A9C\">" + width + " * " + height + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.ScreenDPI) + " : ");
			sb.append("<font color=\"#007A9C\">" + densityDpi + " DPI" + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.MultiTouch) + " : ");
			sb.append("<font color=\"#007A9C\">" + PhoneInfomationBusiness.getMultiTouch(context) + "</font>");
			sysSpec = new PhoneInfoBean(R.drawable.sys_screen, sb.toString());
			editor.putString("sysspec_screen", sb.toString());
			editor.apply();
		}
		list.set(3, sysSpec);
	}

	// 获取运营商
	private String getOperators(TelephonyManager tm, Context context) {
		// Compares the SIM operator code with fixed codes and maps them to three resource strings;
		// two codes share the same string, and any other value, empty included, gives the null_
		// string.
		String imsi = tm.getSimOperator();
		if ("46001".equals(imsi)) {
			return (String) context.getText(R.string.Operators_2);
		} else if ("46000".equals(imsi) || "46002".equals(imsi)) {
			return (String) context.getText(R.string.Operators_1);
		} else if ("46003".equals(imsi)) {
			return (String) context.getText(R.string.Operators_3);
		}
		return (String) context.getText(R.string.null_);
	}

	// 获取上网方式
	private String getNetType(TelephonyManager tm, Context context) {

		int net_style = tm.getNetworkType();
		String nets = null;
		switch (net_style) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			nets = (String) context.getText(R.string.null_);
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			nets = "GPRS:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			nets = "EDGE:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			nets = "UMTS:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			nets = "CDMA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			nets = "EVDO:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			nets = "EVDO revision A:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			nets = "1xRTT:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			nets = "HSDPA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			nets = "HSUPA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			nets = "HSPA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			nets = "iDen:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			nets = "EVDO revision B:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			nets = "LTE:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			nets = "eHRPD:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			nets = "HSPA+:" + net_style;
			break;
		default:
			nets = (String) context.getText(R.string.null_);
			break;
		}
		return nets;
	}

	// 当前信号强度区间
	private String StrengthDivide(int dbm) {
		String divide;
		if (dbm >= -87) {
			divide = "强";
		} else if (dbm >= -100) {
			divide = "一般";
		} else if (dbm >= -112) {
			divide = "弱";
		} else {
			divide = "很弱";
		}
		return divide;
	}

	// 监听电池、蓝牙和wifi状态变化
	class MySysSpecBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Rebuilds the list if it was cleared, so the slot writes below have a list to write
			// into.
			if (list == null) {
				list = PhoneInfomationBusiness.getSysSpecs(PhoneInfomationActivity.this);
				getScreenInfo();

			}
			StringBuffer sb = new StringBuffer();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Scales the raw level to a percentage, e.g. level 45 of scale 50 gives 90; a
				// scale of zero or less leaves the raw level.
				level = scale > 0 ? level * 100 / scale : level;
				int voltage = intent.getIntExtra("voltage", 0);
				int temperature = intent.getIntExtra("temperature", 0);
				String technology = intent.getStringExtra("technology");
				sb.append(context.getText(R.string.Power) + " : ");
				sb.append("<font color=\"#007A9C\">" + String.valueOf(level) + "%" + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.Voltage) + " : ");
				// Values that divide to under 1 are shown as they are, others are shown in volts,
				// so 4200 shows as 4.2V and 4 stays 4V.
				sb.append("<font color=\"#007A9C\">" + (voltage / 1000.0F < 1.0F ? voltage : voltage / 1000.0F) + "V" + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.Temperature) + " : ");
				// The extra is in tenths of a degree, so 315 shows as 31.5℃.
				sb.append("<font color=\"#007A9C\">" + temperature / 10.0F + "℃" + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.BatteryType) + " : ");
				sb.append("<font color=\"#007A9C\">" + technology + "</font>");
				PhoneInfoBean ss = new PhoneInfoBean(R.drawable.sys_power, sb.toString());
				list.set(5, ss);
				PhoneInfoAdapter.list = list;
				adapter.notifyDataSetChanged();
			} else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
				// The Bluetooth change only refreshes the Bluetooth line; the Wi-Fi lines come
				// from the cached result array without a new query.
				sb.delete(0, sb.toString().length());
				sb.append(context.getText(R.string.WifiName) + " : ");
				sb.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.this.result[0] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.WifiIP) + " : ");
				sb.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.this.result[1] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
				sb.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.this.result[2] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.MacAddress) + " : ");
				sb.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.this.result[3] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
				sb.append("<font color=\"#007A9C\">" + PhoneInfomationBusiness.getBluetoothIsOpen(context) + "</font>");
				PhoneInfoBean ssw = new PhoneInfoBean(R.drawable.sys_wifi, sb.toString());
				list.set(6, ssw);
				PhoneInfoAdapter.list = list;
				adapter.notifyDataSetChanged();
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int newInt = intent.getExtras().getInt(WifiManager.EXTRA_WIFI_STATE);
				// When Wi-Fi is off the row is refreshed after one second, and after eight seconds
				// when it turns on, so getWifiInfo reads the state reached after the change. Only
				// the eight-second post goes through wifiUpdHandler.
				if (newInt == WifiManager.WIFI_STATE_DISABLED) {
					new Handler().postDelayed(mRunable, 1000);
				} else if (newInt == WifiManager.WIFI_STATE_ENABLED) {
					wifiUpdHandler.postDelayed(mRunable, 8000);
				} else {
					// Enabling, disabling and unknown states show placeholder text, and result is
					// set to matching placeholders so a Bluetooth change before the next refresh
					// shows the same placeholder text.
					PhoneInfomationActivity.this.result = new String[] { "正在加载", "正在加载", "正在加载", "正在加载" };
					sb.delete(0, sb.toString().length());
					sb.append(context.getText(R.string.WifiName) + " : ");
					sb.append("<font color=\"#007A9C\">正在加载" + "</font>");
					sb.append("<br>");
					sb.append(context.getText(R.string.WifiIP) + " : ");
					sb.append("<font color=\"#007A9C\">正在加载" + "</font>");
					sb.append("<br>");
					sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
					sb.append("<font color=\"#007A9C\">正在加载" + "</font>");
					sb.append("<br>");
					sb.append(context.getText(R.string.MacAddress) + " : ");
					sb.append("<font color=\"#007A9C\">正在加载" + "</font>");
					sb.append("<br>");
					sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
					sb.append("<font color=\"#007A9C\">" + PhoneInfomationBusiness.getBluetoothIsOpen(context) + "</font>");
					PhoneInfoBean ssw = new PhoneInfoBean(R.drawable.sys_wifi, sb.toString());
					list.set(6, ssw);
					PhoneInfoAdapter.list = list;
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Rebuilds slot 0 each time the signal strength changes; it receives updates only between
	 * onResume and onPause.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(android.telephony.SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			if (msharedPreferences == null) {
				msharedPreferences = context.getSharedPreferences("sysspec_text", Context.MODE_PRIVATE);
				editor = msharedPreferences.edit();
			}

			int strength = 0;
			// A GSM value of 99 means unknown and becomes -1, which the strength > 0 test below
			// shows as no signal; a reading of 0 is also shown as no signal.
			if (signalStrength.getGsmSignalStrength() == 99) {
				// 当前未知或不可检测
				strength = -1;
			} else {
				// 获取当前信号强度: 0-31
				strength = signalStrength.getGsmSignalStrength();
			}
			StringBuffer sb = new StringBuffer();
			msharedPreferences.getString("sysspec_info", null);
			sb.append(context.getText(R.string.MobileModel) + " : ");
			sb.append("<font color=\"#007A9C\">" + Utils.getModel(PhoneInfomationActivity.this.context) + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SysVer) + " : ");
			sb.append("<font color=\"#007A9C\">" + "Android " + android.os.Build.VERSION.RELEASE + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.MobileNumber) + " : ");
			sb.append("<font color=\"#007A9C\">" + Tel.getDeviceId() + "</font>");
			sb.append("<br>");
			// Stores only the text so far (model, version, device ID); no apply follows here, so
			// it is written only if a later apply on this shared editor runs.
			editor.putString("sysspec_info", sb.toString());

			sb.append(context.getText(R.string.Operators) + " : ");
			sb.append("<font color=\"#007A9C\">" + getOperators(Tel, context) + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.NetType) + " : ");
			sb.append("<font color=\"#007A9C\">" + getNetType(Tel, context) + "</font>");
			sb.append("<br>");
			sb.append("是否已root : ");
			sb.append("<font color=\"#007A9C\">" + Utils.runRootCommand("ls") + "</font>");
			sb.append("<br>");
			// Converts the 0 to 31 reading to dBm as 2 × value − 113, e.g. 10 gives -93 dBm, which
			// StrengthDivide puts in the second band.
			if (strength > 0) {
				sb.append("信号强度 : ");
				sb.append("<font color=\"#007A9C\">" + String.valueOf((strength * 2 - 113)) + "dBm(" + StrengthDivide((strength * 2 - 113)) + ")" + "</font>");
			} else {
				sb.append("信号强度 : ");
				sb.append("<font color=\"#007A9C\">" + "无" + "</font>");
			}

			PhoneInfoBean ss = new PhoneInfoBean(R.drawable.sys_info, sb.toString());
			// Any exception is ignored, so an update that arrives before the list is filled or the
			// adapter exists leaves slot 0 unchanged.
			try {
				list.set(0, ss);
				PhoneInfoAdapter.list = list;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		};
	}

	@Override
	public void onResume() {
		// Signal updates are requested only while the activity is in the foreground and are
		// cancelled in onPause.
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		super.onResume();
	}

	@Override
	public void onPause() {
		// 取消监听对象
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Set first so a pending wifiInfoHandler message returns early instead of registering a
		// receiver again.
		destroyed = true;
		if (mySysSpecBroadcastReceiver != null) {
			// The receiver is unregistered and its field cleared, so a later path that registers
			// again would create a new one.
			unregisterReceiver(mySysSpecBroadcastReceiver);
			mySysSpecBroadcastReceiver = null;
		}
		if (list != null) {
			list = null;
		}
		if (sysSpec != null) {
			sysSpec = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		_listview = (ListView) this.findViewById(R.id.sysspec_listview);
		back_icon = this.findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
	}
}
