package cn.brirovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import cn.brirovo.download.service.DownloadService;
import cn.brirovo.ui.activity.AppDetailActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

	/** the details screen as the lists open it: by app id */
	private static AppDetailActivity open(int appId) {
		stubs.server.ApiServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("tag", 0)
				.putExtra("app_id", appId);
		return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailsShowTheAppAndItsRelatedAppsAndARatingIsStored() {
		AppDetailActivity detail = open(13);
		View screen = detail.getWindow().getDecorView();
		Market.until(() -> Market.shows(screen, "相册") && Market.shows(screen, "光影科技"));
		// related apps: the others of its category
		Market.until(() -> Market.shows(screen, "影音播放器"));
		RatingBar rating = (RatingBar) detail.findViewById(R.id.app_detail_rating);
		assertEquals(4f, rating.getRating(), 0.01);

		detail.findViewById(R.id.detail_rating_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((RatingBar) pop.getContentView().findViewById(R.id.detail_bottom_score)).setRating(1);
		pop.getContentView().findViewById(R.id.detail_score_btn).performClick();

		// the stand-in keeps the rating: a later visit shows the new average (4 + 1) / 2
		Market.until(() -> {
			AppDetailActivity again = open(13);
			Market.until(() -> Market.shows(again.getWindow().getDecorView(), "相册"));
			return ((RatingBar) again.findViewById(R.id.app_detail_rating)).getRating() == 2.5f;
		});
	}

	@Test
	public void anAppTheMarketDoesNotHaveIsReportedAsAFailure() {
		open(999);
		Market.until(() -> "应用数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDownloadFinishedWhileTheScreenIsOpenInstallsOnTheNextTap() {
		AppDetailActivity detail = open(13);
		Market.until(() -> Market.shows(detail.getWindow().getDecorView(), "相册"));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		detail.findViewById(R.id.detail_down_bar).performClick();
		Intent download = app.getNextStartedService();
		while (download.getIntExtra("type", -1) != 6) {
			download = app.getNextStartedService();
		}
		Robolectric.buildService(DownloadService.class).create().withIntent(download).startCommand(0, 1);
		// the service hands the finished file to the installer itself
		Market.until(() -> app.peekNextStartedActivity() != null);
		while (app.getNextStartedActivity() != null) {
		}

		detail.findViewById(R.id.detail_down_bar).performClick();
		Intent install = app.getNextStartedActivity();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
