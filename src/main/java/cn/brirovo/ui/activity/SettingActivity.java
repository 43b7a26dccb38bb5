/*
 * Settings screen with five slide switches, each restored from the "setting" preferences when the
 * screen is created and written back under its own key whenever it changes. The network switch is
 * also copied into the "3g_wifi_prefs" file as connect_state, 1 when on and 0 when off.
 */
package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.view.SlideSwitchView;

import com.qitu.market.R;

public class SettingActivity extends Activity implements View.OnClickListener {
	private ImageView back_icon;
	private TextView head_text;
	private SlideSwitchView netWorkSetting;
	private SlideSwitchView inFormSetting;
	private SlideSwitchView updateSetting;
	private SlideSwitchView autoInstallSetting;
	private SlideSwitchView deleteROMSettiing;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initView();
	}

	public void initView() {
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(this);

		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText("设置");

		netWorkSetting = (SlideSwitchView) findViewById(R.id.netWorkSetting);
		inFormSetting = (SlideSwitchView) findViewById(R.id.inFormSetting);
		updateSetting = (SlideSwitchView) findViewById(R.id.updateSetting);
		autoInstallSetting = (SlideSwitchView) findViewById(R.id.autoInstall);
		deleteROMSettiing = (SlideSwitchView)findViewById(R.id.deleteROMSettiing);
		
		// The id string passed with each switch is the preference key the listener writes. It must
		// match the key read below, for example "autoInstall" for the autoInstallSetting view.
		netWorkSetting.setOnChangeListener(listener, "netWorkSetting");
		inFormSetting.setOnChangeListener(listener, "inFormSetting");
		autoInstallSetting.setOnChangeListener(listener, "autoInstall");
		updateSetting.setOnChangeListener(listener, "updateSetting");
		deleteROMSettiing.setOnChangeListener(listener,"deleteROMSettiing");

		// Defaults apply when a key was never saved: auto install starts on and the other four
		// switches start off.
		SharedPreferences sharedPreferences = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		Boolean netWork = sharedPreferences
				.getBoolean("netWorkSetting", false);
		Boolean inForm = sharedPreferences.getBoolean("inFormSetting", false);
		Boolean autoInstall = sharedPreferences.getBoolean("autoInstall", true);
		Boolean update = sharedPreferences.getBoolean("updateSetting", false);
		Boolean deleteROM = sharedPreferences.getBoolean("deleteROMSettiing",false);
		
		
		netWorkSetting.setChecked(netWork);
		inFormSetting.setChecked(inForm);
		autoInstallSetting.setChecked(autoInstall);
		updateSetting.setChecked(update);
		deleteROMSettiing.setChecked(deleteROM);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			SettingActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private SlideSwitchView.OnSwitchChangedListener listener = new SlideSwitchView.OnSwitchChangedListener() {
		@Override
		public void onSwitchChange(SlideSwitchView switchView, boolean isChecked,String id) {
			SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// commit() writes synchronously on the UI thread and returns only after the value is
			// stored.
			editor.putBoolean(id, isChecked);
			editor.commit();
			
			// Only the network switch has this second store, which gives other readers of
			// connect_state a 1 or 0 integer.
			if(id.equals("netWorkSetting")){
				SharedPreferences	shared = SettingActivity.this.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
				if(isChecked){
					
					shared.edit().putInt("connect_state", 1).commit(); 
				}else{
					shared.edit().putInt("connect_state", 0).commit(); 
				}
			}
			
		}
	};


}
