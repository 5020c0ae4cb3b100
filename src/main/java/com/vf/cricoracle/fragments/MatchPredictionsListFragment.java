/*
 * Offers five prediction questions for the selected match as a plain list and opens the matching
 * question screen when one is tapped. The tapped position alone picks the fragment, so positions 0
 * to 4 must stay in the same order as the strings added in fillViews. Each screen is opened
 * through the host listener with a title built from the two team names of currentMatch, which
 * BaseFragment read from the singleton when this fragment was created.
 */
package com.vf.cricoracle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vf.cricoracle.R;
import com.vf.cricoracle.fragments.predictions.ChooseBatOrBallFragment;
import com.vf.cricoracle.fragments.predictions.ManOfTheMatchFragment;
import com.vf.cricoracle.fragments.predictions.MatchWinnerFragment;
import com.vf.cricoracle.fragments.predictions.TossWinFragment;
import com.vf.cricoracle.fragments.predictions.TotalScoreFragment;

import java.util.ArrayList;

public class MatchPredictionsListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	public static final String TAG = "MatchPredictionsListFragment";

	private ListView lv_predictions;
	private ArrayList<String> listItems;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_matchpredictionslist,
				container, false);
		initViews();
		fillViews();
		return parentView;
	}

	private void initViews() {
		lv_predictions = (ListView) parentView.findViewById(R.id.lv_predictions);
	}

	private void fillViews() {
		// Insertion order fixes each question's position, which onItemClick uses to choose the
		// screen.
		listItems = new ArrayList<String>();
		listItems.add("Who will win the Toss?");
		listItems.add("Toss winner will..");
		listItems.add("Who will be Man of the Match");
		listItems.add("Who will win the Match");
		listItems.add("What will be the Total score");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, listItems);
		lv_predictions.setAdapter(adapter);
		lv_predictions.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// Example: team names A and B give the title "A vs B".
		String title = currentMatch.getTeam_one() + " vs "
				+ currentMatch.getTeam_two();

		// Positions follow listItems: 0 toss winner, 1 bat or bowl choice, 2 man of the match, 3
		// match winner, 4 total score; any other position does nothing.
		switch (i) {
		case 0:
			// changing fragment
			mListener.onFragmentChanged(title, new TossWinFragment(),
					"BatFirstFragment");
			break;

		case 1:
			// changing fragment
			mListener.onFragmentChanged(title, new ChooseBatOrBallFragment(),
					"ChooseBatOrBallFragment");
			break;

		case 2:
			mListener.onFragmentChanged(title, new ManOfTheMatchFragment(),
					"BatFirstFragment");
			break;

		case 3:
			mListener.onFragmentChanged(title, new MatchWinnerFragment(),
					"MatchWinnerFragment");
			break;

		case 4:
			mListener.onFragmentChanged(title, new TotalScoreFragment(),
					"BatFirstFragment");
			break;

		}

	}

}
