/*
 * Callback with one method that receives a download size as a float.
 */
package cn.brirovo.i;

public interface IFileDownloadListener {

	void onDownloadSize(float size);
}
