/*
 * Shows the outcome of an over the user predicted: summary and scorecard text, the user's guesses
 * fetched from the server, the real balls of that over, and buttons that share a screenshot.
 * onCreateView reads the arguments, binds and fills views, starts the prediction request and may
 * open SplashActivity. onResume draws the real-over timeline from latestOverMap. Between onStart
 * and onStop a receiver takes ball updates, refreshes that map, the texts and the timeline on the
 * main thread, and toggles the listener's prediction button.
 */
package com.vf.cricoracle.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.vf.cricoracle.R;
import com.vf.cricoracle.SplashActivity;
import com.vf.cricoracle.classes.Ball;
import com.vf.cricoracle.classes.MatchHistory;
import com.vf.cricoracle.classes.PredictedBall;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;
import com.vf.cricoracle.utils.Constants.MatchConstants;
import com.vf.cricoracle.utils.Constants.MatchFeedBroadcasts;
import com.vf.cricoracle.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after the prediction has ended for the over. Shows relevant details
 * like over summary, scorecard etc
 */
public class PredictionEndedFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "PredictionEndedFragment";
	private TextView tv_lastOverDetails, tv_summary, tv_shareLable,
			tv_scoreCard;
	private Button btn_shareOnFb, btn_shareOntwitter;
	private LinearLayout layout_yourPrediction, layout_actualPrediction,
			ll_screenShot;
	private int lastPredictedOver, lastChoosenInnings;
	private String graphUrl;
	private HashMap<Integer, String> latestOverMap;

	private String summary = "", scoreCard = "";
	private Handler mHandler;

	private SharedPreferences prefs;

	/**
	 * Hides the prediction button when the view goes, since loadData or the receiver may have left
	 * it shown.
	 */
	@Override
	public void onDestroyView() {
		// update ui
		mListener.hidePredictionButton();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The flag goes on the host activity's window, so it covers the whole screen, not just
		// this fragment.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// inflate UI
		parentView = inflater.inflate(R.layout.fragment_predictionended,
				container, false);
		mHandler = new Handler();
		// Order matters: fillView reads the fields loadData sets and the views initView binds, and
		// the request's response draws into layout_yourPrediction from initView.
		loadData();
		initView();
		fillView();
		initShareButtons();
		loadOverPredictions();
		// showClue may throw; catching here lets the view still be returned.
		try {
		showClue();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return parentView;
	}

	/**
	 * Reads an innings number and four over numbers from private preferences, with defaults 7 and
	 * 15 for innings 1 and 5 and 11 otherwise, and opens SplashActivity when the predicted over
	 * matches one for that innings. Example with nothing saved: innings 1 and over 15 opens it,
	 * but over 5 does not, as 5 is only checked when innings is not 1.
	 */
	private void showClue() throws Exception{
		prefs = getActivity().getSharedPreferences(
				String.valueOf(R.string.over_clue_prefernce),
				Context.MODE_PRIVATE);
		int innings = prefs.getInt("innings", 1);
		int first = prefs.getInt(String.valueOf(R.string.first_over_prefernce),
				7);
		int second = prefs.getInt(
				String.valueOf(R.string.second_over_prefernce), 15);
		int third = prefs.getInt(String.valueOf(R.string.third_over_prefernce),
				5);
		int fourth = prefs.getInt(
				String.valueOf(R.string.fourth_over_prefernce), 11);
		// The innings here comes from preferences, not from lastChoosenInnings.
		if (innings == 1) {
			if (lastPredictedOver == first || lastPredictedOver == second) {

				Intent i = new Intent(getActivity(), SplashActivity.class);
				startActivity(i);

			}
		}

		else {
			if (lastPredictedOver == third || lastPredictedOver == fourth) {
				Intent i = new Intent(getActivity(), SplashActivity.class);
				startActivity(i);
			}

		}

	}

	private void loadData() {
		// extract prediction details from arguments
		if (getArguments() != null) {
			lastPredictedOver = getArguments().getInt(MatchConstants.KEY_PREDICTED_OVER, 1);
			lastChoosenInnings = getArguments().getInt(MatchConstants.KEY_INNINGS, 1);
			summary = getArguments().getString(MatchConstants.KEY_SUMMARY, "");
			scoreCard = getArguments().getString(MatchConstants.KEY_TEAM_SCORE_CARD, "");
			latestOverMap = (HashMap<Integer, String>) getArguments()
					.getSerializable(MatchConstants.KEY_LATEST_OVER_MAP);
			mListener.showPredictionButton(false);
		} else {
			latestOverMap = new HashMap<>();
		}
	}

	private void initView() {
		// init all UI component
		tv_scoreCard = (TextView) parentView.findViewById(R.id.tv_scoreCard);
		tv_summary = (TextView) parentView.findViewById(R.id.tv_summary);
		ll_screenShot = (LinearLayout) parentView
				.findViewById(R.id.ll_screenShot);
		tv_lastOverDetails = (TextView) parentView
				.findViewById(R.id.tv_lastOverDetails);
		tv_shareLable = (TextView) parentView.findViewById(R.id.tv_shareLable);
		layout_yourPrediction = (LinearLayout) parentView
				.findViewById(R.id.layout_yourPrediction);
		layout_actualPrediction = (LinearLayout) parentView
				.findViewById(R.id.layout_actualPrediction);

	}

	private void initShareButtons() {
		btn_shareOnFb = (Button) parentView.findViewById(R.id.btn_shareOnFb);
		btn_shareOntwitter = (Button) parentView
				.findViewById(R.id.btn_shareOntwitter);
		btn_shareOnFb.setOnClickListener(this);
		btn_shareOntwitter.setOnClickListener(this);

	}

	private void fillView() {
		// fill all UI component
		tv_summary.setText(summary);
		tv_scoreCard.setText(scoreCard);
		// E.g. over 7 shows "Over: 7".
		tv_lastOverDetails.setText("Over: " + lastPredictedOver);
		tv_shareLable.setText("Share Prediction");

	}

	/**
	 * Both buttons share one bitmap of ll_screenShot, taken from its drawing cache at click time.
	 */
	@Override
	public void onClick(View v) {
		// capture a screenshot of layout
		ll_screenShot.setDrawingCacheEnabled(true);
		ll_screenShot.buildDrawingCache(true);
		Bitmap image = ll_screenShot.getDrawingCache(true);

		// share the screenshot on the chosen network
		switch (v.getId()) {
		case R.id.btn_shareOnFb:
			shareFacebookPhoto(image);

			break;
		case R.id.btn_shareOntwitter:
			String message = "My Prediction for Over #" + lastPredictedOver
					+ " on Cric Oracle. " + "www.predictiongame.example";
			shareTweet(message, image);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the user's guesses for the over, sending lastPredictedOver - 1 (over 7 goes as 6),
	 * the same value the receiver passes to getCompleteOver. Both the response and error listeners
	 * close the progress dialog.
	 */
	public void loadOverPredictions() {
		CommonMethods.showProgressDialog(getActivity(),
				"Loading your predictions.\nPlease wait.....", false);
		int userId = CricOracleSingleton.getInstance().getUser(getActivity()).getId();
		WebServices
				.getInstance(getActivity())
				.getOverPredictions(userId, currentMatch.getMatch_id(),
						lastChoosenInnings, lastPredictedOver - 1,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								// On a JSONException the timeline stays empty, but the dialog
								// still closes because dismissal follows the try.
								try {
									parseOverPredictions(response);
								} catch (JSONException e) {

								}
								CommonMethods.dismissProgressDialog();
							}

							private void parseOverPredictions(
									JSONObject response) throws JSONException {
								JSONArray predictedOver = response
										.getJSONArray("prediction");
								HashMap<Integer, String> predictedOverMap = new HashMap<>();
								// Each element is mapped by Gson to a PredictedBall and keyed by
								// its ball number, so a repeated ball number keeps the last guess.
								for (int i = 0; i < predictedOver.length(); i++) {
									PredictedBall ball = new Gson().fromJson(
											predictedOver.get(i).toString(),
											PredictedBall.class);
									int ballNumber = Utils.getBallNumber(ball
											.getOverBall());
									predictedOverMap.put(ballNumber,
											ball.getGuess());
								}

								// Passes true where the real-over timeline uses false.
								Utils.fillBallsTimeline(layout_yourPrediction,
										predictedOverMap, true);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								CommonMethods.dismissProgressDialog();
								CommonMethods.handleError(getActivity(),
										"Error Loading Over Predictions !",
										error, "loadOverPredictions() error");

							}
						});
	}

	@Override
	public void onResume() {
		// Redraws on every resume from latestOverMap, which holds either the argument data or the
		// latest broadcast's over.
		Utils.fillBallsTimeline(layout_actualPrediction, latestOverMap, false);
		super.onResume();
	}

	/**
	 * Posts its work to mHandler, created in onCreateView, so views are updated on the main
	 * thread.
	 */
	private BroadcastReceiver br_updateBall = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Extracting data from intent
					MatchHistory matchHistory = (MatchHistory) intent
							.getSerializableExtra(MatchConstants.KEY_MATCH_DETAILS);
					Ball ball = (Ball) intent.getSerializableExtra(MatchConstants.KEY_OVER_BALL);
					int currentInnings = matchHistory.getInnings();
					Utils.getOver(ball.getOverBall());
					int newlyPredictedOver = CricOracleSingleton.getInstance()
							.getPredictedOverNumber();
					scoreCard = matchHistory.getScoreDetails();
					summary = matchHistory.getSummary();
					// Null texts become empty, matching the defaults loadData uses.
					if (scoreCard == null) {
						scoreCard = "";
					}
					if (summary == null) {
						summary = "";
					}
					tv_scoreCard.setText(scoreCard);
					tv_summary.setText(summary);
					// The button stays hidden while the singleton's predicted over is not past
					// this one in the same innings. E.g. last 7 and new 8 shows it, new 7 hides
					// it, and any innings change shows it.
					if (lastPredictedOver >= newlyPredictedOver
							&& lastChoosenInnings == currentInnings) {
						mListener.showPredictionButton(false);
					}
					else {
						mListener.showPredictionButton(true);
					}
					// update the actual over, don't animate
					latestOverMap.clear();
					latestOverMap.putAll(Utils.getCompleteOver(lastPredictedOver-1,matchHistory.getBallHistory(),matchHistory.getCurrentOver()));

					Utils.fillBallsTimeline(layout_actualPrediction,
							latestOverMap, false);

				}
			});
		}
	};

	@Override
	public void onStart() {
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(br_updateBall,
					new IntentFilter(MatchFeedBroadcasts.BROADCAST_PREDICT_UPDATE_BALLS),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(br_updateBall,
					new IntentFilter(MatchFeedBroadcasts.BROADCAST_PREDICT_UPDATE_BALLS));
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// Pairs with the registration in onStart, so the receiver is active only while the
		// fragment is started.
		getActivity().unregisterReceiver(br_updateBall);
		super.onStop();
	}
}
