/*
 * Builds a small view holding a JavaScript-enabled WebView that loads a stat page for an app id
 * and an optional user id. Both constructors run init, which sizes the WebView in dp and offsets
 * it up and to the left with negative margins. Links to the ad-click address are opened by an
 * external viewer, and all other navigation stays in the WebView.
 */
package com.alrovio.mobile.android.wlseries;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cyneno.android.tool.Log;

public class TrueHit extends RelativeLayout {
	public WebView truehit;
	public TrueHit(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public TrueHit(Context context){
		super(context);
		init();
	}
	public void init(){
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		LayoutParams slp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(slp);
		truehit = new WebView(getContext());
		truehit.getSettings().setUseWideViewPort(true);
		// Converts dp to pixels with rounding: at a density of 2.0, 21 dp gives (int)(42.5) = 42
		// px and 27 dp gives 54 px.
		int wpixels = (int) (21 * metrics.density + 0.5f);
		int hpixels = (int) (27 * metrics.density + 0.5f);
		LayoutParams wlp = new LayoutParams(wpixels,hpixels);
		truehit.setLayoutParams(wlp);
		int dwpixels = (int) (12 * metrics.density + 0.5f);
		int dhpixels = (int) (14 * metrics.density + 0.5f);
		// Negative margins of 12 by 14 dp move the WebView past the top-left edge of this layout.
		wlp.leftMargin = -dwpixels;
		wlp.topMargin = -dhpixels;
		truehit.getSettings().setJavaScriptEnabled(true);
		truehit.setVerticalScrollBarEnabled(false);
		truehit.setHorizontalScrollBarEnabled(false);
		truehit.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		truehit.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from loading the ad-click link itself; other URLs
			// return false and load in place.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading on truehit:" + url);
				boolean ret = false;
				// Ad click links are handed to an external viewer instead of loading here
				if (url
						.contains("http://ads.example/a.aspx?Task=Click")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getContext().startActivity(i);
					ret = true;
				}
				return (ret);
			}
		});
		// A background colour of 0 is fully transparent, so the host layout shows through.
		truehit.setBackgroundColor(0);
		addView(truehit);
	}
	/**
	 * Without a user id, the userID parameter is sent empty.
	 */
	public void load(String appID){
		truehit.loadUrl("http://widget.example/stat/stat.html?appID=" + appID + "&agent=android&userID=");
	}
	public void load(String appID, String userID){
		truehit.loadUrl("http://widget.example/stat/stat.html?appID=" + appID + "&agent=android&userID=" + userID);
	}
}
