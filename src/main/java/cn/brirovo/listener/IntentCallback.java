/*
 * Callback notified with an Intent at start, stop and result.
 */
package cn.brirovo.listener;

import android.content.Intent;

public interface IntentCallback {
	void onStart(Intent intent);
	void onStop(Intent intent);
    void onResult(Intent intent);
}
