/*
 * Shows the company web page inside the app: onCreate inflates the web layout, keeps link
 * navigation inside its own WebView and loads the address held in the COMPANY_URL string resource.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garralio.fastmeeting.R;

/**
 * 公司网址：没有浏览器时在应用内打开
 */
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		WebView webView = findViewById(R.id.web_view);
		// Links open in this WebView, not in another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.COMPANY_URL));
	}
}
