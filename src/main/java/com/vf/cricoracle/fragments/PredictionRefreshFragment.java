/*
 * Base for screens that show a prediction next to a server-rendered graph. onCreate reads the
 * selected prediction, the selected match and the logged-in user from CricOracleSingleton.
 * Subclasses then bind views through initPredictionsSelectionUi and initGraph. initGraph must run
 * before the visibility toggles or reloadgraph, because they use the wv_graph and pb_progress it
 * assigns.
 */
package com.vf.cricoracle.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.classes.MatchPredictions;
import com.vf.cricoracle.classes.User;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.utils.CommonMethods;

public class PredictionRefreshFragment extends BaseFragment {

	protected MatchPredictions selectedPrediction;
	protected MatchDetails currectMatch;
	protected User loggedInUser;
	protected WebView wv_graph;
	protected ProgressBar pb_progress;
	protected TextView tv_prediction, tv_actualResult;
	protected LinearLayout ll_actualLayout, ll_predictedLayout;
	/**
	 * The full graph address, built in initGraph from the BASE_URL string resource plus the
	 * subclass's endpoint.
	 */
	protected String url;

	/**
	 * Shows the error alert when a prediction is not stored: a failed request, or a reply whose
	 * status is not true (passed in as null).
	 */
	protected Response.ErrorListener submitErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonMethods.handleError(getActivity(), "Error Submitting Prediction !", error,
					"submitResultToServer() error");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectedPrediction = CricOracleSingleton.getInstance()
				.getSelectedMatchPredictions();
		currectMatch = CricOracleSingleton.getInstance().getSelectedMatch();
		loggedInUser = CricOracleSingleton.getInstance().getUser(getActivity());
		super.onCreate(savedInstanceState);
	}

	protected void initPredictionsSelectionUi(View parentView) {
		ll_actualLayout = (LinearLayout) parentView
				.findViewById(R.id.ll_actualLayout);
		ll_predictedLayout = (LinearLayout) parentView
				.findViewById(R.id.ll_predictedLayout);
		tv_prediction = (TextView) parentView.findViewById(R.id.tv_prediction);
		tv_actualResult = (TextView) parentView
				.findViewById(R.id.tv_actualResult);
	}

	protected void hidePredictionSelectionUI() {
		ll_predictedLayout.setVisibility(View.VISIBLE);
		ll_actualLayout.setVisibility(View.VISIBLE);
		wv_graph.setVisibility(View.VISIBLE);
	}

	protected void showPredictionSelectionUI() {
		ll_predictedLayout.setVisibility(View.GONE);
		ll_actualLayout.setVisibility(View.GONE);
		wv_graph.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads the page at once with JavaScript enabled but keeps both the graph and the spinner
	 * invisible. The spinner appears only through reloadgraph.
	 */
	protected void initGraph(View parentView, String graphEndPoint) {
		url = getString(R.string.BASE_URL) + graphEndPoint;
		wv_graph = (WebView) parentView.findViewById(R.id.wv_graph);
		pb_progress = (ProgressBar) parentView.findViewById(R.id.pb_progress);
		wv_graph.getSettings().setJavaScriptEnabled(true);
		wv_graph.setWebChromeClient(new WebChromeClient());
		wv_graph.setWebViewClient(new MyWebViewClient());
		wv_graph.loadUrl(url);
		Log.e("graphUrl", url);
		wv_graph.setVisibility(View.INVISIBLE);
		pb_progress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the spinner until MyWebViewClient hides it when the reloaded page finishes.
	 */
	protected void reloadgraph() {
		pb_progress.setVisibility(View.VISIBLE);
		wv_graph.reload();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Hides the spinner after every page finishes loading, both the first load and each reload.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			pb_progress.setVisibility(View.INVISIBLE);
		}
	}

}
