package cn.brirovo;

/**
 * 全局状态标志，启动页启动时复位
 */
public class AppContext {

	/** 备份/还原是否正在进行：0 空闲，1 进行中 */
	public static int restoreState = 0;
	/** 手机数据备份是否正在进行：0 空闲，1 进行中 */
	public static int TG_BACK = 0;

	public static void init() {
		restoreState = 0;
		TG_BACK = 0;
	}
}
