/*
 * Shows a web page in a WebView, using the "newurl" value from the "setting" preferences or a
 * built-in default. If Utils reports no network, a no-network panel with a refresh button is shown
 * instead. Links open in the same WebView, and after each page loads the host callback learns
 * whether back navigation is possible. Edge swipes move back or forward, and the host can trigger
 * back with activityCall(2) or query canGoback.
 */
package cn.brirovo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

public class NewsFragment extends BaseFragment {

	private View view = null;
	WebView webView;
	ProgressBar mProgress;
	private boolean isClick = true;
	private int startX, starty;
	/**
	 * Minimum horizontal travel, in pixels, before an edge swipe navigates.
	 */
	private int scrollSize = 100;
	/**
	 * Replaced with the real display width in onCreateView; the right edge zone is the last 100
	 * pixels of this width.
	 */
	private int screenWidth = 1080;

	private LoadDialog loadDialog;
	private ImageView imageView;
	private LinearLayout nonet;
	private Button rRefuse_btn;
	private String strHome = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

		// If an earlier view is still attached, it is removed from its old parent; a fresh view is
		// then inflated anyway.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = inflater.inflate(R.layout.fragment_news, null);
		if (view != null) {
			initView(view);
			// initData needs the webView and strHome that initView sets; with a network, the home
			// page is loaded here a second time after initView already loaded it.
			initData();
		}

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// The touch listener reads screenWidth at event time, so the measured width is what swipes
		// use.
		screenWidth = mDisplayMetrics.widthPixels;
		// Replaces the dialog created in initView.
		loadDialog = new LoadDialog(getActivity(), R.style.loaddialog);
		return view;
	}

	/**
	 * Returns true only when the WebView had history and went back, so the caller knows the back
	 * press was used.
	 */
	public boolean onBackPressed() {

		boolean bret = false;
		if (null != webView && webView.canGoBack()) {
			webView.goBack();
			bret = true;
		}
		return bret;
	}

	public void initData() {

		// Without a network the WebView is hidden and the retry panel shown; the refresh button
		// calls this method again.
		if (!Utils.checkNetworkInfo(getActivity())) {
			if (null != webView)
				webView.setVisibility(View.GONE);
			if (null != nonet)
				nonet.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(strHome);
			if (null != nonet)
				nonet.setVisibility(View.GONE);
		}
	}

	// 初始化界面
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void initView(View view) {

        //加载链接
		strHome = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).getString("newurl",
				"https://cpu.baidu.com/1032/APP_ID_PLACEHOLDER?scid=10805");

		loadDialog = new LoadDialog(getActivity(), R.style.loaddialog);
		// 网络不好
		nonet = (LinearLayout) view.findViewById(R.id.layout_network_noconnect);
		rRefuse_btn = (Button) view.findViewById(R.id.refuse);

		rRefuse_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		mProgress = (ProgressBar) view.findViewById(R.id.news_progress);
		imageView = (ImageView) view.findViewById(R.id.load_dialog_img);
		webView = (WebView) view.findViewById(R.id.webView);
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();

		WebSettings setTtings = webView.getSettings();
		setTtings.setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_DEFAULT follows normal HTTP cache rules.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.loadUrl(strHome);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.e("news 01", url);
				// Every link is loaded in this WebView, and returning true stops the system from
				// handling the URL itself.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (null != imageView)
					imageView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if (null != imageView)
					imageView.setVisibility(View.GONE);
				Log.e("news", "onPageFinished" +isAdded() + " m "+ (mCallback != null));
				
				// mCallback is only used while the fragment is attached: it sends (8, 1) when the
				// page has history and (8, 2) when it does not.
				if(isAdded())
				{
					if (view.canGoBack() && mCallback != null) {

						Log.e("news", " update title");
						mCallback.onArticleSelected(8, 1);
					}

					else if (mCallback != null) {
						mCallback.onArticleSelected(8, 2);
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so such pages never display.
				handler.cancel();
			}

		});

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					startX = (int) event.getX();
					starty = (int) event.getY();
					Log.e("news", "startx = " + startX + " starty = " + starty);
					break;
				case MotionEvent.ACTION_UP:
					int endX = (int) event.getX();
					int endy = (int) event.getY();
					Log.e("news", "endx = " + endX + " endy = " + endy);
					// 左边缘右滑后退，右边缘左滑前进
					if (startX < 100 && (endX > startX) && (Math.abs(endy - starty) < 120) && webView.canGoBack() && (endX - startX) > scrollSize) {

						webView.goBack();
					} else if (startX > (screenWidth - 100) && endX < startX && (Math.abs(endy - starty) < 120) && webView.canGoForward() 
							&& (startX - endX) > scrollSize) {

						webView.goForward();

					}
					break;
				default:
				}

				// Returns false so the WebView still gets the events for scrolling and taps.
				return false;
			}
		});

	}

	// 销毁initView(View)里的资源
	@Override
	public void onDestroy() {

		super.onDestroy();
		// Only the dialog reference is cleared here.
		loadDialog = null;
	}

	@Override
	public void activityCall(int index) {

		// Only index 2 is handled, as a back request; other indexes are ignored.
		if (index == 2) {
			onBackPressed();
		}
	}
	
	@Override
	public boolean canGoback() {
		
		boolean bret = false;
		if (null != webView) {
			bret = webView.canGoBack();
		}
		return bret;
	}
}
