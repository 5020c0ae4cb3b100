/*
 * Shows the leaderboard: a list of top players plus the current user's rank, name, score and
 * picture, with buttons to share that score on Facebook or Twitter. onCreateView wires the
 * widgets, binds an empty player list to the adapter, then requests the leaderboard. The response
 * refills that same list in place and updates the user header and totalScore. The share messages
 * are built from totalScore, so they say 0 until a response has arrived. After a share is scored,
 * refreshUi repeats the request so the new score appears.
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
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.LeaderBoardPlayer;
import com.vf.cricoracle.fragments.adapters.LeaderBoardAdapter;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;
import com.vf.cricoracle.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardFragment extends BaseFragment implements
		View.OnClickListener {

	private ListView lv_leaderBoardPlayers;
	private Button btn_shareOntwitter;
	private Button btn_shareOnFb;
	private ImageView iv_userImage;
	private TextView tv_userRank;
	private TextView tv_userName;
	private TextView tv_userScore;

	/**
	 * Current user's score from the last successful response; read only when building the share
	 * messages.
	 */
	private int totalScore;
	private LeaderBoardAdapter mAdapter;
	/**
	 * Created once in fillViews and handed to the adapter; each response clears and refills it
	 * instead of assigning a new list.
	 */
	private ArrayList<LeaderBoardPlayer> playerList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_leaderboard, container,
				false);

		initShareButtons();
		initViews();
		fillViews();
		// Must follow fillViews, because the response handler clears playerList and notifies
		// mAdapter, both of which fillViews creates.
		loadLeaderBoard();
		mListener.hidePredictionButton();
		return parentView;
	}

	private void initViews() {

		lv_leaderBoardPlayers = (ListView) parentView
				.findViewById(R.id.lv_leaderBoardPlayers);

		iv_userImage = (ImageView) parentView.findViewById(R.id.iv_userImage);
		tv_userRank = (TextView) parentView.findViewById(R.id.tv_userRank);
		tv_userName = (TextView) parentView.findViewById(R.id.tv_userName);
		tv_userScore = (TextView) parentView.findViewById(R.id.tv_userScore);

	}

	private void initShareButtons() {
		btn_shareOnFb = (Button) parentView.findViewById(R.id.btn_shareOnFb);
		btn_shareOntwitter = (Button) parentView
				.findViewById(R.id.btn_shareOntwitter);
		btn_shareOnFb.setOnClickListener(this);
		btn_shareOntwitter.setOnClickListener(this);
	}

	private void fillViews() {
		playerList = new ArrayList<>();
		mAdapter = new LeaderBoardAdapter(getActivity(),
				android.R.layout.simple_list_item_1, playerList);
		lv_leaderBoardPlayers.setAdapter(mAdapter);
	}

	/**
	 * Also called from refreshUi, so every call shows a new progress dialog and replaces the whole
	 * list with the server's current ranking.
	 */
	private void loadLeaderBoard() {
		CommonMethods.showProgressDialog(getActivity(),
				"Loading Leaderboard. Please wait.....", false);

		WebServices.getInstance(getActivity()).getLeaderBoard(
				CricOracleSingleton.getInstance().getUser(getActivity()).getId()
						+ "", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// A JSONException is ignored, but the dialog is still dismissed. The
						// adapter is notified either way, since the list may already be changed.
						try {
							parseLeaderBoardPlayers(jsonObject);
						} catch (JSONException e) {
						}
						mAdapter.notifyDataSetChanged();
						CommonMethods.dismissProgressDialog();
					}

					// Expects top_players to be an array of player objects and current_player a
					// single object; each array entry is mapped by Gson into a LeaderBoardPlayer
					// and kept in server order.
					private void parseLeaderBoardPlayers(JSONObject jsonObject)
							throws JSONException {
						playerList.clear();
						JSONArray jsonPlayersList = jsonObject
								.getJSONArray("top_players");
						for (int i = 0; i < jsonPlayersList.length(); i++) {

							JSONObject playerJson = (JSONObject) jsonPlayersList
									.get(i);
							LeaderBoardPlayer player = new Gson().fromJson(playerJson
									.toString(), LeaderBoardPlayer.class);
							playerList.add(player);

						}

						JSONObject playerObject = jsonObject
								.getJSONObject("current_player");
						LeaderBoardPlayer currentUser = new Gson().fromJson(playerObject
								.toString(), LeaderBoardPlayer.class);

						// Reached only when both keys parse, so a malformed response leaves the
						// header showing its previous values.
						fillUserDetail(currentUser);

					}

					private void fillUserDetail(LeaderBoardPlayer currentUser) {
						// Appending an empty string turns the numeric rank into text; passing the
						// int itself would make setText treat it as a string resource id.
						tv_userRank.setText(currentUser.getRank() + "");
						tv_userName.setText(currentUser.getName());
						tv_userScore.setText("Your Score :"
								+ currentUser.getScore());
						Utils.getProfileFromFB(getActivity(), false, iv_userImage,
								null);

						// Stored here so the share buttons use the score the header now shows.
						totalScore = currentUser.getScore();

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonMethods.dismissProgressDialog();
						CommonMethods.handleError(getActivity(),
								"Error Loading Leaderboard !", volleyError,
								"loadLeaderBoard() error");
					}
				});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_shareOnFb:
			String message = "My score on Cric Oracle is " + totalScore + "."
					+ " Come challenge me with your predictions and win " +
					"exciting prizes.";

			shareFacebookLink(message, "www.sample-site.example");
			break;

		case R.id.btn_shareOntwitter:
			// The tweet carries only the score sentence; passing null skips the image step in
			// shareTweet.
			message = "My score on Cric Oracle is " + totalScore + ".";
			shareTweet(message, null);
			break;

		}
	}

	@Override
	public void refreshUi() {
		loadLeaderBoard();
	}

}
