/*
 * Runs a ball-by-ball prediction screen for one over. The user taps a score button or swipes the
 * spinning ball image to guess each of six balls; each guess fills a timeline slot and, unless it
 * is a pass, is posted to the server. A broadcast receiver meanwhile takes live match state,
 * refreshes the score card and summary, and advances the progress bar. When the live over reaches
 * its sixth ball, or the match leaves the playable range, the screen hands its state to
 * PredictionEndedFragment. On first run a tutorial dialog delays view setup, and the receiver
 * ignores broadcasts until isTutorialOver is set.
 */
package com.vf.cricoracle.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vf.cricoracle.FeedFetchingService;
import com.vf.cricoracle.R;
import com.vf.cricoracle.callbacks.OnGestureEventListener;
import com.vf.cricoracle.classes.Ball;
import com.vf.cricoracle.classes.MatchHistory;
import com.vf.cricoracle.fragments.NotifcationDialogFragment.NotificationType;
import com.vf.cricoracle.gesture.OnSwipeTouchListener;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.progressbar.views.MyProgressBar;
import com.vf.cricoracle.utils.CommonMethods;
import com.vf.cricoracle.utils.Constants.MatchConstants;
import com.vf.cricoracle.utils.Constants.MatchFeedBroadcasts;
import com.vf.cricoracle.utils.PreferenceConnector;
import com.vf.cricoracle.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = PredictionFragment.class
			.getSimpleName();
	private MyProgressBar progressBar;
	private TextView tv_scoreCard, tv_zero, tv_one, tv_two, tv_three, tv_four,
			tv_five, tv_six, tv_wicket, tv_summary;
	/**
	 * One-based index of the next timeline slot to fill. The value 7 means all six guesses are in,
	 * and resetUi puts it back to 1.
	 */
	private int predictedBall = 1;
	/**
	 * Defaults to 1 until a broadcast supplies the match's innings. It is sent with every
	 * prediction and passed to the next screen.
	 */
	private int innings = 1;
	private Handler mHandler;
	private TextView tv_ballOne, tv_ballTwo, tv_ballThree, tv_ballFour,
			tv_ballFive, tv_ballSix;
	private ImageView iv_ball;
	private TextView tv_predictedOver;
	/**
	 * Stays true until the first broadcast is handled. That broadcast dismisses the loading dialog
	 * opened in initViews and writes the over heading.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set on every broadcast that reports ball six or later. onResume checks it so an over that
	 * ended while the screen was paused still triggers the hand-off.
	 */
	private boolean overEnded = false;
	private boolean isTutorialOver = false;
	/**
	 * True only between onResume and onPause. The receiver navigates away only while this is true.
	 */
	private boolean isUiVisible = false;
	private ViewFlipper tutorialViewFlipper;
	private AlertDialog tutorialDialog;

	private int predictedOverNumber;
	private String summary = "", scoreCard = "";
	/**
	 * Maps ball position (1 to 6) to the live ball event. A repeated ball number overwrites the
	 * earlier entry. resetUi creates the map, and the whole map is passed to the next screen.
	 */
	private HashMap<Integer, String> currentOverMap;

	/**
	 * Drops every broadcast until the tutorial is finished. Otherwise it posts the work to
	 * mHandler, and the intent must carry both a MatchHistory and a Ball extra.
	 */
	private BroadcastReceiver br_updateBall = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (isTutorialOver) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MatchHistory matchHistory = (MatchHistory) intent
								.getSerializableExtra(MatchConstants.KEY_MATCH_DETAILS);
						Ball ball = (Ball) intent
								.getSerializableExtra(MatchConstants.KEY_OVER_BALL);

						scoreCard = matchHistory.getScoreDetails();
						summary = matchHistory.getSummary();
						innings = matchHistory.getInnings();

						// Saves the latest innings under the key "innings" using commit, which
						// writes synchronously.
						SharedPreferences pref = getActivity()
								.getSharedPreferences(
										String.valueOf(R.string.over_clue_prefernce),
										Context.MODE_APPEND);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("innings", innings);
						editor.commit();

						predictedOverNumber = CricOracleSingleton.getInstance()
								.getPredictedOverNumber();

						// The ball position from Utils.getBallNumber serves as both the map key
						// and the progress-bar step.
						int currentBallNumber = Utils.getBallNumber(ball
								.getOverBall());
						currentOverMap.put(currentBallNumber,
								ball.getBallEvent());
						// Null strings become empty so that setText and the Bundle in
						// moveToNextScreen always get text.
						if (scoreCard == null)
							scoreCard = "";
						if (summary == null)
							summary = "";
						tv_scoreCard.setText(scoreCard);
						tv_summary.setText(summary);
						if (isFirstTime) {
							CommonMethods.dismissProgressDialog();
							tv_predictedOver.setText("Prediction for: Over "
									+ predictedOverNumber + ".0");
							isFirstTime = false;
						}
						// The over keeps running only while the predicted over is between 1 and 49
						// and fewer than ten wickets have fallen. For example, over 50 or a tenth
						// wicket hands off at once, without the submission toast.
						if (predictedOverNumber > 0 && predictedOverNumber < 50
								&& matchHistory.getWickets() != 10) {
							progressBar.startProgress(currentBallNumber);
							// The over is complete once the sixth ball arrives
							if (currentBallNumber >= 6) {
								overEnded = true;
								// If ball six arrives while the screen is paused, overEnded stays
								// true and onResume performs the hand-off instead.
								if (isUiVisible) {
									CommonMethods.showToastMessage(
											getActivity(),
											"Prediction Time Ended");
									moveToNextScreen(true);
								}
							} else {
								overEnded = false;
							}
						} else {
							moveToNextScreen(false);
						}
					}
				});
			}
		}
	};

	@Override
	public void onStart() {
		// The receiver is registered only between onStart and onStop, so broadcasts sent while the
		// fragment is stopped are not seen.
		getActivity().registerReceiver(br_updateBall,
				new IntentFilter(MatchFeedBroadcasts.BROADCAST_PREDICT_UPDATE_BALLS));
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(br_updateBall);
		super.onStop();
	}

	@Override
	public void onResume() {
		if (overEnded)
			moveToNextScreen(true);
		isUiVisible = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isUiVisible = false;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts FeedFetchingService each time the fragment is created, before the view and the
		// receiver exist.
		getActivity().startService(
				new Intent(getActivity().getApplicationContext(),
						FeedFetchingService.class));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		parentView = inflater.inflate(R.layout.fragment_prediction, container,
				false);
		// Created here, on the main thread. Both the receiver's work and the delayed hand-off in
		// showSplash are posted to this handler.
		mHandler = new Handler();
		// On first run, setup waits until the last tutorial page is swiped. Otherwise views are
		// bound, animated and cleared straight away.
		if (PreferenceConnector.showTutorial(getActivity())) {
			createTutorialDialog();
			tutorialDialog.show();
		} else {
			isTutorialOver = true;
			initViews();
			startBallAnimations();
			resetUi();
		}
		return parentView;
	}

	private void initViews() {
		tv_scoreCard = (TextView) parentView.findViewById(R.id.tv_scoreCard);
		tv_summary = (TextView) parentView.findViewById(R.id.tv_summary);
		tv_predictedOver = (TextView) parentView
				.findViewById(R.id.tv_currentPredictionOver);
		progressBar = (MyProgressBar) parentView
				.findViewById(R.id.progressBar);
		iv_ball = (ImageView) parentView.findViewById(R.id.iv_ball);

		iv_ball.setOnTouchListener(new OnSwipeTouchListener(getActivity(),
				mGestureEventListener));

		tv_ballOne = (TextView) parentView.findViewById(R.id.tv_ballOne);
		tv_ballTwo = (TextView) parentView.findViewById(R.id.tv_ballTwo);
		tv_ballThree = (TextView) parentView.findViewById(R.id.tv_ballThree);
		tv_ballFour = (TextView) parentView.findViewById(R.id.tv_ballFour);
		tv_ballFive = (TextView) parentView.findViewById(R.id.tv_ballFive);
		tv_ballSix = (TextView) parentView.findViewById(R.id.tv_ballSix);

		tv_zero = (TextView) parentView.findViewById(R.id.tv_zero);
		tv_zero.setOnClickListener(this);
		tv_wicket = (TextView) parentView.findViewById(R.id.tv_wicket);
		tv_wicket.setOnClickListener(this);
		tv_six = (TextView) parentView.findViewById(R.id.tv_six);
		tv_six.setOnClickListener(this);
		tv_four = (TextView) parentView.findViewById(R.id.tv_four);
		tv_four.setOnClickListener(this);
		tv_two = (TextView) parentView.findViewById(R.id.tv_two);
		tv_two.setOnClickListener(this);
		tv_one = (TextView) parentView.findViewById(R.id.tv_one);
		tv_one.setOnClickListener(this);
		tv_three = (TextView) parentView.findViewById(R.id.tv_three);
		tv_three.setOnClickListener(this);
		tv_five = (TextView) parentView.findViewById(R.id.tv_five);
		tv_five.setOnClickListener(this);
		// This loading dialog stays up until the first ball broadcast dismisses it.
		CommonMethods.showProgressDialog(getActivity(),
				"Loading Please wait.....", false);
	}

	private void startBallAnimations() {
		RotateAnimation r = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// The ball turns once every 12 seconds around its centre and repeats without end.
		r.setDuration(12 * 1000);
		r.setRepeatCount(Animation.INFINITE);
		iv_ball.startAnimation(r);
	}

	/**
	 * Clears and disables all six slots and starts a fresh ball map. In the timeline, an enabled
	 * slot marks a ball that already has a guess.
	 */
	private void resetUi() {
		currentOverMap = new HashMap<Integer, String>();
		predictedBall = 1;
		tv_ballOne.setText("");
		tv_ballOne.setEnabled(false);
		tv_ballTwo.setText("");
		tv_ballTwo.setEnabled(false);
		tv_ballThree.setText("");
		tv_ballThree.setEnabled(false);
		tv_ballFour.setText("");
		tv_ballFour.setEnabled(false);
		tv_ballFive.setText("");
		tv_ballFive.setEnabled(false);
		tv_ballSix.setText("");
		tv_ballSix.setEnabled(false);
	}

	/**
	 * Fills the current slot, advances predictedBall and shows the matching notification dialog.
	 * For example, the sixth guess fills tv_ballSix, moves the count to 7 and schedules the
	 * hand-off.
	 */
	public void showSplash(int notificationType) {
		// all six balls are predicted; the over's results open shortly
		if (predictedBall > 6)
			return;
		modifyBallTimeline(predictedBall, notificationType);
		predictedBall++;
		NotifcationDialogFragment nf = NotifcationDialogFragment
				.newInstance(notificationType);
		nf.show(getActivity().getFragmentManager(), null);
		// Any later input returns at the guard above, so only one delayed hand-off is ever
		// scheduled from here.
		if (predictedBall == 7)
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					moveToNextScreen(true);
				}
			}, 2000);
	}

	/**
	 * Swiping up guesses six, right guesses four, left passes and down guesses out; a tap does
	 * nothing.
	 */
	private OnGestureEventListener mGestureEventListener = new OnGestureEventListener() {

		@Override
		public void onTap() {
		}

		@Override
		public void onSwipeUp() {
			showSplash(NotificationType.SIX);
		}

		@Override
		public void onSwipeRight() {
			showSplash(NotificationType.FOUR);
		}

		@Override
		public void onSwipeLeft() {
			showSplash(NotificationType.PASS);
		}

		@Override
		public void onSwipeDown() {
			showSplash(NotificationType.OUT);
		}
	};

	/**
	 * Slot numbers outside 1 to 6 leave tv null, so only the heading and the request happen. The
	 * heading reads over.ball; for example, over 12, ball 3 gives "12.3". A pass fills its slot
	 * but sends nothing.
	 */
	public void modifyBallTimeline(int predictedBall, int notificationType) {
		TextView tv = null;
		switch (predictedBall) {
		case 1:
			tv = tv_ballOne;
			break;
		case 2:
			tv = tv_ballTwo;
			break;
		case 3:
			tv = tv_ballThree;
			break;
		case 4:
			tv = tv_ballFour;
			break;
		case 5:
			tv = tv_ballFive;
			break;
		case 6:
			tv = tv_ballSix;
			break;
		}
		String predictedScore = Utils.getScore(notificationType);
		if (tv != null) {
			tv.setText(predictedScore);
			tv.setEnabled(true);
		}
		String overBall = predictedOverNumber + "." + predictedBall;
		tv_predictedOver.setText("Prediction for: Over " + overBall);
		if (notificationType != NotificationType.PASS)
			predictBall(overBall, predictedScore);
	}

	/**
	 * Maps each score button to its notification type. Passing is available only by swiping left
	 * on the ball.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zero:
			showSplash(NotificationType.ZERO);
			break;
		case R.id.tv_one:
			showSplash(NotificationType.ONE);
			break;
		case R.id.tv_two:
			showSplash(NotificationType.TWO);
			break;
		case R.id.tv_three:
			showSplash(NotificationType.THREE);
			break;
		case R.id.tv_four:
			showSplash(NotificationType.FOUR);
			break;
		case R.id.tv_five:
			showSplash(NotificationType.FIVE);
			break;
		case R.id.tv_six:
			showSplash(NotificationType.SIX);
			break;
		case R.id.tv_wicket:
			showSplash(NotificationType.OUT);
			break;
		}
	}

	/**
	 * Packs the shared state into the arguments of PredictionEndedFragment and switches screens
	 * through mListener. The toast names the next over; for example, predictedOverNumber 12 shows
	 * "Over # 13".
	 */
	private void moveToNextScreen(boolean showSubmissionToast) {
		Bundle b = new Bundle();
		b.putInt(MatchConstants.KEY_PREDICTED_OVER, predictedOverNumber);
		b.putInt(MatchConstants.KEY_INNINGS, innings);
		b.putString(MatchConstants.KEY_SUMMARY, summary);
		b.putString(MatchConstants.KEY_TEAM_SCORE_CARD, scoreCard);
		b.putSerializable(MatchConstants.KEY_LATEST_OVER_MAP, currentOverMap);
		Fragment mFragment = new PredictionEndedFragment();
		mFragment.setArguments(b);
		if (showSubmissionToast)
			CommonMethods.showToastMessage(getActivity(),
					"Your prediction for Over # " + (predictedOverNumber + 1)
							+ " has been submitted");
		mListener.onFragmentChanged(currentMatch.getMatchTitle(), mFragment,
				"PredictionEndedFragment");
	}

	/**
	 * Sends a body of the form {"score": {player_id, match_id, guess, over_ball, innings}} without
	 * blocking the UI. A false status or a network error shows the error alert, and exceptions
	 * raised while reading the reply are swallowed.
	 */
	private void predictBall(String predictedOverBall, String predictedScore) {
		JSONObject score = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("player_id", CricOracleSingleton.getInstance()
					.getUser(getActivity()).getId());
			params.put("match_id", currentMatch.getMatch_id());
			params.put("guess", predictedScore);
			params.put("over_ball", predictedOverBall);
			params.put("innings", innings);
			score.put("score", params);
		} catch (JSONException e) {
			Log.e("Error Creating Json", e.getMessage());
		}
		WebServices.getInstance(getActivity()).predictBallByBall(score,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							boolean status = json.optBoolean("status");
							if (status)
								Log.i("TAG", "Score");
							else
								CommonMethods.handleError(getActivity(),
										"Error Submitting Prediction !", null, "predictBall() error");
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonMethods.handleError(getActivity(),
								"Error Submitting Prediction !", error, "predictBall() error");
					}
				});
	}

	/**
	 * Builds the swipeable tutorial. Swiping left moves forward, swiping right moves back (nothing
	 * happens on the first page), and a tap shows a hint.
	 */
	private void createTutorialDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
				R.style.Theme_AppCompat_Light);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tutorial, null);
		dialogBuilder.setView(view);
		tutorialViewFlipper = (ViewFlipper) view
				.findViewById(R.id.viewflipper);

		tutorialViewFlipper.setOnTouchListener(new OnSwipeTouchListener(
				getActivity(), new OnGestureEventListener() {
					@Override
					public void onTap() {
						CommonMethods.showToastMessage(getActivity(),
								"Swipe Right to end tutorial");
					}

					@Override
					public void onSwipeUp() {

					}

					@Override
					public void onSwipeRight() {
						if (tutorialViewFlipper.getDisplayedChild() == 0) {
						} else {
							tutorialViewFlipper.showPrevious();
						}
					}

					@Override
					public void onSwipeLeft() {
						// A left swipe on the third page ends the tutorial. It saves the
						// never-show preference and runs the same setup as the non-tutorial path,
						// and only then lets the receiver act.
						if (tutorialViewFlipper.getDisplayedChild() == 2) {
							tutorialDialog.dismiss();
							PreferenceConnector.neverShowTutorial(getActivity());
							initViews();
							startBallAnimations();
							resetUi();
							isTutorialOver = true;
						} else
							tutorialViewFlipper.showNext();
					}

					@Override
					public void onSwipeDown() {

					}
				}));
		tutorialDialog = dialogBuilder.create();
	}

}
