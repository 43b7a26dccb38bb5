/*
 * Parses one chunk of an uploaded file from a stream and appends it to disk. FromBuffer reads a
 * 26-byte little-endian fixed part (size, index, data length, name length), then the name bytes,
 * then the data bytes. It then tells FileHelper whether to start, continue or finish the file. The
 * header field is only held through its getter and setter; FromBuffer neither reads nor writes it.
 */
package cn.brirovo.rushrom.vo;

import cn.brirovo.rushrom.util.FileHelper;
import cn.brirovo.rushrom.util.LogFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class UnloadRequest {
	private Header header;
	private long fileSize;
	private long fileIndex;
	private long dateBuffLen;
	private short fileNameSize;
	private String fileName;
	private byte[] buf = null;
	private ByteBuffer buffer = null;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(long fileIndex) {
		this.fileIndex = fileIndex;
	}

	public long getDateBuffLen() {
		return dateBuffLen;
	}

	public void setDateBuffLen(long dateBuffLen) {
		this.dateBuffLen = dateBuffLen;
	}

	public short getFileNameSize() {
		return fileNameSize;
	}

	public void setFileNameSize(short fileNameSize) {
		this.fileNameSize = fileNameSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the offset just past this chunk, or 0 if any read throws IOException.
	 */
	public long FromBuffer(DataInputStream dis) {
		long result = 0;
		try {
			// Fixed layout: fileSize at bytes 0 to 7, fileIndex at 8 to 15, dateBuffLen at 16 to
			// 23, and fileNameSize at 24 to 25.
			buf = new byte[26];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN); // 按小端字节序读取
			setFileSize(buffer.getLong());
			buffer = null;

			buffer = ByteBuffer.wrap(buf, 8, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			setFileIndex(buffer.getLong());
			buffer = null;

			buffer = ByteBuffer.wrap(buf, 16, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			setDateBuffLen(buffer.getLong());
			buffer = null;

			buffer = ByteBuffer.wrap(buf, 24, 2);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			setFileNameSize(buffer.getShort());

			buf = null;
			// A negative name length throws NegativeArraySizeException, which the IOException
			// handler does not catch.
			buf = new byte[getFileNameSize()];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			// Decoded with the platform default charset.
			setFileName(new String(buf));

			buf = null;
			// The cast to int means the data length must fit in an int for the array to be
			// allocated.
			buf = new byte[(int) getDateBuffLen()];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);

			int cmd = 0;
			// Index 0 is checked first, so a single chunk covering the whole file gets cmd 1, not
			// 2. Any other chunk that stops short of the end keeps cmd 0.
			if (getFileIndex() == 0) {
				// Clears any earlier copy so the first chunk starts a fresh file.
				FileHelper.deleteFile(getFileName());
				cmd = 1; // 创建新文件
			} else if (getFileIndex() + getDateBuffLen() >= getFileSize()) {
				cmd = 2; // 文件完成
			}

			FileHelper.fileWriteInfo(cmd, getFileName(), buf);
			buf = null;
			buffer = null;

		} catch (IOException e) {
			e.printStackTrace();
			LogFile.fileWriteInfo("解析异常:--------------------------------------"+ e.getLocalizedMessage() + "\r\n");
			return result;
		}

		// Example: index 900 plus length 100 returns 1000, the offset where the next chunk should
		// start.
		result = getFileIndex() + getDateBuffLen();
		return result;
	}
}
