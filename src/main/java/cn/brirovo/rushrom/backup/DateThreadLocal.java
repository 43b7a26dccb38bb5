/*
 * Gives each thread its own unsynchronized yyyy-MM-dd SimpleDateFormat.
 */
package cn.brirovo.rushrom.backup;

import java.text.SimpleDateFormat;

final class DateThreadLocal extends ThreadLocal {

	@Override
	protected final Object initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
