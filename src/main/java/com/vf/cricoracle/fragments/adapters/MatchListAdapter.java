/*
 * Builds one card per MatchDetails for a RecyclerView. A card shows the date and time formatted by
 * Utils, the team names, the venue and tournament, and team pictures loaded by Picasso from the
 * BASE_URL string resource joined to each picture path. changeCardBg sets the background colour
 * and the live icon from the match's status and start time, and card clicks go to an optional
 * listener together with the bound position. The list is held by reference, so whoever owns it has
 * to notify the adapter after changing it.
 */
package com.vf.cricoracle.fragments.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vf.cricoracle.R;
import com.vf.cricoracle.callbacks.OnItemClickListener;
import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class MatchListAdapter extends
		RecyclerView.Adapter<MatchListAdapter.FixtureCardHolder> {

	/**
	 * This is the caller's own list, not a copy; getItem and getItemCount read it directly.
	 */
	private List<MatchDetails> matchData;
	private Context context;
	private com.vf.cricoracle.callbacks.OnItemClickListener onItemClickListener;

	public MatchListAdapter(Context context, List<MatchDetails> matchData) {
		this.context = context;
		this.matchData = matchData;
	}

	/**
	 * The listener is optional; while it is null, card clicks do nothing.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public FixtureCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent with attach set to false gives the card the RecyclerView's
		// layout params without adding it to the parent.
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem_match, parent, false);

		return new FixtureCardHolder(v);
	}

	@Override
	public void onBindViewHolder(final FixtureCardHolder holder,
			final int position) {
		// getItem is declared to return Object, so the item has to be cast back.
		MatchDetails matchDetails = (MatchDetails) getItem(position);
		holder.matchDate
				.setText(Utils.getDateOnly(matchDetails.getMatchTime()));
		holder.matchTime
				.setText(Utils.getTimeString(matchDetails.getMatchTime()));
		holder.team1name.setText(matchDetails.getTeam_one());
		holder.team2Name.setText(matchDetails.getTeam_two());
		holder.matchVenue.setText(matchDetails.getMatch_venue());
		holder.matchTournament.setText(matchDetails.getMatch_tournament_name());
		// Each picture URL is the BASE_URL string resource followed by the path stored on the
		// match.
		String url1 = context.getString(R.string.BASE_URL)
				+ matchDetails.getTeam_one_pic();
		Picasso.with(context).load(url1).into(holder.im_teamOne);
		String url2 = context.getString(R.string.BASE_URL)
				+ matchDetails.getTeam_two_pic();
		Picasso.with(context).load(url2).into(holder.im_teamTwo);

		// Every branch of changeCardBg sets both the background and the live icon, which a
		// recycled holder needs so that it does not keep the previous match's look.
		changeCardBg(holder, matchDetails);

		// A new click listener is set on each bind, so the card reports the position it was last
		// bound at.
		holder.cardView_fixture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(holder.cardView_fixture,
							position);
				}
			}
		});
	}

	/**
	 * Changes the color of card , toggles live image, based on match timings
	 */
	private void changeCardBg(FixtureCardHolder cardHolder,
			MatchDetails currentMatch) {
		// The start time is compared with the current time at bind time. With status false, a
		// match at 10:00 seen at 11:00 counts as over, while the same match seen at 09:00 counts
		// as upcoming.
		Calendar matchCal = Calendar.getInstance();
		matchCal.setTime(currentMatch.getMatchTime());
		Calendar myCal = Calendar.getInstance();

		// A true status is treated as live whatever the start time is, so it is checked before the
		// time comparison.
		if (currentMatch.isStatus()) {
			// match is live
			cardHolder.cardView_fixture.setCardBackgroundColor(Color
					.parseColor("#efefef"));
			// Only live matches show the live icon; the other two branches hide it.
			cardHolder.iv_matchLive.setVisibility(View.VISIBLE);
		} else if (matchCal.getTimeInMillis() < myCal.getTimeInMillis()) {
			// match is over: the card's own white, also on a recycled card
			cardHolder.cardView_fixture.setCardBackgroundColor(Color
					.parseColor("#ffffff"));
			cardHolder.iv_matchLive.setVisibility(View.INVISIBLE);
		} else {
			// match is upcoming
			cardHolder.cardView_fixture.setCardBackgroundColor(Color
					.parseColor("#efefef"));
			// Upcoming matches get the same grey as live ones and differ from them only by the
			// hidden icon.
			cardHolder.iv_matchLive.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * RecyclerView.Adapter has no getItem of its own, so this public accessor is how
	 * onBindViewHolder and other callers read the list.
	 */
	public Object getItem(int position) {
		return matchData.get(position);
	}

	@Override
	public int getItemCount() {
		return matchData.size();
	}

	/**
	 * Each holder looks up its card's child views once, when the card is created, and
	 * onBindViewHolder reuses them on every bind.
	 */
	public static class FixtureCardHolder extends RecyclerView.ViewHolder {
		private TextView matchDate;
		private TextView matchTime;
		private TextView team1name;
		private TextView team2Name;
		private TextView matchVenue;
		private ImageView im_teamOne;
		private ImageView im_teamTwo;
		private CardView cardView_fixture;
		private TextView matchTournament;
		private ImageView iv_matchLive;

		public FixtureCardHolder(View v) {
			super(v);
			cardView_fixture = (CardView) v.findViewById(R.id.cardView_fixture);
			iv_matchLive = (ImageView) v.findViewById(R.id.iv_matchLive);
			matchDate = (TextView) v.findViewById(R.id.tv_matchDate);
			matchTime = (TextView) v.findViewById(R.id.tv_matchTime);
			team1name = (TextView) v.findViewById(R.id.team1_name);
			team2Name = (TextView) v.findViewById(R.id.team2_name);
			matchVenue = (TextView) v.findViewById(R.id.tv_matchVenue);
			im_teamOne = (ImageView) v.findViewById(R.id.iv_teamOne);
			im_teamTwo = (ImageView) v.findViewById(R.id.iv_teamTwo);
			matchTournament = (TextView) v
					.findViewById(R.id.tv_matchTournamentName);
		}

	}
}
