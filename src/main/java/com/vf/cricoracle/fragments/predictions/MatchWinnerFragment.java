/*
 * Lets the user predict which of the two teams wins the current match, and shows a graph of all
 * predictions. onCreateView fills in team names and logos, wires the two radio buttons and builds
 * the graph endpoint. It then calls resetUi, which keeps the choice open only until match start.
 * Checking a button stores that team's id in selectedteamId, posts it with the match and user ids,
 * hides the choice and reloads the graph.
 */
package com.vf.cricoracle.fragments.predictions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;
import com.vf.cricoracle.R;
import com.vf.cricoracle.fragments.PredictionRefreshFragment;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchWinnerFragment extends PredictionRefreshFragment implements CompoundButton.OnCheckedChangeListener {

	private ImageView iv_teamOne;
	private ImageView iv_teamTwo;
	private TextView tv_teamOneName;
	private TextView tv_teamTwoName;
	private RadioButton rb_teamOne;
	private RadioButton rb_teamTwo;
	private String selectedteamId;
	private RelativeLayout rl_selectionLayout;

	public static final String TAG = "MatchWinnerFragment";

	private String graphEndPoint;
	
	private void setUpGraphUrl() {
		// For match id 42 this is "/matches/42/winner_states"; initGraph reads it right after this
		// call.
		graphEndPoint = "/matches/"+currectMatch.getMatch_id()+"/winner_states";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_prediction_team_selection, container, false);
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
		iv_teamTwo = (ImageView) parentView.findViewById(R.id.iv_teamTwo);
		rb_teamOne = (RadioButton) parentView.findViewById(R.id.rb_teamOne);
		rb_teamTwo = (RadioButton) parentView.findViewById(R.id.rb_teamTwo);
		tv_teamOneName = (TextView) parentView.findViewById(R.id.tv_teamOneName);
		tv_teamTwoName = (TextView) parentView.findViewById(R.id.tv_teamTwoName);
		rl_selectionLayout = (RelativeLayout) parentView.findViewById(R.id.rl_selectionLayout);
	}
	
	private void fillViews() {
		tv_actualResult.setText(selectedPrediction.getWinner_actual());
		tv_prediction.setText(selectedPrediction.getWinner_prediction());
			tv_teamOneName.setText(currectMatch.getTeam_one());
			tv_teamTwoName.setText(currectMatch.getTeam_two());
			// The logo URL is BASE_URL followed by the match's picture path; Picasso loads it into
			// the image view asynchronously.
			String url1 = getString(R.string.BASE_URL)+currectMatch.getTeam_one_pic();
			Picasso.with(getActivity()).load(url1).into(iv_teamOne);
			String url2 = getString(R.string.BASE_URL)+currectMatch.getTeam_two_pic();
			Picasso.with(getActivity()).load(url2).into(iv_teamTwo);
		
		rb_teamOne.setOnCheckedChangeListener(this);
		rb_teamTwo.setOnCheckedChangeListener(this);
	}
	
	private void resetUi() {
		Calendar matchCal = Calendar.getInstance();
		matchCal.setTime(currectMatch.getMatchTime());
		
		Calendar myCal = Calendar.getInstance();
		long predictionEndingTime = matchCal.getTimeInMillis(); 
		long currentTime = myCal.getTimeInMillis();
		
		// There is no grace period here: for a 15:00 match the choice is shown through 15:00:00.
		// From any later moment it is hidden and the graph is reloaded.
		if (currentTime <= predictionEndingTime) {
			showPredictionSelectionUI();
		} else {
			hidePredictionSelectionUI();
			reloadgraph();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignores the uncheck event, so a change of button submits only the newly checked team.
		if (isChecked) {
			switch(buttonView.getId()) {
			case R.id.rb_teamOne:
				// The label copies the team name already on screen, while the id sent to the
				// server comes from the match.
				tv_prediction.setText(tv_teamOneName.getText());
				selectedteamId = currectMatch.getTeamOneId();
				break;
			
			case R.id.rb_teamTwo:
				tv_prediction.setText(tv_teamTwoName.getText());
				selectedteamId = currectMatch.getTeamTwoId();
				break;
			}
		
			submitResultToServer();
			hidePredictionSelectionUI();
			reloadgraph();
		}
	}
	
	@Override
	protected void hidePredictionSelectionUI() {
		// This fragment's own layout is hidden first, then the base class hides its part.
		rl_selectionLayout.setVisibility(RelativeLayout.GONE);
		super.hidePredictionSelectionUI();
	}

	@Override
	protected void showPredictionSelectionUI() {
		rl_selectionLayout.setVisibility(RelativeLayout.VISIBLE);
		super.showPredictionSelectionUI();
	}
	
	private void submitResultToServer() {
		JSONObject body = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			// The body is {"winner": {"team_id": ..., "match_id": ..., "player_id": ...}}, with
			// team_id taken from the last checked button.
			params.put("team_id", selectedteamId);
			params.put("match_id", currectMatch.getMatch_id());
			params.put("player_id", loggedInUser.getId());
			body.put("winner", params);
		} catch (JSONException e) {
			Log.e("Error Creating Json", e.getMessage());
		}
		
		// Only a reply with "status" true shows a toast. A false or missing status, and a network
		// error, show the error alert.
		WebServices.getInstance(getActivity()).predictMatchWinner(body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					boolean status = json.optBoolean("status");
					if(status){
						CommonMethods.showToastMessage(getActivity(), "Success");
					} else {
						submitErrorListener.onErrorResponse(null);
					}
				}catch (Exception e){}

			}
		}, submitErrorListener);
	}
}
