package cn.brirovo.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.brirovo.Wait;
import cn.brirovo.ui.activity.MainActivity;

import com.qitu.app.QituApplication;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the market tests: the app's main screen against the API stand-in, waiting for its tasks. */
final class Market {

	private Market() {
	}

	/** the main screen of a freshly started app (the app's singleton keeps list paging between tests) */
	static MainActivity main() {
		stubs.server.ApiServer.start();
		QituApplication.getInstance().destory();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** runs the main looper (its clock too, so views lay out) until the condition holds; the app's tasks run on real threads */
	static void until(BooleanSupplier condition) {
		Wait.until(condition, 20000, Duration.ofMillis(20));
	}

	/** whether a shown TextView under v has exactly this text */
	static boolean shows(View v, String text) {
		return v.isShown() && has(v, text);
	}

	/** whether one of the list's rows, as its adapter makes it, has this text */
	static boolean lists(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (has(((Adapter) list.getAdapter()).getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE && has(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
