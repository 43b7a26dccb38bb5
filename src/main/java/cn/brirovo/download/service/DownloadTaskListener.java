/*
 * Callback contract for a download task: hooks for start, progress, finish and errors, plus one
 * error hook keyed only by url.
 */
package cn.brirovo.download.service;

import cn.brirovo.download.manager.DownloadTask;

public interface DownloadTaskListener {

	public void preDownload(DownloadTask task);

	public void errorB404(String url);
	
	public void finishDownload(DownloadTask task);

	public void updateProcess(DownloadTask task);

	public void errorDownload(DownloadTask task, Throwable error);
}
