/*
 * Lets a user predict a match's total score by picking one range from a spinner, and shows the
 * stored predicted and actual scores plus a line graph from the match's score_states path.
 * onCreateView inflates the layout, runs the base selection setup, binds the views, sets up the
 * adapter and its listener, builds the graph path, initialises the graph, then checks the time.
 * While the window is open, getRanges fetches the ranges into the list behind the spinner, with a
 * placeholder row at the top. Picking a range stores it, posts it, hides the selection, reloads
 * the graph and shows the range as the prediction. The scoreRangeLoader flag keeps the selection
 * event that follows loading from counting as a pick.
 */
package com.vf.cricoracle.fragments.predictions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.ScoreRanges;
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

/**
 * @usage Fragment to handle Total Score prediction
 * 
 */
public class TotalScoreFragment extends PredictionRefreshFragment
{

	public static final String TAG = "TotalScoreFragment";

	// UI
	private RelativeLayout rl_selectionLayout;
	private Spinner sp_scoreRanges;

	// Adapter
	private ArrayAdapter<ScoreRanges> mAdapter;
	/**
	 * Backing list of mAdapter. ArrayAdapter keeps this same list instance, so parseRangesList
	 * edits it in place and notifyDataSetChanged then refreshes the spinner.
	 */
	private ArrayList<ScoreRanges> scoreRangeList;

	// Prediction Data
	private ScoreRanges selectedRange = new ScoreRanges();

	// Suppresses the first selection event after ranges are loaded
	private boolean scoreRangeLoader;

	/**
	 * Relative graph data path, set by setUpGraphUrl before initGraph reads it.
	 */
	private String graphEndPoint;

	private void setUpGraphUrl()
	{
		// For a match id of 42 this gives "/matches/42/score_states".
		graphEndPoint = "/matches/" + currectMatch.getMatch_id() + "/score_states";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		parentView = inflater.inflate(R.layout.fragment_prediction_totalscore, container, false);

		// initiate predictions selection ui
		initPredictionsSelectionUi(parentView);

		// Init UI elements
		initViews();

		// Fill Views with data
		fillViews();

		setUpGraphUrl();

		// Load line graph
		initGraph(parentView, graphEndPoint);

		// set up Ui elements
		resetUi();

		return parentView;
	}

	/**
	 * Initiate UI elements.
	 */
	private void initViews()
	{
		rl_selectionLayout = (RelativeLayout) parentView.findViewById(R.id.rl_selectionLayout);
		sp_scoreRanges = (Spinner) parentView.findViewById(R.id.sp_scoreRanges);
	}

