/*
 * Shows the sponsors web page in a WebView with JavaScript enabled. The page is loaded while the
 * WebView stays invisible, and the progress bar is swapped for it once the first page has finished
 * loading. The fragment adds the prediction menu to the options menu but does not handle any of
 * its items.
 */
package com.vf.cricoracle.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vf.cricoracle.R;

public class SponsorsFragment extends BaseFragment {

	private ProgressBar pb_progress;
	private WebView wv_graph;
	private String SponsorsUrl;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_sponsors, container,
				false);
		initView();
		fillView();
		return parentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_prediction_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves every menu selection unconsumed here, so it falls through to
		// other handlers.
		return false;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// The swap happens only while the progress bar is still showing, so later page loads
			// inside the WebView leave the views as they are.
			if (pb_progress.isShown()) {
				pb_progress.setVisibility(View.GONE);
				wv_graph.setVisibility(View.VISIBLE);
			}
		}
	}

	private void fillView() {
		SponsorsUrl = "http://predictgame.example/sponsors";
		wv_graph.getSettings().setJavaScriptEnabled(true);
		wv_graph.setWebChromeClient(new WebChromeClient());
		// Installing a WebViewClient also keeps link navigation inside this WebView instead of
		// handing it to a browser.
		wv_graph.setWebViewClient(new MyWebViewClient());
		wv_graph.loadUrl(SponsorsUrl);
		Log.e("graphUrl", SponsorsUrl);
		// onPageFinished arrives asynchronously after loadUrl returns, so hiding the WebView here
		// still comes before the callback reveals it.
		wv_graph.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		pb_progress = (ProgressBar) parentView.findViewById(R.id.pb_progress);
		wv_graph = (WebView) parentView.findViewById(R.id.wv_graph);
	}
}
