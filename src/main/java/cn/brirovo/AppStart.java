/*
 * Shows the start-up screen, starts the frame animation on the loading image's background, runs
 * AppContext.init() and then starts a StartThread with this activity. The static stopLoading
 * helper takes the activity as an argument, stops that same animation and hides its container.
 */
package cn.brirovo;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brirovo.ui.base.BaseActivity;

import com.qitu.market.R;

public class AppStart extends BaseActivity {
	ImageView loadImage;
	RelativeLayout loadContainer;
	Handler handler = new StartHandler(this);

	// 停止加载动画并隐藏加载区域
	static void stopLoading(AppStart start) {
		// Either view may be absent from the layout, so each is checked. The cast throws
		// ClassCastException if the background is not an AnimationDrawable.
		if (start.loadImage != null) {
			((AnimationDrawable) start.loadImage.getBackground()).stop();
		}
		if (start.loadContainer != null) {
			start.loadContainer.setVisibility(View.GONE);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_up);
		loadContainer= (RelativeLayout) findViewById(R.id.load_container);
		loadImage = (ImageView) findViewById(R.id.load_img);
		AnimationDrawable ad;
		if (loadImage != null) {
			 ad = (AnimationDrawable) loadImage.getBackground();
			 ad.start();
		}
		
		AppContext.init();
		new StartThread(this).start();
	}



}
