/*
 * Lists the fixtures in a RecyclerView and, on tap, makes the tapped match the selected one and
 * opens its detail screen. onCreateView starts the match-list request before the RecyclerView and
 * adapter are set up; the response handler parses the matches array with a Date-aware Gson into
 * matchList and refreshes the adapter. Test matches are filtered out while allowtestMatch is
 * false. The selection is passed on through CricOracleSingleton, which MatchDetailFragment reads.
 */
package com.vf.cricoracle.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vf.cricoracle.R;
import com.vf.cricoracle.callbacks.OnItemClickListener;
import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.fragments.adapters.MatchListAdapter;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.helper.GsonDateDeserializer;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchListFragment extends BaseFragment implements
		OnItemClickListener {

	public static final String TAG = "MatchListFragment";


	private List<MatchDetails> matchList;
	private RecyclerView rv_fixtures;
	private MatchListAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Starts as false, which makes parseMatchList drop every match whose isTest() is true.
	 */
	private boolean allowtestMatch = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_matchlist, container,
				false);
		// Started before initViews and fillViews, yet its handler uses matchList and mAdapter; it
		// relies on the response not arriving until this method has returned.
		loadMatchListData();
		initViews();
		fillViews();
		mListener.hidePredictionButton();
		return parentView;
	}

	

	@Override
	public void onResume() {
		super.onResume();
	}
	

	private void initViews() {
		rv_fixtures = (RecyclerView) parentView.findViewById(R.id.rv_fixtures);
		// Tells the RecyclerView that item changes do not alter its own size, so it can skip
		// re-measuring itself.
		rv_fixtures.setHasFixedSize(true);

	}

	private void fillViews() {

		matchList = new ArrayList<>();
		mLayoutManager = new LinearLayoutManager(getActivity());
		rv_fixtures.setLayoutManager(mLayoutManager);
		mAdapter = new MatchListAdapter(getActivity(), matchList);
		mAdapter.setOnItemClickListener(this);
		rv_fixtures.setAdapter(mAdapter);

	}

	private void loadMatchListData() {

		CommonMethods.showProgressDialog(getActivity(),
				"Loading Please wait.....", false);

		WebServices.getInstance(getActivity()).getMatchList(
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							parseMatchList(jsonObject);
						} catch (JSONException e) {
						}
						CommonMethods.dismissProgressDialog();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonMethods.dismissProgressDialog();
						CommonMethods.handleError(getActivity(),
								"Error Loading Fixtures", volleyError,
								"Error Loading Fixtures");
					}
				});

	}

	/**
	 * Clears the list first, so a response replaces rather than appends; if an element fails to
	 * parse, the matches read before it remain. Example: three matches with the second a test
	 * match leave a list of two.
	 */
	protected void parseMatchList(JSONObject jsonObject) throws JSONException {

		matchList.clear();
		JSONArray jsonMatchList = jsonObject.getJSONArray("matches");
		for (int i = 0; i < jsonMatchList.length(); i++) {

			JSONObject matchJson = (JSONObject) jsonMatchList.get(i);
			// GsonDateDeserializer handles the Date fields; a new Gson is built for each element.
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
					new GsonDateDeserializer()).create();
			MatchDetails match = gson.fromJson(matchJson.toString(),
					MatchDetails.class);
			if (allowtestMatch) {
				matchList.add(match);
			} else {
				if (!match.isTest()) {
					matchList.add(match);
				}
			}

			// Inside the loop, so the adapter is notified once per element, n times for n matches.
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(View cardView, int position) {

		// The cast assumes the adapter returns a MatchDetails for each position.
		MatchDetails matchDetails = (MatchDetails) mAdapter.getItem(position);
		// Must come before navigating, because MatchDetailFragment reads the selected match from
		// the singleton when it builds its view.
		CricOracleSingleton.getInstance().setSelectedMatch(matchDetails);
		// changing fragment
		mListener.onFragmentChanged(matchDetails.getMatchTitle(),
				new MatchDetailFragment(), "MatchDetailFragment");
		mListener.showPredictionButton(matchDetails);

	}

}
