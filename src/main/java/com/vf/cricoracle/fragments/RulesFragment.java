/*
 * Shows the game rules as a web page. onCreateView binds the WebView and progress bar first, then
 * fillView loads the rules page with JavaScript enabled. The WebView is kept invisible until
 * loading ends.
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

public class RulesFragment extends BaseFragment {

	private WebView wv_graph;
	private ProgressBar pb_progress;
	private String rulesUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_rules, container,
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
		// Returning false leaves every menu selection to other handlers.
		return false;
	}

	private void fillView() {
		rulesUrl = "http://prediction-game.example/rules";
		wv_graph.getSettings().setJavaScriptEnabled(true);
		wv_graph.setWebChromeClient(new WebChromeClient());
		wv_graph.setWebViewClient(new MyWebViewClient());
		wv_graph.loadUrl(rulesUrl);
		Log.e("graphUrl", rulesUrl);
		wv_graph.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		pb_progress = (ProgressBar) parentView.findViewById(R.id.pb_progress);
		wv_graph = (WebView) parentView.findViewById(R.id.wv_graph);
	}

	/**
	 * Reveals the page only if the spinner is still showing, then removes the spinner with GONE.
	 * If the spinner is already hidden, the WebView stays invisible.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			if (pb_progress.isShown()) {
				pb_progress.setVisibility(View.GONE);
				wv_graph.setVisibility(View.VISIBLE);
			}
		}
	}
}
