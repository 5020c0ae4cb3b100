/*
 * Wraps one shared Volley request queue and builds the URLs for the app's backend calls. The first
 * getInstance call creates the queue and copies the base URL and each endpoint path from string
 * resources into static fields. Each request method then joins BASE_URL with a path, or for
 * player-scoped calls puts an id between two paths. Where needed it adds query parameters through
 * getParameterEmbeddedUrl, then queues a JSON GET or POST whose reply goes to the caller's
 * listeners. clearWebserviceCache tears the queue down, so getInstance must run again before the
 * next request.
 */
package com.vf.cricoracle.networkcalls;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.vf.cricoracle.R;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebServices {

	/**
	 * Only getInstance assigns this field, so every request method depends on getInstance having
	 * run since the last clearWebserviceCache.
	 */
	private static RequestQueue requestQueue;
	private static WebServices instance = null;

	private final String KEY_MATCH_ID = "match_id";
	private final String KEY_INNINGS = "innings";
	private final String KEY_OVER = "over";

	private final String KEY_TEAM_ID = "team_id";

	private final String KEY_TOKEN = "token";

	private final String KEY_DEVICE_TYPE = "device_type";
	/**
	 * Endpoint fragments are filled once from resources. They stay null until the first
	 * getInstance call and are not reloaded for later Context arguments.
	 */
	private static String BASE_URL, GET_FEED, CREATE_PLAYER, GET_MATCHES,
			GET_SCORE_RANGES, GET_CRICKETERS, PREDICT_MAN_OF_THE_MATCH,
			PREDICT_MATCH_WINNER, PREDICT_TOSS_WINNER, PREDICT_BAT_OR_BALL,
			PREDICT_MATCH_SCORE, PREDICT_BALL_BY_BALL,
			GET_PLAYERS,GET_LEADERBOARD,GET_SCOREBOARD,GET_RESULTS, GET_PREDICTIONS, UPDATE_SHARING_SCORE, POST_DEVICE_TOKEN;

	private WebServices() {

	}

	// first call creates the request queue and loads the endpoint strings
	public static WebServices getInstance(Context context) {
		if (instance == null) {
			instance = new WebServices();
			// Only the first caller's Context builds the queue and supplies the strings; later
			// calls skip this block.
			requestQueue = Volley.newRequestQueue(context);
			BASE_URL = context.getString(R.string.BASE_URL);
			GET_FEED = context.getString(R.string.GET_FEED);
			CREATE_PLAYER = context.getString(R.string.CREATE_PLAYER);
			GET_MATCHES = context.getString(R.string.GET_MATCHES);
			GET_SCORE_RANGES = context.getString(R.string.GET_SCORE_RANGES);
			GET_CRICKETERS = context.getString(R.string.GET_CRICKETERS);
			PREDICT_MAN_OF_THE_MATCH = context
					.getString(R.string.PREDICT_MAN_OF_THE_MATCH);
			PREDICT_MATCH_WINNER = context
					.getString(R.string.PREDICT_MATCH_WINNER);
			PREDICT_TOSS_WINNER = context
					.getString(R.string.PREDICT_TOSS_WINNER);
			PREDICT_BAT_OR_BALL = context
					.getString(R.string.PREDICT_BAT_OR_BALL);
			PREDICT_MATCH_SCORE = context
					.getString(R.string.PREDICT_MATCH_SCORE);
			PREDICT_BALL_BY_BALL = context
					.getString(R.string.PREDICT_BALL_BY_BALL);

			GET_PLAYERS = context.getString(R.string.GET_PLAYERS);
			GET_LEADERBOARD = context.getString(R.string.GET_LEADERBOARD);
			GET_SCOREBOARD = context.getString(R.string.GET_SCOREBOARD);
			GET_RESULTS = context.getString(R.string.GET_RESULTS);
			GET_PREDICTIONS = context.getString(R.string.GET_PREDICTIONS);

			UPDATE_SHARING_SCORE = context
					.getString(R.string.UPDATE_SHARING_SCORE);
			POST_DEVICE_TOKEN = context
					.getString(R.string.POST_DEVICE_ID);
			
		}
		return instance;
	}

	/**
	 * An enum with no constants, used only as a holder for JSON key name strings.
	 */
	public enum Response {
		;

		public static final String USER = "user";
		public static final String API_TOKEN = "api_token";
		public static final String JOB = "job";
		public static final String JOBS = "jobs";
		public static final String MESSAGE = "message";
		public static final String CODE = "code";
		public static final String ERROR = "error";
		public static final String STATUS = "status";
		public static final String EMAIL = "email";
		public static final String CURRENT_BALANCE = "current_balance";
		public static final String NOTIFICATION = "notifications";

	}

	public void clearWebserviceCache() {
		// Clears cached responses and then stops the queue's dispatchers, so this queue runs no
		// further requests.
		requestQueue.getCache().clear();
		requestQueue.stop();
		requestQueue = null;
		// the next getInstance call builds a new queue
		instance = null;
	}

	private void postRequest(String Url, JSONObject params,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {
		// Shared by the predict methods: params is sent as the JSON body of a POST, and the reply
		// is parsed as a JSONObject.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, Url,
				params, responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getFeed(int matchId,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + GET_FEED;

		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		// Example: matchId 42 gives BASE_URL + GET_FEED + "?match_id=42", with the '?' added only
		// when the path does not already end in one.
		params.add(new BasicNameValuePair(KEY_MATCH_ID, matchId + ""));
		url = getParameterEmbeddedUrl(url, params);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}
	
	public void postDeviceRegistrationToken(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		// The path comes from the POST_DEVICE_ID resource, and the caller builds the whole JSON
		// body.
		String url = BASE_URL + POST_DEVICE_TOKEN;

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				jsonObject, responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getFeed(int matchId,String overBall,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + GET_FEED;

		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair(KEY_MATCH_ID, matchId + ""));
		// Example: matchId 7 and overBall "3.2" give the query match_id=7&over_ball=3.2&innings=2.
		// In this overload innings is always 2.
		params.add(new BasicNameValuePair("over_ball", overBall));
		params.add(new BasicNameValuePair(KEY_INNINGS, 2+""));
		url = getParameterEmbeddedUrl(url, params);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getMatchList(com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		// No query parameters; the request goes to the matches path as it stands.
		String url = BASE_URL + GET_MATCHES;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void createPlayer(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + CREATE_PLAYER;

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				jsonObject, responseListener, errorListener);
		requestQueue.add(request);
	}

	public void generateShareScore(int userId, com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		// No separators are added here, so the path strings must carry their own slashes. If
		// GET_PLAYERS were "players/" and UPDATE_SHARING_SCORE were "/share", userId 5 would give
		// BASE_URL + "players/5/share".
		String url = BASE_URL+GET_PLAYERS+userId+UPDATE_SHARING_SCORE;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getScoreRanges(com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + GET_SCORE_RANGES;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getPlayers(String teamId,com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + GET_CRICKETERS;

		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		// teamId goes through URL encoding in getParameterEmbeddedUrl, so special characters in it
		// are escaped in the query.
		params.add(new BasicNameValuePair(KEY_TEAM_ID, teamId));
		url = getParameterEmbeddedUrl(url, params);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getLeaderBoard(String playerId,com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		// Unlike query parameters, playerId is concatenated into the path as is, without URL
		// encoding.
		String url = BASE_URL + GET_PLAYERS+playerId+GET_LEADERBOARD;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}
	
	
	public void getScoreBoard(String playerId,com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		// Same player-scoped URL shape as getLeaderBoard, differing only in the trailing path.
		String url = BASE_URL + GET_PLAYERS+playerId+GET_SCOREBOARD;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getResults(String playerId,String matchId,com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + GET_PLAYERS+playerId+GET_RESULTS;

		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		// Combines the player-scoped path with an encoded match_id query parameter.
		params.add(new BasicNameValuePair(KEY_MATCH_ID, matchId));
		url = getParameterEmbeddedUrl(url, params);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void getOverPredictions(int userId,int matchId,int innings,int over,com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + GET_PLAYERS+userId+GET_PREDICTIONS;

		// Example: matchId 10, innings 1 and over 4 append ?match_id=10&innings=1&over=4 after the
		// player path. The pairs appear in the order they are added to the list.
		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair(KEY_MATCH_ID, matchId+""));
		params.add(new BasicNameValuePair(KEY_INNINGS, innings+""));
		params.add(new BasicNameValuePair(KEY_OVER, over+""));
		
		url = getParameterEmbeddedUrl(url, params);

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				responseListener, errorListener);
		requestQueue.add(request);
	}

	public void predictManOfTheMatch(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + PREDICT_MAN_OF_THE_MATCH;

		// Each predict method differs only in its endpoint path and delegates the POST to
		// postRequest.
		postRequest(url, jsonObject, responseListener, errorListener);
	}

	public void predictMatchWinner(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + PREDICT_MATCH_WINNER;

		postRequest(url, jsonObject, responseListener, errorListener);
	}

	public void predictTossWinner(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + PREDICT_TOSS_WINNER;

		postRequest(url, jsonObject, responseListener, errorListener);
	}

	public void predictBatOrBall(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + PREDICT_BAT_OR_BALL;

		postRequest(url, jsonObject, responseListener, errorListener);
	}

	public void predictMatchScore(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + PREDICT_MATCH_SCORE;

		postRequest(url, jsonObject, responseListener, errorListener);
	}

	public void predictBallByBall(JSONObject jsonObject,
			com.android.volley.Response.Listener<JSONObject> responseListener,
			com.android.volley.Response.ErrorListener errorListener) {

		String url = BASE_URL + PREDICT_BALL_BY_BALL;

		postRequest(url, jsonObject, responseListener, errorListener);
	}

	private String getParameterEmbeddedUrl(String url,
			LinkedList<NameValuePair> params) {

		// Appends '?' only when the URL lacks a trailing one, so an existing trailing '?' is not
		// doubled.
		if (!url.endsWith("?")) {
			url += "?";
		}

		// Pairs are joined as name=value with '&' and UTF-8 percent-encoding. An empty list yields
		// an empty string, which leaves the URL ending in '?'.
		String paramString = URLEncodedUtils.format(params, "UTF-8");
		// Turns encoded plus signs back into literal '+'. For example, a value "1+2" is encoded as
		// "1%2B2" and then sent as "1+2".
		paramString = paramString.replace("%2B", "+");
		url += paramString;
		return url;
	}

	public synchronized void cancelRequests(String RequestName) {
		// Cancels queued requests whose tag equals RequestName. Because the method is
		// synchronized, concurrent cancel calls on this instance run one at a time.
		requestQueue.cancelAll(RequestName);
	}
}
