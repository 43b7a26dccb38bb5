package cn.brirovo.config;

import cn.brirovo.utils.Utils;

/**
 * 渠道号：清单中 BaiduMobAd_CHANNEL 的值（没有该项时为 100）
 */
public class ChannelConfig {

	public static int channelId = Integer.parseInt(Utils.getMetaDataValue("BaiduMobAd_CHANNEL", "100"));
}
