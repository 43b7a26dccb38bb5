/*
 * Checks whether the phone's hardware matches reference data fetched from a server, then shows one
 * row per compared item and an overall original-or-copy verdict. A tap on the check button runs
 * check(), which clears the last run and starts a worker thread that gets an info key and the
 * reference record, then posts message 5 to the main-thread handler. The handler compares local
 * values with the record in margePhoneInfo and starts showHardwareList, whose thread posts one row
 * per item (message 6) and then the verdict (2 or 3). A record with zero highest frequency counts
 * as an unknown model: it shows panel 4 and uploads the local hardware values. The measured
 * values, match flags and distinguishInfo are fields shared by these threads and the handler.
 */
package cn.brirovo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.CheckPhoneItemAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.business.PhoneInfomationBusiness;
import cn.brirovo.data.CheckData;
import cn.brirovo.data.DistinguishPhoneInfo;
import cn.brirovo.data.InfoKeyData;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.AppInfoGetter;
import cn.brirovo.utils.MemroyUtil;
import cn.brirovo.utils.Utils;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Each result panel is a separate layout whose visibility showTopView switches by a type code, and
 * both correction buttons open the same model-correction screen.
 */
public class DiscriminatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private View back_icon;

    private Button btn_Check;
    private Button btn_correct;// 优化列表外的校正
    private TextView product_md;
    private LinearLayout check;
    private LinearLayout checking;
    private LinearLayout original;
    private LinearLayout fake;
    private LinearLayout unsupport;
    private TextView check_alert;
    private Button btn_more;

    private ImageView loading_img;

    /**
     * The adapter wraps listdata directly, so rows are added to listdata and followed by
     * notifyDataSetChanged; this happens only in handler case 6 and in check().
     */
    private CheckPhoneItemAdapter newsIndexAdapter = null;
    private ListView listview;
    private List<CheckData> listdata = new ArrayList<CheckData>();

    private DistinguishPhoneInfo distinguishInfo;

    /**
     * Each b/d (or b/i/str) pair holds a locally measured value and whether it matched the server
     * record; margePhoneInfo fills them and showHardwareList turns them into rows.
     */
    private boolean bHighestFreq = false;// 最高CPU频率
    private double dHighestFreq = 0;
    private boolean bCpuNum = false;// cpu核心数
    private int iCpuNum = 0;
    private boolean bDisplayMetrics = false;// 屏幕分辨率
    private String strDisplayMetrics = "";
    private boolean bRunMemoryTotal = false;// 运行最大内存
    private double dRunMemoryTotal = 0;
    private boolean bMobileMemoryTotal = false;// 机身最大内存
    private double dMobileMemoryTotal = 0;
    /**
     * Starts true, so when there is no partition table to read, or the server lists no partitions,
     * the partition item counts as a match.
     */
    private boolean bPartInfo = true;// 分区信息

    /**
     * Overall verdict: reset to true before each run and set false by addCheckData as soon as any
     * row fails.
     */
    private boolean bCheckResult = true;
    private Button btn_correct2;// 优化页内的校正

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discriminate_phone);

        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        back_icon = (View) findViewById(R.id.back_icon);
        btn_Check = (Button) findViewById(R.id.check_btn);
        btn_correct = (Button) findViewById(R.id.correct_btn);
        product_md = (TextView) findViewById(R.id.product_md);
        check = (LinearLayout) findViewById(R.id.check_container);
        checking = (LinearLayout) findViewById(R.id.checking_container);
        original = (LinearLayout) findViewById(R.id.original);
        fake = (LinearLayout) findViewById(R.id.fake);
        unsupport = (LinearLayout) findViewById(R.id.unsupport);
        check_alert = (TextView) findViewById(R.id.check_alert);
        btn_more = (Button) findViewById(R.id.more_ph_info);
        loading_img = (ImageView) findViewById(R.id.load_dialog_img);
        listview = (ListView) findViewById(R.id.local_listview);
        newsIndexAdapter = new CheckPhoneItemAdapter(this, listdata);
        listview.setAdapter(newsIndexAdapter);
        newsIndexAdapter.notifyDataSetChanged();
        btn_correct2 = (Button) findViewById(R.id.correct_btn2);
    }

    @Override
    protected void initView() {
        String model = Utils.getModel(this);// 获取手机型号
        String brand = Utils.getBrand(this);// 获取手机品牌
        // Brand goes first and the model is appended to it, so brand "X" and model "Y" show as
        // "XY"; with an empty model, setText below replaces the brand with Build.MODEL.
        if (!"".equals(brand)) {
            product_md.setText(brand);
        }
        if ("".equals(model)) {
            /* 如果从渠道配置文件里获取不到，则提取系统默认 */
            product_md.setText(android.os.Build.MODEL);
        } else {
            product_md.append(model);
        }

        back_icon.setOnClickListener(this);
        btn_Check.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_correct.setOnClickListener(this);
        btn_correct2.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.check_btn:
                check();
                break;

            // Result code 20 from this screen makes onActivityResult refresh the model label and
            // run the check again.
            case R.id.correct_btn:
                Intent intent2 = new Intent(this, ResetAndCheckModelActivity.class);
                startActivityForResult(intent2, 100);
                break;

            case R.id.more_ph_info:
                Intent intent = new Intent(this, PhoneInfomationActivity.class);
                startActivity(intent);
                StatService.onEvent(this, "event_info", "手机信息");
                break;

            case R.id.correct_btn2: // 数据检测失败，在通用硬件版块进行的校正按钮
                Intent intent3 = new Intent(this, ResetAndCheckModelActivity.class);
                startActivityForResult(intent3, 100);
                break;

        }
    }

    /**
     * 检测
     */
    private void check() {
        // Without a network, nothing is reset or started and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (check_alert != null) {
                check_alert.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }

            // 再次检测（如机型校正后）从头开始：清空上次的条目和结论
            bCheckResult = true;
            listdata.clear();
            newsIndexAdapter.notifyDataSetChanged();

            // The fetch runs on its own thread and reports back through message 4 or 5, so the
            // "checking" panel posted next normally shows before the result arrives.
            getDistinguishPhoneInfo();

            // The panel switch is posted through the handler rather than done directly, so it is
            // queued in the same order as every later view change.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);

        } else {
            Toast.makeText(this, "网络连接异常，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取识别信息
     */
    private void getDistinguishPhoneInfo() {
        new Thread() {
            public void run() {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                String infoKey = Utils.getInfoKey(DiscriminatePhoneActivity.this);
                PackageInfo info = Utils.getPackageInfo(DiscriminatePhoneActivity.this);
                int channel = Integer
                        .parseInt(Utils.getMetaDataValue(DiscriminatePhoneActivity.this, "BaiduMobAd_CHANNEL"));

                Message msg = new Message();
                // An empty stored key is fetched from the server once and saved; if the server
                // also returns an empty key, message 4 shows the unsupported panel and no
                // reference record is requested.
                if ("".equals(infoKey)) {
					/* infokey为空则从服务器获取一次 */
                    InfoKeyData infoKeyData = ToolBoxApi.getRecognition(DiscriminatePhoneActivity.this);
                    infoKey = infoKeyData.getInfoKey();
                    Utils.setInfoKey(DiscriminatePhoneActivity.this, infoKey);
                    if ("".equals(infoKey)) {
                        msg.what = 4;
                    } else {
						/* 获取 */
                        distinguishInfo = ToolBoxApi.getDistinguishInfo(info.versionCode, channel, infoKey, imei);
                        msg.what = 5;
                    }
                } else {
					/* 已有infokey，直接获取 */
                    distinguishInfo = ToolBoxApi.getDistinguishInfo(info.versionCode, channel, infoKey, imei);
                    msg.what = 5;
                }

                handler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Runs on the thread that creates the activity, so every view and list change from the worker
     * threads passes through here as a message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1: // 显示：正在查询
                case 2: // 显示：原装...
                case 3: // 显示：山寨
                case 4:
                    showTopView(msg.what);
                    break;
                // A record whose highest frequency is 0 marks a model missing from the server
                // database, which is a different outcome from a failed request (null).
                case 5:
                    if (distinguishInfo == null)// 获取识别信息失败
                    {
                        showTopView(0);
                        Toast.makeText(DiscriminatePhoneActivity.this, "检测失败", Toast.LENGTH_SHORT).show();
                    } else if (distinguishInfo.getHighestFreq() == 0)// 数据库匹配不上
                    {
                        showTopView(4);
                    } else {
                        // margePhoneInfo must run first, because the list thread only reads the
                        // flags and values it stores.
                        margePhoneInfo();
                        showHardwareList();
                    }
                    break;
                // msg.obj carries a CheckData built by addCheckData on the list thread.
                case 6:// 刷新listview
                    listdata.add((CheckData) msg.obj);
                    newsIndexAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * 显示
     *
     * @param type 0:初始界面（检测失败） 1:检测中 2:原装 3:山寨 4:数据库匹配不上
     */
    private void showTopView(int type) {
        // Each panel is visible only for its own type code, and the rest are hidden, so exactly
        // one of the five is shown when all views exist.
        if (check != null) {
            if (type == 0)// 初始界面
            {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
        }

        if (checking != null) {
            // The loading image's background must be an AnimationDrawable; it animates only while
            // type 1 ("checking") is shown.
            AnimationDrawable anim = (AnimationDrawable) loading_img.getBackground();
            if (type == 1)// 检测中
            {
                checking.setVisibility(View.VISIBLE);
                anim.start();
            } else {
                checking.setVisibility(View.GONE);
                anim.stop();
            }
        }

        if (original != null) {
            if (type == 2)// 原装
            {
                original.setVisibility(View.VISIBLE);
                btn_correct2.setVisibility(View.INVISIBLE);// 原装机型不显示通用校正按钮
            } else {
                original.setVisibility(View.GONE);
            }
        }

        if (fake != null) {
            if (type == 3)// 山寨
            {
                fake.setVisibility(View.VISIBLE);
            } else {
                fake.setVisibility(View.GONE);
                // Any type other than 3 hides the second correction button here; for type 4 the
                // block below runs afterwards and shows it again, so the order of these blocks
                // decides the final state.
                btn_correct2.setVisibility(View.INVISIBLE);// 非不通用机型不显示通用校正按钮
            }
        }

        if (unsupport != null) {
            if (type == 4)// 数据库匹配不上：不是指网络原因
            {
                unsupport.setVisibility(View.VISIBLE);
                btn_correct2.setVisibility(View.VISIBLE);// 不通用机型显示通用校正按钮
                // Reaching panel 4 with a network uploads this phone's measured hardware so the
                // server can learn the unknown model.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    uploadData();
                }
            } else {
                unsupport.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断是否处于基准范围内
     *
     * @param original 原值
     * @param datum    基准值
     * @param offset   浮点值
     * @return
     */
    private boolean isInDatumRegion(double original, double datum, double offset) {
        boolean bRet = false;
        // Strict bounds: with datum 2048 and offset 100, 2000 matches but 1948 and 2148 do not.
        if (original < datum + offset && original > datum - offset) {
            bRet = true;
        }
        // The extra equality check makes a zero offset still accept an exact value, since the open
        // interval (datum, datum) is empty.
        if (original == datum) {
            bRet = true;
        }

        return bRet;
    }

    private void margePhoneInfo() {
        // The highest CPU frequency comes back as a string and is parsed to a double before the
        // tolerance compare.
        String HighestFreq = PhoneInfomationBusiness.getMaxSpeed();
        dHighestFreq = Double.valueOf(HighestFreq);
        bHighestFreq = isInDatumRegion(dHighestFreq, distinguishInfo.getHighestFreq(), distinguishInfo.getHighestFreqFloat());//对比手机参数
        iCpuNum = PhoneInfomationBusiness.getCPUCoreNum();
        bCpuNum = iCpuNum == distinguishInfo.getCore();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // The resolution is formatted as "width*height", for example "1080*1920", and must equal
        // the server's dpi string exactly, with no tolerance.
        strDisplayMetrics = width + "*" + height;
        bDisplayMetrics = strDisplayMetrics.equals(distinguishInfo.getDpi());
        long total = MemroyUtil.getTotalMemory_long();//运行内存
        dRunMemoryTotal = total;
        // The server's memory and tolerance are scaled by 1024 and the row label later divides by
        // 1024 and shows GB, so the local total is treated as megabytes.
        bRunMemoryTotal = isInDatumRegion(dRunMemoryTotal, distinguishInfo.getMemory() * 1024, distinguishInfo.getMemoryFloat() * 1024);
        long memRomTotal = getMmcblk0();//机身内存
        // /proc/partitions sizes are in 1 KiB blocks, so one division gives MiB to compare with
        // getStorage() * 1024; uploadData writes this same field in GiB.
        dMobileMemoryTotal = memRomTotal / 1024.0;
        bMobileMemoryTotal = isInDatumRegion(dMobileMemoryTotal, distinguishInfo.getStorage() * 1024, distinguishInfo.getStorageFloat() * 1024);

        // This reads distinguishInfo's partition list, so it relies on the non-null record checked
        // in handler case 5.
        bPartInfo = checkHardwarePart();//分区信息
    }

    private long getMmcblk0() {
        long totle = 0;//使用设备内存的情况
        // If the file is missing the method returns 0, and showHardwareList then skips the storage
        // row.
        File dumchar = new File("/proc/partitions");
        if (dumchar.exists()) {

            String[] args = {
                    "/system/bin/cat", "/proc/partitions"};
            String result = "";
            ProcessBuilder cmd = new ProcessBuilder(args);

            InputStream in = null;
            java.lang.Process process = null;
            try {
                process = cmd.start();
                in = process.getInputStream();
                // Output is read in 24-byte chunks and each chunk is converted using only the
                // bytes actually read, so no stale bytes from the last chunk get in.
                byte[] re = new byte[24];
                /* 从输入流中读取数据并放到缓冲区，只取本次实际读到的字节 */
                int len;
                while ((len = in.read(re)) != -1) {
                    result += new String(re, 0, len);
                }
                // /proc/partitions rows are "major minor #blocks name"; after splitting on
                // whitespace, the token just before "mmcblk0" is its block count, for example "179
                // 0 15267840 mmcblk0" gives 15267840.
                String[] arrayOfString = (result.split("\\s+"));
                int i = 0;  // 字符串的索引
                for (i = 0; i < arrayOfString.length; i++) {
                    if ("mmcblk0".equals(arrayOfString[i])) {
                        break;
                    }
                }
                // Only the first "mmcblk0" token is used; if none is found the loop ends at length
                // and the total stays 0.
                if (i != arrayOfString.length)//说明mmcblk0找到了，那么它前面紧挨着的是手机总内存
                {
                    totle = Long.valueOf(arrayOfString[i - 1]);
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream again and destroys the cat process whether
                // reading worked or threw.
                closeProcess(process, in);
            }
        }
        return totle;
    }

    /**
     * Shared cleanup for both /proc readers; a failed close is only logged, and the process is
     * still destroyed.
     */
    private void closeProcess(java.lang.Process process, InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * @Title: checkHardwarePart
     * @Description: 检查硬件分区信息的函数，主要目的是：对比获取到的云端信息
     * @Return boolean
     */
    private boolean checkHardwarePart() {
        // Stays true when the file is missing, on an IOException, or when the server sent no
        // partitions, so only a real mismatch or a missing name reports a copy.
        boolean bRet = true;
        File dumchar = new File("/proc/dumchar_info");
        if (dumchar.exists()) {

            String[] args = {
                    "/system/bin/cat", "/proc/dumchar_info"};
            String result = "";
            ProcessBuilder cmd = new ProcessBuilder(args);

            InputStream in = null;
            java.lang.Process process = null;
            try {
                process = cmd.start();
                in = process.getInputStream();
                byte[] re = new byte[24];
                int len;
                while ((len = in.read(re)) != -1) {
                    result = result + new String(re, 0, len);
                }
                // The whole dump is one whitespace-split token array; each partition is found by
                // its name token, and the next two tokens are taken as its size and start address.
                String[] arrayOfString = (result.split("\\s+"));
                List<DistinguishPhoneInfo.PartInfo> partList = distinguishInfo.getPartInfoList();
                if (partList != null && partList.size() > 0)
                {
                    for (int i = 0; i < partList.size(); i++) {
                        DistinguishPhoneInfo.PartInfo info = partList.get(i);
                        if (info != null) {
                            int j = 0;
                            for (j = 0; j < arrayOfString.length; j++) {
                                // Only the first token equal to the name is checked: size and
                                // start address must both match the server strings exactly, with
                                // no tolerance.
                                if (info.partName.equals(arrayOfString[j])) {
                                    String size = arrayOfString[j + 1];
                                    String startAddr = arrayOfString[j + 2];
                                    if (!(size.equals(info.size) && startAddr.equals(info.startAddr))) {
                                        bRet = false;
                                    }
                                    break;
                                }
                            }
                            // The first mismatch stops the outer loop, because the result can no
                            // longer return to true.
                            if (!bRet) {
                                break;
                            }
                            // A name that never appears in the dump also fails the check.
                            if (j == arrayOfString.length) {
                                bRet = false;
                            }
                        }
                    }
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeProcess(process, in);
            }
        }
        return bRet;
    }

    /**
     * 增加一条检测信息
     *
     * @param itemInfo 条目信息
     * @param bOriginal 是否为原机
     */
    private void addCheckData(String itemInfo, boolean bOriginal) {
        // Called on the showHardwareList worker thread; message 6 adds the row to the list on the
        // main thread, where the adapter reads it.
        if (bOriginal == false) {
            bCheckResult = false;
        }
        // Each call builds a new CheckData, so every row posted to the handler is a separate
        // object.
        CheckData dataHighestFreq = new CheckData();
        dataHighestFreq.setCheckItemInfo(itemInfo);
        dataHighestFreq.setOriginal(bOriginal);
        Message msg = new Message();
        msg.what = 6;
        msg.obj = dataHighestFreq;
        handler.sendMessage(msg);
    }

    /**
     * 显示硬件列表信息
     */
    private void showHardwareList() {
        new Thread() {
            public void run() {
                String strItemInfo = "";
                boolean bOriginal = false;
                // Six fixed slots in the display order: frequency, cores, resolution, run memory,
                // storage and the partition check.
                for (int i = 0; i < 6; i++) {

                    // Slots with a zero measured value are skipped with continue, which also skips
                    // that slot's 500 ms pause, so no row appears for them.
                    if (i == 0) {
                        if (dHighestFreq == 0) {
                            continue;
                        }
                        strItemInfo = "最高CPU频率：" + AppInfoGetter.myRound2(dHighestFreq, 1) + " MHz";
                        bOriginal = bHighestFreq;
                    }
                    if (i == 1) {
                        if (iCpuNum == 0) {
                            continue;
                        }
                        strItemInfo = "cpu核心数：" + iCpuNum + " 核";
                        bOriginal = bCpuNum;
                    }
                    // Resolution and the partition check have no zero test and always produce a
                    // row.
                    if (i == 2) {
                        strItemInfo = "屏幕分辩率：" + strDisplayMetrics;
                        bOriginal = bDisplayMetrics;
                    }
                    if (i == 3) {
                        if (dRunMemoryTotal == 0) {
                            continue;
                        }
                        strItemInfo = "运行最大内存：" + AppInfoGetter.myRound2(dRunMemoryTotal / 1024, 1) + " GB";
                        bOriginal = bRunMemoryTotal;
                    }
                    if (i == 4) {
                        if (dMobileMemoryTotal == 0) {
                            continue;
                        }
                        strItemInfo = "机身最大内存：" + AppInfoGetter.myRound2(dMobileMemoryTotal / 1024, 1) + " GB";
                        bOriginal = bMobileMemoryTotal;
                    }
                    if (i == 5) {
                        strItemInfo = "附加识别信息（奇兔独家高级识别）";
                        bOriginal = bPartInfo;
                    }

                    addCheckData(strItemInfo, bOriginal);

                    // The pause posts the rows one at a time so they appear on screen in turn.
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The verdict is posted after all row messages, so the handler adds every row
                // before switching to the original (2) or copy (3) panel.
                Message msg = new Message();
                msg.what = (bCheckResult == true) ? 2 : 3;
                handler.sendMessage(msg);

                // The verdict is also sent back to the server, but only when a network is
                // available at this point; no reply is read.
                if (NetworkUtils.isNetworkAvailable(DiscriminatePhoneActivity.this)) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = telephonyManager.getDeviceId();
                    String infoKey = Utils.getInfoKey(DiscriminatePhoneActivity.this);
                    PackageInfo info = Utils.getPackageInfo(DiscriminatePhoneActivity.this);
                    int channel = Integer
                            .parseInt(Utils.getMetaDataValue(DiscriminatePhoneActivity.this, "BaiduMobAd_CHANNEL"));
                    int i = 1;// 1代表检测结果为原装机，2：检测结果为抄袭机：奇兔不显示检测结果，只记录
                    ;
                    if (bCheckResult == true) {
                        i = 1;
                    } else {
                        i = 2;
                    }
                    ToolBoxApi.sendDistinguishResult(info.versionCode, channel, infoKey, imei, i);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 20 from the correction screen matters, and the request code is not
        // checked.
        if (20 == resultCode) {
            String model = Utils.getModel(this);// 获取手机型号
            String brand = Utils.getBrand(this);// 获取手机品牌
            if (!"".equals(brand)) {
                product_md.setText(brand);
            } else {
                product_md.setText("");
            }
            if ("".equals(model)) {
                /* 如果从渠道配置文件里获取不到，则提取系统默认 */
                product_md.setText(android.os.Build.MODEL);
            } else {
                product_md.append(model);
            }
            // The check reruns from a cleared list so the corrected model gets a fresh verdict.
            check();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 数据库未收录的机型：上传本机硬件参数
     */
    private void uploadData() {
        new Thread() {
            public void run() {
                PackageInfo info = Utils.getPackageInfo(DiscriminatePhoneActivity.this);
                int channel = Integer
                        .parseInt(Utils.getMetaDataValue(DiscriminatePhoneActivity.this, "BaiduMobAd_CHANNEL"));
                String infoKey = Utils.getInfoKey(DiscriminatePhoneActivity.this);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                DistinguishPhoneInfo dsguInfo = new DistinguishPhoneInfo();


                // Unlike margePhoneInfo, this thread measures everything again itself and does not
                // depend on distinguishInfo.
                dsguInfo.setHighestFreq(Double.valueOf(PhoneInfomationBusiness.getMaxSpeed()));
                dsguInfo.setCore(PhoneInfomationBusiness.getCPUCoreNum());
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels;
                int height = metric.heightPixels;
                String strDisplayMetrics = width + "*" + height;
                dsguInfo.setDpi(strDisplayMetrics);
                // The memory total is divided by 1024 before upload, matching the scaling used in
                // margePhoneInfo.
                dsguInfo.setMemory(Double.valueOf(MemroyUtil.getTotalMemory_long())/1024);//运行最大内存
                long memRomTotal = getMmcblk0();//机身内存
                // Block count in KiB divided by 1024 * 1024 gives GiB, for example 15267840 →
                // about 14.56; this overwrites the shared field in a different unit from
                // margePhoneInfo.
                dMobileMemoryTotal = memRomTotal / (1024.0 * 1024.0);
                dsguInfo.setStorage(dMobileMemoryTotal);
                InputStreamReader read = null;
                try {
                    File dumchar = new File("/proc/dumchar_info");
                    // The dump is read line by line as GBK text, unlike checkHardwarePart, which
                    // reads the same file through a cat process.
                    String encoding = "GBK";
                    if (dumchar.isFile() && dumchar.exists()) { // 判断文件是否存在
                        read = new InputStreamReader(
                                new FileInputStream(dumchar), encoding);// 考虑到编码格式
                        BufferedReader bufferedReader = new BufferedReader(read);
                        String lineTxt = null;
                        bufferedReader.readLine();  // 第一行是标题：跳过
                        lineTxt = bufferedReader.readLine(); // 从正文的第一行开始读
                        String[] arrayOfString = (lineTxt.split("\\s+"));
                        // Rows of name, size and start address are collected until a row whose
                        // first token is "Part_Name:Partition"; any exception while reading is
                        // caught below, so the upload still runs with the partitions added so far.
                        while (!(arrayOfString[0].equals("Part_Name:Partition"))) {
                            String partName = arrayOfString[0];
                            String size = arrayOfString[1];
                            String startAddr = arrayOfString[2];
                            dsguInfo.addPartInfo(partName, size, startAddr);
                            lineTxt = bufferedReader.readLine();
                            arrayOfString = (lineTxt.split("\\s+"));
                        }
                        read.close();
                    } else {
                        System.out.println("找不到指定的文件");
                    }
                } catch (Exception e) {
                    System.out.println("读取文件内容出错");
                    e.printStackTrace();
                } finally {
                    if (read != null) {
                        try {
                            read.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sends the measured values together with the build's brand, model and the two
                // joined by a space, so the server can record this model.
                ToolBoxApi.postDistinguishInfo(info.versionCode, channel, infoKey, imei,
                        Build.BRAND, Build.MODEL, Build.BRAND + " " + Build.MODEL, dsguInfo);
            }
        }.start();

    }


}
