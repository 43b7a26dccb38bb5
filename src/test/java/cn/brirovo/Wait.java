package cn.brirovo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' one wait: the app's tasks run on real threads, so the main looper runs until the condition holds. */
public final class Wait {

	private Wait() {
	}

	/** runs the main looper, its clock advanced by step each time (Duration.ZERO: not at all), until the condition holds */
	public static void until(BooleanSupplier condition, long timeoutMillis, Duration step) {
		for (long end = System.currentTimeMillis() + timeoutMillis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
