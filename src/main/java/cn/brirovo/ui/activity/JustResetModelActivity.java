/*
 * Lets the user pick a phone brand and model from two spinners and submit that choice. loadData
 * reads the brand list from ModelDB on a worker thread, first downloading it with
 * ToolBoxApi.getModelList2 when the local table is empty and the network is up, then posts message
 * 2 to handler, which fills the brand spinner. Choosing a brand makes SpinnerSelectedListener
 * refill the model spinner, preselecting the brand and model last stored in the "savemodel"
 * preferences. uploadData looks up the English brand name and infokey, submits them with the
 * device id on another thread, and stores the choice when the result is 1. It then posts the
 * result code to the same handler, which finishes the screen on success.
 */
package cn.brirovo.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.ModelDB;
import cn.brirovo.data.ModelInfo;
import cn.brirovo.data.ModelInfo.ModelListItem;
import cn.brirovo.data.RushInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.view.LoadDialog;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.util.List;

/**
 * 机型纠正
 */
public class JustResetModelActivity extends BaseActivity implements OnClickListener {
	private View back_icon;
	// 纠正提交
	private Button upload_btn;
	/**
	 * Shown before each background task; the handler dismisses it on every message it receives.
	 */
	private LoadDialog dialog;
	/**
	 * The "savemodel" preferences that hold the last submitted brand, model, infokey and flags.
	 * They are assigned in loadData before the loader thread starts, so the handler and the
	 * listener can read them.
	 */
	private SharedPreferences saveModel;
	/**
	 * Set by uploadData on the UI thread and then read by the submit thread.
	 */
	private String strBrand, strModel, strEnglishBrand;
	/**
	 * infokey of the matched model item. If no item matches, it keeps the value from the previous
	 * lookup, which is null at first.
	 */
	private String infoKey;

	private ArrayAdapter<String> adapterBrand;
	private ArrayAdapter<String> adpterModel;
	private Spinner brand, model;

	/**
	 * Brands with a placeholder entry at index 0. Because the handler adds brand names in list
	 * order, a spinner position is also an index into this list. It is written by the loader
	 * thread and read on the UI thread.
	 */
	List<ModelInfo> listtest;

