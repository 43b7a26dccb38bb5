package cn.brirovo.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 市场接口的 POST：请求体是原样的 JSON 文本（UTF-8）
 */
public class HttpPoster {

	/**
	 * 发送 data 到 url 并等到回复状态，返回连接（回复正文用 readText 读取）
	 */
	public static HttpURLConnection post(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		OutputStream os = conn.getOutputStream();
		os.write(data.getBytes("UTF-8"));
		os.flush();
		os.close();
		conn.getResponseCode();
		return conn;
	}

	/**
	 * 回复正文（UTF-8）；状态不是 200 时返回 null
	 */
	public static String readText(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				bo.write(buffer, 0, n);
			}
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		} finally {
			in.close();
		}
		return bo.toString("UTF-8");
	}
}
