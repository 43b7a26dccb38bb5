package cn.brirovo.rushrom.bean;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 备份包的头部信息,包含消息类型和包长度
 * 
 */
public final class PacketHeader {
	private int type;
	private int length;

	private ByteBuffer buffer = null;

	public final int getType() {
		return type;
	}

	public final int getLength() {
		return this.length;
	}

	/**
	 * dst[0] is the type, a signed byte, so values above 127 come out negative. The next four
	 * bytes are the little-endian length; dst is filled whole (the 8-byte header). Returns 1 unless read
	 * hits end of stream or throws, in which case it returns 0 and type and length keep their old
	 * values.
	 */
	public final int readHeader(DataInputStream in, byte[] dst) {
		int rn = 0;
		try {
			in.readFully(dst);
			this.type = dst[0];
			buffer = ByteBuffer.wrap(dst, 1, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			this.length = buffer.getInt();
			rn = 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rn;
	}
}
