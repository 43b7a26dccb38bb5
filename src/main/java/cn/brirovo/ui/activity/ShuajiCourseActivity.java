/*
 * Shows an unlock tutorial page in a WebView for one device model, taken from the "model_shuaji"
 * intent extra or from Build.MODEL when the trimmed extra is empty. onCreate builds the views and
 * starts loading first. loadData then reloads the same address once if the "savemodel" preferences
 * hold the webreload flag, and clears that flag. A loading overlay covers the page until progress
 * reaches 100 or a finished page has content height.
 */
package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qitu.market.R;

/**刷机教程*/
public class ShuajiCourseActivity extends Activity implements View.OnClickListener {
	
	private ImageView back_icon;
	private TextView head_text;
	private WebView mWebView;
	private RelativeLayout load_container;
	private String infoKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		checkModelDB();
		loadData();
	}

	private void initView() {
		setContentView(R.layout.view_rushrom_layout);
		
		back_icon = (ImageView) this.findViewById(R.id.back_icon);
		back_icon.setOnClickListener(this);

		head_text = (TextView) this.findViewById(R.id.head_text);
		head_text.setText("解锁教程");
		// All WebView cookies are cleared before the first load, so the page opens without cookies
		// from earlier sessions.
		removeCookie(this);
		mWebView = (WebView)findViewById(R.id.webview);
		load_container = (RelativeLayout)findViewById(R.id.load_container);
		Intent intent = getIntent();
		String model = "http://rom.market.example/jiaocheng/23/page1?m=";
		infoKey = intent.getStringExtra("model_shuaji").trim();
		// The model name is appended after "m=": an extra of " X1 " is trimmed to "X1", while an
		// empty extra falls back to the build's model name.
		if ("".equals(infoKey)) {
			model = model + Build.MODEL;
		}else{
			model = model + infoKey;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL keeps link navigation inside this WebView instead
		// of passing it to another app.
		mWebView.setWebViewClient(new WebViewClient()
		{
			
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				if(mWebView.getContentHeight() != 0){
					load_container.setVisibility(View.GONE);	
				}
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				view.loadUrl(url);
				return true; } 
		});
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
	
				// Any progress below 100 shows the overlay again, so later navigations inside the
				// page display it too.
				if(newProgress==100){
					load_container.setVisibility(View.GONE);	
				}else{
					if(load_container.getVisibility() == View.GONE){
					load_container.setVisibility(View.VISIBLE);	
					}
				}
				super.onProgressChanged(view, newProgress);
			}
			
		});
		
		mWebView.loadUrl(model);
	}
	public void loadData(){
		
		SharedPreferences saveModel = getSharedPreferences("savemodel",
				Context.MODE_PRIVATE);
	    boolean bLoad = saveModel.getBoolean("webreload", false);
		// The flag is cleared after the reload, so the reload happens once per flag set.
		if(bLoad)
		{
			String model = "http://rom.market.example/jiaocheng/23/page1?m=";
			if ("".equals(infoKey)) {
				model = model + Build.MODEL;
			}else{
				model = model + infoKey;
			}
			mWebView.loadUrl(model);
			 SharedPreferences.Editor editor = saveModel.edit(); 
			 editor.putBoolean("webreload", false);
			 editor.commit();
		}
	}
	private void removeCookie(Context context) {

		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	private void checkModelDB() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			this.finish();
			break;
		}
	}
	
}
