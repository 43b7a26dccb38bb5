/*
 * Shows a ROM flashing tutorial for this device in a WebView with a loading overlay. initView
 * clears cookies, builds a redirect URL keyed by the stored info key, or by build brand and model
 * when that key is empty, and loads it. loadData then rebuilds the URL from the "savemodel"
 * preferences, loads it again and resets the "webreload" flag. The overlay hides once progress
 * reaches 100 or a finished page has content.
 */
package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Context;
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

import cn.brirovo.utils.Utils;

import com.qitu.market.R;

public class RushCourseActivity extends Activity implements View.OnClickListener {

	private ImageView back_icon;
	private TextView head_text;
	private WebView mWebView;
	private RelativeLayout load_container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		checkModelDB();
		loadData();
	}

	public void initView() {
		setContentView(R.layout.view_rushrom_layout);
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(this);
		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText("刷机教程");
		removeCookie(this);
		mWebView = (WebView) findViewById(R.id.webview);
		load_container = (RelativeLayout) findViewById(R.id.load_container);
		
		String infoKey = Utils.getInfoKey(this);
		
		String url = "http://jump.example/Redirector.ashx?";
		if("".equals(infoKey)){
			url = url + "&from=qitu_toolbox&action=getbyinfokey&brand="+Build.BRAND+"&model="+Build.MODEL;
		}else{
			url = url + "&from=qitu_toolbox&action=getbyinfokey&infokey="+infoKey;
		}

		// JavaScript is turned on because the tutorial page loads through a redirect and renders
		// in this WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mWebView.getContentHeight() != 0) {
					load_container.setVisibility(View.GONE);
				}
			}

			// Returning true after loadUrl keeps every link inside this WebView instead of handing
			// it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Shows the overlay again whenever a new load starts below 100 percent.
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					load_container.setVisibility(View.GONE);
				} else {
					if (load_container.getVisibility() == View.GONE)
						load_container.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.loadUrl(url);
		
	}

	/**
	 * Reads the info key from preferences, not through Utils, and writes webreload back as false
	 * with commit, which saves synchronously.
	 */
	public void loadData() {
		SharedPreferences share = getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		boolean reload = share.getBoolean("webreload", false);
		String infoKey = share.getString("infokey", "");
		
		String url = "http://jump.example/Redirector.ashx?";
		if("".equals(infoKey)){
			url = url + "&from=qitu_toolbox&action=getbyinfokey&brand="+Build.BRAND+"&model="+Build.MODEL;
		}else{
			url = url + "&from=qitu_toolbox&action=getbyinfokey&infokey="+infoKey;
		}
				
		mWebView.loadUrl(url);
		SharedPreferences.Editor ed = share.edit();
		ed.putBoolean("webreload", false);
		ed.commit();
	}
	
	/**
	 * createInstance must come before CookieSyncManager.getInstance; sync flushes the removal so
	 * the tutorial page loads without old cookies.
	 */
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
			finish();
			break;

		default:
			break;
		}

	}
}
