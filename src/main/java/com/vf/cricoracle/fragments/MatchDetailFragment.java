/*
 * Shows the selected match's date, time, teams, venue and tournament with images, and leads on to
 * the list of prediction questions. Creating the view stops FeedFetchingService, fills the widgets
 * from the match in CricOracleSingleton, and asks the host to show its prediction button for that
 * match. It then requests the current user's predictions for the match and stores the parsed
 * MatchPredictions back in the singleton; this screen does not display them. The predictions
 * button hands navigation to the host listener.
 */
package com.vf.cricoracle.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.vf.cricoracle.FeedFetchingService;
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.MatchPredictions;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;
import com.vf.cricoracle.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetailFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "MatchDetailFragment";
	private TextView tv_matchTime;
	private ImageView iv_stadiumImage;
	private ImageView iv_teamOne;
	private ImageView iv_teamTwo;
	private TextView tv_matchDate;
	private TextView tv_matchVenue;
	private TextView tv_matchTournament;
	private TextView team1Name;
	private TextView team2Name;
	private Button btn_matchPredictions;

	/**
	 * Only delegates; BaseFragment.onCreate is what loads currentMatch and sets up sharing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, before any widget is set up.
		getActivity().stopService(
				new Intent(getActivity().getApplicationContext(),
						FeedFetchingService.class));
		parentView = inflater.inflate(R.layout.fragment_matchdetail, container,
				false);
		initViews();
		fillViews();
		loadMatchPredictions();
		return parentView;
	}

	private void initViews() {
		iv_stadiumImage = (ImageView) parentView
				.findViewById(R.id.iv_stadiumImage);
		iv_teamOne = (ImageView) parentView.findViewById(R.id.iv_teamOne);
		iv_teamTwo = (ImageView) parentView.findViewById(R.id.iv_teamTwo);
		tv_matchDate = (TextView) parentView.findViewById(R.id.tv_matchDate);
		tv_matchTime = (TextView) parentView.findViewById(R.id.tv_matchTime);
		team1Name = (TextView) parentView.findViewById(R.id.team1_name);
		team2Name = (TextView) parentView.findViewById(R.id.team2_name);
		tv_matchVenue = (TextView) parentView.findViewById(R.id.tv_matchVenue);
		tv_matchTournament = (TextView) parentView
				.findViewById(R.id.tv_matchTournamentName);
		btn_matchPredictions = (Button) parentView
				.findViewById(R.id.btn_matchPredictions);
		btn_matchPredictions.setOnClickListener(this);

	}

	private void fillViews() {
		// Read again instead of relying on the value BaseFragment stored in onCreate, so the view
		// reflects the singleton's selection at the moment the view is built.
		currentMatch = CricOracleSingleton.getInstance().getSelectedMatch();

		mListener.showPredictionButton(currentMatch);

		// Date and time are both formatted by Utils from the same match time value.
		tv_matchDate.setText(Utils.getDateOnly(currentMatch.getMatchTime()));
		tv_matchTime.setText(Utils.getTimeString(currentMatch.getMatchTime()));
		team1Name.setText(currentMatch.getTeam_one());
		team2Name.setText(currentMatch.getTeam_two());
		tv_matchVenue.setText(currentMatch.getMatch_venue());
		tv_matchTournament.setText(currentMatch.getMatch_tournament_name());

		// Picture fields hold paths appended to the BASE_URL string resource; only the venue image
		// has an error fallback, the team images get none.
		String venueUrl = getString(R.string.BASE_URL)
				+ currentMatch.getMatch_venue_pic();
		Picasso.with(getActivity()).load(venueUrl)
				.error(R.drawable.ground)
				.into(iv_stadiumImage);

		String url1 = getString(R.string.BASE_URL)
				+ currentMatch.getTeam_one_pic();
		Picasso.with(getActivity()).load(url1).into(iv_teamOne);

		String url2 = getString(R.string.BASE_URL)
				+ currentMatch.getTeam_two_pic();
		Picasso.with(getActivity()).load(url2).into(iv_teamTwo);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_matchPredictions:
			// The match title becomes the screen title the host shows with the new fragment and
			// its tag.
			mListener.onFragmentChanged(currentMatch.getMatchTitle(),
					new MatchPredictionsListFragment(),
					"MatchPredictionsListFragment");
			break;

		}
	}

	private void loadMatchPredictions() {
		CommonMethods.showProgressDialog(getActivity(),
				"Loading Match Details. Please wait.....", false);

		// User id and match id are appended to empty strings so they are passed as text.
		WebServices.getInstance(getActivity()).getResults(
				CricOracleSingleton.getInstance().getUser(getActivity()).getId()
						+ "", currentMatch.getMatch_id() + "",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							parseMatchPredictions(jsonObject);
						} catch (JSONException e) {
						}
						// Runs whether or not parsing succeeded, so the dialog never stays up
						// after a response.
						CommonMethods.dismissProgressDialog();
					}

					private void parseMatchPredictions(JSONObject jsonObject)
							throws JSONException {
						// The whole response object is mapped by Gson, and the result replaces any
						// predictions previously stored in the singleton.
						MatchPredictions predictionHistory = new Gson().fromJson(
								jsonObject.toString(), MatchPredictions.class);
						CricOracleSingleton.getInstance()
								.setSelectedMatchPredictions(predictionHistory);

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonMethods.dismissProgressDialog();
						CommonMethods.handleError(getActivity(),
								"Error Loading MatchPredictions !", volleyError,
								"loadMatchPredictions() error");
					}
				});

	}

}
