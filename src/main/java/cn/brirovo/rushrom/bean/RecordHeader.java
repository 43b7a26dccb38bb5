/*
 * Decodes a record header from a little-endian binary stream in this order: a 32-bit type, a
 * 32-bit size, two 64-bit values for timestamp and duration, then title and description. Each
 * string is a 32-bit byte length followed by UTF-8 bytes. readFrom reads the fields in that fixed
 * order, and the order must match whatever produced the stream. String bodies go through the
 * private readBytes helper. count is not read from the stream and changes only through setCount or
 * setId.
 */
package cn.brirovo.rushrom.bean;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 备份信息的头部对象 也叫记录头
 * 
 * 
 */
public final class RecordHeader {
	private int type;
	private long timestamp;
	private long duration;
	private int size;
	private int count;
	private String title;
	private String description;

	/**
	 * Scratch array and view replaced by each decode step. They carry nothing meaningful between
	 * calls.
	 */
	private byte[] buf = null;
	private ByteBuffer buffer = null;

	/**
	 * Title 的getET/set方法
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * timestamp 的getET/set方法
	 */

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * Type 的getET/set方法
	 */
	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	/**
	 * size 的getET/set方法
	 */

	public final void setSize(int size) {
		this.size = size;
	}

	public final int getSize() {
		return size;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final long getDuration() {
		return duration;
	}

	/**
	 * Count 的set方法
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Description 的getET/set方法
	 */

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so the result grows with the data that
	 * arrives. A negative length throws IOException, and reaching end of stream before length
	 * bytes throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream stream, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n == -1) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 从数据流中读取数据
	 * 
	 * @param stream
	 */

	public final void readFrom(DataInputStream stream) throws IOException {
		try {
			// The fixed part is 24 bytes: 4 for type, 4 for size, 8 for timestamp and 8 for
			// duration, followed by the first string length.
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			type = buffer.getInt();
			buffer = null;
			
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			size = buffer.getInt();
			buffer = null;
			
			// timestamp and duration are read as signed 64-bit values, with no range check.
			buf = new byte[8];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			timestamp = buffer.getLong();
			buffer = null;
			
			buf = new byte[8];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			duration = buffer.getLong();
			buf = null;
	
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			// Lengths are little-endian, so bytes 0C 00 00 00 mean a 12-byte title.
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int titleL = buffer.getInt();
			// A zero length leaves title unchanged (null on a new object). description below is
			// handled the same way.
			if (titleL != 0) {
				buf = readBytes(stream, titleL);
				title = new String(buf, "UTF-8");
			}
			
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int desL = buffer.getInt();
			if (desL != 0) {
				buf = readBytes(stream, desL);
				description = new String(buf, "UTF-8");
			}
			
		} catch (IOException e) {
			throw e;
		}
	}


	/*
	 * Call-log names of the fields (DataRestorer): id is count, number is title, date is timestamp,
	 * the new flag is size and the cached name is description.
	 */
	public final void setId(int id) {
		this.count = id;
	}

	public final int getCount() {
		return count;
	}

	public final void setNumber(String number) {
		this.title = number;
	}

	public final String getNumber() {
		return title;
	}

	public final void setDate(long date) {
		this.timestamp = date;
	}

	public final long getDate() {
		return timestamp;
	}

	public final void setNewFlag(int newFlag) {
		this.size = newFlag;
	}

	public final int getNewFlag() {
		return size;
	}

	public final void setName(String name) {
		this.description = name;
	}

	public final String getName() {
		return description;
	}

}
