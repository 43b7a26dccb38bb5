package cn.brirovo.constant;

/**
 * 分区命令：接在 busybox 所在目录之后执行(MarketUtils.checkPartitionOne..Four)
 */
public class AppPaths {

	/** 备份 recovery(高通)到SD卡 */
	public static final String PARTITION_ONE_SUFFIX = Constants.CMD_BACK_RECOVERY_GT;
	/** 备份 recovery(MTK)到SD卡 */
	public static final String PARTITION_TWO_SUFFIX = Constants.CMD_BACK_RECOVERY_MTK;
	/** 备份 IMEI(nvram)到SD卡 */
	public static final String PARTITION_THREE_SUFFIX = Constants.CMD_BACK_IMEI;
	/** 从SD卡恢复 IMEI(nvram) */
	public static final String PARTITION_FOUR_SUFFIX = Constants.CMD_RESOTRE_IMEI;
}
