package com.vf.cricoracle;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.vf.cricoracle.classes.Ball;
import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.classes.MatchHistory;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.Constants.MatchConstants;
import com.vf.cricoracle.utils.Constants.MatchFeedBroadcasts;
import com.vf.cricoracle.utils.Utils;

import org.json.JSONObject;

/**
 * While it runs, polls the live feed of the selected match and broadcasts each latest delivery
 * within the app. The player predicts the over after the one being bowled.
 */
public class FeedFetchingService extends Service {

	private static final String TAG = "FeedFetchingService";
	static final long POLL_INTERVAL_MS = 3000;

	private final Handler handler = new Handler();
	private boolean running;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			fetchFeed();
			handler.postDelayed(this, POLL_INTERVAL_MS);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		handler.removeCallbacks(poll);
		handler.post(poll);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void fetchFeed() {
		MatchDetails match = CricOracleSingleton.getInstance().getSelectedMatch();
		if (match == null) {
			return;
		}
		WebServices.getInstance(this).getFeed(match.getMatch_id(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (running) {
							broadcastFeed(new Gson().fromJson(jsonObject.toString(), MatchHistory.class));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, "Error fetching feed: " + volleyError);
					}
				});
	}

	private void broadcastFeed(MatchHistory matchHistory) {
		if (matchHistory.getCurrentOver().isEmpty()) {
			return;
		}
		Ball ball = matchHistory.getCurrentOver().get(matchHistory.getCurrentOver().size() - 1);
		CricOracleSingleton.getInstance().setPredictedOverNumber(Utils.getOver(ball.getOverBall()) + 1);
		Intent intent = new Intent(MatchFeedBroadcasts.BROADCAST_PREDICT_UPDATE_BALLS);
		intent.setPackage(getPackageName());
		intent.putExtra(MatchConstants.KEY_MATCH_DETAILS, matchHistory);
		intent.putExtra(MatchConstants.KEY_OVER_BALL, ball);
		sendBroadcast(intent);
	}
}
