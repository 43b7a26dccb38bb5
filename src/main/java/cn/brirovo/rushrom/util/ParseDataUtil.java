/*
 * Reports storage size and free space in bytes through Android's StatFs, either for primary
 * external storage or for a given path. Each figure is block size times a block count. The array
 * results hold total bytes at index 0 and free bytes at index 1. Path-based lookups all go through
 * getExtSdcardException, and its two callers turn StatFs's IllegalArgumentException into {0,0}.
 */
package cn.brirovo.rushrom.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import cn.brirovo.utils.MyUtil;

import java.io.File;

public class ParseDataUtil {
	
	public static long getAvailaleSize(){    
    	File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径     
    	StatFs stat = new StatFs(path.getPath());
    	long blockSize = stat.getBlockSize();  
    	long availableBlocks = stat.getAvailableBlocks();  
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) 
    	{
    		if (availableBlocks <= 0) {
    		}
    	} 
    	// Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
    	// gives 4,096,000.
    	return availableBlocks * blockSize;     
	}
	
	public static long[] getSdcard()   
    {   
        long [] sdcard = new long[2];   
        File  file= Environment.getExternalStorageDirectory();   
        StatFs sf= new  StatFs(file.getPath());   
        long  blockSize = sf.getBlockSize();   
        long  blockCount = sf.getBlockCount();   
        Log.d("wgw_blockCount", ""+blockCount);
        long  availCount = sf.getAvailableBlocks();   
        if (availCount <= 0) 
		{
        	if (Environment.getExternalStorageState().equals(
        			Environment.MEDIA_MOUNTED)) {
        		Log.d("wgw_path", ""+file.getPath());
        	}
		} 
        // Both products are taken in long, so large cards do not overflow int.
        sdcard[0] = blockSize * blockCount; 
        sdcard[1] = blockSize * availCount;     
        return sdcard;   
    }
	
	public static long[] getExtSdcard()   
    {   
        // Stays {0,0} when there is no second card (the path is then the phone's own storage) or StatFs rejects the path.
        long [] sdcard = {0,0};   
        String file = MyUtil.getExtSDCardPath(); 
        if(file != null && !file.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
        {
        	try {
				sdcard = getExtSdcardException(file);
			} catch (IllegalArgumentException e) {
				// 路径无效时返回0
			}
        }
		return sdcard;   
    }
	
	public static long[] getSdcardSizeFromPath(String path)
	{   
        long [] sdcard = {0,0};   
        // A null or empty path never reaches StatFs and yields {0,0}.
        if(path != null && !path.equals(""))
        {
        	try {
				sdcard = getExtSdcardException(path);
			} catch (IllegalArgumentException e) {
				// 路径无效时返回0
			}
        }
		return sdcard;   
    }
	
	public static long[] getExtSdcardException(String sfStringPath) throws IllegalArgumentException
    {
		// A null path returns {0,0}, but a path StatFs rejects throws to the caller, which must
		// catch it.
		long [] sdcard = {0,0};
		if(sfStringPath != null)
		{
			StatFs sf= new  StatFs(sfStringPath);   
	        long  blockSize = sf.getBlockSize();   
	        long  blockCount = sf.getBlockCount();   
	        Log.d("wgw_blockCount", ""+blockCount);
	        long  availCount = sf.getAvailableBlocks();  
	        sdcard[0] = blockSize * blockCount; 
	        sdcard[1] = blockSize * availCount;   
	        return sdcard;
		}
		return sdcard;
    }
}
