package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import cn.brirovo.ui.activity.AdviceActivity;

import com.qitu.market.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;
import stubs.server.Received;

@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

	private AdviceActivity send(String advice, String contact) {
		ApiServer.start();
		AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		((EditText) a.findViewById(R.id.advice_editxt)).setText(advice);
		((EditText) a.findViewById(R.id.contact_editxt)).setText(contact);
		a.findViewById(R.id.commit_btn).performClick();
		return a;
	}

	@Test
	public void feedbackReachesServerInItsFields() {
		int before = Received.feedback().size();
		send("列表卡顿 & 闪退 #2", "qq 12345");
		Tools.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的反馈提交成功，谢谢您对星海的支持", ShadowToast.getTextOfLatestToast());
		JSONObject fb = Received.feedback().get(before);
		assertEquals("列表卡顿 & 闪退 #2", fb.optString("content"));
		assertEquals("qq 12345", fb.optString("connect"));
	}

	@Test
	public void emptyAdviceIsNotSent() {
		int before = Received.feedback().size();
		send("  ", "qq 12345");
		assertEquals("反馈和建议不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Received.feedback().size());
	}
}
