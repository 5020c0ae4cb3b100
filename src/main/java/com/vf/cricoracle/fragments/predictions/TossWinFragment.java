/*
 * Shows a toss-winner prediction screen for one match: both teams' names and logos, the stored
 * predicted and actual toss results, and a line graph fed from the match's toss_states path.
 * onCreateView runs its steps in a fixed order (inflate, base selection setup, view lookup, data
 * fill, graph path, graph init, time check), because each step reads views or fields set by an
 * earlier one. The radio buttons stay offered until one hour before the match time. Checking one
 * stores that team's id, posts the prediction, hides the selection and reloads the graph.
 * currectMatch, selectedPrediction, loggedInUser, tv_prediction, tv_actualResult and
 * submitErrorListener are inherited from PredictionRefreshFragment.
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
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @usage Fragment to handle toss winner prediction
 * 
 */
public class TossWinFragment extends PredictionRefreshFragment implements CompoundButton.OnCheckedChangeListener
{

	public static final String TAG = "BatFirstFragment";

	// UI
	private RadioButton rb_teamOne, rb_teamTwo;
	private TextView tv_teamOneName, tv_teamTwoName;
	private ImageView iv_teamOne, iv_teamTwo;
	private RelativeLayout rl_selectionLayout;

	// IDs
	private String selectedteamId;

	/**
	 * Relative graph data path, set by setUpGraphUrl and handed to initGraph; it stays null until
	 * onCreateView reaches that step.
	 */
	private String graphEndPoint;

	private void setUpGraphUrl()
	{
		// For a match id of 42 this gives "/matches/42/toss_states".
		graphEndPoint = "/matches/" + currectMatch.getMatch_id() + "/toss_states";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// parentView must be assigned first, since initViews looks every view up inside it.
		parentView = inflater.inflate(R.layout.fragment_prediction_team_selection, container, false);

		// initiate predictions selection ui
		initPredictionsSelectionUi(parentView);

		// Init UI elements
		initViews();

		// Fill Views with data
		fillViews();

		// Must run before initGraph, which would otherwise receive a null path.
		setUpGraphUrl();

		// Load line graph
		initGraph(parentView, graphEndPoint);

		// set up Ui elements
		resetUi();

		return parentView;
	}

	/**
	 * Initiates ui elements.
	 */
	private void initViews()
	{

		iv_teamOne = (ImageView) parentView.findViewById(R.id.iv_teamOne);
		iv_teamTwo = (ImageView) parentView.findViewById(R.id.iv_teamTwo);

		rb_teamOne = (RadioButton) parentView.findViewById(R.id.rb_teamOne);
		rb_teamTwo = (RadioButton) parentView.findViewById(R.id.rb_teamTwo);

		tv_teamOneName = (TextView) parentView.findViewById(R.id.tv_teamOneName);
		tv_teamTwoName = (TextView) parentView.findViewById(R.id.tv_teamTwoName);

		rl_selectionLayout = (RelativeLayout) parentView.findViewById(R.id.rl_selectionLayout);

	}

	/**
	 * Load UI elements with data.
	 */
	private void fillViews()
	{

		// Uses the inherited result views, so they must already be bound when fillViews runs.
		tv_actualResult.setText(selectedPrediction.getToss_actual());
		tv_prediction.setText(selectedPrediction.getToss_prediction());

		tv_teamOneName.setText(currectMatch.getTeam_one());
		tv_teamTwoName.setText(currectMatch.getTeam_two());

		// Each logo URL is the BASE_URL string resource with the match's relative picture path
		// appended; Picasso loads it into the image view asynchronously.
		String url1 = getString(R.string.BASE_URL) + currectMatch.getTeam_one_pic();
		Picasso.with(getActivity()).load(url1).into(iv_teamOne);

		String url2 = getString(R.string.BASE_URL) + currectMatch.getTeam_two_pic();
		Picasso.with(getActivity()).load(url2).into(iv_teamTwo);

		// Both buttons report to onCheckedChanged, which needs initViews to have bound them first.
		rb_teamOne.setOnCheckedChangeListener(this);
		rb_teamTwo.setOnCheckedChangeListener(this);

	}

	/**
	 * reset / initialize UI..
	 */
	private void resetUi()
	{

		/* Calendar for match time. */
		Calendar matchCal = Calendar.getInstance();

		/* Get Match Time */
		matchCal.setTime(currectMatch.getMatchTime());

		/* Current Time */
		Calendar myCal = Calendar.getInstance();

		// Predictions close one hour before the match time. For a 15:00 match the cutoff is 14:00,
		// and at exactly 14:00 the selection is still shown, because the check uses <=.
		long predictionEndingTime = matchCal.getTimeInMillis() - TimeUnit.HOURS.toMillis(1);

		long currentTime = myCal.getTimeInMillis();

		if (currentTime <= predictionEndingTime)
		{
			showPredictionSelectionUI();

		}
		else {
			hidePredictionSelectionUI();
			// Once the window has closed, the graph is reloaded here, just as it is after a pick.
			reloadgraph();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Only a check event changes the shown prediction and selectedteamId, and is sent.
		if (isChecked)
		{
			// Maps the checked button's id to that team's name and id; an unknown id leaves
			// selectedteamId unchanged.
			switch (buttonView.getId())
			{
			case R.id.rb_teamOne:
				tv_prediction.setText(tv_teamOneName.getText());
				selectedteamId = currectMatch.getTeamOneId();
				break;

			case R.id.rb_teamTwo:
				tv_prediction.setText(tv_teamTwoName.getText());
				selectedteamId = currectMatch.getTeamTwoId();
				break;

			default:
				break;
			}

			// Sent before hiding, so the request carries the id stored just above.
			submitResultToServer();

			hidePredictionSelectionUI();

			reloadgraph();
		}
	}

	/**
	 * hides prediction selection ui.
	 */
	@Override
	protected void hidePredictionSelectionUI()
	{
		// Hides this screen's own selection layout, then lets the base class hide its shared
		// parts.
		rl_selectionLayout.setVisibility(View.GONE);

		super.hidePredictionSelectionUI();
	}

	/**
	 * shows prediction selection ui.
	 */
	@Override
	protected void showPredictionSelectionUI()
	{
		rl_selectionLayout.setVisibility(View.VISIBLE);

		super.showPredictionSelectionUI();

	}

	/**
	 * submit prediction to server.
	 */
	private void submitResultToServer()
	{
		// Builds {"toss": {"team_id", "match_id", "player_id"}}; a JSONException is only logged,
		// and the request still goes out with whatever was put before the failure.
		JSONObject body = new JSONObject();
		try
		{
			JSONObject params = new JSONObject();
			params.put("team_id", selectedteamId);
			params.put("match_id", currectMatch.getMatch_id());
			params.put("player_id", loggedInUser.getId());
			body.put("toss", params);
		}
		catch (JSONException e)
		{
			Log.e("Error Creating Json", e.getMessage());
		}

		// Network errors go to the inherited submitErrorListener, and a false status is passed to
		// it with a null error.
		WebServices.getInstance(getActivity()).predictTossWinner(body, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject json)
			{
				try
				{
					// A success toast appears only when status is true. A false status shows
					// the error alert.
					if (json.optBoolean("status"))
					{

						CommonMethods.showToastMessage(getActivity(), "Success");

					}
					else
					{
						submitErrorListener.onErrorResponse(null);
					}
				}
				catch (Exception e)
				{

				}
			}
		}, submitErrorListener);

	}

}
