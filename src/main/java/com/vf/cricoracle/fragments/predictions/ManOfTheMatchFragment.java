/*
 * Lets the user pick a player of the match from either team's squad, and shows a graph of
 * everyone's picks. onCreateView fills in team names and logos and sets up two spinners whose
 * adapters wrap teamOnePlayersList and teamTwoPlayersList. resetUi then either fetches both squads
 * from the server or, once the window has closed, hides the choice and reloads the graph. A user
 * selection in either spinner becomes selectedPlayer and is posted with the match and user ids;
 * the choice is then hidden and the graph reloaded. Two loading flags stop each spinner's first
 * selection callback from being sent as a pick.
 */
package com.vf.cricoracle.fragments.predictions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.Cricketer;
import com.vf.cricoracle.fragments.PredictionRefreshFragment;
import com.vf.cricoracle.helper.GsonDateDeserializer;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManOfTheMatchFragment extends PredictionRefreshFragment implements View.OnClickListener {

	private ImageView iv_teamOne;
	private ImageView iv_teamTwo;
	private TextView tv_teamOneName;
	private TextView tv_teamTwoName;
	private LinearLayout ll_selectionLayout;

	private Spinner sp_playersTeamOne;
	private Spinner sp_playersTeamTwo;

	private ArrayList<Cricketer> teamOnePlayersList;
	private ArrayList<Cricketer> teamTwoPlayersList;

	private ArrayAdapter<Cricketer> teamOneAdapter;
	private ArrayAdapter<Cricketer> teamTwoAdapter;
	/**
	 * Starts as an empty Cricketer so it is never null, and is overwritten by whichever spinner
	 * the user last picked from.
	 */
	private Cricketer selectedPlayer = new Cricketer();

	/**
	 * Set true in resetUi just before a squad fetch; while it is true, the matching listener skips
	 * one onItemSelected call and then clears the flag.
	 */
	private boolean firstSpinnerLoading;
	private boolean secondSpinnerLoading;
	private String graphEndPoint;

	private void setUpGraphUrl() {
		graphEndPoint = "/matches/" + currectMatch.getMatch_id() + "/man_of_the_match_states";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_prediction_manofthematch, container, false);
		// Runs before fillViews, which writes to tv_actualResult and tv_prediction, fields this
		// class never assigns.
		initPredictionsSelectionUi(parentView);
		initViews();
		fillViews();
		setUpGraphUrl();
		initGraph(parentView, graphEndPoint);
		resetUi();
		return parentView;
	}

	private void initViews() {
		iv_teamOne = (ImageView) parentView.findViewById(R.id.iv_teamOne);
		// Tapping a team logo opens that team's spinner through onClick.
		iv_teamOne.setOnClickListener(this);
		iv_teamTwo = (ImageView) parentView.findViewById(R.id.iv_teamTwo);
		iv_teamTwo.setOnClickListener(this);
		tv_teamOneName = (TextView) parentView.findViewById(R.id.tv_teamOneName);
		tv_teamTwoName = (TextView) parentView.findViewById(R.id.tv_teamTwoName);
		ll_selectionLayout = (LinearLayout) parentView.findViewById(R.id.ll_selectionLayout);
		sp_playersTeamOne = (Spinner) parentView.findViewById(R.id.sp_playersTeamOne);
		sp_playersTeamTwo = (Spinner) parentView.findViewById(R.id.sp_playersTeamTwo);
	}

	private void fillViews() {
		tv_actualResult.setText(selectedPrediction.getMan_of_match_actual());
		tv_prediction.setText(selectedPrediction.getMan_of_match_prediction());
		// The lists start empty and are handed to the adapters below. getPlayersList later refills
		// these same instances, so the adapters see the new players without being rebuilt.
		teamOnePlayersList = new ArrayList<Cricketer>();
		teamTwoPlayersList = new ArrayList<Cricketer>();

		tv_teamOneName.setText(currectMatch.getTeam_one());
		tv_teamTwoName.setText(currectMatch.getTeam_two());
		// The logo URL is BASE_URL with the match's picture path appended.
		String url1 = getString(R.string.BASE_URL) + currectMatch.getTeam_one_pic();
		Picasso.with(getActivity()).load(url1).into(iv_teamOne);
		String url2 = getString(R.string.BASE_URL) + currectMatch.getTeam_two_pic();
		Picasso.with(getActivity()).load(url2).into(iv_teamTwo);
		teamOneAdapter = new ArrayAdapter<Cricketer>(getActivity(), R.layout.listitem_spinner, R.id.tv_spinnerItem, teamOnePlayersList);
		sp_playersTeamOne.setAdapter(teamOneAdapter);
		sp_playersTeamOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// While the flag is true, the call is treated as the spinner setting its initial
				// selection and nothing is submitted. Either way the flag is cleared, so the next
				// selection counts.
				if (!firstSpinnerLoading) {
					selectedPlayer = teamOneAdapter.getItem(position);
					submitResultToServer();
					hidePredictionSelectionUI();
					reloadgraph();
					// After submission, the prediction label shows the chosen player's name.
					tv_prediction.setText(selectedPlayer.getName());
				}
				firstSpinnerLoading = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		teamTwoAdapter = new ArrayAdapter<Cricketer>(getActivity(), R.layout.listitem_spinner, R.id.tv_spinnerItem, teamTwoPlayersList);
		sp_playersTeamTwo.setAdapter(teamTwoAdapter);
		sp_playersTeamTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!secondSpinnerLoading) {
					selectedPlayer = teamTwoAdapter.getItem(position);
					submitResultToServer();
					hidePredictionSelectionUI();
					reloadgraph();
					tv_prediction.setText(selectedPlayer.getName());
				}
				// Same one-shot skip as the first spinner, with its own flag so the two squads
				// don't affect each other.
				secondSpinnerLoading = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void resetUi() {
		Calendar matchCal = Calendar.getInstance();
		matchCal.setTime(currectMatch.getMatchTime());

		Calendar myCal = Calendar.getInstance();
		// Prediction stays open until 30 minutes after match time
		long predictionEndingTime = matchCal.getTimeInMillis() + TimeUnit.MINUTES.toMillis(30);
		long currentTime = myCal.getTimeInMillis();

		// For a 15:00 match, picks are accepted up to 15:30:00 inclusive; after that the squads
		// are never fetched and only the graph is shown.
		if (currentTime <= predictionEndingTime) {
			// The flag is raised before the fetch, so the selection callback triggered by the new
			// data is skipped.
			firstSpinnerLoading = true;
			getPlayersList(currectMatch.getTeamOneId(), teamOnePlayersList, teamOneAdapter);
			secondSpinnerLoading = true;
			getPlayersList(currectMatch.getTeamTwoId(), teamTwoPlayersList, teamTwoAdapter);
			showPredictionSelectionUI();
		} else {
			hidePredictionSelectionUI();
			reloadgraph();
		}
	}

	/**
	 * Fills the list in place from the server reply and refreshes selectedAdapter; a progress
	 * dialog stays up until the reply or an error arrives.
	 */
	private void getPlayersList(String teamId, final ArrayList<Cricketer> list, final ArrayAdapter<Cricketer> selectedAdapter) {
		CommonMethods.showProgressDialog(getActivity(), "Loading Player's List. Please wait.....", false);
		WebServices.getInstance(getActivity()).getPlayers(teamId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				CommonMethods.dismissProgressDialog();
				try {
					parsePlayerList(jsonObject);
					// Only reached if parsing finished; a JSONException, such as a missing
					// "players" array, skips the refresh.
					selectedAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}

			private void parsePlayerList(JSONObject jsonObject) throws JSONException {
				// Clearing first keeps a repeat fetch from stacking duplicates; position 0 then
				// holds an empty Cricketer ahead of the real players.
				list.clear();
				list.add(new Cricketer());
				JSONArray playersArray = jsonObject.getJSONArray("players");
				for (int i = 0; i < playersArray.length(); i++) {
					JSONObject playerJson = (JSONObject) playersArray.get(i);
					// Each "players" entry is turned back into a string and mapped onto Cricketer
					// by Gson, with GsonDateDeserializer handling Date fields.
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer()).create();
					Cricketer player = gson.fromJson(playerJson.toString(), Cricketer.class);
					list.add(player);
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				CommonMethods.dismissProgressDialog();
				CommonMethods.handleError(getActivity(), "Error fetching Player List!", e, "Error in getRanges");
			}
		});
	}

	@Override
	protected void hidePredictionSelectionUI() {
		ll_selectionLayout.setVisibility(LinearLayout.GONE);
		super.hidePredictionSelectionUI();
	}

	@Override
	protected void showPredictionSelectionUI() {
		ll_selectionLayout.setVisibility(LinearLayout.VISIBLE);
		super.showPredictionSelectionUI();
	}

	private void submitResultToServer() {
		JSONObject body = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			// The body is {"man": {"cricketer_id": ..., "match_id": ..., "player_id": ...}}, where
			// cricketer_id comes from selectedPlayer as set by a spinner listener.
			params.put("cricketer_id", selectedPlayer.getId());
			params.put("match_id", currectMatch.getMatch_id());
			params.put("player_id", loggedInUser.getId());
			body.put("man", params);
		} catch (JSONException e) {
			Log.e("Error Creating Json", e.getMessage());
		}

		// Only a reply with "status" true shows a toast. Errors and other replies show the error
		// alert.
		WebServices.getInstance(getActivity()).predictManOfTheMatch(body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					boolean status = json.optBoolean("status");
					if (status) {
						CommonMethods.showToastMessage(getActivity(), "Success");
					} else {
						submitErrorListener.onErrorResponse(null);
					}
				} catch (Exception e) {
				}

			}
		}, submitErrorListener);
	}

	@Override
	public void onClick(View v) {
		// performClick on a Spinner opens its drop-down list, as if the spinner itself had been
		// tapped.
		switch (v.getId()) {
		case R.id.iv_teamOne:
			sp_playersTeamOne.performClick();
			break;

		case R.id.iv_teamTwo:
			sp_playersTeamTwo.performClick();
			break;
		}
	}
}
