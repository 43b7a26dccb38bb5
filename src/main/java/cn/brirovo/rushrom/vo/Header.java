/*
 * Reads and writes the fixed frame header, where byte 0 carries an id and bytes 1 to 4 carry a
 * little-endian length. Both fromBuffer overloads set the id first and then the length from the
 * same byte array. They return nonzero only when the read succeeded. ToBuffer writes the id
 * followed by seven zero ints.
 */
package cn.brirovo.rushrom.vo;

import cn.brirovo.rushrom.backup.PacketBuffer;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Header {
	private int length;
	private ByteBuffer buffer = null;
	private int nId;

	public Header() {
	}

	public Header(byte nId) {
		this.nId = nId;
	}

	public int getnId() {
		return nId;
	}

	public void setnId(int nId) {
		this.nId = nId;
	}

	/**
	 * Needs at least five bytes. For example, if bytes 1 to 4 are 10 00 00 00, the length is 16.
	 */
	public void setLength(byte[] buf) {
		buffer = ByteBuffer.wrap(buf, 1, 4);
		buffer.order(ByteOrder.LITTLE_ENDIAN); // 按小端字节序读取
		this.length = buffer.getInt();
	}

	public int getLength() {
		return length;
	}

	/**
	 * Writes eight ints in total (the id plus seven zeros) but returns the fixed value 2.
	 */
	public int ToBuffer(PacketBuffer packet) {
		int size = 2;
		packet.putInt(getnId());
		for (int i = 0; i < 7; i++) {
			packet.putInt(0);
		}
		return size;
	}

	public int fromBuffer(DataInputStream dis) {
		int result = 0;
		try {
			byte[] buf = new byte[8];
			dis.readFully(buf);
			// The byte is sign-extended, so an id byte of 0x81 is stored as -127.
			setnId(buf[0]);
			setLength(buf);
			result = 2;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int fromBuffer(DataInputStream dis, byte[] bufCmd){
		int result = 0;
		try {
			// read may fill only part of bufCmd. The id and length are parsed from whatever the
			// array holds, and only end of stream yields 0.
			if (dis.read(bufCmd) != -1) {
				setnId(bufCmd[0]);
				setLength(bufCmd);
				result = 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
