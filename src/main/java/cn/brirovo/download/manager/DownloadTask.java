package cn.brirovo.download.manager;

import cn.brirovo.download.service.DownloadTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务: 把 url 下载到 &lt;目录&gt;/name.download, 完成后改名为 name。
 * 已有的 .download 文件从其末尾续传 (Range)。 状态: 1 下载中 2 暂停 9 出错。
 */
public class DownloadTask implements Runnable {
	private final String url;
	private final String name;
	private final String icon;
	private final String alias;
	private final int gameId;
	private final String downType;
	private int flag;
	private final File file;
	private final File tmpFile;
	private final DownloadTaskListener listener;

	private volatile int state = 2;
	private volatile boolean interrupt;
	private volatile Thread thread;
	private long totalLength;
	private long downloadedLength;
	private long speed;

	public DownloadTask(String url, String name, String icon, String alias, int gameId, String downType, int flag,
			String dir, DownloadTaskListener listener) {
		this.url = url;
		this.name = name;
		this.icon = icon;
		this.alias = alias;
		this.gameId = gameId;
		this.downType = downType;
		this.flag = flag;
		this.file = new File(dir, name);
		this.tmpFile = new File(dir, name + ".download");
		this.listener = listener;
		this.downloadedLength = tmpFile.length();
	}

	/** 开始或继续下载(在自己的线程里) */
	public synchronized void start() {
		Thread old = thread;
		if (old != null && old.isAlive()) {
			interrupt = true;
			try {
				old.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		interrupt = false;
		state = 1;
		thread = new Thread(this, "download-" + name);
		thread.start();
	}

	/** 本线程已被暂停, 或已被 start() 启动的新线程取代 */
	private boolean stopped() {
		return interrupt || thread != Thread.currentThread();
	}

	/** 暂停: 读循环在下一块数据时停止, 已下载部分留在 .download 文件中 */
	public void pause() {
		interrupt = true;
		state = 2;
	}

	public void run() {
		listener.preDownload(this);
		HttpURLConnection conn = null;
		try {
			long start = tmpFile.exists() ? tmpFile.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (start > 0) conn.setRequestProperty("Range", "bytes=" + start + "-");
			int code = conn.getResponseCode();
			if (code == 404) {
				state = 9;
				listener.errorB404(url);
				return;
			}
			boolean append;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				append = true;
			} else if (code == HttpURLConnection.HTTP_OK) {
				append = false;
				start = 0;
			} else {
				throw new IOException("HTTP " + code + " " + url);
			}
			long length = conn.getContentLength();
			totalLength = length < 0 ? -1 : start + length;
			downloadedLength = start;
			tmpFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmpFile, append);
			try {
				byte[] buf = new byte[8192];
				long lastTime = System.currentTimeMillis();
				long lastBytes = downloadedLength;
				int lastProgress = getProgress();
				int n;
				while (!stopped() && (n = in.read(buf)) != -1 && !stopped()) {
					out.write(buf, 0, n);
					downloadedLength += n;
					long now = System.currentTimeMillis();
					if (now - lastTime >= 500 || getProgress() != lastProgress) {
						if (now > lastTime) speed = (downloadedLength - lastBytes) * 1000 / (now - lastTime) / 1024;
						lastTime = now;
						lastBytes = downloadedLength;
						lastProgress = getProgress();
						listener.updateProcess(this);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (stopped()) return;
			if (totalLength > 0 && downloadedLength < totalLength) {
				throw new IOException("connection closed at " + downloadedLength + " of " + totalLength);
			}
			totalLength = downloadedLength;
			file.delete();
			if (!tmpFile.renameTo(file)) throw new IOException("cannot rename " + tmpFile);
			state = 3;
			listener.finishDownload(this);
		} catch (IOException e) {
			if (!stopped()) {
				state = 9;
				listener.errorDownload(this, e);
			}
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getAlias() {
		return alias;
	}

	public int getGameId() {
		return gameId;
	}

	public String getDownType() {
		return downType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public File getFile() {
		return file;
	}

	public File getTmpFile() {
		return tmpFile;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	/** 下载速度 KB/s */
	public long getSpeed() {
		return speed;
	}

	public int getProgress() {
		return totalLength > 0 ? (int) (downloadedLength * 100 / totalLength) : 0;
	}

	public int getState() {
		return state;
	}

	public int getStatus() {
		return state;
	}
}
