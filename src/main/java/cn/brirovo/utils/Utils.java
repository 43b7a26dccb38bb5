package cn.brirovo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.brirovo.constant.Constants;
import cn.brirovo.data.AppInfo;
import cn.brirovo.data.FragmentListInfo;
import cn.brirovo.data.IMEIInfo;
import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;

import com.qitu.app.QituApp;
import com.qitu.market.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具：存储路径、安装状态、格式化、JSON 解析、图片加载、root 命令
 */
public class Utils {

	/** 推荐(1)与游戏(2)横幅：图片地址与对应的应用ID，下标一一对应 */
	private static List<String> banner1_url_list;
	private static List<Integer> banner1_id_list;
	private static List<String> banner2_url_list;
	private static List<Integer> banner2_id_list;

	// ---------------- 存储路径 ----------------

	/** SD卡根目录，未挂载时为 null */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/** 下载用的存储根目录：savemodel 的 isSDcard 为 1 时用外置卡，否则用内置存储 */
	public static String getDownPath(Context context) {
		return MarketUtils.getStorageRoot(context);
	}

	/** 下载目录 &lt;存储根目录&gt;/qitu/download/ (以 / 结尾)，不存在时创建 */
	public static String getFilePath() {
		String rootPath = getDownPath(QituApp.getContext()) + "/qitu/download/";
		File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		return rootPath;
	}

	/** 下载目录中的安装包文件名 */
	public static String getFileNameFromAppId(String appId) {
		return appId + ".apk";
	}

	/** SD卡可用空间(MB)，没有SD卡时为 0 */
	@SuppressWarnings("deprecation")
	public static int readSDCard() {
		return (int) (MarketUtils.getAvailableSpaceKb() / 1024);
	}

	// ---------------- 机型与配置 ----------------

	public static String getInfoKey(Context context) {
		return MarketUtils.getInfoKey(context);
	}

	public static void setInfoKey(Context context, String infoKey) {
		MarketUtils.saveInfoKey(context, infoKey);
	}

	/** 机型：修正过的(savemodel 的 model)优先，否则为系统机型 */
	public static String getModel(Context context) {
		return MarketUtils.getModel(context);
	}

	public static String getBrand(Context context) {
		return MarketUtils.getBrand(context);
	}

	/** 本应用的包信息 */
	public static PackageInfo getPackageInfo(Context context) {
		return MarketUtils.getSelfPackageInfo(context);
	}

