package cn.brirovo.utils;

import java.io.IOException;
import java.util.HashMap;

/**
 * AdapterNew 接口的一次请求：参数表（action、data）交给 HttpRequest 附加在查询串上 POST，回复正文由 readBody 读取
 */
public class ApiResponse {

	private final HttpRequest request;

	private ApiResponse(HttpRequest request) {
		this.request = request;
	}

	public static ApiResponse request(String url, HashMap params) throws IOException {
		return new ApiResponse(HttpRequest.post(url, params, true));
	}

	public String readBody() throws IOException {
		return request.body();
	}
}
