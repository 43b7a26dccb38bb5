/*
 * Callback that receives a single int value.
 */
package cn.brirovo.listener;

public interface IntCallback {
	void onValue(int value);
}
