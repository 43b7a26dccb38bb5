package cn.brirovo.rushrom.util;

import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.utils.MyUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileHelper {

	private static OutputStream outputStream = null;
	private static File file = null;
	private static File sdPathString = null;
	private boolean canceled = false;

	/**
	 * 
	 * 删除SD卡根目录下的指定文件
	 * 
	 * @param filename
	 *            带路径的文件名
	 * 
	 */
	public static void deleteFile(String filename) {
		File sdPathString = MyUtil.getSDPath();
		File file = resolveInBase(sdPathString, filename);
		if (file != null && file.exists()) {
			file.delete();
		}

	}

	/**
	 * 
	 * 校验文件MD5值。
	 * 
	 * @param filename
	 *            文件名
	 * @param hash
	 *            期望的MD5值
	 * @return bt:校验结果应答字节流，在此形成
	 */
	public static byte[] checkFileHash(String filename, String hash) {
		byte[] bt;
		PacketBuffer pData;
		File sdPathString = MyUtil.getSDPath();
		File file = resolveInBase(sdPathString, filename);
		// A name outside the base leaves md5 null, so the result falls to the fail reply.
		String md5 = file == null ? null : MyUtil.getFileMD5(sdPathString.toString() + "/"
				+ filename);
		if (hash.equals(md5)) {
			System.out.println("验证通过");
			pData = new PacketBuffer(6);
			pData.putByte(Final.CMD_ID_CHECKFILE_RSP);// ID
			pData.putInt(4);// 长度
			for (int i = 0; i < 3; i++) {
				pData.putByte((byte) 0x0);// 数据
			}
			pData.putInt(Final.CHECK_HASH_SUCCEED);
		} else {
			System.out.println("验证不通过");
			pData = new PacketBuffer(6);
			pData.putByte(Final.CMD_ID_CHECKFILE_RSP);// ID
			pData.putInt(4);// 长度
			for (int i = 0; i < 3; i++) {
				pData.putByte((byte) 0x0);// 数据
			}
			pData.putInt(Final.CHECK_HASH_FAIL);
		}
		bt = pData.getBuffer();
		return bt;
	}

	/**
	 * 
	 * 在SD卡上写数据，实现写共用。
	 * 
	 * @param bt
	 *            接收到的字节流
	 */
	public static void writeFile(byte[] bt) {
		try {
			if (outputStream != null) {
				outputStream.write(bt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * flush缓存未写完的数据到外存并关闭流
	 */
	public static void closeStream() {
		try {

			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 接收文件流，并且保存到sd卡上
	 * 
	 * @param cmd
	 *            为1，表明需要创建文件；是2，表明需要关闭文件
	 * 
	 * @param filename
	 *            文件名
	 * 
	 * @param bt
	 *            要写入的流数据
	 * 
	 * @return false代表写失败，true代表写成功
	 */
	public static boolean fileWriteInfo(int cmd, String filename, byte[] bt) {
		try {
			if (cmd == 1) {
				sdPathString = MyUtil.getSDPath();
				if (null == sdPathString)
					return false;
				file = resolveInBase(sdPathString, filename);
				if (null == file)
					return false;
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Cmd 1 truncates any bytes already on disk, and later chunks extend the file. The
				// stream is held in a static field, so only one file is written at a time; a stream
				// still open from an earlier transfer is closed first.
				if (outputStream != null)
					outputStream.close();
				outputStream = new FileOutputStream(file, false);
			} else {
				// Any other cmd reuses the open stream and opens the file only when none is open.
				if (outputStream == null) {
					sdPathString = MyUtil.getSDPath();
					if (null == sdPathString)
						return false;
					file = resolveInBase(sdPathString, filename);
					if (null == file)
						return false;
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					outputStream = new FileOutputStream(file, true);
				}
			}
			outputStream.write(bt);
			outputStream.flush();
			// cmd 2 marks the last chunk, so the stream is closed once it is flushed.
			if (cmd == 2) {
				OutputStream done = outputStream;
				outputStream = null;
				done.close();
			}
		} catch (IOException e) {
			e.getStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 将这个目录下的所有子目录和文件全部删除掉，再删除目录本身
	 * 
	 * @param folder
	 *            文件夹对象
	 * @return 删除成功返回true，否则返回false
	 * */
	private static File resolveInBase(File base, String name) {
		// Returns the file only when its canonical path is the base itself or lies under it, so a
		// name with .. cannot leave the base. An IOException or a null base also yields
		// null.
		if (base == null)
			return null;
		File f = new File(base.toString() + "/" + name);
		try {
			String basePath = base.getCanonicalPath();
			String path = f.getCanonicalPath();
			// The trailing separator stops a sibling from passing: with base /mnt/sd, /mnt/sd2/a
			// fails while /mnt/sd/a passes.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			if (path.equals(basePath) || path.startsWith(prefix)) {
				return f;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null && files.length > 0) {
			for (int j = 0; j < files.length; j++) {
				File aFile = files[j];
				if (aFile.isDirectory()) {
					deleteFolder(aFile);
				} else if (aFile.exists()) {
					canceled = aFile.delete();
				}
			}
		}
		// The returned result is only that of deleting the folder itself, which fails if any child
		// is left.
		canceled = folder.delete();
		return canceled;
	}
}
