/*
 * Downloads a recovery file and then flashes it behind a progress dialog. A worker thread streams
 * `mRecInfo.getPath()` into a ".download" temp file and renames it when bytes were received, then
 * posts `DOWN_OK` or `DOWN_ERROR` to the inner `handler`. On `DOWN_OK`, two threads start: one
 * calls `Rush.restoreRecovery` with that handler, the other advances the bar for about two seconds
 * and then polls the static `FLAG`. `SUCCESS` or `FAIL` messages set `FLAG`; once it is non-zero,
 * `RUSH_OK` forwards it to the caller's `mHandler`. `dismiss` clears `bThread`, which stops both
 * the read loop and the polling loop.
 */
package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.utils.Rush;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private Button dialog_btn;
	private ProgressBar progress; // 进度条
	private TextView statusText; // 进度信息
	private Context mContext;
	private String message;
	/**
	 * 50 steps of 2 each bring the bar from 0 to 100.
	 */
	private static final int MAX = 50; // 进度条更新次数
	private static final int DOWN_ERROR = 0; // 下载文件出错
	private static final int DOWN_OK = 1;
	private static final int RUSH_OK = 2;
	private static final int PROGRESS = 3;
	private static final int SUCCESS = 5;
	private static final int FAIL = 6;
	private RecoveryInfo mRecInfo;
	/**
	 * Static, so every instance shares it; 0 means no flash result yet, otherwise it holds
	 * `SUCCESS` or `FAIL`.
	 */
	private static volatile int FLAG = 0;
	private Handler mHandler;
	/**
	 * Volatile because worker threads read it while `dismiss` clears it on the UI thread.
	 */
	private volatile boolean bThread = true;

	public DownloadDialog(Context context, String message, int theme, RecoveryInfo recInfo, Handler mHandler) {
		super(context, theme);
		this.mContext = context;
		this.message = message;
		this.mRecInfo = recInfo;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.download_dialog_layout, null);
		setContentView(view);
		TextView message_text = (TextView) view.findViewById(R.id.dialog_txt);
		message_text.setText(message);

		dialog_btn = (Button) findViewById(R.id.dialog_btn);
		statusText = (TextView) findViewById(R.id.status);
		progress = (ProgressBar) findViewById(R.id.progress);

		dialog_btn.setOnClickListener(this);

		// Network and file I/O run off the UI thread; the result reaches the UI only through
		// `handler`.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					StartDownload.initDownloadFolder(mContext);
					File downfile = new File(Utils.getFilePath()
							+ mRecInfo.getFileName() + ".download");
					if (!downfile.exists()) {
						try {
							downfile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					long fileSize = downloadUpdateFile(mRecInfo.getPath(),
							downfile.toString());
					// A result of 0, from a dismissed dialog or an empty body, posts no message at
					// all, so the dialog shows neither success nor error.
					if (fileSize > 0) {
						File newfile = new File(Utils.getFilePath()
								+ mRecInfo.getFileName());
						downfile.renameTo(newfile);
						msg.what = DOWN_OK;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void dismiss() {
		// Cleared before the superclass call so running loops see the stop request as the dialog
		// closes.
		bThread = false;
		super.dismiss();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn:
			// Dialog `cancel` goes through `dismiss`, so this button also clears `bThread`.
			cancel();
			break;
		default:
			break;
		}

	}

	/**
	 * Created in a field initializer, so its messages are handled on the looper of the thread that
	 * builds the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				FLAG = SUCCESS;
				break;
			case FAIL:
				FLAG = FAIL;
				break;
			case RUSH_OK:
				Message msgend = new Message();
				// `what` carries the flash result (`SUCCESS` 5 or `FAIL` 6), and `arg1` 1 goes
				// with it to the caller's handler.
				msgend.what = FLAG;
				msgend.arg1 = 1;
				mHandler.sendMessage(msgend);
				break;
			// 更新进度
			case PROGRESS:
				if (progress != null) {
					progress.setProgress(msg.arg1);
				}
				break;
			case DOWN_ERROR:
				cancel();
				Toast.makeText(mContext, "下载recovery出错", Toast.LENGTH_SHORT)
				.show();
				break;
			case DOWN_OK:
				statusText.setText("安装中");
				FLAG = 0;
				// 替换文件
				new Thread() {
					public void run() {
						String Path = Utils.getSDPath() + "/" + mRecInfo.getFileName();
						Rush.restoreRecovery(Path, mContext, handler, 0);
					}
				}.start();
				// 进度条
				new Thread() {
					public void run() {
						Message msg = new Message();
						int count = 0;
						int size = 2;
						// 50 iterations of 40 ms each, about 2 seconds, sending progress 2, 4, ...
						// up to 100.
						for (int i = 0; i < MAX; i++) {
							try {
								sleep(40);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							count = (count + size);
							Message msg1 = new Message();
							msg1.what = PROGRESS;
							msg1.arg1 = count;
							handler.sendMessage(msg1);
						}
						if (bThread) {
							// Polls every 40 ms until a flash result arrives or `dismiss` clears
							// `bThread`.
							while (bThread) {
								if (FLAG != 0) {
									break;
								} else {
									try {
										sleep(40);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							// After a dismiss with no result, nothing is forwarded to the caller.
							if (FLAG != 0) {
								msg.what = RUSH_OK;
								handler.sendMessage(msg);
							}
						}
						
					}

				}.start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下载recovery
	 */
	public long downloadUpdateFile(String down_url, String file)
			throws Exception {
		int down_step = 2;
		int updateCount = 0;
		int totalSize;
		int downloadCount = 0;
		int readsize = 0;
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(100000);
		httpURLConnection.setReadTimeout(100000);
		// `getContentLength` returns -1 when the size is unknown; then only the first progress
		// update is sent.
		totalSize = httpURLConnection.getContentLength();
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = httpURLConnection.getInputStream();
			outputStream = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024];
			while ((readsize = inputStream.read(buffer)) != -1) {
				// A dismissed dialog resets the count so the caller gets 0 and skips the rename.
				if(!bThread){
					downloadCount = 0;
					break;
				}
				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize; // 时时获取下载到的大小

				// The first read always reports 2; after that, each report adds 2 once the
				// percentage reaches `updateCount` + 2. With `totalSize` 1000, the second report
				// (4) comes once 40 bytes are read. A single large read still advances the bar by
				// only one step of 2.
				if (updateCount == 0 || (totalSize > 0 && ((long) downloadCount * 100 / totalSize - down_step) >= updateCount)) {
					updateCount += down_step;
					Message msg = new Message();
					msg.what = PROGRESS;
					msg.arg1 = updateCount;
					handler.sendMessage(msg);
				}
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} finally {
				httpURLConnection.disconnect();
			}
		}
		// Bytes written to the temp file, or 0 after a dismiss.
		return downloadCount;

	}

}
