package cn.brirovo.config;

import cn.brirovo.constant.Constants;

/**
 * 存放路径(均以分隔符结尾)
 */
public class AppPaths {

	/** 回收站：删除系统应用前备份的apk，回收站界面列出的也是这里 */
	public static final String recycleDir = Constants.SD_BACK_PATH;

	/** 手机数据(联系人、短信、通话记录)的备份 */
	public static final String backupDir = Constants.SD_BACK_PATH;
}
