/*
 * Gathers static helpers for an app-market client that also manages ROM and recovery images on
 * rooted devices. Several groups share state: each image display method lazily builds one
 * DisplayImageOptions and reuses it, parseRecommendList fills the four group lists that the
 * getters return, and appContext serves the methods that take no Context. The flashing path runs
 * root commands through ShellUtils. getPlatformType and the partition checks probe the device, the
 * flash and script writers prepare images and recovery scripts, and the reboot helpers finish the
 * job. Status checks combine the Dao download records, files in the download directory and the
 * cached launcher package list from getLauncherPackages.
 */
package cn.brirovo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brirovo.constant.AppPaths;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.AppInfo;
import cn.brirovo.model.DeviceInfo;
import cn.brirovo.data.IMEIInfo;
import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.model.MenuItemInfo;
import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.model.RomInfo;
import cn.brirovo.model.RomItem;
import cn.brirovo.data.RushInfo;
import cn.brirovo.adapter.NetworkDialogKeyListener;
import cn.brirovo.view.MessageDialog;
import cn.brirovo.view.NetworkDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qitu.app.AppCache;
import com.qitu.app.QituApp;
import com.qitu.market.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketUtils{

	/**
	 * Holds the last dialog built by showNoNetworkDialog; each call replaces it.
	 */
	static NetworkDialog networkDialog;
	/**
	 * One shared loader instance used by all four display methods.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Recommendation ids and image URLs for groups 1 and 2, filled by parseRecommendList. They
	 * stay null until the first successful parse of that group. After that they are cleared and
	 * refilled in place, so a reference returned earlier by a getter sees the new contents.
	 */
	private static List group1Ids;
	private static List group2Ids;
	private static List group1Images;
	private static List group2Images;

	/**
	 * Captured once during class initialization, so the application context must already be
	 * available when MarketUtils is first touched. It is used by parseAppInfo, parseRecommendApp,
	 * getDownloadDirPath and getMetaDataFromApp.
	 */
	private static Context appContext = QituApp.getContext();

	/**
	 * Built lazily on first use by the matching display method and then reused for every later
	 * call.
	 */
	private static DisplayImageOptions appIconOptions;
	private static DisplayImageOptions bannerOptions;
	private static DisplayImageOptions detailImageOptions;
	private static DisplayImageOptions detailBigImageOptions;




	/**
	 * The context must be an Activity because of the cast. The value is the default display's full
	 * height in pixels as reported by DisplayMetrics.
	 */
	public static int getScreenHeight(Context mContext) {
		int statusBarHeight1 = 0;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		statusBarHeight1 = dm.heightPixels;
		return statusBarHeight1;
	}

	/**
	 * Shows the dialog first and only then adds the loading layout, since the window content is
	 * attached after show. The image's background must be an AnimationDrawable. Returns the
	 * animated ImageView so the caller can hand it to dismissLoadingDialog, or null when the
	 * dialog is null or any step throws.
	 */
	public static ImageView showLoadingDialog(Context context, AlertDialog dialog) {
		if(dialog != null) {
			try {
				Log.i("dbg", "显示对话框");
				View loadingView = LayoutInflater.from(context).inflate(R.layout.market_load_dialog_layout, null);
				dialog.show();
				dialog.getWindow().addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				ImageView loadImg = (ImageView) loadingView.findViewById(R.id.load_dialog_img);
				AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getBackground();
				animationDrawable.start();
				return loadImg;
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Either argument may be null. The animation is stopped only when the image is given, so pass
	 * the view that showLoadingDialog returned.
	 */
	public static void dismissLoadingDialog(Dialog dialog, ImageView loadImg){
		if(dialog != null){
			dialog.dismiss();
		}
		if(loadImg != null){
			((AnimationDrawable)loadImg.getBackground()).stop();
		}
	}

	/**
	 * Builds a launcher broadcast that adds a home-screen shortcut to this activity. The duplicate
	 * extra is false so the launcher is asked not to add a second copy.
	 */
	public static void createDesktopShortcut(Activity activity) {
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// Records the shortcut flag before broadcasting. isShortcutCreated reads this same
		// preference, so it reports true even if the launcher ignores the request.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("qitu", Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("shortcut", true).commit();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,activity.getString(R.string.app_name));
		shortcutIntent.putExtra("duplicate", false);
		ComponentName comp = new ComponentName(activity.getPackageName(), activity.getLocalClassName());
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(comp);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(activity,R.drawable.qitu_market_logo));
		// Also stores a flag in the system settings table.
		Settings.System.putInt(activity.getContentResolver(),"qitu_shortcut", 1);
		activity.sendBroadcast(shortcutIntent);
	}


	/**
	 * Copies a raw resource into the app's private files directory in 1 KB chunks. Both streams
	 * are closed in finally blocks even when a read or write throws, and the IOException reaches
	 * the caller.
	 */
	public static void copyRawResourceToFile(int rawResourceId, String newFileName, Context context) throws IOException {
		InputStream is = context.getResources().openRawResource(rawResourceId);
		try {
			FileOutputStream fos = context.openFileOutput(newFileName, Context.MODE_WORLD_READABLE);
			try {
				byte[] buffer = new byte[1024];
				while(true) {
					int i = is.read(buffer);
					if(i < 0) break;
					fos.write(buffer, 0, i);
				}
				// Forces the written bytes to the storage device before the stream is closed.
				fos.getChannel().force(true);
				fos.flush();
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Decompresses the gzip-packed busybox raw resource into the files directory under the given
	 * name. It also copies in 1 KB chunks and forces a sync before closing.
	 */
	public static void extractBusybox(String busyboxDst, Context context) throws IOException {
		InputStream zip = context.getResources().openRawResource(R.raw.busybox);
		FileOutputStream fos = context.openFileOutput(busyboxDst, Context.MODE_WORLD_READABLE);
		GZIPInputStream instream = new GZIPInputStream(zip);
		byte[] buffer = new byte[1024];
		while(true) {
			int i = instream.read(buffer);
			if(i < 0) break;
			fos.write(buffer, 0, i);
		}
		instream.close();
		fos.getChannel().force(true);
		fos.flush();
		fos.close();
	}

	/**
	 * Starts a su shell, writes the command and an exit line to its stdin, then waits for the
	 * shell to end. The returned text is the success string only when the shell exit code is 0,
	 * and the failure string on any other code or on an exception.
	 */
	public static String runRootCommand(String command){
		Process process = null;
		DataOutputStream os = null;
		String result = "未获取";
		try {
			process = Runtime.getRuntime().exec(IsRoot.suPath()); // only the su IsRoot finds, never one on PATH
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command+"\n");
			os.writeBytes("exit\n");
			os.flush();
			result = process.waitFor() == 0 ? "已获取" : "未获取";
		} catch (Exception e) {
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// Destroys the process after waiting so its streams are released. Exceptions here
				// are swallowed, so the result computed above is still returned.
				process.destroy();
			} catch (Exception e) {
			}
		}
		return result;
	}


	/**
	 * Parses an APK file that need not be installed. Pointing sourceDir and publicSourceDir at the
	 * archive lets loadIcon read the icon from that file. Returns null when the archive cannot be
	 * parsed or decoding runs out of memory.
	 */
	public static Drawable loadApkIcon(Context context, String sourcePath){
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(sourcePath,PackageManager.GET_ACTIVITIES);
		if(info != null){
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = sourcePath;
			appInfo.publicSourceDir = sourcePath;
			try{
				return appInfo.loadIcon(pm);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Starts a LogWriterRunnable on a new thread with the shared builder and formatter. It then
	 * schedules an empty message with what code 128 on the handler 20 seconds later.
	 */
	public static void startLogWriter(StringBuilder sb, SimpleDateFormat sdf, Handler handler) {
		LogWriterRunnable logWriter = new LogWriterRunnable(handler, sb, sdf);
		new Thread(logWriter).start();
		handler.sendEmptyMessageDelayed(128, 20000);
	}

	/**
	 * Writes a recovery command file named extendedcommand.dat into the files directory,
	 * overwriting any earlier one. The script prints a banner, mounts and formats /data, formats
	 * the .android_secure folder under saveDirPath and formats /cache. It then asserts that the
	 * zip at romPath installs. Both paths go into the quoted script text as given. Errors are
	 * logged, not thrown.
	 */
	public static void writeRecoveryScript(Context context, String saveDirPath, String romPath){
		if(saveDirPath == "" || romPath == "")
			return;
		System.out.println("CreateE=="+saveDirPath+"==");
		String fileName = context.getFilesDir().getPath()+"/extendedcommand.dat";
		if(context.getFilesDir().getPath() == null)
			return;
		FileOutputStream out = null;
		try{
			File file = new File(fileName);
			out = new FileOutputStream(file);
			String script = "ui_print(\"================================================\");"+
					"\nui_print(\"*                                              *\");" +
					"\nui_print(\"*                                              *\");" +
					"\nui_print(\"*     flash tool  http://www.flash.example     *\");" +
					"\nui_print(\"*                                              *\");" +
					"\nui_print(\"*     For A0001                                *\");" +
					"\nui_print(\"*                                              *\");" +
					"\nui_print(\"*                                              *\");" +
					"\nui_print(\"================================================\");"+
					"\nmount(\"/data/\");"+
					"\nformat(\"/data\");"+
					"\nformat(\""+saveDirPath+"/.android_secure\");"+
					"\nformat(\"/cache\");"+
					"\nassert(install_zip(\""+romPath+"\"));";
			out.write(script.getBytes());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Chooses the dd target from the model string. Two model groups write straight into mmcblk0 at
	 * a fixed offset in 4096-byte blocks: seek=10144 starts at 10144 × 4096 = 41,549,824 bytes,
	 * and seek=9600 starts at 39,321,600 bytes. Any other model writes to the partition given by
	 * getRecoveryPartition. busyboxPath is the directory holding the busybox binary.
	 */
	public static boolean flashRomByModel(String busyboxPath, String romPath, RushInfo rushInfo, StringBuilder sb, SimpleDateFormat s){
		String command ;
		if(rushInfo.getModel().equals("huawei-g750-t01") || rushInfo.getModel().equals("huawei-g750-t00") || rushInfo.getModel().equals("huawei-g750-t20")){
			command = busyboxPath + "/busybox dd if="+shellQuote(romPath)+" of=/dev/block/mmcblk0 seek=10144 bs=4096";
		}else if (rushInfo.getModel().equals("huawei-h30-c00") || rushInfo.getModel().equals("huawei-h30-t00") || rushInfo.getModel().equals("huawei-h30-t10") || rushInfo.getModel().equals("huawei-h30-u10")
				|| rushInfo.getModel().equals("huawei-g730-t00") || rushInfo.getModel().equals("huawei-g730-c00") || rushInfo.getModel().equals("huawei-g730-u00") || rushInfo.getModel().equals("huawei-g610-t11")){
			command = busyboxPath + "/busybox dd if="+shellQuote(romPath)+" of=/dev/block/mmcblk0 seek=9600 bs=4096";
		}else{
			command = busyboxPath + "/busybox dd if="+shellQuote(romPath)+" of="+shellQuote(rushInfo.getRecoveryPartition());
		}

		// Appends the command and then its result to the caller's log, each with a timestamp from
		// the given formatter. Success means exit code 0.
		sb.append("\n[" + s.format(new Date()) + "]").append(command);
		ShellUtils.CommandResult result = ShellUtils.execCommand(command, true, true);
		sb.append("\n[" + s.format(new Date()) + "]").append(result.toString());
		return result.result == 0;
	}

	/**
	 * Only the one model string matched against nahui uses the raw mmcblk0 offset. Every other
	 * value writes the image to /dev/recovery. Returns true on a zero exit code.
	 */
	public static boolean flashRecovery(String busyboxPath, String recoveryPath, String nahui){
		String command;
		if (nahui.equals("huawei-g750-t01")){
			command = busyboxPath + "/busybox dd if="+shellQuote(recoveryPath)+" of=/dev/block/mmcblk0 seek=10144 bs=4096";
		}else {
			command = busyboxPath + "/busybox dd if="+shellQuote(recoveryPath)+" of=/dev/recovery";
		}
		ShellUtils.CommandResult result = ShellUtils.execCommand(command, true, true);
		return result.result == 0;
	}

	/**
	 * Wraps the value in single quotes for the shell and turns each embedded quote into '\'' so it
	 * cannot end the quoted word. For example, a'b becomes 'a'\''b'. A null value becomes the text
	 * null inside quotes.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * For the first group of models, the boot-recovery marker is written to the first block of
	 * mmcblk0p12 before reboot recovery runs. The second group uses mmcblk0p15 instead. All other
	 * models just run reboot recovery. Each command and its result are logged to sb, and the
	 * method returns true when the shell exits with 0.
	 */
	public static boolean rebootToRecovery(String model, StringBuilder sb, SimpleDateFormat s){
		ShellUtils.CommandResult result;
		if( "huawei-g606-t00".equals(model) || "coolpad-8190".equals(model)
				|| "coolpad-8085".equals(model) || "lenovo-a658t".equals(model)){
			String command = "echo -n boot-recovery | dd of=/dev/block/mmcblk0p12 count=1; reboot recovery";

			result = ShellUtils.execCommand(command, true, true);
			sb.append("\n[" + s.format(new Date()) + "]").append("reboot命令:"+command);
			sb.append("\n").append(result.toString());
		}else if("bbk-vivo-y13l".equals(model) || "vivo-y29l".equals(model) || "vivo-y23l".equals(model)){
			String command = "echo -n boot-recovery | dd of=/dev/block/mmcblk0p15 count=1; reboot recovery";

			result = ShellUtils.execCommand(command, true, true);
			sb.append("\n[" + s.format(new Date()) + "]").append("reboot命令:"+command);
			sb.append("\n").append(result.toString());
		}else{
			result = ShellUtils.execCommand("reboot recovery", true, true);

			sb.append("\n[" + s.format(new Date()) + "]").append("reboot命令:reboot recovery");
			sb.append("\n").append(result.toString());
		}
		return result.result == 0;
	}

	/**
	 * Reads a channel meta-data entry from the manifest. getMetaData throws when the entry is
	 * missing, and parseInt throws NumberFormatException when it is not a decimal integer.
	 */
	public static int getChannelId(Context context) {
		return Integer.parseInt(getMetaData(context, "BaiduMobAd_CHANNEL"));
	}
	/**
	 * Never returns null: when the own package cannot be found, it returns an empty PackageInfo
	 * with default fields.
	 */
	public static PackageInfo getSelfPackageInfo(Context context) {
	    PackageInfo pi = null;
	    try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if(pi == null)
			pi = new PackageInfo();
		return pi;
	}
	
	
	/**
	 * Turns an eight-character YYYYMMDD string into YYYY-MM-DD by cutting after the fourth and
	 * sixth characters. Null gives an empty string, and a string shorter than six characters
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String formatDate(String str) {
         String data = "";
        if (str != null) {
			data = str.substring(0, 4) + "-" + str.substring(4, 6) + "-"
                     + str.substring(6);
         }
        return data;
     }

	/**
	 * All three placeholders use the same default icon, and corners are rounded with a radius of
	 * 20 pixels. Loaded bitmaps are cached both in memory and on disk.
	 */
	public static void displayAppIcon(ImageView imageView, String url) {
		if(appIconOptions == null)
			appIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_list_default_ico)
					.showImageForEmptyUri(R.drawable.app_list_default_ico)
					.showImageOnFail(R.drawable.app_list_default_ico)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		imageLoader.displayImage(url, imageView, appIconOptions);
	}

	/**
	 * Banners are stretched to fit the view exactly and decoded as RGB_565, which uses two bytes
	 * per pixel instead of four.
	 */
	public static void displayBanner(ImageView imageView,String url) {
		if(bannerOptions == null) {
			bannerOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.banner_default_background)
					.showImageForEmptyUri(R.drawable.banner_default_background)
					.showImageOnFail(R.drawable.banner_default_background)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		imageLoader.displayImage(url, imageView, bannerOptions);
	}

	/**
	 * Uses the same settings as the banner options but with the detail-screen placeholder.
	 */
	public static void displayDetailImage(ImageView imageView,String url) {
		if(detailImageOptions == null) {
			detailImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.detail_app_image_background)
					.showImageForEmptyUri(R.drawable.detail_app_image_background)
					.showImageOnFail(R.drawable.detail_app_image_background)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		imageLoader.displayImage(url, imageView, detailImageOptions);
	}

	/**
	 * Large images set no scale type, so the library's default scaling applies. They are still
	 * decoded as RGB_565 and cached in memory and on disk.
	 */
	public static void displayBigImage(ImageView imageView, String url) {
		if(detailBigImageOptions == null) {
			detailBigImageOptions = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.detail_app_big_image_background)
								.showImageForEmptyUri(R.drawable.detail_app_big_image_background)
								.showImageOnFail(R.drawable.detail_app_big_image_background)
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build();
		}
		imageLoader.displayImage(url, imageView, detailBigImageOptions);
	}  

	/**
	 * Opens the system installer for the file. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
	 * start it.
	 */
	public static void installApkFromPath(Context context, String path) {
		Log.d("dbg", "安装应用包路径："+path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * When RootUtils reports that silent installs are possible, InstallApkRunnable installs on a
	 * worker thread and reports through the handler while a toast informs the user. Otherwise the
	 * system installer opens as in installApkFromPath, and the handler and package name go unused.
	 */
	public static void installApkInBackground(Context context, String path, Handler handler, String packageName) {
		Log.d("dbg", "安装应用包路径："+path);
         if(RootUtils.canInstallSilently()) {
 		    new Thread(new InstallApkRunnable(context, path,handler,packageName)).start();	
 		    Toast.makeText(context, "正在后台安装", Toast.LENGTH_SHORT).show();
         } else {
        	 Intent intent = new Intent(Intent.ACTION_VIEW);
     		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		intent.setAction(Intent.ACTION_VIEW);
     		intent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
     		context.startActivity(intent);
         }
	}
	/**
	 * Picks the largest binary unit the length reaches and formats with one decimal. For example,
	 * 500 gives 500.0B, 1536 gives 1.5K and 5,242,880 gives 5.0M. Anything from 1,073,741,824 up
	 * is shown in G.
	 */
	public static String formatFileSize(long fileLength) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		if (fileLength < 1024) {
			return new StringBuilder(String.valueOf(decimalFormat.format((double) fileLength))).append("B").toString();
		}
		if (fileLength < 1048576) {
			return new StringBuilder(String.valueOf(decimalFormat.format((fileLength / 1024d)))).append("K").toString();
		}
		if (fileLength < 1073741824) {
			return new StringBuilder(String.valueOf(decimalFormat.format((fileLength / 1048576d)))).append("M").toString();
		} else {
			return new StringBuilder(String.valueOf(decimalFormat.format((fileLength / 1073741824d))))
					.append("G").toString();
		}
	}
	
	
	/**
	 * With external storage mounted, the download folder under the chosen storage root is created
	 * if it is missing. Otherwise a private app directory is used. The returned path always ends
	 * with a slash, so a file name can be appended directly.
	 */
	public static String getDownloadPath(Context context){
		String rootPath;
		
		if (isSdCardMounted()) {
			rootPath = new StringBuilder(String.valueOf(getStorageRoot(context))).append("/qitu/download/").toString();
			File rootFile = new File(rootPath);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
		} else {
			File f = context.getDir("qitu", Context.MODE_WORLD_READABLE);
			rootPath = new StringBuilder(String.valueOf(f.getPath())).append("/").toString();
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return rootPath;
	}

	/**
	 * Only the fully mounted state counts; read-only or shared storage is treated as absent.
	 */
	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * When the isSDcard preference is 1, the removable card path is used. Any other or missing
	 * value falls back to the primary external storage directory.
	 */
	public static String getStorageRoot(Context context){
		String rootPath;
		int isSdcard = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE).getInt("isSDcard", 0);
		if(isSdcard == 1){
			rootPath = MyUtil.getExtSDCardPath();
			System.out.println("isssss==外置卡存储");
		}else{
			rootPath = Environment.getExternalStorageDirectory().getPath();
			System.out.println("isssss==内置卡存储");
		}	
		return rootPath;
	}

	/**
	 * Returns 0 when the own package cannot be found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Matches exact portrait pixel sizes only: 1080 by 1920 gives 5, 320 by 480 gives 1, and every
	 * other size gives 4, including those same screens in landscape. The context must be an
	 * Activity.
	 */
	public static int getScreenDensityCode(Context context) {
		int densityCode = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		Log.e("dbg", "屏幕分辨率，宽："+width+"；高："+height);
		if(width == 1080 && height == 1920) {
			densityCode = 5;
		} else if(width == 320 && height == 480) {
			densityCode = 1;
		} else {
			densityCode = 4;
		}
		return densityCode;
	}	
	
	/**
	 * Applies the same logic as getDownloadPath but uses the application context held in
	 * appContext, so no caller context is needed. The result ends with a slash.
	 */
	public static String getDownloadDirPath(){
		String rootPath;	 
		if (isSdCardMounted()) {
				rootPath = new StringBuilder(String.valueOf(getStorageRoot(appContext))).append("/qitu/download/").toString();
			File rootFile = new File(rootPath);
			if (!rootFile.exists()) {
				Log.i("Utils", "创建在SD卡");
				rootFile.mkdirs();
			}
		} else {
			Log.i("Utils", "无SD卡");
			File f = appContext.getDir("qitu", Context.MODE_WORLD_READABLE);
			rootPath = new StringBuilder(String.valueOf(f.getPath())).append("/").toString();
			Log.i("Utils", f.getAbsolutePath());
			
			if (!f.exists()) {
				Log.i("Utils", "创建在/data/data/com.qitu.market/app_qitu");
				f.mkdirs();
			}
		}
		return rootPath;
	} 

	/**
	 * Multiplies block size by available blocks and divides by 1024. For example, 4096-byte blocks
	 * with 1000 free give 4000 KB. Returns 0 when external storage is not mounted.
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableSpaceKb() {
		long availableSpace = 0;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdFile = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(sdFile.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long avaliableBlocks = stat.getAvailableBlocks();
			availableSpace = (blockSize * avaliableBlocks) / 1024;
		}
		return availableSpace;
	}
	
	/**
	 * Adds one RomItem per .zip file directly inside path, skipping subfolders. A null listing
	 * from a missing or unreadable folder adds nothing. Metadata come from a preferences file
	 * named after the zip. The file name, modification time and real length serve as fallbacks.
	 */
	private static void scanZipFiles(Context context, List list, String path) {
		File fileList = new File(path);
		File afile[] = fileList.listFiles();
		if (afile != null) {
			for (int i = 0; i < afile.length; i++) {
				if (afile[i].isDirectory()) {
					continue;
				}
				String strFileName = afile[i].getName();
				if (strFileName.trim().toLowerCase().endsWith(".zip")) {
					RomItem item = new RomItem();
					SharedPreferences sp = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE);
					item.setFileName(sp.getString("filename", strFileName));
					item.setReleaseDate(sp.getString("releasedate", ""));
					if ("".equals(item.getReleaseDate())) {
						Date datetime = new Date(afile[i].lastModified());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(datetime);
						// Calendar months start at 0, hence the +1. Month and day are not
						// zero-padded.
						int getMonth = calendar.get(Calendar.MONTH) + 1;
						item.setReleaseDate(new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-").append(getMonth).append("-")
								.append(calendar.get(Calendar.DATE)).toString());
					}
					item.setCount(sp.getString("count", ""));
					item.setSize(sp.getString("size", ""));
					item.setFilePath(afile[i].getPath());
					item.setIcon(sp.getString("icon", ""));
					item.setRomId(sp.getInt("romid", 0));
					// Without a stored size, the length is formatted and the MB suffix removed, so
					// files under 1 MB keep a KB suffix. For example, 512,000 bytes gives 500KB.
					if ("".equals(item.getSize())) {
						item.setSize(formatSizeKbOrMb((int) afile[i].length()).replace("MB", ""));
					}
					list.add(item);
				}
			}
		}
	}

	public static List listZipFiles(Context context, String path) {
		List list = new ArrayList();
		scanZipFiles(context, list, path);
		return list;
	}

	/**
	 * Reads the whole stream into memory and decodes it as UTF-8. The stream is closed in every
	 * case. A null stream or a read failure yields an empty string.
	 */
	public static String readStreamAsString(InputStream inputStream) {
		String result = "";
		byte[] read = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (inputStream != null) {
			try {
				int count = -1;
				while ((count = inputStream.read(read)) > 0) {
					baos.write(read, 0, count);
				}
				baos.flush();
				result = baos.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Each .img file becomes a DeviceInfo marked as a local file. Its retry count of 2 is the
	 * value checkRecoveryStatus uses for a file that is present. The file name goes into buildId
	 * and the absolute path into remark. The display name comes from the RecoveryName preferences,
	 * keyed by file name.
	 */
	private static void scanRecoveryImages(Context context, List list, String path) {
		File fileList = new File(path);
		File afile[] = fileList.listFiles();
		if (afile != null) {
			SharedPreferences sp = context.getSharedPreferences("RecoveryName", Context.MODE_PRIVATE);
			for (int i = 0; i < afile.length; i++) {
				if (afile[i].isDirectory()) {
					continue;
				}
				String strFileName = afile[i].getName();
				if (strFileName.trim().toLowerCase().endsWith(".img")) {
					DeviceInfo item = new DeviceInfo();
					item.markAsLocalFile();
					item.setRetryCount(2);
					item.setBuildId(strFileName);
					item.setRemark(afile[i].getAbsolutePath());
					item.setName(sp.getString(strFileName, "本地文件"));
					// A file named recovery.img always gets the fixed backup label, overriding any
					// stored name.
					if("recovery.img".equals(strFileName)){
						item.setName("速刷备份Recovery");
					}
					item.setSize((int)afile[i].length());
					Date datetime = new Date(afile[i].lastModified());
					// toLocaleString formats the date in the device's locale and default time
					// zone.
					item.setDate(datetime.toLocaleString());
					list.add(item);
				}
			}
		}
	}

	public static List listRecoveryImages(Context context, String path) {
		List list = new ArrayList();
		scanRecoveryImages(context, list, path);
		return list;
	}

	/**
	 * Collects .db files directly inside path, without recursing; a missing folder yields an empty
	 * list. Sizes are truncated to int.
	 */
	public static List listDatabaseFiles(String path) {
		List list = new ArrayList();
		File fileList = new File(path);
		File afile[] = fileList.listFiles();
		if (afile != null) {
			for (int i = 0; i < afile.length; i++) {
				if (afile[i].isDirectory()) {
					continue;
				}
				String strFileName = afile[i].getName();
				if (strFileName.trim().toLowerCase().endsWith(".db")) {
					PhoneDataInfo item = new PhoneDataInfo();
					item.setName(strFileName);
					item.setPath(afile[i].getAbsolutePath());
					item.setSize((int)afile[i].length());
					Date datetime = new Date(afile[i].lastModified());
					item.setDate(datetime.toLocaleString());
					list.add(item);
				}
			}
		}
		return list;
	}
	
	/**
	 * Only a file named exactly recovery.img qualifies, so the list holds at most one entry. Its
	 * label is fixed and its path is not stored.
	 */
	public static List listRecoveryBackups(Context context, String path) {
		List list = new ArrayList();
		File fileList = new File(path);
		File afile[] = fileList.listFiles();
		SharedPreferences sp = context.getSharedPreferences("RecoveryName", Context.MODE_PRIVATE);
		if (afile == null) {
			return list;
		}
		for (int i = 0; i < afile.length; i++) {
			if (afile[i].isDirectory()) {
				continue;
			}
			String strFileName = afile[i].getName();
			if (strFileName.trim().toLowerCase().endsWith(".img") && "recovery.img".equals(strFileName)) {
				DeviceInfo item = new DeviceInfo();
				item.markAsLocalFile();
				item.setRetryCount(2);
				item.setBuildId(strFileName);
				item.setName("速刷备份Recovery");
				item.setSize((int)afile[i].length());
				Date datetime = new Date(afile[i].lastModified());
				item.setDate(datetime.toLocaleString());
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * Looks for the NVRAM entry under getDownloadDir only when getPlatformType reports 1. The list
	 * then holds one item describing that entry if it exists, and is empty otherwise. The second
	 * argument is passed to getPlatformType as the busybox directory.
	 */
	public static List listNvramFiles(Context context, String nvramPath){
		List list = new ArrayList();
		File fileList = null;
		if(getPlatformType(context, nvramPath) == 1){
			fileList = new File(getDownloadDir()+"/NVRAM");
		}
		if(fileList != null && fileList.exists()){
				IMEIInfo item = new IMEIInfo();
				item.setName(fileList.getName());
				item.setSize((int)fileList.length());
				Date datetime = new Date(fileList.lastModified());
				item.setDate(datetime.toLocaleString());
				list.add(item);
		}
		return list;
	}

	// 1: MTK, 2: other emmc platform, -1: unknown
	public static int getPlatformType(Context context, String busyboxPath){
		// A platform stored in the plantform preference wins. The shell probes run only when that
		// value is absent or unknown. Their result is not written back, so every call without a
		// stored value probes again.
		int result;
		SharedPreferences sharedPreferences = context.getSharedPreferences("plantform", Context.MODE_PRIVATE);
		String platform = sharedPreferences.getString("plantform", "");
		if(platform.equals("MTK")){
			result = 1;
		}else if(platform.equals("GT")){
			result = 2;
		}else{
			if(checkDumcharRecovery(busyboxPath)){
				result = 1;
			}else{
				String command = busyboxPath+"/busybox cat /proc/emmc|grep \"recovery\"";
				ShellUtils.CommandResult result1 = ShellUtils.execCommand(command, true, true);
				System.out.println("##:"+result1.errorMsg+"$##"+result1.successMsg);
				// Output from either stream counts: a successful grep that printed text, or any
				// error text. That output must also mention mmcblk0p for the device to be classed
				// as 2.
				boolean isInvalidate = (result1.result == 0 && result1.successMsg != null && !result1.successMsg.trim().equals(""))
						|| (result1.errorMsg != null && !result1.errorMsg.trim().equals("")) ;
				isInvalidate = isInvalidate && (result1.successMsg.contains("mmcblk0p") || result1.errorMsg.contains("mmcblk0p"));
				
				if(isInvalidate){
					result = 2;
				}else{
					result = -1;
				}
			}
		}
		return result;
	}

	/**
	 * Runs the path joined with AppPaths.PARTITION_ONE_SUFFIX as root and reports whether it
	 * exited with 0.
	 */
	public static boolean checkPartitionOne(String path){
		return ShellUtils.execCommand(path + AppPaths.PARTITION_ONE_SUFFIX, true, true).result == 0;
	}

	/**
	 * A code of "0" yields a random UUID name. Any other code yields that code plus .apk, so 123
	 * becomes 123.apk.
	 */
	public static String buildApkName(String appode){
		String apkName = null;
		if(!appode.equals("0"))
			apkName = appode + ".apk";
		
		if(apkName == null || "".equals(apkName.trim()))
			apkName = UUID.randomUUID() + ".apk";
		return apkName;
	}
	
	/**
	 * Keeps the leading digit and replaces the rest with zeros, so 4567 gives 4000+. A count of
	 * 123,456 is first divided down to 12, giving 10 followed by the ten-thousand unit and +.
	 * Counts below 10, negative counts and counts of 100,000,000 or more all give the 10+ label.
	 */
	public static String formatDownloadCount(int downloadCount) {
		if(downloadCount == 0)
			return "10+下载";
		if(downloadCount < 10)
			return "10+下载";
		else if(downloadCount < 10000) {
			String df = String.valueOf(downloadCount);
			StringBuilder sb = new StringBuilder();
			sb.append(df.charAt(0)).append(zeroPad(df)).append("+").append("下载");
			return sb.toString();  
		} else if(downloadCount < 100000000) {
			String df = String.valueOf((downloadCount / 10000));
			StringBuilder sb = new StringBuilder();
			sb.append(df.charAt(0)).append(zeroPad(df)).append("万").append("+").append("下载");
			return sb.toString();
		}
		
		return "10+下载";
	}
	
	/**
	 * Returns one zero for each character after the first, so four characters give 000.
	 */
	private static String zeroPad(String df) {
		String zeroStr = "";
		for (int i = 0; i < df.length()-1; i++) {
			zeroStr = new StringBuilder(String.valueOf(zeroStr)).append('0').toString(); 
		}
		return zeroStr;
	}

	/**
	 * Same check as checkPartitionOne, using the second suffix.
	 */
	public static boolean checkPartitionTwo(String path){
		return ShellUtils.execCommand(path + AppPaths.PARTITION_TWO_SUFFIX, true, true).result == 0;
	}

	/**
	 * Counts as success on exit code 0, or when the error output contains the word bytes.
	 */
	public static boolean checkPartitionThree(String partitionPath){
		ShellUtils.CommandResult shellResult = ShellUtils.execCommand(partitionPath + AppPaths.PARTITION_THREE_SUFFIX, true, true);
		return shellResult.result == 0 || (shellResult.errorMsg != null && !shellResult.errorMsg.trim().equals("") && shellResult.errorMsg.contains("bytes"));
	}

	/**
	 * Same check as checkPartitionOne, using the fourth suffix.
	 */
	public static boolean checkPartitionFour(String partitionPath){
		return ShellUtils.execCommand(partitionPath + AppPaths.PARTITION_FOUR_SUFFIX, true, true).result == 0;
	}

	// Below 350 the nearest bucket value wins, above it the value is rounded to hundreds
	public static int roundToBucket(int origin) {
		// Example: 90 is 60, 10 and 10 away from 30, 80 and 100. Ties keep the earlier value, so
		// 80 wins. Negative inputs pick 30.
		int[] array = {30, 80, 100, 130, 200, 300, 320};
		int fullGap = 350;
		if(origin < fullGap) {
			int returnIndex = 0;
			int minGap = 0;
			for (int i = 0; i < array.length; i++) {
				int gap = Math.abs(origin-array[i]);
				if(i == 0 || (i > 0) && (gap < minGap)) {
					returnIndex = array[i];
					minGap = gap;
				}
			}
			return  returnIndex;
		}else{
			// The tens digit decides and the units digit is ignored. 467 has tens digit 6, above
			// 5, so it becomes 500. 455 has 5, so it becomes 400.
			int gap = (origin % 100) / 10;
			int angej = 5;
			if(gap > angej){
				origin = ((origin / 100)+1)*100;
			}else{
				origin = (origin / 100)*100;
			}
			return origin;
		}
	}
	/**
	 * The first argument is the directory holding busybox and the second is the image file. The
	 * image is written to mmcblk0p5, and success means a zero exit code.
	 */
	public static boolean flashRecoveryPartition(String recoveryPath, String nvram) {
		String command =  recoveryPath+"/busybox dd if="+shellQuote(nvram)+" of=/dev/block/mmcblk0p5";
        ShellUtils.CommandResult result = ShellUtils.execCommand(command, true, true);
        return result.result == 0;
	}
	/**
	 * Returns true when a root grep for recovery in /proc/dumchar_info prints text on either
	 * stream that mentions mmcblk0. getPlatformType treats true as platform 1.
	 */
	public static boolean checkDumcharRecovery(String busyboxPath) {
		String command = busyboxPath + "/busybox cat /proc/dumchar_info | grep \"recovery\"";
		ShellUtils.CommandResult result = ShellUtils.execCommand(command, true, true);
		System.out.println("##:"+result.errorMsg+"$##"+result.successMsg);
		boolean isInvalid = (result.result == 0 && result.successMsg != null && !result.successMsg.trim().equals(""))
                || (result.errorMsg != null && !result.errorMsg.trim().equals(""));

		isInvalid = isInvalid && (result.successMsg.contains("mmcblk0") || result.errorMsg.contains("mmcblk0"));
		return isInvalid;
	}

	/**
	 * Returns null when the text is not a JSON object. If a later key is missing or has the wrong
	 * type, the AppInfo filled so far is returned. checkAppStatus runs before the type is set, and
	 * a type of 0 leaves the AppInfo default.
	 */
	public static AppInfo parseAppInfo(String json, int type) {
		AppInfo appInfo = null;
		try {
			JSONObject object = new JSONObject(json);
			appInfo = new AppInfo();
			appInfo.setId(object.getInt("id"));
			appInfo.setName(object.getString("name"));
			appInfo.setPackageName(object.getString("packageName"));
			appInfo.setDeveloper(object.getString("developer"));
			appInfo.setIconUrl(object.getString("iconUrl"));
			appInfo.setScore(object.getLong("score"));
			appInfo.setVersionName(object.getString("versionName"));
			appInfo.setVersionCode(object.getInt("versionNumber"));
			appInfo.setDatetime(object.getString("datetime"));
			appInfo.setDownloadCount(object.getInt("count"));
			appInfo.setSummary(object.getString("summary"));
			appInfo.setRecommend(object.getInt("recommend"));
			appInfo.setPath(object.getString("path"));
			appInfo.setSize(object.getInt("size"));
			// Each array is re-serialized and parsed by parseStringArray, which yields null if the
			// text is not a JSON array.
			appInfo.setImagePaths(parseStringArray(object.getJSONArray("imagePath").toString()));
			appInfo.setBigImagePaths(parseStringArray(object.getJSONArray("bigImagePath").toString()));
			checkAppStatus(appContext, appInfo);
			if (type != 0) {
				appInfo.setType(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Unlike getDownloadPath, this ignores the storage preference, adds no trailing slash and does
	 * not create the folder. Returns null when storage is not mounted.
	 */
	public static String getDownloadDir() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStorageDirectory().getPath() + "/qitu/download" : null;
	}

	/**
	 * Joins the decimal digits of second, then first, then the key's UTF-8 bytes, and sorts all
	 * bytes ascending before the MD5 hash. Because of the sort, character order does not change
	 * the result; for first 12, second 3 and key ab, the hashed bytes are 1 2 3 a b. Each of the
	 * 16 digest bytes is appended as a signed decimal, so 0xEF gives -17 and the output length
	 * varies.
	 */
	public static String buildSign(int first, int second, String key) {
		String result = "";
		try {
			byte[] firstBytes = String.valueOf(first).getBytes("utf-8");
			byte[] secondBytes = String.valueOf(second).getBytes("utf-8");
			byte[] keyBytes = key.getBytes("utf-8");
			byte[] all = new byte[keyBytes.length + secondBytes.length + firstBytes.length];
			System.arraycopy(secondBytes, 0, all, 0, secondBytes.length);
			System.arraycopy(firstBytes, 0, all, secondBytes.length, firstBytes.length);
			System.arraycopy(keyBytes, 0, all, secondBytes.length + firstBytes.length, keyBytes.length);
			Arrays.sort(all);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(all);
			byte[] hash = digest.digest();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				buffer.append(hash[i]);
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * count must not exceed the length of any of the four arrays. Entry i takes its title,
	 * summary, icon and tag from index i of each array.
	 */
	public static List createMenuItems(Context context, int count, int[] titleIds, int[] summaryIds, int[] iconIds, int[] tagIds) {
		List list = new ArrayList();
		for (int i = 0; i < count; i++) {
			MenuItemInfo item = new MenuItemInfo();
			item.setIcon(context.getResources().getDrawable(iconIds[i]));
			item.setTitle(context.getResources().getString(titleIds[i]));
			item.setSummary(context.getResources().getString(summaryIds[i]));
			item.setTag(context.getResources().getString(tagIds[i]));
			list.add(item);
		}
		return list;
	}

	/**
	 * Reads each element as a string and parses it with parseRecommendApp. An element that
	 * getString cannot read is logged and skipped. Text that is not a JSON object adds null.
	 */
	public static List parseAppList(JSONArray array) {
		List list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(parseRecommendApp(array.getString(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Fills the caller's map under id_list and url_list with two lists of equal length, where
	 * index i of both comes from element i. A malformed element throws and leaves the map
	 * untouched.
	 */
	public static Map parseIdAndUrlList(JSONArray array, Map map) throws JSONException {
		List idList = new ArrayList();
		List urlList = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			idList.add(Integer.valueOf(jsonObject.getInt("Data")));
			urlList.add(jsonObject.getString("Icon"));
		}
		map.put("id_list", idList);
		map.put("url_list", urlList);
		return map;
	}

	// Status: 5 installed, 3 downloaded, 2 paused, 1 downloading, 0 not downloaded
	public static void checkAppStatus(Context context, AppInfo appInfo) {
		// A null info is ignored. When Dao reports the download URL as known, installation is
		// tested first, then the downloaded file named from the app id in the download directory,
		// and otherwise the status is 0. When Dao does not, the stored record decides: 2 for state
		// 2 and 1 for any other state. With no record, the status is left as it was.
		if (appInfo != null) {
			String fileName = NetworkUtils.getFileName(appInfo.getId());
			if (Dao.getInstance(context).isHasInfors(appInfo.getDownloadUrl())) {
				String packageName = appInfo.getPackageName();
				Iterator iterator = getLauncherPackages(context).iterator();
				boolean installed = false;
				while (iterator.hasNext()) {
					PackageInfo info = (PackageInfo) iterator.next();
					if (!info.packageName.equals(packageName)) {
						continue;
					}
					if ((info.applicationInfo.flags & 1) > 0) {
						int flags = info.applicationInfo.flags;
					}
					// A package counts as installed only if it appears in the cached launcher
					// list, so apps without a launcher activity are not detected.
					installed = true;
					break;
				}
				if (installed) {
					appInfo.setStatus(5);
					return;
				}
				if (new File(getDownloadDirPath() + fileName).exists()) {
					appInfo.setStatus(3);
					return;
				}
				appInfo.setStatus(0);
				return;
			}
			DownloadEntity record = Dao.getInstance(context).getInfo(appInfo.getDownloadUrl());
			if (record != null) {
				if (record.getDownloadState() == 2) {
					appInfo.setStatus(2);
				} else {
					appInfo.setStatus(1);
				}
			}
		}
	}

	/**
	 * When Dao does not report the rom id as known, the record for the download URL sets 1 for
	 * state 1 and 2 otherwise. Afterwards, an existing file whose path contains .zip but not
	 * .download overrides this with 3, whatever the record said. item.getFilePath must not return
	 * null.
	 */
	public static void checkRomItemStatus(Context context, RomItem item) {
		if (item != null) {
			if (!Dao.getInstance(context).isHasInfors(String.valueOf(item.getRomId()), "rom")) {
				DownloadEntity record = Dao.getInstance(context).getInfo(item.getDownloadUrl());
				if (record != null && record.getDownloadState() == 1) {
					item.setStatus(1);
				} else {
					item.setStatus(2);
				}
			}
			String path = item.getFilePath();
			if (!path.contains(".download") && path.contains(".zip") && new File(path).exists()) {
				item.setStatus(3);
			}
		}
	}

	/**
	 * An empty local path means the file name is looked up in the download directory; otherwise
	 * the file name itself is used as the path. An existing file gives 2. Otherwise, when Dao does
	 * not report the id as known, record state 1 gives 1 and anything else gives 3. When Dao does
	 * report it, the status is 0.
	 */
	public static void checkRomStatus(Context context, RomInfo romInfo) {
		if (romInfo != null) {
			String path;
			if ("".equals(romInfo.getLocalPath())) {
				path = getDownloadDirPath() + romInfo.getFileName();
				System.out.println("checkRomStatus===" + path);
			} else {
				path = romInfo.getFileName();
				System.out.println("checkRomStatus===NativeFile==" + path);
			}
			if (new File(path).exists()) {
				romInfo.setStatus(2);
				System.out.println("checkRomStatus===已下载");
			} else if (!Dao.getInstance(context).isHasInfors(String.valueOf(romInfo.getId()), "rom")) {
				System.out.println("checkRomStatus===是否存在于Dao");
				DownloadEntity record = Dao.getInstance(context)
						.getInfo(String.valueOf(romInfo.getId()), "rom");
				if (record != null && record.getDownloadState() == 1) {
					romInfo.setStatus(1);
					System.out.println("checkRomStatus===正在下载");
				} else {
					romInfo.setStatus(3);
					System.out.println("checkRomStatus===暂停");
				}
			} else {
				romInfo.setStatus(0);
				System.out.println("checkRomStatus===未下载");
			}
		}
	}

	/**
	 * The retry count field carries the status here. It is 2 when the file exists, 1 when a record
	 * for the URL is in state 1, and 0 in all other cases. An empty local path means the file name
	 * is looked up in the download directory.
	 */
	public static void checkRecoveryStatus(Context context, DeviceInfo info) {
		if (info != null) {
			String path = "".equals(info.getLocalPath()) ? getDownloadDirPath() + info.getFileName() : info.getLocalPath();
			if (new File(path).exists()) {
				info.setRetryCount(2);
			} else if (!Dao.getInstance(context).isHasInfors(info.getDownloadUrl())) {
				DownloadEntity record = Dao.getInstance(context).getInfo(info.getDownloadUrl());
				if (record != null && record.getDownloadState() == 1) {
					info.setRetryCount(1);
				} else {
					info.setRetryCount(0);
				}
			} else {
				info.setRetryCount(0);
			}
		}
	}

	/**
	 * Parses ids and URLs into local lists first, so a malformed element leaves that group's
	 * shared lists unchanged. Only a complete parse replaces their contents. Groups other than 1
	 * and 2 are ignored.
	 */
	public static void parseRecommendList(JSONArray array, int group) {
		List ids = new ArrayList();
		List urls = new ArrayList();
		switch (group) {
			case 1:
				try {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ids.add(Integer.valueOf(jsonObject.getInt("re_app_id")));
						urls.add(jsonObject.getString("imageUrl"));
					}
					if (group1Ids == null) {
						group1Ids = new ArrayList();
					} else {
						group1Ids.clear();
					}
					group1Ids.addAll(ids);
					if (group1Images == null) {
						group1Images = new ArrayList();
					} else {
						group1Images.clear();
					}
					group1Images.addAll(urls);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ids.add(Integer.valueOf(jsonObject.getInt("re_app_id")));
						urls.add(jsonObject.getString("imageUrl"));
					}
					if (group2Ids == null) {
						group2Ids = new ArrayList();
					} else {
						group2Ids.clear();
					}
					group2Ids.addAll(ids);
					if (group2Images == null) {
						group2Images = new ArrayList();
					} else {
						group2Images.clear();
					}
					group2Images.addAll(urls);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Treats size as bytes and truncates to whole KB. From 1024 KB on, it switches to MB with one
	 * decimal. For example, 3,500,000 bytes is 3417 KB; 3417/1024 × 10 rounds to 33, giving 3.3MB.
	 */
	public static String formatSizeKbOrMb(int size) {
		int kb = size / 1024;
		String result;
		if (kb < 1024) {
			result = String.valueOf(kb) + "KB";
		} else {
			result = String.valueOf(Math.round(kb / 1024.0F * 10.0F) / 10.0F) + "MB";
		}
		return result;
	}

	/**
	 * The input is taken as KB per second. Values above 1024 are divided by 1024 and shown with up
	 * to two decimals, so 1536 gives 1.5M/S, while exactly 1024 stays 1024KB/S.
	 */
	public static String formatSpeed(long speed) {
		DecimalFormat format = new DecimalFormat("###.##");
		String result;
		if (speed > 1024L) {
			result = format.format((double) (speed / 1024.0F)) + "M/S";
		} else {
			result = String.valueOf(speed) + "KB/S";
		}
		return result;
	}

	/**
	 * The default is used only when getMetaDataFromApp returns null. A missing key makes that
	 * method throw instead.
	 */
	public static String getMetaDataOrDefault(String key, String defaultValue) {
		String value = getMetaDataFromApp(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Writes a command file named openrecoveryscript.dat into the files directory, overwriting any
	 * earlier one. The script mounts and wipes data, wipes cache, then installs the file at
	 * romPath. saveDirPath is only tested, never written into the script. Errors are logged, not
	 * thrown.
	 */
	public static void writeOpenRecoveryScript(Context context, String saveDirPath, String romPath){
		if(saveDirPath == "" || romPath == "")
			return;
		String fileName = context.getFilesDir().getPath()+"/openrecoveryscript.dat";
		if(context.getFilesDir().getPath() == null)
			return;
		FileOutputStream out = null;
		try{
			File file = new File(fileName);
			out = new FileOutputStream(file);
			String script = "mount data\nwipe data\nwipe cache\ninstall " + romPath;
			System.out.println("====================" + romPath);
			out.write(script.getBytes());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the system uninstall screen for the package, where the user confirms the removal.
	 */
	public static void uninstallApp(String packageName, Context context) {
		Uri uri = Uri.parse("package:" + packageName);
		context.startActivity(new Intent(Intent.ACTION_DELETE, uri));
	}

	/**
	 * Both reboot helpers run as root and return true only on a zero exit code.
	 */
	public static boolean rebootRecovery() {
		return ShellUtils.execCommand("reboot recovery", true, true).result == 0;
	}

	public static boolean reboot() {
		return ShellUtils.execCommand("reboot", true, true).result == 0;
	}

	/**
	 * Checks two things in order: the device must be rooted, then the root grant must be given.
	 * The first failing check shows its dialog and returns false.
	 */
	public static boolean checkRootAvailable(Context context) {
		boolean available;
		if (!RootUtils.isRooted()) {
			new MessageDialog(context,
					"此功能必须将手机ROOT才能使用，如需ROOT,使用手机ROOT功能或PC端速刷刷机一键ROOT",
					"确定").show();
			available = false;
		} else if (!ShellUtils.checkRootPermission()) {
			new MessageDialog(context,
					"授权被拒绝！请返回桌面找到授权软件，手动开启速刷刷机助手授权",
					null, "确定", R.drawable.tip_superuser2).show();
			available = false;
		} else {
			available = true;
		}
		return available;
	}

	/**
	 * Reads a manifest meta-data value as text, with numeric values returned in their string form.
	 * A missing package or missing key throws RuntimeException rather than returning null.
	 */
	public static String getMetaData(Context context, String key) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '" + key + "' is not defined in the manifest file's meta data.");
		}
		return value.toString();
	}

	/**
	 * Returns the shared list itself, or null if group 1 has not been parsed yet.
	 */
	public static List getGroup1Ids() {
		return group1Ids;
	}

	public static List getGroup2Ids() {
		return group2Ids;
	}

	public static List getGroup1Images() {
		return group1Images;
	}

	public static List getGroup2Images() {
		return group2Images;
	}

	/**
	 * Reads the flag that createDesktopShortcut stores; false when it was never set.
	 */
	public static boolean isShortcutCreated(Context context) {
		boolean created = context.getSharedPreferences("qitu", Context.MODE_PRIVATE).getBoolean("shortcut", false);
		Log.d("trace", "result   =" + created);
		return created;
	}

	// Installed launcher apps that are not system apps, keyed by package name
	public static Map getInstalledUserApps(Context context) {
		// Built from getLauncherPackages, so only packages with a launcher activity appear, and a
		// package listed twice collapses to one key. Flag value 1 is ApplicationInfo.FLAG_SYSTEM.
		// The package literal checked below is skipped.
		Map map = new HashMap();
		List list = getLauncherPackages(context);
		for (int i = 0; i < list.size(); i++) {
			PackageInfo info = (PackageInfo) list.get(i);
			if (!info.packageName.equals("com.qitu.market")) {
				LocalAppInfo appInfo = new LocalAppInfo();
				appInfo.setAppName(info.applicationInfo.loadLabel(context.getPackageManager()).toString());
				appInfo.setPackageName(info.packageName);
				appInfo.setVersionName(info.versionName);
				appInfo.setVersionCode(info.versionCode);
				appInfo.setAppIcon(info.applicationInfo.loadIcon(context.getPackageManager()));
				if ((info.applicationInfo.flags & 1) == 0) {
					map.put(info.packageName, appInfo);
				}
			}
		}
		return map;
	}

	/**
	 * API level 9 and above open the app details settings with a package URI. Older releases open
	 * the installed-app details activity directly, using the extra name pkg on level 8 and the
	 * other key below that.
	 */
	public static void showAppDetails(Context context, String packageName) {
		String extraName = "pkg";
		Intent intent = new Intent();
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", packageName, null));
		} else {
			String key = sdkVersion != 8 ? "com.android.settings.ApplicationPkgName" : extraName;
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(key, packageName);
		}
		context.startActivity(intent);
	}

	/**
	 * Indexes 0 and 1 are the mobile and Wi-Fi network types. The result is true when either is
	 * connected or connecting, and false for a null context.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available;
		if (context == null) {
			available = false;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
			NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
			NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
			available = mobileState != NetworkInfo.State.CONNECTED && mobileState != NetworkInfo.State.CONNECTING
					? wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING : true;
		}
		return available;
	}

	/**
	 * The dialog cannot be closed by touching outside it. Key handling goes to
	 * NetworkDialogKeyListener, and the settings button is handled by
	 * NetworkSettingsClickListener.
	 */
	public static void showNoNetworkDialog(Context context) {
		networkDialog = new NetworkDialog(context, "您的手机未连接任何网络", "设置", new NetworkSettingsClickListener(context));
		networkDialog.setCanceledOnTouchOutside(false);
		networkDialog.setOnKeyListener(new NetworkDialogKeyListener());
		networkDialog.show();
	}

	/**
	 * Stores the brand that getBrand returns in place of Build.BRAND; commit writes synchronously.
	 */
	public static void saveBrand(Context context, String brand) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("brand", brand);
			editor.commit();
		}
	}

	/**
	 * Returns null when the text is not a JSON array. If one element cannot be read, the array is
	 * returned with that slot and every later one left null.
	 */
	private static String[] parseStringArray(String json) {
		String[] result = null;
		try {
			JSONArray array = new JSONArray(json);
			result = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				result[i] = array.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// Packages that have a launcher activity; retried up to 9 times and cached
	public static List getLauncherPackages(Context context) {
		// A non-null cached list is returned as is and never refreshed here. Each attempt rebuilds
		// the list by pairing every installed package with every launcher activity and adding the
		// package once per match, so a package with two launcher activities appears twice. If
		// every attempt fails, the last partial list is returned without being cached.
		List list = AppCache.getInstance().getPackageList();
		if (list == null) {
			int retry = 0;
			boolean done = false;
			while (!done && retry <= 8) {
				try {
					list = new ArrayList();
					PackageManager packageManager = context.getPackageManager();
					List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					List launcherActivities = packageManager.queryIntentActivities(intent, 0);
					System.out.println("==packageinfo==11" + launcherActivities.size());
					for (PackageInfo info : installedPackages) {
						for (int i = 0; i < launcherActivities.size(); i++) {
							if (((ResolveInfo) launcherActivities.get(i)).activityInfo.packageName.equals(info.packageName)) {
								list.add(info);
							}
						}
					}
					AppCache.getInstance().setPackageList(list);
					done = true;
				} catch (Exception e) {
					retry++;
					done = false;
				}
			}
		}
		return list;
	}

	/**
	 * Stores the model that getModel returns in place of Build.MODEL.
	 */
	public static void saveModel(Context context, String model) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("model", model);
			editor.commit();
		}
	}

	/**
	 * Falls back to Build.BRAND when no brand was saved.
	 */
	public static String getBrand(Context context) {
		return context.getSharedPreferences("savemodel", Context.MODE_PRIVATE).getString("brand", Build.BRAND);
	}

	/**
	 * Performs the same lookup as getMetaData, but through appContext.
	 */
	private static String getMetaDataFromApp(String key) {
		Object value = null;
		PackageManager packageManager = appContext.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '" + key + "' is not defined in the manifest file's meta data.");
		}
		return value.toString();
	}

	/**
	 * Stores the key that getInfoKey returns.
	 */
	public static void saveInfoKey(Context context, String infoKey) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("infokey", infoKey);
			editor.commit();
		}
	}

	/**
	 * Maps the recommendation JSON keys onto AppInfo, runs checkAppStatus and always sets type 5.
	 * Returns null for text that is not a JSON object, and a partly filled AppInfo when a key is
	 * missing.
	 */
	private static AppInfo parseRecommendApp(String json) {
		AppInfo appInfo = null;
		try {
			JSONObject object = new JSONObject(json);
			appInfo = new AppInfo();
			appInfo.setId(object.getInt("AppId"));
			appInfo.setName(object.getString("AppName"));
			appInfo.setPackageName(object.getString("Package"));
			appInfo.setIconUrl(object.getString("Icon"));
			appInfo.setScore(object.getLong("Grade"));
			appInfo.setVersionName(object.getString("VersionName"));
			appInfo.setDownloadCount(object.getInt("DownloadCount"));
			appInfo.setPath(object.getString("Url"));
			appInfo.setSize(object.getInt("Size"));
			appInfo.setTagLine(object.getString("TagLine"));
			checkAppStatus(appContext, appInfo);
			appInfo.setType(5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Falls back to Build.MODEL when no model was saved.
	 */
	public static String getModel(Context context) {
		return context.getSharedPreferences("savemodel", Context.MODE_PRIVATE).getString("model", Build.MODEL);
	}

	/**
	 * Returns an empty string when no key was saved.
	 */
	public static String getInfoKey(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		return sharedPreferences != null ? sharedPreferences.getString("infokey", "") : "";
	}

	/**
	 * Reads the telephony device id, which requires the READ_PHONE_STATE permission.
	 */
	public static String getDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
}