	/**
	 * The order matters: loadData uses the spinners found by findViewById and the dialog created
	 * in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.just_reset);
		findViewById();
		initView();
		loadData();
	}

	@Override
	protected void findViewById() {
		back_icon = findViewById(R.id.back_icon);
		// 品牌 型号
		brand = (Spinner) findViewById(R.id.brand);
		model = (Spinner) findViewById(R.id.model);
		upload_btn = (Button) findViewById(R.id.upload_btn);
	}

	@Override
	protected void initView() {
		back_icon.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		dialog = new LoadDialog(JustResetModelActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.upload_btn:
			uploadData();
			StatService.onEvent(this, "event_btn_tj_jc", "纠错提交");
			break;
		default:
			break;
		}
	}

	/**
	 * 读取机型数据
	 */
	private void loadData() {
		// This is only a warning; loading still goes ahead from the local database.
		if (!NetworkUtils.isNetworkAvailable(JustResetModelActivity.this)) {
			Toast.makeText(JustResetModelActivity.this, "请检查网络连接是否正常!",
					Toast.LENGTH_SHORT).show();
		}
		saveModel = getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		// 品牌
		adapterBrand = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterBrand
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brand.setAdapter(adapterBrand);
		// The listener is attached while the adapter is still empty. It fires once the handler
		// adds items and sets a selection.
		brand.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 机型
		adpterModel = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adpterModel
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		model.setAdapter(adpterModel);

		if (dialog != null) {
			dialog.show();
		}
		// Database and network work runs off the UI thread, and the result goes back through
		// handler.
		new Thread() {
			public void run() {
				listtest = ModelDB.getInstance(JustResetModelActivity.this)
						.getInfos();
				if (NetworkUtils
						.isNetworkAvailable(JustResetModelActivity.this)) {
					// The server is asked only when the local table is empty. A non-empty table is
					// used as it is.
					if (listtest.size() == 0) {// 从服务器拉取
						List<ModelInfo> list = ToolBoxApi.getModelList2();
						// Only a non-empty download is stored. The list is then read back from the
						// database, so listtest holds the stored form.
						if (list != null && list.size() > 0) {// 存储
							ModelDB.getInstance(JustResetModelActivity.this)
									.saveDB(list);
							// 保存最后拉取的时间
							SharedPreferences checkModel = getSharedPreferences(
									"checkmodel", Context.MODE_PRIVATE);
							Editor editor = checkModel.edit();
							// Records in the "checkmodel" preferences when the list was last
							// downloaded.
							editor.putLong("lasttime",
									System.currentTimeMillis());
							editor.commit();
							listtest = ModelDB
									.getInstance(JustResetModelActivity.this)
									.getInfos();
						}
					}
				}
				// 在第一个位置添加一个请选择
				ModelInfo defInfo = new ModelInfo();
				defInfo.setBrandName("请选择");
				defInfo.setEnglishName("请选择");
				// Inserting at position 0 makes the placeholder the first spinner entry, so the
				// real brand at list index i shows at spinner position i.
				listtest.add(0, defInfo);
				Message msg = new Message();
				// What 2 marks a finished load. Submit results reuse the resetModel2 return value,
				// where 1 means success.
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 处理提交结果和机型数据加载
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The last submitted brand, read on every message but used only to preselect during a
			// load.
			String mBrand = saveModel.getString("brand", "");
			if (dialog != null) {
				dialog.dismiss();
			}
			// isOk is derived by comparing "infokey_" with the just-saved "infokey". It is 3 if
			// "infokey_" is empty, 1 if the two are equal, and 2 otherwise. For example, "a"
			// against "b" gives 2.
			if (msg != null && msg.what == 1) {// 提交成功
				Toast.makeText(JustResetModelActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
				String infokey_ = saveModel.getString("infokey_", "");
				String infokey = saveModel.getString("infokey", "");
				if ("".equals(infokey_)) {
					Editor editor = saveModel.edit();
					editor.putInt("isOk", 3);
					editor.commit();
				} else if (!infokey_.equals(infokey)) {
					Editor editor = saveModel.edit();
					editor.putInt("isOk", 2);
					editor.commit();
				} else {
					Editor editor = saveModel.edit();
					editor.putInt("isOk", 1);
					editor.commit();
				}
				finish();
			} else if (msg != null && msg.what == 2) {// 请求从数据库或服务器拉取数据来加载
				if (listtest != null && listtest.size() > 0) {
					for (int i = 0; i < listtest.size(); i++) {
						adapterBrand.add(listtest.get(i).getBrandName());
						// Selecting the stored brand triggers SpinnerSelectedListener, which then
						// preselects the stored model.
						if (listtest.get(i).getBrandName().equals(mBrand)) {// 如果是上次选择的品牌，则选中
							brand.setSelection(i);
						}
					}
				}
			} else {
				// Reached for any code other than 1 or 2, so every failed resetModel2 result shows
				// this toast.
				Toast.makeText(JustResetModelActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reads both spinner selections, looks up the brand's English name and the model's infokey in
	 * listtest, checks that neither selection is empty, and submits on a worker thread.
	 */
	private void uploadData() {
		if (NetworkUtils.isNetworkAvailable(JustResetModelActivity.this)) {
			strBrand = (String) brand.getSelectedItem();
			strModel = (String) model.getSelectedItem();
			// The first brand whose name matches is used. The model is matched against either
			// model or alias, because the model spinner shows the alias whenever one exists.
			for (int i = 0; i < listtest.size(); i++) {
				if (listtest.get(i).getBrandName().equals(strBrand)) {
					strEnglishBrand = listtest.get(i).getEnglishName();
					List<ModelListItem> modelList = listtest.get(i)
							.getModelList();
					for (int index = 0; index < modelList.size(); index++) {
						if (modelList.get(index).model.equals(strModel)
								|| modelList.get(index).alias.equals(strModel)) {
							infoKey = modelList.get(index).infokey;
							break;
						}
					}
					break;
				}
			}
			if (strBrand != null && !"".equals(strBrand)) {
				if (strModel != null && !"".equals(strModel)) {
					if (dialog != null) {
						dialog.show();
					}
					new Thread() {
						public void run() {
							TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String imei = telephonyManager.getDeviceId();
							int ret = ToolBoxApi.resetModel2(imei, strModel,
									strEnglishBrand);
							if (ret == 1) {
								// 提交成功
								// 保存所有信息
								Editor editor = saveModel.edit();
								RushInfo rushInfo = ToolBoxApi.getRushInfo(
										JustResetModelActivity.this, infoKey);
								// isSDcard is 1 only when the sdcard field is non-empty and both
								// data and emmc are null or empty. For example, sdcard "x", data
								// "", emmc null gives 1. Any other combination gives 2.
								if (rushInfo.getSdcard() != null
										&& rushInfo.getSdcard().length() != 0
										&& (rushInfo.getData() == null || rushInfo
												.getData().length() == 0)
										&& (rushInfo.getEmmc() == null || rushInfo
												.getEmmc().length() == 0)) {
									editor.putInt("isSDcard", 1);
									System.out
											.println("isssss==外置卡存储");
								} else {
									editor.putInt("isSDcard", 2);
									System.out
											.println("isssss==内置卡存储");
								}
								editor.putString("infokey", infoKey);
								editor.putString("model", strModel);
								editor.putString("brand", strBrand);
								// Sets the "webreload" flag to true along with the saved brand,
								// model and infokey.
								editor.putBoolean("webreload", true);
								editor.commit();
							}
							Message msg = new Message();
							// The handler shows a toast based on this code and, when it is 1,
							// records isOk and finishes.
							msg.what = ret;
							handler.sendMessage(msg);
						};
					}.start();
				} else {
					Toast.makeText(JustResetModelActivity.this, "机型不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			} else {// 品牌不能为空
				Toast.makeText(JustResetModelActivity.this, "品牌不能为空！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(JustResetModelActivity.this, "网络异常，请检查网络设置！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 品牌选中后刷新机型列表
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Clearing first stops models from the previously selected brand from piling up.
			adpterModel.clear(); // 先清除机型中的数据
			ModelInfo secItem = listtest.get(position);
			String mModel = saveModel.getString("model", "");
			if (listtest != null && secItem != null) {
				List<ModelInfo.ModelListItem> items = secItem.getModelList();
				for (int i = 0; i < items.size(); i++) {
					// Items with an empty model are skipped. The alias is shown instead of the
					// model when it is not empty.
					if (!"".equals(items.get(i).model)) {
						if (!"".equals(items.get(i).alias)) {
							adpterModel.add(items.get(i).alias);
							if (items.get(i).alias.equals(mModel)) {
								// getCount() - 1 is the index of the item just added, so the
								// stored model is selected where it lands.
								model.setSelection(adpterModel.getCount() - 1);
							}
						} else {
							adpterModel.add(items.get(i).model);
							if (items.get(i).model.equals(mModel)) {
								model.setSelection(adpterModel.getCount() - 1);
							}
						}
					}

				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
