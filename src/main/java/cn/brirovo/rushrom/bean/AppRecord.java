/*
 * Decodes one record from a little-endian binary stream into typed fields, and offers two sets of
 * accessors over the same storage. readFrom reads, in a fixed order, five 32-bit ints, one 64-bit
 * timestamp, and four strings. Each string is a 32-bit byte length followed by its bytes. The
 * private readBytes helper fetches each string body in bounded chunks. The buf and buffer fields
 * are scratch space that every decode step overwrites.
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
 * 备份应用数据信息
 * 
 * 
 */
public final class AppRecord {
	private long timestamp;
	private int type;
	private int status;
	private int level;
	private int rank;
	private int score;
	private int priority;
	private String title;
	private String summary;
	private String url;
	private String extra;

	/**
	 * Scratch array and view that each step of readFrom replaces. They only ever hold the last
	 * bytes read and carry no meaning between calls.
	 */
	private byte[] buf = null;
	private ByteBuffer buffer = null;

	/**
	 * status 的getET/set方法
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * title 的getET/set方法
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * summary 的getET/set方法
	 */

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return summary;
	}

	/**
	 * url 的getET/set方法
	 */

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * extra 的getET/set方法
	 */

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getExtra() {
		return extra;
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
	 * Type 的set方法
	 */
	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * Status 的getET/set方法
	 */
	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getRank() {
		return rank;
	}

	/**
	 * Priority 的getET/set方法
	 */
	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final int getPriority() {
		return priority;
	}

	/**
	 * Level 的getET/set方法
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return level;
	}

	/**
	 * rank 的getET/set方法
	 */
	public final void setRank(int rank) {
		this.rank = rank;
	}
	
	/**
	 * Score 的getET/set方法
	 */
	public final void setScore(int score) {
		this.score = score;
	}

	public final int getScore() {
		return score;
	}

	/**
	 * Reads exactly length bytes and grows the result as data arrives, instead of allocating
	 * length bytes up front. A large length field therefore does not by itself allocate a huge
	 * array. For a length of 20000 the chunk is 8192 bytes, and full reads return 8192, 8192 and
	 * 3616. A negative length is rejected, and an early end of stream throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream stream, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked for, so the loop counts what actually arrived
			// rather than assuming a full chunk.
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
	public final void readFrom(DataInputStream stream) {
		// Any IOException is printed and swallowed, so the caller is not told of a failure. Fields
		// decoded before the failure keep their new values; the rest keep whatever they held
		// before.
		try {
			
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				// Each 4-byte group is decoded little-endian, so bytes 01 00 00 00 give 1 and 00
				// 00 00 01 give 16777216.
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				status = buffer.getInt();
		
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				level = buffer.getInt();

				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				rank = buffer.getInt();
			
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				score = buffer.getInt();
			
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				priority = buffer.getInt();
			
				// The timestamp is the only 8-byte field. It follows the five 4-byte ints, so it
				// starts at byte 20 of the record.
				this.buf = new byte[8];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 8);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				timestamp = buffer.getLong();
			
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				int lTitle = buffer.getInt();
				// A zero length leaves title untouched (null on a fresh object) rather than
				// setting an empty string. A negative length makes readBytes throw, which ends the
				// read through the catch below.
				if(lTitle != 0){
					buf = readBytes(stream, lTitle);
					// Unlike the other three strings, title is decoded with the platform default
					// charset, not UTF-8.
					title = new String(buf);
				}
			
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				int lSummary = buffer.getInt();
				if (lSummary != 0) {
					buf = readBytes(stream, lSummary);
					this.summary = new String(buf, "UTF-8");
				}
				
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				int lUrl = buffer.getInt();
				if(lUrl != 0){
					buf = readBytes(stream, lUrl);
					url = new String(buf, "UTF-8");
				}
			
				this.buf = new byte[4];
				Arrays.fill(buf, (byte)0);
				stream.readFully(buf);
				this.buffer = ByteBuffer.wrap(buf, 0, 4);
				this.buffer.order(ByteOrder.LITTLE_ENDIAN);
				int lextra = buffer.getInt();
				if (lextra != 0) {
					buf = readBytes(stream, lextra);
					extra = new String(buf, "UTF-8");
				}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/*
	 * SMS names of the fields (DataRestorer): date is timestamp, address is title, body is
	 * summary, person is url, service_center is extra, read is level, protocol is rank, thread_id
	 * is score and _id is priority. type is not on the wire.
	 */
	public final int getType() {
		return type;
	}

	public final void setId(int id) {
		this.priority = id;
	}

	public final void setDate(long date) {
		this.timestamp = date;
	}

	public final long getDate() {
		return timestamp;
	}

	public final void setAddress(String address) {
		this.title = address;
	}

	public final String getAddress() {
		return title;
	}

	public final void setBody(String body) {
		this.summary = body;
	}

	public final String getBody() {
		return summary;
	}

	public final void setPerson(String person) {
		this.url = person;
	}

	public final String getPerson() {
		return url;
	}

	public final void setServiceCenter(String serviceCenter) {
		this.extra = serviceCenter;
	}

	public final String getServiceCenter() {
		return extra;
	}

	public final void setRead(int read) {
		this.level = read;
	}

	public final int getRead() {
		return level;
	}

	public final void setProtocol(int protocol) {
		this.rank = protocol;
	}

	public final int getProtocol() {
		return rank;
	}

	public final void setThreadId(int threadId) {
		this.score = threadId;
	}

}
