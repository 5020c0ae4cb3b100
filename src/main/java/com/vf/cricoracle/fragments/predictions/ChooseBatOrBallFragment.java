/*
 * Lets the user predict whether a side bats or bowls first in the current match, and shows a graph
 * of the predictions. onCreateView inflates the layout, wires the two radio buttons and builds the
 * graph endpoint. resetUi then uses the match time to decide whether the choice is still open.
 * Checking a button stores "bat" or "bowl" in selectedAction, posts it with the match and user
 * ids, hides the choice and reloads the graph.
 */
package com.vf.cricoracle.fragments.predictions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.vf.cricoracle.R;
import com.vf.cricoracle.fragments.PredictionRefreshFragment;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBatOrBallFragment extends PredictionRefreshFragment implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_batFirst;
	private RadioButton rb_ballFirst;
	private String selectedAction;
	private RelativeLayout rl_selectionLayout;
	
	public static final String TAG = "ChooseBatOrBallFragment";
	
	private String graphEndPoint;
	
	private void setUpGraphUrl() {
		// For a match id of 42 this gives "/matches/42/bat_or_ball_states"; it must run before
		// initGraph, which receives this value.
		graphEndPoint = "/matches/"+currectMatch.getMatch_id()+"/bat_or_ball_states";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_prediction_toss_winner_choose, container, false);
		// Runs before fillViews, which writes to tv_actualResult and tv_prediction, fields this
		// class never assigns itself.
		initPredictionsSelectionUi(parentView);
		initViews();
		fillViews();
		setUpGraphUrl();
		initGraph(parentView, graphEndPoint);
		// Runs last because it may call reloadgraph and toggle rl_selectionLayout, which initViews
		// has just looked up.
		resetUi();
		return parentView;
	}
	
	private void resetUi() {
		Calendar matchCal = Calendar.getInstance();
		matchCal.setTime(currectMatch.getMatchTime());
		
		Calendar myCal = Calendar.getInstance();
		// The choice closes one hour before the match starts: for a 15:00 match it stays open
		// through 14:00:00, and from any later moment it is hidden and the graph is reloaded.
		long predictionEndingTime = matchCal.getTimeInMillis() - TimeUnit.HOURS.toMillis(1); 
		long currentTime = myCal.getTimeInMillis();
		
		if (currentTime <= predictionEndingTime) {
			showPredictionSelectionUI();
		} else {
			hidePredictionSelectionUI();
			reloadgraph();
		}
	}

	private void initViews() {
		rb_batFirst = (RadioButton) parentView.findViewById(R.id.rb_batFirst);
		rb_ballFirst = (RadioButton) parentView.findViewById(R.id.rb_bowlFirst);
		rl_selectionLayout = (RelativeLayout) parentView.findViewById(R.id.rl_selectionLayout);
	}
	
	private void fillViews() {
		tv_actualResult.setText(selectedPrediction.getBat_ball_actual());
		tv_prediction.setText(selectedPrediction.getBat_ball_prediction());
		rb_batFirst.setOnCheckedChangeListener(this);
		rb_ballFirst.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so only the button being checked triggers a submit.
		if (isChecked) {
			switch(buttonView.getId()) {
			case R.id.rb_batFirst:
				tv_prediction.setText("Bat First");
				selectedAction = "bat";
				break;
			
			case R.id.rb_bowlFirst:
				tv_prediction.setText("Bowl First");
				selectedAction = "bowl";
				break;
			}
		
			// selectedAction is set above before this call because submitResultToServer reads it
			// into the request body.
			submitResultToServer();
			hidePredictionSelectionUI();
			reloadgraph();
		}
	}
	
	@Override
	protected void hidePredictionSelectionUI() {
		// Hides this fragment's own choice layout, then lets the base class hide the rest.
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
			// The body is shaped as {"batball": {"status": "bat" or "bowl", "match_id": ...,
			// "player_id": ...}}.
			params.put("status", selectedAction);
			params.put("match_id", currectMatch.getMatch_id());
			params.put("player_id", loggedInUser.getId());
			body.put("batball", params);
		} catch (JSONException e) {
			Log.e("Error Creating Json", e.getMessage());
		}
		
		// Only a reply with "status" true shows a toast. A false or missing status, and any
		// network error, show the error alert.
		WebServices.getInstance(getActivity()).predictBatOrBall(body, new Response.Listener<JSONObject>() {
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
