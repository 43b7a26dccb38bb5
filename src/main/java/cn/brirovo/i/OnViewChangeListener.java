/*
 * Callback with one method that receives an int identifying a view.
 */
package cn.brirovo.i;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
