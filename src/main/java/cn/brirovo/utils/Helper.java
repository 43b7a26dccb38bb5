/*
 * Groups helpers for multi-user checks, copying, deleting and restoring app archives, and
 * launching an app. The multi-user checks call UserManager methods found by name through
 * reflection and return a fixed answer when that fails. The file operations run shell commands
 * through ShellUtils.execCommand, treating a result of 0 as success, with every path single-quoted
 * by shellQuote. copyApkToSdcard leaves /system mounted read-write after a successful copy.
 * deleteApk does not remount /system itself and only sets it read-only after its rm succeeds, so
 * it expects copyApkToSdcard to run first.
 */
package cn.brirovo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.widget.Toast;

import cn.brirovo.constant.Constants;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 功能辅助类
 */
public class Helper {

	@SuppressLint("NewApi") 
	public static boolean supportsMultipleUsers(Context context)
	{
		UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
		try {
			// The method is looked up by name at run time; any exception from lookup, call or cast
			// makes the answer false.
			Method method = UserManager.class.getMethod("supportsMultipleUsers");
			return (Boolean)method.invoke(um);
		} catch (Exception e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
    public static boolean isAdminUser(Context context)
	{
		UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
		try {
			// User handle 0 is taken as the admin user; if the call fails, the method answers
			// true, so devices without the method count as admin.
			Method method = UserManager.class.getMethod("getUserHandle");
			int number = (Integer)method.invoke(um);
			return number == 0;
		} catch (Exception e) {
			return true;
		}
	}

	// 为shell命令中的路径加上单引号，防止特殊字符被shell解释
	private static String shellQuote(String value)
	{
		// Wraps the value in single quotes and turns each inner quote into close-quote, escaped
		// quote, reopen; for example, a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	/**
	 * 拷贝apk到SD卡备份目录
	 * @param packageInfo
	 * @param packageManager
	 * @return true,copy成功;false,copy失败
	 */
	@SuppressLint("NewApi")
    public static boolean copyApkToSdcard(PackageInfo packageInfo, PackageManager packageManager)
	{
		//1.remount系统盘
		ShellUtils.CommandResult commandResult = ShellUtils.execCommand("mount -o remount,rw /system", true, true);
		if(0!=commandResult.result)
		{
			return false;
		}

		String apkPath = packageInfo.applicationInfo.publicSourceDir;
		// Takes the text after the last slash, for example "/system/app/Foo.apk" gives "Foo.apk";
		// with no slash, lastIndexOf gives -1 and the whole string is kept.
		String apkFile = apkPath.substring(apkPath.lastIndexOf("/")+1);

		//2.拷贝
    	final File file = new File(Constants.SD_BACK_PATH);
		if(!file.exists())
		{
			file.mkdirs();
		}
		// The shell redirect creates or overwrites the target file in the backup folder under the
		// source file's name.
		String commandString = "cat " + shellQuote(apkPath) + " > " + shellQuote(Constants.SD_BACK_PATH + apkFile);
  	  	commandResult = ShellUtils.execCommand(commandString, true, true);
		if(0!=commandResult.result)
		{
			// Only the failure path restores read-only; on success /system stays writable for the
			// deleteApk call that follows.
			ShellUtils.execCommand("mount -o remount,ro /system", true);
			return false;
		}
		return true;
	}
	
	/**
	 * 删除apk文件，成功后将系统盘重新挂载为只读
	 * @param packageInfo
	 * @return true,删除成功;false,删除失败
	 */
	public static boolean deleteApk(PackageInfo packageInfo)
	{
		String apkPath = packageInfo.applicationInfo.publicSourceDir;

		// Assumes /system is already writable from the earlier copy step; on failure it returns
		// without remounting.
		ShellUtils.CommandResult commandResult = ShellUtils.execCommand("rm " + shellQuote(apkPath), true, true);
		if(0!=commandResult.result)
		{
			return false;
		}
		else
		{
			ShellUtils.execCommand("mount -o remount,ro /system", true);
		}
		return true;
	}

	/**
	 *  将SD卡中备份的app恢复到系统盘app目录
	 * @param path 备份app的路径
	 * @return
	 */
	public static boolean resotreApptoSystemApp(String path)
	{
		ShellUtils.CommandResult commandResult = ShellUtils.execCommand("mount -o remount,rw /system", true, true);
		if(0!=commandResult.result)
		{
			return false;
		}
		String apkFile = path.substring(path.lastIndexOf("/")+1);
		// The restored file keeps its backup name and lands directly in /system/app/.
		String commandString = "cat " + shellQuote(path) + " > " + shellQuote("/system/app/" + apkFile);
  	  	commandResult = ShellUtils.execCommand(commandString, true, true);
  	  	if(0!=commandResult.result)
		{
			ShellUtils.execCommand("mount -o remount,ro /system", true);
			return false;
		}
		else
		{
			ShellUtils.execCommand("mount -o remount,ro /system", true);
		}
		return true;
	}

    public static void startAPP(String appPackageName, Context context){
        try{
        	// getLaunchIntentForPackage gives null for a package with no launch activity or one
        	// that is not installed; any exception from starting it is caught and reported in the
        	// toast.
        	Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
            context.startActivity(intent);
        }catch(Exception e){
                Toast.makeText(context, "无法启动，或该应用没有界面", Toast.LENGTH_LONG).show();
        }
    }
    
	
}
