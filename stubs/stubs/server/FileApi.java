/*
 * Stand-in for the file server of the market, ROM market and toolbox (host ApiServer.FILES_HOST): it serves the APKs,
 * ROM zips, recovery images, icons and screenshots that the data files (market.json, rom.json, tools.json) name.
 * A file under stubs/stubs/server/files/<path> is served as it is. Any other path that a data file names is served as
 * deterministic bytes (the same for the same path) of the size that the data gives for it (market "size" in bytes,
 * ROM "Size" in MB, recovery "Size" in bytes; 100000 bytes where the data gives none); .png paths get a small
 * generated PNG so that images decode. "Range: bytes=N-[M]" is answered with 206 and Content-Range, so downloads
 * resume. A path that nothing names answers 404.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.ImageIO;

final class FileApi implements HttpHandler {

	private static final long DEFAULT_SIZE = 100000;

	public FileApi() {
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/")) path = path.substring(1);
		File local = new File(new File(ApiServer.dataDir(), "files"), path);
		byte[] whole = null;
		long size;
		if (!path.isEmpty() && !path.contains("..") && local.isFile()) {
			whole = Files.readAllBytes(local.toPath());
			size = whole.length;
		} else {
			size = sizeOf(path);
			if (size < 0) {
				ApiServer.reply(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.toLowerCase().endsWith(".png")) {
				whole = png(path);
				size = whole.length;
			}
		}
		long from = 0, to = size - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			try {
				from = Long.parseLong(r[0].trim());
				if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(r[1].trim()));
			} catch (NumberFormatException e) {
				ApiServer.reply(ex, 400, "text/plain", ("bad range " + range).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (from >= size || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				ApiServer.reply(ex, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", contentType(path));
		long length = to - from + 1;
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : (length == 0 ? -1 : length));
		if (head || length == 0) return;
		OutputStream out = ex.getResponseBody();
		try {
			if (whole != null) {
				out.write(whole, (int) from, (int) length);
			} else {
				byte[] buf = new byte[8192];
				for (long pos = from; pos <= to;) {
					int n = (int) Math.min(buf.length, to - pos + 1);
					for (int i = 0; i < n; i++) buf[i] = byteAt(path, pos + i);
					out.write(buf, 0, n);
					pos += n;
				}
			}
		} catch (IOException e) {
			// the client stopped reading (a paused download)
		} finally {
			out.close();
		}
	}

	/** byte number i of a generated file: depends only on the path and i */
	static byte byteAt(String path, long i) {
		long x = path.hashCode() * 0x9E3779B97F4A7C15L + i * 0xBF58476D1CE4E5B9L;
		x ^= x >>> 31;
		x *= 0x94D049BB133111EBL;
		return (byte) (x >>> 29);
	}

	/** the size that the data files give for a path, or -1 when none names it */
	private static long sizeOf(String path) {
		String url = ApiServer.fileUrl(path);
		String[][] files = { { "market.json", "1" }, { "tools.json", "1" }, { "rom.json", "1048576" } };
		for (String[] f : files) {
			File file = new File(ApiServer.dataDir(), f[0]);
			if (!file.isFile()) continue;
			long size = find(ApiServer.data(f[0]), path, url, Long.parseLong(f[1]));
			if (size >= 0) return size;
		}
		return -1;
	}

	private static long find(Object node, String path, String url, long unit) {
		if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				long s = find(a.opt(i), path, url, unit);
				if (s >= 0) return s;
			}
		} else if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			boolean names = false;
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				Object v = o.opt(keys.next());
				if (path.equals(v) || url.equals(v)) {
					names = true;
				} else if (v instanceof JSONArray) {
					JSONArray a = (JSONArray) v;
					for (int i = 0; i < a.length(); i++) if (path.equals(a.opt(i)) || url.equals(a.opt(i))) return DEFAULT_SIZE;
				}
				if (v instanceof JSONArray || v instanceof JSONObject) {
					long s = find(v, path, url, unit);
					if (s >= 0) return s;
				}
			}
			if (names) {
				String size = o.has("size") ? o.optString("size") : o.optString("Size");
				try {
					return size.isEmpty() || path.endsWith(".png") ? DEFAULT_SIZE : (long) (Double.parseDouble(size) * unit);
				} catch (NumberFormatException e) {
					return DEFAULT_SIZE;
				}
			}
		}
		return -1;
	}

	/** a 48x48 PNG of one colour taken from the path */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
		for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".zip")) return "application/zip";
		return "application/octet-stream";
	}
}
