package cn.brirovo.rushrom.backup;

import java.io.File;

/**
 * 文件删除：removes a file or a whole directory tree for the PC file manager.
 */
public final class FileCopier {

	/**
	 * Deletes the file, or the directory with everything in it.
	 */
	public final boolean process(File file) {
		return file.isDirectory() ? deleteDirectory(file) : file.delete();
	}

	public final boolean deleteDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}
}
