/*
 * Lets the user correct the phone brand and model the app detected, and reports device details to
 * a server. On create, the views are bound, the detected brand and model are shown, and a
 * background thread loads the brand and model list from ModelDB, fetching it through ToolBoxApi
 * first when the local list is empty. The handler then fills the brand spinner, whose selection
 * listener fills the model spinner. The check button sends the chosen model to
 * ToolBoxApi.resetModel and, on success, stores it in the "savemodel" preferences and finishes
 * with result code 20. Submit and back run uploadData, which gathers hardware details and posts
 * them, and each worker thread reports back only by sending a message to the handler.
 */
package cn.brirovo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.business.PhoneInfomationBusiness;
import cn.brirovo.data.DistinguishPhoneInfo;
import cn.brirovo.data.ModelDB;
import cn.brirovo.data.ModelInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.MemroyUtil;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * <p>
 * <b>ResetAndCheckModelActivity</b>
 * </p>
 * 描述：纠错页
 */
public class ResetAndCheckModelActivity extends BaseActivity implements
        View.OnClickListener {

    private View back_icon;
    private Button check_btn;
    private Button upload_btn;
    private EditText edit;
    private Spinner brand;
    private Spinner model;
    private String strBrand;
    private String strModel;
    private ArrayAdapter<String> adapterBrand;
    private ArrayAdapter<String> adpterModel;
    private List<ModelInfo> listtest;// 手机型号列表，包含各品牌及型号列表
    private String strEnglishBrand;
    /**
     * Preferences named "savemodel" holding the corrected brand, model and infokey; checkdData
     * writes them, and the handler and spinner listener read them to restore earlier selections.
     */
    private SharedPreferences saveModel;
    private TextView product_md;
    /**
     * Set by checkdData from the matching model entry and saved under "infokey" on a successful
     * reset.
     */
    private String infoKey;
    private LoadDialog dialog = null;
    private String editbrandmodel = "";// 其他未知品牌
    private Boolean posted;// 判断是否提交过其他品牌型号

    /**
     * 界面事件Handler
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity. what 1 fills the brand spinner from
        // listtest and selects the brand saved under "brand"; what 2 ends the activity after a
        // successful reset; what 3 with arg2 1 marks the entry as posted and toasts arg1 (1
        // success, 0 failure). what 0, and what 3 with arg2 0, only dismiss the dialog.
        public void handleMessage(Message msg) {
            String mBrand = saveModel.getString("brand", "");
            if (dialog != null)
                dialog.dismiss();
            if (msg != null && msg.what == 1) {
                    if (listtest != null && listtest.size() > 0) {
                        for (int i = 0; i < listtest.size(); i++) {
                            // Adding in list order keeps each adapter index equal to its listtest
                            // index, so position i here and the listener's position address the
                            // same ModelInfo, placeholder included.
                            adapterBrand.add(listtest.get(i).getBrandName());
                            if (listtest.get(i).getBrandName().equals(mBrand)) {
                                brand.setSelection(i);
                            }
                        }
                    }
                
            } else if (msg != null && msg.what == 2) {
                Intent data = new Intent();
                // Returns result code 20 with an empty Intent; the new values were committed to
                // savemodel before this message was sent.
                setResult(20, data);
                finish();
            } else if (msg != null && msg.arg2 == 1 && msg.what == 3) {
                // Set only for the visible submit (arg2 1), so a later back press skips the silent
                // upload; it is set even when the server reports failure.
                posted = true;
                if (msg.arg1 == 1) {
                    Toast.makeText(ResetAndCheckModelActivity.this, "提交成功",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 0) {
                    Toast.makeText(ResetAndCheckModelActivity.this, "提交失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before initView and loadData, which use the bound views; initView
        // must precede loadData because the handler reads saveModel and dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_model);
        findViewById();
        initView();
        loadData();
    }

    @Override
    protected void findViewById() {
        back_icon = this.findViewById(R.id.back_icon);
        brand = (Spinner) findViewById(R.id.brand);
        model = (Spinner) findViewById(R.id.model);
        upload_btn = (Button) findViewById(R.id.upload_btn);
        check_btn = (Button) findViewById(R.id.check_btn);
        edit = (EditText) findViewById(R.id.edit);
        product_md = (TextView) findViewById(R.id.product_md);
    }

    @Override
    protected void initView() {
        saveModel = this.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
        back_icon.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        check_btn.setOnClickListener(this);
        dialog = new LoadDialog(this);

        String model = Utils.getModel(this);
        String brand = Utils.getBrand(this);
        // Example: brand "A" and model "B" show "AB" with no separator; brand "A" with an empty
        // model replaces the text with Build.MODEL, dropping the brand.
        if (!"".equals(brand)) {
            product_md.setText(brand);
        }
        if ("".equals(model)) {
            product_md.setText(android.os.Build.MODEL);
        } else {
            product_md.append(model);
        }
        posted = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:// 返回
                // Leaving without a visible submit sends one silent upload (show 0) with whatever
                // editbrandmodel holds; when it is empty, uploadData sends Build.BRAND and
                // Build.MODEL instead. finish runs without waiting for the upload.
                if (!posted) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        uploadData(0);
                    }
                }
                this.finish();
            break;
            case R.id.upload_btn:// 提交
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Stored in the field because uploadData reads editbrandmodel, not the
                    // EditText.
                    editbrandmodel = edit.getText().toString();
                    if (!"".equals(editbrandmodel)) {
                        uploadData(1);
                        StatService.onEvent(this,"event_btn_tj_jc", "纠错提交");
                    } else {
                        Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT)
                            .show();
                }
            break;
            case R.id.check_btn:// 检测
                checkdData();
            break;
        }
    }

    private void loadData() {
        // Both adapters start empty; the handler fills the brand adapter and the selection
        // listener fills the model adapter.
        adapterBrand = new ArrayAdapter<String>(this,
                R.layout.spinner_checked_text);
        adapterBrand.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        brand.setAdapter(adapterBrand);
        brand.setOnItemSelectedListener(new SpinnerSelectedListener());
        adpterModel = new ArrayAdapter<String>(this,
                R.layout.spinner_checked_text);
        adpterModel.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        model.setAdapter(adpterModel);
        // The dialog stays up until the handler receives what 1.
        if (dialog != null)
            dialog.show();
        new Thread() {
            public void run() {
                listtest = ModelDB.getInstance(ResetAndCheckModelActivity.this)
                        .getInfos();
                if (NetworkUtils.isNetworkAvailable(ResetAndCheckModelActivity.this)) {
                    // The network is used only when the local table is empty; a non-empty result
                    // is saved to ModelDB, the fetch time is stored as "lasttime" in "checkmodel",
                    // and the list is reread from the database.
                    if (listtest.size() == 0) {
                        List<ModelInfo> models = ToolBoxApi
                                .getModelList();
                        if (models != null && models.size() > 0) {
                            ModelDB.getInstance(ResetAndCheckModelActivity.this).saveDB(models);
                            SharedPreferences checkModel = getSharedPreferences(
                                    "checkmodel", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = checkModel
                                    .edit();
                            editor.putLong("lasttime",
                                    System.currentTimeMillis());
                            editor.commit();
                            listtest = ModelDB.getInstance(ResetAndCheckModelActivity.this)
                                    .getInfos();
                        }
                    }
                }
                //添加默认请选择
                ModelInfo defInfo = new ModelInfo();
                defInfo.setBrandName("请选择");
                defInfo.setEnglishName("请选择");
                // Inserting at index 0 shifts every brand by one, so the placeholder becomes the
                // first spinner item and the default selection.
                listtest.add(0,defInfo);
                
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            };
        }.start();
    }

    private void checkdData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Spinner items are the display strings added by the handler and listener, so they are
            // matched back to listtest by brand name and by model or alias.
            strBrand = (String) brand.getSelectedItem();
            strModel = (String) model.getSelectedItem();

            for (int i = 0; i < listtest.size(); i++) {
                if (listtest.get(i).getBrandName().equals(strBrand)) {
                    strEnglishBrand = listtest.get(i)
                            .getEnglishName();
                    List<ModelInfo.ModelListItem> modelList = listtest.get(i)
                            .getModelList();
                    for (int index = 0; index < modelList.size(); index++) {
                        // strEnglishBrand and infoKey keep their previous values when nothing
                        // matches, and those values are then used below.
                        if (modelList.get(index).model.equals(strModel) || modelList.get(index).alias.equals(strModel)) {
                            infoKey = modelList.get(index).infokey;
                            break;
                        }
                    }
                    break;
                }
            }

            // Checked after the lookup; getSelectedItem gives null when the spinner has no items.
            if (strBrand == null || "".equals(strBrand)) {
                Toast.makeText(this, "品牌不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (strModel == null || "".equals(strModel)) {
                Toast.makeText(this, "机型不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (dialog != null)
                dialog.show();
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // The device IMEI identifies this phone to resetModel.
                    String imei = telephonyManager.getDeviceId();
                    int updatePhoneModelResponse = ToolBoxApi
                            .resetModel(imei, strModel, strEnglishBrand);

                    // Only a response of 1 counts as success, and then webreload true is stored
                    // with the new values; any other response leaves what at 0, which only closes
                    // the dialog.
                    if (updatePhoneModelResponse == 1) {
                        SharedPreferences.Editor editor = saveModel.edit();
                        editor.putString("infokey", infoKey);
                        editor.putString("model", strModel);
                        editor.putString("brand", strBrand);
                        editor.putBoolean("webreload", true);
                        editor.commit();
                        msg.what = 2;
                    }
                    handler.sendMessage(msg);
                };
            }.start();
        } else {
            Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void uploadData(final int show) {
        // Copied into a final local before the thread starts, so later typing or submits do not
        // change what this upload sends.
        final String typed = editbrandmodel;
        new Thread() {
            public void run() {
                PackageInfo info = Utils
                        .getPackageInfo(ResetAndCheckModelActivity.this);
                // The channel is the manifest meta-data value under BaiduMobAd_CHANNEL, parsed as
                // an int.
                int channel = Integer.parseInt(Utils.getMetaDataValue(
                        ResetAndCheckModelActivity.this, "BaiduMobAd_CHANNEL"));
                // The infokey saved by a successful check, or an empty string if none was saved.
                String infoKey = saveModel.getString("infokey", "");

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();

                DistinguishPhoneInfo dsguInfo = new DistinguishPhoneInfo();

                dsguInfo.setHighestFreq(Double.valueOf(PhoneInfomationBusiness
                        .getMaxSpeed()));
                dsguInfo.setCore(PhoneInfomationBusiness.getCPUCoreNum());

                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels;
                int height = metric.heightPixels;
                // Example: a 1080 by 1920 screen gives "1080*1920", stored through setDpi.
                String strDisplayMetrics = width + "*" + height;
                dsguInfo.setDpi(strDisplayMetrics);

                dsguInfo.setMemory((Double.valueOf(MemroyUtil
                        .getTotalMemory_long())) / 1024);
                long memRomTotal = getMmcblk0();
                // /proc/partitions reports sizes in 1 KiB blocks, so dividing by 1048576 gives
                // GiB: 15267840 blocks become about 14.56.
                double MemoryTotal = memRomTotal / 1048576.0;
                dsguInfo.setStorage(MemoryTotal);

                InputStreamReader read = null;
                try {
                    String encoding = "GBK";
                    String lineTxt = "";
                    File dumchar = new File("/proc/dumchar_info");
                    if (dumchar.isFile() && dumchar.exists()) {
                        read = new InputStreamReader(
                                new FileInputStream(dumchar), encoding);
                        BufferedReader bufferedReader = new BufferedReader(read);
                        // The first line is a header and is skipped; each following line is split
                        // on runs of whitespace.
                        bufferedReader.readLine();// 去除第一行表头
                        lineTxt = bufferedReader.readLine();// 第二行
                        String[] strArry = lineTxt.split("\\s+");
                        // Reading stops at the first line whose first token is
                        // "Part_Name:Partition"; each earlier line contributes its first three
                        // fields as name, size and start address. Any exception is caught below
                        // and keeps the parts already added.
                        while (!(strArry[0].equals("Part_Name:Partition"))) {
                            String partName = strArry[0];
                            String size = strArry[1];
                            String startAddr = strArry[2];
                            dsguInfo.addPartInfo(partName, size, startAddr);

                            lineTxt = bufferedReader.readLine();
                            strArry = lineTxt.split("\\s+");
                        }
                        read.close();
                    } else {
                        System.out.println("找不到指定的文件");
                    }
                } catch (Exception e) {
                    System.out.println("读取文件内容出错");
                    e.printStackTrace();
                } finally {
                    // Closes the reader on the exception path as well, since the close inside the
                    // try is skipped when parsing throws.
                    if (read != null) {
                        try {
                            read.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                String brandModel = typed;
                // With nothing typed, the build values are sent instead, for example "BRAND MODEL"
                // joined by one space.
                if ("".equals(brandModel)) {
                    brandModel = android.os.Build.BRAND + " "
                            + android.os.Build.MODEL;
                }
                try {
                    // This replaces the local copy with its URL-encoded UTF-8 form.
                    brandModel = URLEncoder.encode(brandModel, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Sends version code, channel, saved infokey, IMEI, build brand and model, the
                // encoded entry and the hardware details; the returned int becomes arg1 for the
                // handler's toast.
                int ret = ToolBoxApi.postDistinguishInfo(info.versionCode,
                        channel, infoKey, imei, android.os.Build.BRAND, android.os.Build.MODEL,
                        brandModel, dsguInfo);
                Message msg = new Message();
                msg.arg1 = ret;
                // arg2 carries show so the handler toasts and sets posted only for the visible
                // submit.
                msg.arg2 = show;
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Returns the size of the mmcblk0 block device as listed in /proc/partitions, or 0 when the
     * file is missing, the token is absent, or reading fails.
     */
    private long getMmcblk0() {
        long totle = 0;
        File partitions = new File("/proc/partitions");
        if (partitions.exists()) {
            // The file is read through a cat process, and its whole output is collected before
            // parsing.
            String[] commend = { "/system/bin/cat", "/proc/partitions" };
            String result = "";
            ProcessBuilder cmd = new ProcessBuilder(commend);

            Process process = null;
            try {
                process = cmd.start();
                InputStream in = process.getInputStream();
                // Output is appended in 24-byte chunks, each decoded on its own with the platform
                // charset.
                byte[] re = new byte[24];
                int len;
                while ((len = in.read(re)) != -1) {
                    result += new String(re, 0, len);
                }
                String[] strArry = result.split("\\s+");
                int i = 0;
                while (i < strArry.length) {
                    if ("mmcblk0".equals(strArry[i])) {
                        break;
                    }
                    i++;
                }

                // When the token is found, the token before it is the block-count column: "179 0
                // 15267840 mmcblk0" yields 15267840. When not found, i equals the array length and
                // totle stays 0.
                if (i != strArry.length) {
                    totle = Long.valueOf(strArry[i - 1]);
                }
                in.close();
                
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The cat process is destroyed whether or not reading succeeded.
                if (process != null)
                    process.destroy();
            }
        }
        return totle;
    }

    /**
     * Rebuilds the model spinner for the chosen brand; the position indexes listtest directly
     * because both hold the placeholder at index 0.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // The model list is rebuilt from scratch on every brand change.
            adpterModel.clear();
            ModelInfo secItem = listtest
                    .get(position);
            String mModel = saveModel.getString("model", "");
            if (listtest != null && secItem != null) {
                List<ModelInfo.ModelListItem> items = secItem
                        .getModelList();
                for (int i = 0; i < items.size(); i++) {
                    // Entries with an empty model are skipped; otherwise the alias is shown when
                    // non-empty, else the model, and checkdData accepts either when matching back.
                    if (!"".equals(items.get(i).model)) {
                        if (!"".equals(items.get(i).alias)) {
                            adpterModel.add(items.get(i).alias);
                            if(items.get(i).alias.equals(mModel)){
                                // getCount() - 1 is the item just added, so the model saved under
                                // "model" is reselected when it belongs to this brand.
                                model.setSelection(adpterModel.getCount() - 1);
                            }
                        } else {
                            adpterModel.add(items.get(i).model);
                            if(items.get(i).model.equals(mModel)){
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
