/*
 * Parses a file name and a hash sent as two length-prefixed strings, then asks FileHelper to check
 * that file against the hash. fromBuffer returns whatever bytes that check produces, and ToBuffer
 * writes the same two strings back out. The parsed values are left in the fields.
 */
package cn.brirovo.rushrom.vo;

import cn.brirovo.rushrom.util.FileHelper;
import cn.brirovo.rushrom.backup.PacketBuffer;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 文件哈希校验
 */
public class CheckFile {
	
	private short fileNameSize;
	private String fileNmae;
	private short hashSize;
	private String hash;

	public short getFileNameSize() {
		return fileNameSize;
	}

	public void setFileNameSize(short fileNameSize) {
		this.fileNameSize = fileNameSize;
	}

	public String getFileNmae() {
		return fileNmae;
	}

	public void setFileNmae(String fileNmae) {
		this.fileNmae = fileNmae;
	}

	public short getHashSize() {
		return hashSize;
	}

	public void setHashSize(short hashSize) {
		this.hashSize = hashSize;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}


	/**
	 * Only the name and hash strings are written, not the size fields; how each string is framed
	 * is up to PacketBuffer.putString.
	 */
	public int ToBuffer(PacketBuffer packet){
		packet.putString(fileNmae);
		packet.putString(hash);
		return 2;
	}
	
	public  byte[] fromBuffer(DataInputStream dis){
		byte[] bs = null;
		try {
				byte[] by = new byte[2];
				Arrays.fill(by, (byte) 0);
				dis.readFully(by);
				ByteBuffer buffer = ByteBuffer.wrap(by);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				// Two little-endian bytes, so 0A 00 gives a length of 10; a short caps each length
				// at 32767.
				short x = buffer.getShort();
				this.setFileNameSize(x);
				System.out.println("filenamesize:"+this.getFileNameSize());
				
				// A negative length skips all further reading and the hash check, so the method
				// returns null. A length of zero reads nothing and yields an empty name.
				if(this.getFileNameSize() >= 0){
					byte[] by1 = new byte[this.getFileNameSize()];
					Arrays.fill(by1, (byte) 0);
					dis.readFully(by1);
					// new String(byte[]) decodes with the platform default charset rather than
					// UTF-8.
					this.setFileNmae(new String(by1));
					System.out.println("filename:"+this.getFileNmae());
					
					by1 = new byte[2];
					Arrays.fill(by1, (byte) 0);
					dis.readFully(by1);
					ByteBuffer buffer2 = ByteBuffer.wrap(by1);
					buffer2.order(ByteOrder.LITTLE_ENDIAN);
					short x2 = buffer2.getShort();
					this.setHashSize(x2);
					System.out.println("hashsize:"+this.getHashSize());
					
					if(this.getHashSize() >= 0){
						by1 = new byte[this.getHashSize()];
						Arrays.fill(by1, (byte) 0);
						dis.readFully(by1);
						this.setHash(new String(by1));
						System.out.println("Hash:"+this.getHash());
						bs = FileHelper.checkFileHash(this.getFileNmae(),this.getHash());
					}
				}

		}  catch (IOException e) {
			e.printStackTrace();
		}
		
		return bs;
	}


}
