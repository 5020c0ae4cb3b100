/*
 * Fills leaderboard rows from a list of LeaderBoardPlayer with the view-holder pattern, so each
 * row's views are looked up once and reused on recycling. Each row shows the rank, capped for
 * display, the name, a "Score :" label and a profile picture that Picasso loads from the Facebook
 * Graph picture URL for the player's id. Any exception while a row is bound is logged and the row
 * is still returned.
 */
package com.vf.cricoracle.fragments.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.LeaderBoardPlayer;

import java.util.List;

public class LeaderBoardAdapter extends ArrayAdapter<LeaderBoardPlayer> {

	public LeaderBoardAdapter(Context context, int resource,
			List<LeaderBoardPlayer> objects) {
		super(context, resource, objects);
		this.mContext = context;
	}

	private static class Holder {
		ImageView iv_userImage;
		TextView tv_userName, tv_userRank, tv_userScore;
	}

	private Context mContext;

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_leaderboard, null);
			mHolder.iv_userImage = (ImageView) convertView
					.findViewById(R.id.iv_userImage);
			mHolder.tv_userRank = (TextView) convertView
					.findViewById(R.id.tv_userRank);
			mHolder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			mHolder.tv_userScore = (TextView) convertView
					.findViewById(R.id.tv_userScore);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// An exception anywhere in binding is logged under the tag "SCROLL", and the row keeps
		// whatever values were already set on it.
		try {
			LeaderBoardPlayer player = getItem(position);
			// Ranks from 100 on show "99+".
			if (player.getRank() > 99) {
				mHolder.tv_userRank.setText("99+");
			} else
				mHolder.tv_userRank.setText(player.getRank() + "");
			mHolder.tv_userName.setText(player.getName());
			mHolder.tv_userScore.setText("Score :" + player.getScore());
			String imageURL = "https://graph.facebook.com/" + player.getId()
					+ "/picture?type=normal";

			// Picasso loads the picture asynchronously into the holder's ImageView.
			Picasso.with(mContext).load(imageURL).into(mHolder.iv_userImage);
		} catch (Exception e) {
			Log.i("SCROLL", e.toString());
		}
		return convertView;
	}

}
