// Stand-in for the PC flashing tool (a host program): a plain client of the app's socket server; see the class comment.
package stubs.pctool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PC flashing tool (a host program that talks to the phone's EchoServer over
 * "adb forward"). Connects to 127.0.0.1:PORT, sends the commands of its command line in the app's
 * framing (8-byte header: cmd byte, int32 LE payload length, 3 zero bytes; then the payload) and
 * prints every reply packet, decoded where its layout is known.
 *
 * Usage: PcTool [--port N] CMD [FIELD...] [CMD [FIELD...]]...
 *   CMD    a command code (decimal, may be negative), e.g. 4 device info, 28 counts, 10 read contact
 *   FIELD  a payload field of the command before it: i:N int32, l:N int64, b:N byte, s:TEXT string
 *          (int32 LE length + UTF-8; "s:" is an empty string)
 * Example: PcTool 4 28 10 i:0 16 s:Li s: i:1 i:2 s:13800000000 s: s: s: s: s: 64
 */
public final class PcTool {

	/** reply layouts: b byte, i int, l long, s string, P int count then count x (int type, string number) */
	private static final Map<Integer, String> LAYOUTS = new HashMap<Integer, String>();
	static {
		String[][] known = { { "5", "blibssssllllbllss" }, { "29", "iiii" }, { "7", "iillss" }, { "9", "iiiiilssss" },
				{ "11", "ssPsssss" }, { "13", "b" }, { "15", "b" }, { "17", "b" }, { "23", "i" }, { "25", "l" },
				{ "27", "i" }, { "77", "i" }, { "84", "i" }, { "90", "i" }, { "46", "i" }, { "44", "l" }, { "58", "i" },
				{ "-127", "s" }, { "-125", "s" }, { "-117", "s" }, { "-114", "s" }, { "-121", "b" }, { "-119", "i" },
				{ "-111", "sl" }, { "-108", "s" }, { "-103", "i" }, { "35", "s" } };
		for (String[] k : known) {
			LAYOUTS.put(Integer.valueOf(k[0]), k[1]);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = 12580;
		List<byte[]> packets = new ArrayList<byte[]>();
		int cmd = Integer.MIN_VALUE;
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		for (int a = 0; a < args.length; a++) {
			String arg = args[a];
			if (arg.equals("--port")) {
				port = Integer.parseInt(args[++a]);
			} else if (arg.length() > 1 && arg.charAt(1) == ':') {
				field(payload, arg.charAt(0), arg.substring(2));
			} else {
				if (cmd != Integer.MIN_VALUE) {
					packets.add(packet(cmd, payload.toByteArray()));
				}
				cmd = Integer.parseInt(arg);
				payload.reset();
			}
		}
		if (cmd != Integer.MIN_VALUE) {
			packets.add(packet(cmd, payload.toByteArray()));
		}
		Socket socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(1500);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		for (byte[] p : packets) {
			System.out.println("> " + p[0]);
			// header and payload in one write: the phone reads fields straight off the stream
			out.write(p);
			out.flush();
			readReplies(in);
		}
		socket.close();
	}

	private static void field(ByteArrayOutputStream out, char type, String value) {
		ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		switch (type) {
		case 'i':
			out.write(b.putInt(Integer.parseInt(value)).array(), 0, 4);
			break;
		case 'l':
			out.write(b.putLong(Long.parseLong(value)).array(), 0, 8);
			break;
		case 'b':
			out.write(Integer.parseInt(value));
			break;
		case 's':
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			out.write(b.putInt(bytes.length).array(), 0, 4);
			out.write(bytes, 0, bytes.length);
			break;
		default:
			throw new IllegalArgumentException("unknown field type " + type);
		}
	}

	static byte[] packet(int cmd, byte[] payload) {
		ByteBuffer b = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) cmd).putInt(payload.length).put(new byte[3]).put(payload);
		return b.array();
	}

	/** prints the reply packets that arrive until the phone stays silent for the socket timeout */
	private static void readReplies(DataInputStream in) throws IOException {
		byte[] header = new byte[8];
		while (true) {
			try {
				in.readFully(header);
			} catch (SocketTimeoutException e) {
				return;
			} catch (IOException e) {
				System.out.println("< connection closed");
				return;
			}
			int len = ByteBuffer.wrap(header, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			byte[] payload = new byte[len];
			in.readFully(payload);
			System.out.println("< " + header[0] + " (" + len + " bytes) " + decode(header[0], payload));
		}
	}

	static String decode(int cmd, byte[] payload) {
		String layout = LAYOUTS.get(cmd);
		if (layout == null || payload.length == 0) {
			StringBuilder hex = new StringBuilder();
			for (byte x : payload) {
				hex.append(String.format("%02x ", x));
			}
			return hex.toString().trim();
		}
		ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
		List<Object> values = new ArrayList<Object>();
		for (char c : layout.toCharArray()) {
			if (c == 'P') {
				int n = b.getInt();
				List<String> phones = new ArrayList<String>();
				for (int i = 0; i < n; i++) {
					int type = b.getInt();
					phones.add(type + ":" + string(b));
				}
				values.add(phones);
			} else {
				values.add(c == 'b' ? b.get() : c == 'i' ? b.getInt() : c == 'l' ? b.getLong() : string(b));
			}
		}
		return values.toString();
	}

	private static String string(ByteBuffer b) {
		byte[] bytes = new byte[b.getInt()];
		b.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
