/*
 * Holds one note's name, times, text, nickname, four byte flags and a count. readFrom takes only
 * the text from the stream: a 32-bit little-endian byte length followed by that many UTF-8 bytes.
 * Every other field is set only through its setter. The private readBytes helper reads the text
 * body, and the buf and buffer fields are scratch space for the decode.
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
 * 记事本中每个对象的所有属性 
 * 
 * 
 */
public final class NoteEntry {
	private String name;
	private long createTime;
	private long updateTime;
	private String note;
	private String nickname;
	/**
	 * The four flags are kept as raw bytes and passed through unchanged. No code here limits them
	 * to 0 or 1.
	 */
	private byte isStarred;
	private byte isHidden;
	private byte isLocked;
	private byte isDeleted;
	/**
	 * Starts at 0 and changes only through setCount.
	 */
	private int count = 0;

	private byte[] buf = null;
	private ByteBuffer buffer = null;

	/**
	 * Name 的getET/set方法
	 */
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * CreateTime 的getET/set方法
	 */
	public final long getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * UpdateTime 的getET/set方法
	 */
	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Note 的getET/set方法
	 */
	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	/**
	 * Nickname 的getET/set方法
	 */
	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Starred 的getET/set方法
	 */
	public final byte getStarred() {
		return isStarred;
	}

	public final void setStarred(byte isStarred) {
		this.isStarred = isStarred;
	}

	/**
	 * Hidden 的getET/set方法
	 */
	public final byte getHidden() {
		return isHidden;
	}

	public final void setHidden(byte isHidden) {
		this.isHidden = isHidden;
	}

	/**
	 * Locked 的getET/set方法
	 */
	public final byte getLocked() {
		return isLocked;
	}

	public final void setLocked(byte isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * Deleted 的getET/set方法
	 */

	public final byte getDeleted() {
		return isDeleted;
	}

	public final void setDeleted(byte isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * count 的getET/set方法
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}

	/**
	 * Collects exactly length bytes in chunks of at most 8192, so the array grows with the data
	 * actually read. For a length of 10000, the reads ask for 8192 and then 1808. A negative
	 * length throws IOException, and a stream that ends early throws EOFException.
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

			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			stream.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int lNote = buffer.getInt();
			// A zero length leaves note as it was (null on a new object) instead of setting an
			// empty string.
			if (lNote != 0) {
				buf = readBytes(stream, lNote);
				this.note = new String(buf, "UTF-8");
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

}
