package cn.brirovo.rushrom.service;

import cn.brirovo.rushrom.bean.NoteEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录扫描：lists one directory on scanThread, one NoteEntry per child, in the fields the file
 * manager commands send: name, nickname = extension, note = path, createTime = size, updateTime =
 * last modified, starred = writable, hidden = readable, locked = hidden, deleted = directory,
 * count = children of a directory.
 */
final class FileListing {
	private File rootDir;
	private final List<NoteEntry> entries = new ArrayList<NoteEntry>();
	Thread scanThread;

	void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}

	void startScan() {
		scanThread = new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = rootDir.listFiles();
				if (files == null) {
					return;
				}
				for (File file : files) {
					NoteEntry entry = new NoteEntry();
					String name = file.getName();
					int dot = name.lastIndexOf('.');
					entry.setName(name);
					entry.setNickname(file.isDirectory() || dot < 0 ? "" : name.substring(dot + 1));
					entry.setNote(file.getAbsolutePath());
					entry.setCreateTime(file.length());
					entry.setUpdateTime(file.lastModified());
					entry.setStarred((byte) (file.canWrite() ? 1 : 0));
					entry.setHidden((byte) (file.canRead() ? 1 : 0));
					entry.setLocked((byte) (file.isHidden() ? 1 : 0));
					entry.setDeleted((byte) (file.isDirectory() ? 1 : 0));
					String[] children = file.isDirectory() ? file.list() : null;
					entry.setCount(children == null ? 0 : children.length);
					entries.add(entry);
				}
			}
		});
		scanThread.start();
	}

	List<NoteEntry> getEntries() {
		return entries;
	}
}
