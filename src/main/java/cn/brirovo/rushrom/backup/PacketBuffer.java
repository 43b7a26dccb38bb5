package cn.brirovo.rushrom.backup;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 包数据：builds the payload of a packet to the PC, little-endian like the PC side reads it:
 * int 4 bytes, long 8 bytes, byte 1 byte, a string as its int byte length and UTF-8 bytes (length
 * 0 for null). The write overloads are the same puts by argument type.
 */
public final class PacketBuffer {

	private final ByteArrayOutputStream out;

	public PacketBuffer(int size) {
		out = new ByteArrayOutputStream(size);
	}

	public final void putByte(byte value) {
		out.write(value);
	}

	public final void putInt(int value) {
		out.write(value);
		out.write(value >>> 8);
		out.write(value >>> 16);
		out.write(value >>> 24);
	}

	public final void putLong(Long value) {
		long v = value.longValue();
		for (int i = 0; i < 8; i++) {
			out.write((int) (v >>> (8 * i)));
		}
	}

	public final void putString(String value) {
		if (value == null) {
			putInt(0);
			return;
		}
		try {
			byte[] bytes = value.getBytes("UTF-8");
			putInt(bytes.length);
			putBytes(bytes);
		} catch (UnsupportedEncodingException e) {
			putInt(0);
		}
	}

	public final void putBytes(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public final void write(byte value) {
		putByte(value);
	}

	public final void write(int value) {
		putInt(value);
	}

	public final void write(Long value) {
		putLong(value);
	}

	public final void write(String value) {
		putString(value);
	}

	public final void write(byte[] bytes) {
		putBytes(bytes);
	}

	public final byte[] toByteArray() {
		return out.toByteArray();
	}

	public final byte[] toBytes() {
		return out.toByteArray();
	}

	public final byte[] getBytes() {
		return out.toByteArray();
	}

	/** the name the rushrom.vo writers use */
	public final byte[] getBuffer() {
		return out.toByteArray();
	}
}
