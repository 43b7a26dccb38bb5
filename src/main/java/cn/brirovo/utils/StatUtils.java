package cn.brirovo.utils;

import android.content.Context;
import android.os.Build;

import cn.brirovo.constant.Constants;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 奇兔统计：功能使用(QiTuStat)及刷机每一步的结果(QiTuFlashStat)报告给统计接口 Constants.KEYNO_STAT。
 * <p>后台线程以表单 POST 发送，不等结果；发送失败只打印。</p>
 */
public class StatUtils {

	/**
	 * 功能使用统计
	 *
	 * @param id 功能编号(11-19、21)
	 */
	public static void QiTuStat(Context context, int id) {
		Map<String, String> params = params(context, "QiTuStat");
		params.put("id", String.valueOf(id));
		send(params);
	}

	/**
	 * 刷机统计
	 *
	 * @param result 1 成功, 0 失败
	 * @param romId 所刷ROM的id
	 * @param code 结果出现的步骤
	 * @param log 刷机日志
	 */
	public static void QiTuFlashStat(Context context, int result, int romId, int code, String log) {
		Map<String, String> params = params(context, "QiTuFlashStat");
		params.put("result", String.valueOf(result));
		params.put("romid", String.valueOf(romId));
		params.put("code", String.valueOf(code));
		params.put("log", log == null ? "" : log);
		send(params);
	}

	private static Map<String, String> params(Context context, String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("infokey", context == null ? "" : MarketUtils.getInfoKey(context));
		params.put("brand", Build.BRAND);
		params.put("model", Build.MODEL);
		return params;
	}

	private static void send(final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpRequest.post(Constants.KEYNO_STAT).connectTimeout(30000).form(params).code();
				} catch (HttpRequest.HttpRequestException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
