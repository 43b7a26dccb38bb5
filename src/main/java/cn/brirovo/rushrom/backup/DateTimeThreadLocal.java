/*
 * Gives each thread its own unsynchronized yyyy-MM-dd HH:mm:ss SimpleDateFormat.
 */
package cn.brirovo.rushrom.backup;

import java.text.SimpleDateFormat;

final class DateTimeThreadLocal extends ThreadLocal {

	@Override
	protected final Object initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
