package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.brirovo.AppRun;
import cn.brirovo.ui.activity.RushCourseActivity;
import cn.brirovo.ui.activity.ShuajiCourseActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorials: web views given this phone's page. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	private static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** the menu's flashing tutorial asks for the page of the infokey saved for this phone */
	@Test
	public void menuTutorialLoadsThePageOfTheSavedInfokey() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("savemodel", 0).edit().putString("infokey", "xiaomi-m2").commit();
		Activity main = AppRun.start();
		main.findViewById(R.id.top_left).performClick();
		main.findViewById(R.id.rush_course).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RushCourseActivity.class.getName(), next.getComponent().getClassName());
		Activity course = Robolectric.buildActivity(RushCourseActivity.class, next).setup().get();
		assertEquals("http://jump.example/Redirector.ashx?&from=qitu_toolbox&action=getbyinfokey&infokey=xiaomi-m2", url(course));
	}

	/** the unlock tutorial takes the infokey the flashing screen passes it */
	@Test
	public void unlockTutorialLoadsThePageOfThePassedInfokey() {
		Intent intent = new Intent().putExtra("model_shuaji", "huawei-g750-t01");
		Activity course = Robolectric.buildActivity(ShuajiCourseActivity.class, intent).setup().get();
		assertEquals("http://rom.market.example/jiaocheng/23/page1?m=huawei-g750-t01", url(course));
	}
}
