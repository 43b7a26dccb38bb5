package cn.brirovo.utils;

import android.os.Handler;
import android.os.Message;

import cn.brirovo.data.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 在后台扫描一个目录里的apk：有文件时发消息 1(obj 为 List&lt;FileItem&gt;，新的在前)，没有时发消息 2
 */
public class RefreshData {
	private final Handler handler;
	private final File dir;

	public RefreshData(Handler handler, File dir) {
		this.handler = handler;
		this.dir = dir;
	}

	public void queryData() {
		new Thread() {
			@Override
			public void run() {
				List<FileItem> items = new ArrayList<FileItem>();
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isFile() && f.getName().toLowerCase().endsWith(".apk")) {
							items.add(new FileItem(f.getName(), f.lastModified(), f.length(), f.getAbsolutePath()));
						}
					}
				}
				Collections.sort(items, new Comparator<FileItem>() {
					@Override
					public int compare(FileItem a, FileItem b) {
						return Long.compare(b.getCreateData(), a.getCreateData());
					}
				});
				Message msg = handler.obtainMessage(items.isEmpty() ? 2 : 1, items);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
