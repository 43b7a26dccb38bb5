/*
 * Runs startup work off the main thread: it records in private preferences whether the app is
 * hidden, waits one second, then posts a message with what set to 1 to the starting activity's
 * handler.
 */
package cn.brirovo;

import android.content.SharedPreferences;
import android.os.Message;

import cn.brirovo.utils.AppApiClient;

final class StartThread extends Thread {
    final AppStart activity;

    StartThread(AppStart startUpActivity){
		this.activity = startUpActivity;
	}
	
	@Override
	public final void run(){
		 try {
			 SharedPreferences sp=activity.getSharedPreferences("qitu_ishide", activity.MODE_PRIVATE);
	        	// A missing or zero flag is set to 1 before isAppHidden is called.
	        	if(sp.getInt("qitu_ishide", 0)==0){
                     SharedPreferences.Editor editor = sp.edit();
                     editor.putInt("qitu_ishide", 1);
                     editor.commit();
	        	}
	               int isHidden; 
	               try {
	                    isHidden = AppApiClient.isAppHidden(activity);
	               } catch (Exception e) {
	                     e.printStackTrace();
	                     // A failed lookup counts as hidden.
	                     isHidden =1;
	               }
	               if (isHidden == 1) {
		                SharedPreferences.Editor editor = sp.edit();
		                editor.putInt("qitu_ishide", 1);
		                editor.commit();
	               }else if(isHidden == 0){
	            		SharedPreferences.Editor editor = sp.edit();
		                editor.putInt("qitu_ishide", 2);
		                editor.commit();
	              }
	              sleep(1000);
	      } catch (InterruptedException e) {
	              e.printStackTrace();
	      }

      // The message is still sent after an interrupted sleep.
      Message message = new Message();
      message.what = 1;
      activity.handler.sendMessage(message);
	}
}
