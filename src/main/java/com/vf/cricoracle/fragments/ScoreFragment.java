/*
 * Shows the signed-in user's prediction score: it inflates the layout, wires the two share
 * buttons, binds a list adapter to an empty score list, loads the profile picture and then
 * requests the score board for the current user id. A successful response is parsed with Gson into
 * a ScoreBoard, whose total goes into the header text and into totalScore, and whose title results
 * refill the shared list before the adapter is notified. The share messages read totalScore, so
 * they carry the last loaded value, or 0 before any load finishes. refreshUi repeats the whole
 * request.
 */
package com.vf.cricoracle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.ScoreBoard;
import com.vf.cricoracle.classes.ScoreBoardItems;
import com.vf.cricoracle.fragments.adapters.ScoreItemsAdapter;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.helper.GsonDateDeserializer;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;
import com.vf.cricoracle.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreFragment extends BaseFragment implements View.OnClickListener {
	private View screen;
	private ImageView iv_profilePic;
	private Button btn_shareOnFb, btn_shareOntwitter;
	private TextView tv_totalScore;
	private ListView lv_scoreItems;
	private ScoreItemsAdapter mAdapter;
	private ArrayList<ScoreBoardItems> scoreList;
	private int totalScore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// parentView is inherited from BaseFragment and every init method looks its views up
		// through it, so it has to be assigned before any of them run.
		parentView = inflater.inflate(R.layout.fragment_yourscore, container,
				false);
		initShareButtons();
		// initViews must run before getProfilePic and loadScoreBoard, because they use
		// iv_profilePic, tv_totalScore and mAdapter, which are created here.
		initViews();
		getProfilePic();
		loadScoreBoard();
		mListener.hidePredictionButton();
		return parentView;
	}

	private void initViews() {
		// This list is created once and handed to the adapter; parseScoreBoard changes it in place
		// with clear and addAll and never replaces it, so the adapter keeps showing the same
		// object.
		scoreList = new ArrayList<ScoreBoardItems>();
		screen = parentView.findViewById(R.id.screen);
		iv_profilePic = (ImageView) parentView.findViewById(R.id.iv_profilePic);
		tv_totalScore = (TextView) parentView.findViewById(R.id.tv_totalScore);
		lv_scoreItems = (ListView) parentView
				.findViewById(R.id.lv_scoreItems);
		mAdapter = new ScoreItemsAdapter(getActivity(),
				R.layout.listitem_score, scoreList);
		lv_scoreItems.setAdapter(mAdapter);
	}

	private void initShareButtons() {
		btn_shareOnFb = (Button) parentView.findViewById(R.id.btn_shareOnFb);
		btn_shareOntwitter = (Button) parentView
				.findViewById(R.id.btn_shareOntwitter);
		btn_shareOnFb.setOnClickListener(this);
		btn_shareOntwitter.setOnClickListener(this);
	}

	private void getProfilePic() {
		
		Utils.getProfileFromFB(getActivity(), false, iv_profilePic, null);
	}

	/**
	 * Loads the scores of user from server and receives a JSON Object as a
	 * response
	 */
	private void loadScoreBoard() {
		CommonMethods.showProgressDialog(getActivity(),
				"Loading ScoreBoard. Please wait.....", false);
		// The user id is turned into a string by concatenation. Both callbacks dismiss the
		// progress dialog opened just above.
		WebServices
				.getInstance(getActivity())
				.getScoreBoard(
						CricOracleSingleton.getInstance().getUser(getActivity())
								.getId() + "",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jObject) {
								try {
									parseScoreBoard(jObject);
								} catch (JSONException e) {
								}
								// The dismiss sits after the try/catch, so it runs whether parsing
								// succeeds or throws a JSONException.
								CommonMethods.dismissProgressDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								CommonMethods.dismissProgressDialog();
								CommonMethods.handleError(getActivity(),
										"Error Loading Scorecard !",
										volleyError, "loadScoreBoard() error");
							}
						});
	}

	/**
	 * Parses the JSON response and create a list of score items The score items
	 * has been stored as ScoreBoardItems objects
	 * 
	 * @param jObj
	 *            The JSONOBject to be parsed
	 * @throws JSONException
	 */
	private void parseScoreBoard(JSONObject jObj) throws JSONException {
		// Clearing first makes a refresh replace the rows instead of appending a second copy.
		scoreList.clear();
		// The registered adapter makes every Date field in ScoreBoard go through
		// GsonDateDeserializer rather than Gson's default date parsing.
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new GsonDateDeserializer()).create();
		ScoreBoard score = gson
				.fromJson(jObj.toString(), ScoreBoard.class);
		// The total is kept in a field because onClick builds the share text from it later.
		totalScore = score.getScore();
		tv_totalScore.setText(totalScore + "");
		scoreList.addAll(score.getTitlesResults());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles the onClick event of the buttons
	 */
	@Override
	public void onClick(View v) {
		String message;
		switch (v.getId()) {
		case R.id.btn_shareOnFb:
			// With totalScore 42 the text becomes "My score on Cric Oracle is 42. Come challenge
			// me ...".
			message = "My score on Cric Oracle is "+totalScore+". Come challenge me with your predictions and win exciting prizes.";
			shareFacebookLink(message, "www.predictgame.example");
			break;
		case R.id.btn_shareOntwitter:
			message = "My score on Cric Oracle is "+totalScore+".";
			shareTweet(message, null);
			break;
		}
	}

	@Override
	public void refreshUi() {
		loadScoreBoard();
	}
	
	
}