	/**
	 * Load UI elements with data.
	 */
	private void fillViews()
	{
		tv_actualResult.setText(selectedPrediction.getScore_actual());
		tv_prediction.setText(selectedPrediction.getScore_prediction());

		// initialize
		scoreRangeList = new ArrayList<ScoreRanges>();

		// set adapter.
		mAdapter = new ArrayAdapter<ScoreRanges>(getActivity(), R.layout.listitem_spinner, R.id.tv_spinnerItem,
				scoreRangeList);

		// The adapter starts with an empty list; rows appear only after getRanges succeeds.
		sp_scoreRanges.setAdapter(mAdapter);

		sp_scoreRanges.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{

				// skip the selection fired while ranges are loading.
				if (!scoreRangeLoader)
				{

					// Position 0 holds the placeholder added by parseRangesList, so real ranges
					// start at position 1.
					selectedRange = mAdapter.getItem(position);

					// submit prediction.
					submitResultToServer();

					hidePredictionSelectionUI();

					reloadgraph();
					
					// Uses the range's toString, the same text ArrayAdapter shows for the spinner
					// row.
					tv_prediction.setText(selectedRange.toString());

				}

				// The flag is cleared on every call, so at most one event is skipped for each
				// getRanges call.
				scoreRangeLoader = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

	}

	/**
	 * Updates UI elements based on whether predictions are allowed or not.
	 */
	private void resetUi()
	{
		/* Calendar for match time. */
		Calendar matchCal = Calendar.getInstance();

		/* Get Match Time */
		matchCal.setTime(currectMatch.getMatchTime());

		/* Current Time */
		Calendar myCal = Calendar.getInstance();

		// This window runs until 30 minutes after the match time, not before it: for a 15:00
		// match, selections stay open through 15:30.
		long predictionEndingTime = matchCal.getTimeInMillis() + TimeUnit.MINUTES.toMillis(30);

		long currentTime = myCal.getTimeInMillis();

		if (currentTime <= predictionEndingTime)
		{
			// Ranges are fetched only while the window is open, so the spinner stays empty
			// otherwise.
			getRanges();
			showPredictionSelectionUI();

		}
		else {
			hidePredictionSelectionUI();
			reloadgraph();
		}

	}

	/**
	 * Loads Score Ranges from server.
	 */
	private void getRanges()
	{

		// Set before the request, so the first selection event after loading is ignored.
		scoreRangeLoader = true;

		// The dialog is dismissed in both the success and the error callback.
		CommonMethods.showProgressDialog(getActivity(), "Loading Ranges. Please wait.....", false);
		WebServices.getInstance(getActivity()).getScoreRanges(new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject jsonObject)
			{
				CommonMethods.dismissProgressDialog();
				try
				{
					// A JSONException from parsing is swallowed before notifyDataSetChanged runs.
					// The list then keeps the placeholder and any ranges parsed before the
					// failure.
					parseRangesList(jsonObject);
					mAdapter.notifyDataSetChanged();
				}
				catch (JSONException e)
				{

				}

			}

			/**
			 * Parses the ranges in the response into the range list.
			 * 
			 * @param jsonObject
			 * @throws JSONException
			 */
			private void parseRangesList(JSONObject jsonObject) throws JSONException
			{
				// Clearing first stops a repeated load from duplicating rows.
				scoreRangeList.clear();

				ScoreRanges placeholder = new ScoreRanges();

				placeholder.setName("---- Choose Range ----");

				scoreRangeList.add(placeholder);

				// getJSONArray throws when "ranges" is absent, which leaves only the placeholder
				// in the list.
				JSONArray rangesArray = jsonObject.getJSONArray("ranges");

				for (int i = 0; i < rangesArray.length(); i++)
				{
					JSONObject rangeJson = (JSONObject) rangesArray.get(i);

					// Gson is built with GsonDateDeserializer for Date fields, then maps each
					// range object onto ScoreRanges.
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer()).create();

					ScoreRanges range = gson.fromJson(rangeJson.toString(), ScoreRanges.class);

					scoreRangeList.add(range);
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				CommonMethods.dismissProgressDialog();
				// Closes the dialog and passes the Volley error to the shared handler with a user
				// message and a log tag.
				CommonMethods.handleError(getActivity(), "Error fetching Ranges!", error, "Error in getRanges");
			}
		});
	}

	/**
	 * hides prediction selection ui.
	 */
	@Override
	protected void hidePredictionSelectionUI()
	{
		// Hides this screen's selection layout, then the base class's shared parts.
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
		// Builds {"score": {"score_range_id", "match_id", "player_id"}}; a JSONException is only
		// logged, and the request is still sent.
		JSONObject body = new JSONObject();
		try
		{
			JSONObject params = new JSONObject();
			params.put("score_range_id", selectedRange.getId());
			params.put("match_id", currectMatch.getMatch_id());
			params.put("player_id", loggedInUser.getId());
			body.put("score", params);
		}
		catch (JSONException e)
		{
			Log.e("Error Creating Json", e.getMessage());
		}

		// A true status shows a success toast. A false status or a network error reaches the
		// inherited submitErrorListener, with null as the error in the false case.
		WebServices.getInstance(getActivity()).predictMatchScore(body, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject json)
			{
				try
				{
					// A success toast appears only when status is true; otherwise the error alert.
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
