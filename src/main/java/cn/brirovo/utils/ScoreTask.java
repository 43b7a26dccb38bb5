/*
 * Posts one app score to the remote API on the thread that runs it. Every exception is printed and
 * dropped, so the caller learns nothing.
 */
package cn.brirovo.utils;

import java.io.IOException;
import java.net.MalformedURLException;

import cn.brirovo.http.HttpPoster;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

final class ScoreTask implements Runnable {
	final AppApiClient apiClient;
	private final int appId;
	private final int score;

	ScoreTask(AppApiClient apiclient, int appId, int score) {
		this.apiClient = apiclient;
		this.appId = appId;
		this.score = score;
	}

	@Override
	public final void run() {
		try {
			JSONObject o = new JSONObject();
			o.put("uid", "1");
			o.put("action", "appScore");
			o.put("id", appId);
			o.put("score", score);
			o.put("apiver", 2);
			// The returned connection is not read, so the server's answer is ignored.
			HttpPoster.post("http://qapi91.7to.cn/api/adapter.ashx?ee",
					o.toString());
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
