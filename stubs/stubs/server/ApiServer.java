/*
 * Stand-in for the app's outside HTTP hosts (the market API, the toolbox API, the ROM market and the file server
 * that icons, screenshots, APKs and ROMs come from). One in-process HTTP server on 127.0.0.1:18080, reached as the
 * JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the URLs in the app stay as written: requests arrive with
 * absolute URIs and are dispatched by host to one handler per host family. Every reply is computed by the handler
 * from its data file (stubs/stubs/server/*.json) and the request.
 *
 * Files host: the data files name their icons, screenshots and APKs as http://files.market.example/... (FILES_HOST);
 * FileApi serves them.
 *
 * Start by itself: java -cp <classes>:<android-all jar> stubs.server.ApiServer   (runs until killed)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {

	public static final int PORT = 18080;

	/** host of every file URL in the data files (icons, screenshots, APKs, ROMs), served by FileApi */
	public static final String FILES_HOST = "files.market.example";

	private static final Map<String, String> HOSTS = new HashMap<String, String>();
	static {
		HOSTS.put("api.market.example", "MarketApi");
		HOSTS.put("api.appmarket.example", "MarketApi");
		HOSTS.put("market-api.example", "MarketApi");
		HOSTS.put("qapi91.7to.cn", "MarketApi");
		HOSTS.put("tools-api.example", "ToolsApi");
		HOSTS.put("device-match.example", "ToolsApi");
		HOSTS.put("jump.example", "ToolsApi");
		HOSTS.put("rom-api.example", "RomApi");
		HOSTS.put("rom.market.example", "RomApi");
		HOSTS.put(FILES_HOST, "FileApi");
	}

	private static final Map<String, HttpHandler> handlers = new HashMap<String, HttpHandler>();
	private static HttpServer server;
	/** request bodies read so far, by exchange (exchange attributes are shared by all requests of a context) */
	private static final Map<HttpExchange, String> bodies = Collections.synchronizedMap(new HashMap<HttpExchange, String>());

	private ApiServer() {
	}

	/** Starts the server once; later calls return at once. Returns the port it listens on. */
	public static synchronized int start() {
		if (server != null) return server.getAddress().getPort();
		try {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (BindException e) {
				// 18080 is taken (another test JVM): listen elsewhere and point this JVM's proxy there
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
		} catch (IOException e) {
			throw new IllegalStateException("API stand-in cannot listen", e);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("API stand-in listening on 127.0.0.1:" + start());
		Thread.currentThread().join();
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			// the flash reports (constant/Constants.KEYNO_STAT) go to RomApi whatever their host
			HttpHandler h = handlerFor(path(ex).endsWith("/reporthandler.ashx") ? "rom-api.example" : host(ex));
			if (h == null) {
				reply(ex, 404, "text/plain", ("no stand-in for host " + host(ex)).getBytes(StandardCharsets.UTF_8));
			} else {
				h.handle(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			bodies.remove(ex);
			ex.close();
		}
	}

	private static synchronized HttpHandler handlerFor(String host) {
		String name = HOSTS.get(host);
		if (name == null) return null;
		if (!handlers.containsKey(name)) {
			HttpHandler h = null;
			try {
				h = (HttpHandler) Class.forName("stubs.server." + name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | LinkageError e) {
				// not written yet: its host answers 404
			}
			handlers.put(name, h);
		}
		return handlers.get(name);
	}

	/** the host the request was sent to: from the absolute URI, else from the Host header; lower case, no port */
	public static String host(HttpExchange ex) {
		String h = ex.getRequestURI().getHost();
		if (h == null) h = ex.getRequestHeaders().getFirst("Host");
		if (h == null) return "";
		int colon = h.indexOf(':');
		if (colon >= 0) h = h.substring(0, colon);
		return h.toLowerCase(Locale.ROOT);
	}

	/** the request path, lower case (the original server's .ashx paths were case-blind) */
	public static String path(HttpExchange ex) {
		String p = ex.getRequestURI().getPath();
		return p == null ? "/" : p.toLowerCase(Locale.ROOT);
	}

	/** the request body as text (read once, kept on the exchange) */
	public static String body(HttpExchange ex) throws IOException {
		String kept = bodies.get(ex);
		if (kept == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			kept = new String(out.toByteArray(), StandardCharsets.UTF_8);
			bodies.put(ex, kept);
		}
		return kept;
	}

	/** name=value pairs of a query string or form body, URL-decoded; tokens without '=' ("?ee") map to "" */
	public static Map<String, String> parseForm(String s) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) return map;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** the query string's parameters */
	public static Map<String, String> query(HttpExchange ex) {
		return parseForm(ex.getRequestURI().getRawQuery());
	}

	/** the body as JSON object, or null when it is not one */
	public static JSONObject jsonBody(HttpExchange ex) throws IOException {
		String b = body(ex).trim();
		if (!b.startsWith("{")) return null;
		try {
			return new JSONObject(b);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * All that the request carries in one object: the query parameters, then a form body's fields, then a JSON body's
	 * keys (later ones win). Values from the query and form stay strings; read them with optInt/optString.
	 */
	public static JSONObject request(HttpExchange ex) throws IOException {
		JSONObject all = new JSONObject();
		try {
			for (Map.Entry<String, String> e : query(ex).entrySet()) all.put(e.getKey(), e.getValue());
			JSONObject json = jsonBody(ex);
			if (json != null) {
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					all.put(k, json.get(k));
				}
			} else {
				for (Map.Entry<String, String> e : parseForm(body(ex).trim()).entrySet()) all.put(e.getKey(), e.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return all;
	}

	/** the folder of the data files: stubs/stubs/server under the working directory, or -Dstubs.data=DIR */
	public static File dataDir() {
		String dir = System.getProperty("stubs.data");
		if (dir != null) return new File(dir);
		File f = new File("stubs/stubs/server");
		if (!f.isDirectory()) f = new File(System.getProperty("user.dir"), "../stubs/stubs/server");
		return f;
	}

	/** a data file (e.g. "market.json") parsed afresh: a JSONObject or a JSONArray */
	public static Object data(String name) {
		try {
			String text = new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
			return new JSONTokener(text).nextValue();
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stand-in data " + name, e);
		}
	}

	/** an absolute URL on the files host for a path such as "icons/3.png" */
	public static String fileUrl(String path) {
		return "http://" + FILES_HOST + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** a 200 reply with a JSON text (a JSONObject, JSONArray or their text) */
	public static void reply(HttpExchange ex, Object json) throws IOException {
		reply(ex, 200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
	}

	/** any reply: status, content type and body (a HEAD request gets the headers only) */
	public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
		if (!head && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
