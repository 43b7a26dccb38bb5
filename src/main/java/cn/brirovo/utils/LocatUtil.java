/*
 * Starts a logcat process that writes time-stamped log lines to a new file in the given folder,
 * named after the given name and the current time.
 */
package cn.brirovo.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocatUtil {
	private static String logToFileCommand="logcat -v time -f ";
	public static void startLog(String saveiDir, String fileName)
	{
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String nowStr = formatter.format(curDate);
		// For example, "crash" gives "crash_" followed by the six-digit date, an underscore, the
		// six-digit time and ".txt".
		String logFileName = fileName + "_" + nowStr + ".txt";
		new File(saveiDir).mkdirs();
        try {  
        	// Folder and file name are joined with no separator, so saveiDir must end with "/";
        	// the process is not waited on and keeps writing after this returns.
        	Runtime.getRuntime().exec(logToFileCommand + saveiDir  + logFileName);  
        } catch (IOException e) {  
              e.printStackTrace();
        }  
	}
}
