/*
 * Runs on its own thread and acts only when MarketUtils.getInfoKey returns an empty string; a null
 * key counts as present, so nothing happens. It fetches a recognition result. If that result holds
 * a non-empty key, it fetches rush info for the key and stores a storage mode, the key under two
 * names and isOk 1 in the "savemodel" preferences with one commit. Otherwise it stores only isOk 1
 * and mode 2.
 */
package cn.brirovo.activity;

import android.content.SharedPreferences;

import cn.brirovo.AppStart;

import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.InfoKeyData;
import cn.brirovo.data.RushInfo;
import cn.brirovo.utils.MarketUtils;

final class StorageCheckThread extends Thread {
    final AppStart activity;

    StorageCheckThread(AppStart startUpActivity) {
		this.activity = startUpActivity;
	}
	
	@Override
	public final void run() {
		if("".equals(MarketUtils.getInfoKey(activity))){
			InfoKeyData item = ToolBoxApi.getRecognition(activity);
			if (null!=item.getInfoKey()&&!item.getInfoKey().equals("")) {
							SharedPreferences prefs = activity.getSharedPreferences("savemodel", 0);
							SharedPreferences.Editor editor = prefs.edit();
							RushInfo info = ToolBoxApi.getRushInfo(activity,item.getInfoKey());
                             if(info.getSdcard()!=null&&info.getSdcard().length()!=0){
                            	 // Mode 1 is chosen only when sdcard is filled and both data and
                            	 // emmc are null or empty. For example, sdcard "x", data "" and
                            	 // emmc null give 1. Any filled data or emmc, or an empty sdcard,
                            	 // gives 2.
                            	 if((info.getData()==null||info.getData().length()==0)&&(info.getEmmc()==null||info.getEmmc().length()==0)){
                                System.out.println("isssss==外置卡存储"+info.toString());
 								editor.putInt("isSDcard", 1);}
                            	 else {
                             		System.out.println("isssss==内置卡存储"+info.toString());
                                      editor.putInt("isSDcard", 2);
                             	}
             				 }else{
             					System.out.println("isssss==内置卡存储"+info.toString());
                                 editor.putInt("isSDcard", 2);
             				 }
                           editor.putString("infokey", item.getInfoKey());
                           editor.putString("infokey_", item.getInfoKey());
                           editor.putInt("isOk",1);
                           editor.commit();
						} 
			else {
					SharedPreferences prefs = activity.getSharedPreferences("savemodel", 0);
					SharedPreferences.Editor editor = prefs.edit();
                     editor.putInt("isOk",1);
                     editor.putInt("isSDcard", 2);
                     editor.commit();
                  }
              }
	}
}
