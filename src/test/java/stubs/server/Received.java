package stubs.server;

import org.json.JSONObject;

import java.util.List;

/** What the stand-ins received, for the tools tests. */
public final class Received {

	private Received() {
	}

	public static List<JSONObject> feedback() {
		return MarketApi.feedback;
	}
}
