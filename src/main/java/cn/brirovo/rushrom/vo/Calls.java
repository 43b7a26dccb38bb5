/*
 * Holds one call-log entry and can fill itself from a little-endian binary stream. FromBuffer
 * reads the type, read flag, date and duration, then the number and contact name as
 * length-prefixed UTF-8. The scratch fields buf and buffer are reused between steps and carry no
 * meaning afterwards. _id and header are never read from the stream and are set only through their
 * setters.
 */
package cn.brirovo.rushrom.vo;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Calls数据类
 *
 */
public class Calls
{
	private int _id;
	private String number;		//电话号码
	private long date;	 		//日期
	private long duration;		//时长
	private String name;		//联系人姓名
	private int type; 			//1:已接电话,2:已拨电话,3:未接电话
	private int c_new; 			//0:阅读过,1:未阅读
	private Header header;

	private byte[] buf = null;
	private ByteBuffer buffer = null;

	public Calls()
	{

	}

	public Calls(String number, long date, long duration, String name,
			int type, int c_new)
	{
		this.number = number;
		this.date = date;
		this.duration = duration;
		this.name = name;
		this.type = type;
		this.c_new = c_new;
	}
	/**
	 * Each fixed field is read into a fresh array and decoded little-endian, so the bytes 03 00 00
	 * 00 give type 3. If the stream ends early, readFully throws an IOException that is caught
	 * below. The fields read so far stay set and the rest keep their previous values.
	 */
	public void FromBuffer(DataInputStream dis) {
		try {
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int PhoneNo = buffer.getInt();
			setType(PhoneNo);
			buffer = null;

			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			PhoneNo = buffer.getInt();
			setC_new(PhoneNo);
			buffer = null;

			buf = new byte[8];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			long date = buffer.getLong();
			setDate(date);
			buffer = null;

			buf = new byte[8];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			long smsFromLength = buffer.getLong();
			setDuration(smsFromLength);
			buf = null;

			// 号码
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// A zero length skips the read and leaves number as it was, null on a fresh object.
			// Otherwise exactly that many bytes are taken as UTF-8, so a length of 11 consumes the
			// next 11 bytes.
			int _idSize = buffer.getInt();
			if(_idSize != 0){
				buf = null;
				buf = new byte[_idSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String _id = new String(buf, "UTF-8");
				setNumber(_id);
			}
			// 姓名
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// The name follows the same length-prefixed rule as the number. It is the last field,
			// so the stream is left positioned just after the name.
			int DnameSize = buffer.getInt();
			if(DnameSize != 0){
				buf = null;
				buf = new byte[DnameSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String Dname = new String(buf, "UTF-8");
				setName(Dname);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public Header getHeader()
	{
		return header;
	}

	public void setHeader(Header header)
	{
		this.header = header;
	}

	public int getC_new() {
		return c_new;
	}

	public void setC_new(int c_new) {
		this.c_new = c_new;
	}

	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	public long getDuration()
	{
		return duration;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