	/** 清单中 application 的 meta-data 值，没有时为 null */
	public static String getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get(name) != null) {
				return appInfo.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 同上，没有该项时返回 defValue */
	public static String getMetaDataValue(String name, String defValue) {
		String value = getMetaDataValue(QituApp.getContext(), name);
		return value == null ? defValue : value;
	}

	public static int getHeight(Activity activity) {
		return MarketUtils.getScreenHeight(activity);
	}

	// ---------------- 网络与对话框 ----------------

	public static boolean checkNetworkInfo(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** 无网络提示，按"设置"打开系统网络设置；返回键与点外部都不能关闭 */
	public static void showDialog(Context context) {
		MarketUtils.showNoNetworkDialog(context);
	}

	/** 显示加载动画对话框，返回动画所在的 ImageView (交给 dismissDialog 停止) */
	public static ImageView showDialog(Context context, AlertDialog dialog) {
		if (dialog != null) {
			try {
				View loadingView = LayoutInflater.from(context).inflate(R.layout.market_load_dialog_layout, null);
				dialog.show();
				dialog.getWindow().setContentView(loadingView);
				ImageView loadImg = (ImageView) loadingView.findViewById(R.id.load_dialog_img);
				((AnimationDrawable) loadImg.getBackground()).start();
				return loadImg;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void dismissDialog(Dialog dialog, ImageView loadImg) {
		MarketUtils.dismissLoadingDialog(dialog, loadImg);
	}

	// ---------------- 图片 ----------------

	/** 应用图标(圆角) */
	public static void loadImage(ImageView imageView, String url) {
		MarketUtils.displayAppIcon(imageView, url);
	}

	/** 详情页截图(拉伸填满) */
	public static void loadCutImage(ImageView imageView, String url) {
		MarketUtils.displayDetailImage(imageView, url);
	}

	/** 安装包文件里的图标 */
	public static Drawable getApkIcon(Context context, String apkPath) {
		return MarketUtils.loadApkIcon(context, apkPath);
	}

	// ---------------- 应用安装 ----------------

	/** 交给系统安装器安装 */
	public static void installApk(Context context, String path) {
		MarketUtils.installApkFromPath(context, path);
	}

	public static void uninstallApp(String packageName, Context context) {
		MarketUtils.uninstallApp(packageName, context);
	}

	/** 打开系统的应用详情页 */
	public static void startAppDetailsPage(Context context, String packageName) {
		MarketUtils.showAppDetails(context, packageName);
	}

	public static List<PackageInfo> getInstalledPackages(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	/**
	 * 已安装的用户应用(不含系统应用与本应用)，以包名为键；flag 为 1 时同时读取名称与图标
	 */
	public static Map<String, LocalAppInfo> getInstalledAppList(Context context, int flag) {
		Map<String, LocalAppInfo> map = new HashMap<String, LocalAppInfo>();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : getInstalledPackages(context)) {
			if (info.packageName.equals(context.getPackageName()) || info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			LocalAppInfo app = new LocalAppInfo();
			app.setPackageName(info.packageName);
			app.setVersionName(info.versionName);
			app.setVersionCode(info.versionCode);
			if (flag == 1) {
				app.setAppName(info.applicationInfo.loadLabel(pm).toString());
				app.setAppIcon(info.applicationInfo.loadIcon(pm));
			}
			map.put(info.packageName, app);
		}
		return map;
	}

	/**
	 * 下载/安装状态：5 已安装，3 已下载待安装，2 暂停，1 下载中，0 未下载
	 */
	public static void checkAppInstallStatus(Context context, AppInfo appInfo) {
		if (appInfo == null) {
			return;
		}
		Dao dao = Dao.getInstance(context);
		if (dao.isHasInfors(appInfo.getPath())) {
			for (PackageInfo info : getInstalledPackages(context)) {
				if (info.packageName.equals(appInfo.getPackageName())) {
					appInfo.setDown_status(5);
					return;
				}
			}
			if (new File(getFilePath() + NetworkUtils.getFileNameFromAppId(appInfo.getAppId())).exists()) {
				appInfo.setDown_status(3);
			} else {
				appInfo.setDown_status(0);
			}
			return;
		}
		DownloadEntity entity = dao.getInfo(appInfo.getPath());
		if (entity != null) {
			appInfo.setDown_status(entity.getDownloadState() == 2 ? 2 : 1);
		}
	}

	// ---------------- ROM 与 recovery ----------------

	/** 本地刷机包(目录中的 .zip)，可刷机(状态 3) */
	public static List<LocalRomInfo> getLocalRom(Context context, String dirPath) {
		List<LocalRomInfo> list = new ArrayList<LocalRomInfo>();
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory() || !name.trim().toLowerCase().endsWith(".zip")) {
				continue;
			}
			SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			LocalRomInfo rom = new LocalRomInfo();
			rom.setFileName(sp.getString("filename", name));
			rom.setNativeFileName(name);
			rom.setReleaseDate(sp.getString("releasedate", new SimpleDateFormat("yyyy-M-d").format(new Date(file.lastModified()))));
			rom.setCount(sp.getString("count", ""));
			rom.setSize(sp.getString("size", String.valueOf(Math.round(file.length() / 1048576f * 10) / 10f)));
			rom.setImgUrl(sp.getString("icon", ""));
			rom.setRId(sp.getInt("romid", 0));
			rom.setRomPath(file.getPath());
			rom.setDownStatus(3);
			list.add(rom);
		}
		return list;
	}

	/** 刷机包状态：有下载记录时 1 下载中 / 2 暂停；文件已是完整的 .zip 时 3 可刷机 */
	public static void checkLocalRomStatus(Context context, LocalRomInfo rom) {
		if (rom == null) {
			return;
		}
		Dao dao = Dao.getInstance(context);
		if (!dao.isHasInfors(String.valueOf(rom.getRId()), "rom")) {
			DownloadEntity entity = dao.getInfo(String.valueOf(rom.getRId()), "rom");
			rom.setDownStatus(entity != null && entity.getDownloadState() == 1 ? 1 : 2);
		}
		String path = rom.getRomPath();
		if (!path.contains(".download") && path.contains(".zip") && new File(path).exists()) {
			rom.setDownStatus(3);
		}
	}

	/** 市场ROM状态：2 已下载，1 下载中，3 暂停，0 未下载 */
	public static void checkRomStatus(Context context, MarketRomInfo romInfo) {
		if (romInfo == null) {
			return;
		}
		Dao dao = Dao.getInstance(context);
		String id = String.valueOf(romInfo.getrId());
		if (new File(getFilePath() + romInfo.getNativeFileName()).exists()) {
			romInfo.setDown_status(2);
		} else if (!dao.isHasInfors(id, "rom")) {
			DownloadEntity entity = dao.getInfo(id, "rom");
			romInfo.setDown_status(entity != null && entity.getDownloadState() == 1 ? 1 : 3);
		} else {
			romInfo.setDown_status(0);
		}
	}

	/** recovery 状态：2 已下载，1 下载中，0 未下载(或暂停) */
	public static void checkRecoveryStatus(Context context, RecoveryInfo info) {
		if (info == null) {
			return;
		}
		String path = "".equals(info.getFilePath()) ? getFilePath() + info.getFileName() : info.getFilePath();
		Dao dao = Dao.getInstance(context);
		if (new File(path).exists()) {
			info.setDownStatus(2);
		} else if (!dao.isHasInfors(info.getPath())) {
			DownloadEntity entity = dao.getInfo(info.getPath());
			info.setDownStatus(entity != null && entity.getDownloadState() == 1 ? 1 : 0);
		} else {
			info.setDownStatus(0);
		}
	}

	/** 目录中的 recovery 镜像(.img)，可刷入(状态 2) */
	public static List<RecoveryInfo> getLocalRecovery(Context context, String dirPath) {
		List<RecoveryInfo> list = new ArrayList<RecoveryInfo>();
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return list;
		}
		SharedPreferences sp = context.getSharedPreferences("RecoveryName", Context.MODE_PRIVATE);
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory() || !name.trim().toLowerCase().endsWith(".img")) {
				continue;
			}
			RecoveryInfo info = newLocalRecovery(file);
			info.setName("recovery.img".equals(name) ? "速刷备份Recovery" : sp.getString(name, "本地文件"));
			info.setDownStatus(2);
			list.add(info);
		}
		return list;
	}

	/** 备份在 SD 卡根目录的 recovery.img */
	public static List<RecoveryInfo> getBURecovery(Context context, String sdPath) {
		List<RecoveryInfo> list = new ArrayList<RecoveryInfo>();
		File file = new File(sdPath, "recovery.img");
		if (file.isFile()) {
			RecoveryInfo info = newLocalRecovery(file);
			info.setName("速刷备份Recovery");
			list.add(info);
		}
		return list;
	}

	private static RecoveryInfo newLocalRecovery(File file) {
		RecoveryInfo info = new RecoveryInfo();
		info.setFileName(file.getName());
		info.setFilePath(file.getAbsolutePath());
		info.setSize(file.length());
		info.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
		return info;
	}

	/** 备份的 IMEI(NVRAM)文件，只在 MTK 平台上有 */
	public static List<IMEIInfo> getLocalIMEI(Context context, String busyboxPath) {
		List<IMEIInfo> list = new ArrayList<IMEIInfo>();
		if (checkPlantform(context, busyboxPath) != 1) {
			return list;
		}
		File file = new File(getSDPath() + "/NVRAM");
		if (file.exists()) {
			IMEIInfo info = new IMEIInfo();
			info.setName(file.getName());
			info.setFileName(file.getAbsolutePath());
			info.setSize(file.length());
			info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
			list.add(info);
		}
		return list;
	}

	// ---------------- root 与分区命令 ----------------

	/** 已 root 且授权通过时为 true，否则弹出相应提示 */
	public static boolean checkRootandPermision(Context context) {
		return MarketUtils.checkRootAvailable(context);
	}

	/**
	 * 刷机流程中的 root 检测(后台线程)，结果发给 handler：125 没有 root，126 授权被拒绝，127 成功；
	 * 20 秒后再发 128(还没有结果时表示授权提示没有弹出)
	 */
	public static void checkRootandPermision(StringBuilder log, SimpleDateFormat format, Handler handler) {
		MarketUtils.startLogWriter(log, format, handler);
	}

	/** 以 root 执行命令，返回"已获取"/"未获取" */
	public static String runRootCommand(String command) {
		return ShellUtils.execCommand(command, true, false).result == 0 ? "已获取" : "未获取";
	}

	public static boolean reboot() {
		return MarketUtils.reboot();
	}

	public static boolean rebootRecovery() {
		return MarketUtils.rebootRecovery();
	}

	/** 刷机脚本写好后重启进入 recovery；少数机型要先写 misc 分区 */
	public static boolean rebootRecoveryFlash(String infoKey, StringBuilder log, SimpleDateFormat format) {
		return MarketUtils.rebootToRecovery(infoKey, log, format);
	}

	/** 把 raw 中 gzip 压缩的文件解压到应用 files 目录 */
	public static void SaveIncludedZippedFileIntoFilesFolder(int resourceId, String fileName, Context context)
			throws IOException {
		InputStream in = new GZIPInputStream(context.getResources().openRawResource(resourceId));
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.getChannel().force(true);
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/** busybox 读得到 dumchar_info 中的 recovery 分区即为 MTK 平台 */
	public static boolean checkMTK(String busyboxPath) {
		ShellUtils.CommandResult result = ShellUtils.execCommand(busyboxPath + Constants.CMD_CHECK_MTK, true, true);
		return contains(result, Constants.CMD_MTK);
	}

	/** 平台：1 MTK，2 高通(emmc 分区)，-1 不支持；分区表探测到的平台记在 plantform 中，之后以其为准 */
	public static int checkPlantform(Context context, String busyboxPath) {
		SharedPreferences saved = context.getSharedPreferences(Constants.SHARED_PLANTFORM, Context.MODE_PRIVATE);
		String platform = saved.getString("plantform", "");
		if ("".equals(platform)) {
			if (checkMTK(busyboxPath)) {
				platform = "MTK";
			} else if (contains(ShellUtils.execCommand(busyboxPath + Constants.CMD_CHECK_GT, true, true), Constants.CMD_GT)) {
				platform = "GT";
			}
			saved.edit().putString("plantform", platform).commit();
		}
		return "MTK".equals(platform) ? 1 : "GT".equals(platform) ? 2 : -1;
	}

	private static boolean contains(ShellUtils.CommandResult result, String text) {
		return (result.successMsg != null && result.successMsg.contains(text))
				|| (result.errorMsg != null && result.errorMsg.contains(text));
	}

	/** 备份 recovery 到 SD 卡根目录 */
	public static boolean backupRecoveryGt(String busyboxPath) {
		return ShellUtils.execCommand(busyboxPath + Constants.CMD_BACK_RECOVERY_GT, true, true).result == 0;
	}

	public static boolean backupRecoveryMTK(String busyboxPath) {
		return ShellUtils.execCommand(busyboxPath + Constants.CMD_BACK_RECOVERY_MTK, true, true).result == 0;
	}

	/** 备份 IMEI(nvram) 到 SD 卡根目录 */
	public static boolean backImei(String busyboxPath) {
		return ShellUtils.execCommand(busyboxPath + Constants.CMD_BACK_IMEI, true, true).result == 0;
	}

	/** 把 recovery 镜像写回 recovery 分区 */
	public static boolean resotreRecoveryGt(String busyboxPath, String filePath) {
		String command = busyboxPath + Constants.CMD_RESTORE_RECOVERY_GT + filePath
				+ Constants.CMD_RESOTRE_RECOVERY_BLOCK_GT;
		return ShellUtils.execCommand(command, true, true).result == 0;
	}

	/** MTK：部分华为机型的 recovery 在 mmcblk0 的固定偏移处 */
	public static boolean resotreRecoveryMTK(String busyboxPath, String filePath, String infoKey) {
		String target;
		if ("huawei-g750-t01".equals(infoKey) || "huawei-g750-t00".equals(infoKey)
				|| "huawei-g750-t20".equals(infoKey)) {
			target = Constants.CMD_RESOTRE_BLOCK_SPECIAL_OF_HWTWO;
		} else if ("huawei-h30-c00".equals(infoKey) || "huawei-h30-t00".equals(infoKey)
				|| "huawei-h30-t10".equals(infoKey) || "huawei-h30-u10".equals(infoKey)
				|| "huawei-g730-t00".equals(infoKey) || "huawei-g730-c00".equals(infoKey)
				|| "huawei-g730-u00".equals(infoKey) || "huawei-g610-t11".equals(infoKey)) {
			target = Constants.CMD_RESOTRE_BLOCK_SPECIAL_OF_HWONE;
		} else {
			target = Constants.CMD_RESOTRE_BLOCK_MTK;
		}
		String command = busyboxPath + Constants.CMD_RESTORE_RECOVERY_MTK + filePath + target;
		return ShellUtils.execCommand(command, true, true).result == 0;
	}

	// ---------------- 格式化 ----------------

	public static String formatFileSize(long fileLength) {
		return MarketUtils.formatFileSize(fileLength);
	}

	/** 字节数显示为 KB 或 MB */
	public static String bTOmbORkb(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1048576) {
			return df.format(size / 1024d) + "KB";
		}
		return df.format(size / 1048576d) + "MB";
	}

	/** 下载速度(KB/S)，超过 1024 时显示为 M/S */
	public static String formatKb(long speed) {
		return MarketUtils.formatSpeed(speed);
	}

	/** 下载次数取首位数字：如 3456 显示为 3000+下载，56789 显示为 5万+下载 */
	public static String formatDownCount(int count) {
		return MarketUtils.formatDownloadCount(count);
	}

	/** yyyyMMdd... 显示为 yyyy-MM-dd...；其他格式原样返回 */
	public static String formatDateTime(String datetime) {
		if (datetime == null) {
			return "";
		}
		if (datetime.length() >= 8 && datetime.substring(0, 8).matches("\\d{8}")) {
			return datetime.substring(0, 4) + "-" + datetime.substring(4, 6) + "-" + datetime.substring(6);
		}
		return datetime;
	}

	/**
	 * 摄像头像素(以万为单位)：350 万以下取最接近的常见档位，以上四舍五入到百万
	 */
	public static int getRealCamDip(int origin) {
		return MarketUtils.roundToBucket(origin);
	}

	public static String formatInputStreamToString(InputStream inputStream) {
		return MarketUtils.readStreamAsString(inputStream);
	}

	/** JSON 字符串数组 ["a","b"] 转为 String[] */
	public static String[] formatJsonString(String json) {
		try {
			JSONArray array = new JSONArray(json);
			String[] result = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				result[i] = array.getString(i);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new String[0];
	}

	// ---------------- 市场数据解析 ----------------

	/** 应用列表(recommend/game/new/mustAppList)中的一项；tag 为列表类别 */
	public static AppInfo getAppInfo(String json, int tag) {
		AppInfo appInfo = null;
		try {
			JSONObject object = new JSONObject(json);
			appInfo = new AppInfo();
			appInfo.setAppId(object.getInt("id"));
			appInfo.setName(object.getString("name"));
			appInfo.setPackageName(object.getString("packageName"));
			appInfo.setDeveloper(object.getString("developer"));
			appInfo.setIconUrl(object.getString("iconUrl"));
			appInfo.setScore((float) object.getDouble("score"));
			appInfo.setVersionName(object.getString("versionName"));
			appInfo.setVersionNumber(object.getInt("versionNumber"));
			appInfo.setDatetime(object.getString("datetime"));
			appInfo.setCount(object.getInt("count"));
			appInfo.setSummary(object.getString("summary"));
			appInfo.setRecommend(object.getInt("recommend"));
			appInfo.setPath(object.getString("path"));
			appInfo.setSize(object.getInt("size"));
			appInfo.setImagePath(formatJsonString(object.getJSONArray("imagePath").toString()));
			appInfo.setBigImagePath(formatJsonString(object.getJSONArray("bigImagePath").toString()));
			appInfo.setTag(tag);
			checkAppInstallStatus(QituApp.getContext(), appInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/** 首页(RecommendPage)的应用数组 */
	public static List<AppInfo> jsonToapplist(JSONArray array) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				AppInfo appInfo = new AppInfo();
				appInfo.setAppId(object.getInt(Constant.AppId));
				appInfo.setName(object.getString(Constant.AppName));
				appInfo.setPackageName(object.getString(Constant.Package));
				appInfo.setIconUrl(object.getString(Constant.Icon));
				appInfo.setScore((float) object.getDouble(Constant.Grade));
				appInfo.setVersionName(object.getString(Constant.VersionName));
				appInfo.setCount(object.getInt(Constant.DownloadCount));
				appInfo.setPath(object.getString(Constant.Url));
				appInfo.setSize(object.getInt(Constant.Size));
				appInfo.setTagLine(object.getString(Constant.TagLine));
				checkAppInstallStatus(QituApp.getContext(), appInfo);
				list.add(appInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** 首页广告：应用ID放入 id_list，图片地址放入 url_list */
	public static Map<String, Object> jsonToBanner(JSONArray array, Map<String, Object> map) throws JSONException {
		return MarketUtils.parseIdAndUrlList(array, map);
	}

	/** 保存列表第一页带回的横幅：group 1 推荐，2 游戏 */
	public static void saveBinnerInfo(JSONArray array, int group) {
		List<Integer> ids = new ArrayList<Integer>();
		List<String> urls = new ArrayList<String>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ids.add(object.getInt("re_app_id"));
				urls.add(object.getString("imageUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (group == 1) {
			banner1_id_list = ids;
			banner1_url_list = urls;
		} else if (group == 2) {
			banner2_id_list = ids;
			banner2_url_list = urls;
		}
	}

	public static List<String> getBanner1_url_list() {
		return banner1_url_list;
	}

	public static List<Integer> getBanner1_id_list() {
		return banner1_id_list;
	}

	public static List<String> getBanner2_url_list() {
		return banner2_url_list;
	}

	public static List<Integer> getBanner2_id_list() {
		return banner2_id_list;
	}

	/** 工具页本地列表：标题、说明、跳转类名均为字符串资源 */
	public static List<FragmentListInfo> assembleData(Context context, int count, int[] titles, int[] details,
			int[] images, int[] skips) {
		List<FragmentListInfo> list = new ArrayList<FragmentListInfo>();
		for (int i = 0; i < count; i++) {
			FragmentListInfo info = new FragmentListInfo();
			info.setImageView(context.getResources().getDrawable(images[i]));
			info.setTitle(context.getString(titles[i]));
			info.setdeTail(context.getString(details[i]));
			info.setSkip(context.getString(skips[i]));
			list.add(info);
		}
		return list;
	}
}
