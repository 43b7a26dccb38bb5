package cn.brirovo.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovo.Wait;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tools tests: waiting for the app's threads, finding shown text. */
final class Tools {

	private Tools() {
	}

	/** runs the main looper, its clock going on, until the condition holds (the app's work runs on real threads) */
	static void until(BooleanSupplier condition) {
		Wait.until(condition, 20000, Duration.ofMillis(100));
	}

	/** the text of every TextView under v, one per line */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
