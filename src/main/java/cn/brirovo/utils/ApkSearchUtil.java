/*
 * Scans a file tree for .apk archives and reads each one's label, icon, package name and version
 * through PackageManager without installing it. It collects the results in one shared list. Each
 * archive is classified by doType against the installed packages, and the resulting status code is
 * stored on its entry. The list keeps entries across calls to findAllAPKFile, so a second scan
 * adds to the first unless setMyFiles replaces the list. deleteInstallApkFile scans the download
 * folder into that list and then deletes the first archive whose package name matches.
 */
package cn.brirovo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import cn.brirovo.data.LocalAPKInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkSearchUtil{
	
	private Context context;

	/**
	 * The three status codes stored by setInstalled; doType returns exactly one of them for each
	 * archive.
	 */
	private static int INSTALLED = 0;// 已经安装
	private static int UNINSTALLED = 1;// 未安装
	private static int INSTALLED_UPDATE = 2;// 已经安装，并且有可以更新
	private List<LocalAPKInfo> apkList = new ArrayList<LocalAPKInfo>();

	
	public ApkSearchUtil(Context context){
		this.context=context;
	}
	
	public List<LocalAPKInfo> getMyFiles() {
		return this.apkList;
	}

	public void setMyFiles(List<LocalAPKInfo> myFiles) {
		this.apkList = myFiles;
	}
	
	/**
	 * Recursive depth-first walk: a file whose name ends in .apk in any case (for example
	 * "Game.APK") is parsed and added, a directory is descended into, and anything else is
	 * ignored.
	 */
	public void findAllAPKFile(File file){
		
		if (file.isFile()) {
			if (file.getName().toLowerCase().endsWith(".apk")) {
				LocalAPKInfo apkInfo = new LocalAPKInfo();
				String apk_path = file.getAbsolutePath();
				PackageManager pm = context.getPackageManager();
				// getPackageArchiveInfo gives null for an archive it cannot parse, and such files
				// are skipped with no entry added.
				PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path,
						PackageManager.GET_ACTIVITIES);// 获取没有安装Apk文件得pacakgeInfo
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					/*
					 * 必须加这两句，不然下面icon获取是default
					 * icon而不是应用包的图标
					 */
					appInfo.sourceDir = apk_path;
					appInfo.publicSourceDir = apk_path;
					apkInfo.setAppName(pm.getApplicationLabel(appInfo).toString());
					//得到应用程序的图标
					Drawable apk_icon = appInfo.loadIcon(pm);
					apkInfo.setIcon(apk_icon);
					//得到应用程序的包名
					String packageName = packageInfo.packageName;
					apkInfo.setPackageName(packageName);
					apkInfo.setApkPath(file.getAbsolutePath());
					apkInfo.setSize(file.length());
					String versionName = packageInfo.versionName;
					apkInfo.setVersionName(versionName);
					int versionCode = packageInfo.versionCode;
					apkInfo.setVersionCode(versionCode);
					// Classification runs after the version fields are read, because doType
					// compares this archive's versionCode with the installed one.
					int type = doType(pm, packageName,versionCode);
					apkInfo.setInstalled(type);
					apkList.add(apkInfo);
				}
			}
		} else if (file.isDirectory()) {
			// listFiles gives null for a directory that cannot be read, and an empty directory
			// yields nothing to recurse into.
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File file_str : files) {
					findAllAPKFile(file_str);
				}
			}
		}
	}
	
	/*
	 * 通过包名判断应用时候安装
	 */
	private int doType(PackageManager pm, String packageName,int versionCode) {
		// Matches on package name and then compares versions: equal codes give INSTALLED, and a
		// higher archive code gives INSTALLED_UPDATE. An archive older than the installed copy
		// matches neither branch, so the loop ends in UNINSTALLED; for example, archive 5 against
		// installed 7 is reported as not installed.
		List<PackageInfo> pakageinfos = Utils.getInstalledPackages(context);
		for (PackageInfo pi : pakageinfos) {
			String pi_packageName = pi.packageName;
			int pi_versionCode = pi.versionCode;
			if (packageName.equals(pi_packageName)) {
				if (versionCode == pi_versionCode) {
					Log.i("test", "已经安装，不用更新，可以卸载该应用");
					return  INSTALLED;
				} else if (versionCode > pi_versionCode) {
					Log.i("test", "已经安装，有更新");
					return INSTALLED_UPDATE;
				}
			} 
		}
		Log.i("test", "未安装该应用，可以安装");
		return  UNINSTALLED;
	}
	
	public void deleteInstallApkFile(String packageName) {
		// Scans into the same shared list, so entries from earlier scans are also searched; the
		// loop stops at the first matching package.
		findAllAPKFile(new File(Utils.getFilePath()));
		List<LocalAPKInfo> localApkList= getMyFiles();
    	for(int i=0;i<localApkList.size();i++)
    	{
    		if(!localApkList.get(i).getPackageName().equals(packageName))
    		{
    			continue;
    		}
    		String dirPath=localApkList.get(i).getApkPath();
    		// The toast is shown before the file is touched and does not depend on whether the
    		// delete below succeeds.
    		Toast.makeText(context, localApkList.get(i).getAppName() + "安装成功",Toast.LENGTH_SHORT).show();
    		File file=new File(dirPath);
        	if(file.exists()){
        		file.delete();
        		
        	}
    		break;
    	}
	}

}
