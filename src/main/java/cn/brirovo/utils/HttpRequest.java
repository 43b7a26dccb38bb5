package cn.brirovo.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

/**
 * Services 用的 HTTP 请求：交给 kevinsawicki http-request 发送，它的 HttpRequestException 还原成调用方捕获的 IOException。
 */
public class HttpRequest {

	private final com.github.kevinsawicki.http.HttpRequest request;

	private HttpRequest(com.github.kevinsawicki.http.HttpRequest request) {
		this.request = request;
	}

	/**
	 * POST 到 baseUrl，params 附加在查询串上（encode 为 true 时先做 URL 编码）。
	 */
	public static HttpRequest post(CharSequence baseUrl, Map<?, ?> params, boolean encode) throws IOException {
		if (encode) {
			// http-request 的 encode 不转义值里的 & 和 #：逐个值做 URL 编码
			Map<Object, Object> encoded = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : params.entrySet()) {
				encoded.put(e.getKey(), e.getValue() == null ? null : URLEncoder.encode(e.getValue().toString(), "UTF-8"));
			}
			params = encoded;
		}
		try {
			return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(baseUrl, params, false));
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * 回复正文（按回复声明的字符集解码）。
	 */
	public String body() throws IOException {
		try {
			return request.body();
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}
}
