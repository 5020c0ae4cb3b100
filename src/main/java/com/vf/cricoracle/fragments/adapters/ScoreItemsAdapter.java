package com.vf.cricoracle.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vf.cricoracle.R;
import com.vf.cricoracle.classes.ScoreBoardItems;

import java.util.List;

/**
 * An ArrayAdapter to display the list of score item items
 * 
 */
public class ScoreItemsAdapter extends ArrayAdapter<ScoreBoardItems> {

	/**
	 * Constructor method for this adapter
	 * 
	 * @param context
	 *            The context in which this adapter is used
	 * @param resource
	 *            The id of xml resource to be loaded for each item in this
	 *            adapter
	 * @param objects
	 *            The list of score items
	 */
	public ScoreItemsAdapter(Context context, int resource,
			List<ScoreBoardItems> objects) {
		// ArrayAdapter works on this same list, so ScoreFragment refills it in place and calls
		// notifyDataSetChanged.
		super(context, resource, objects);
		this.mContext = context;
	}

	/**
	 * A static class which works as a viewHolder for the list items The static
	 * class has textViews to display the score.
	 * 
	 */
	private static class Holder {
		TextView tv_itemScore, tv_itemLable;
	}

	private Context mContext;

	/**
	 * Builds every item of the ListView, which will display every score item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Views are inflated and looked up only for new rows. Recycled rows bring their Holder in
		// the view tag.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_score, null);
			mHolder.tv_itemScore = (TextView) convertView
					.findViewById(R.id.tv_itemScore);
			mHolder.tv_itemLable = (TextView) convertView
					.findViewById(R.id.tv_itemLable);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// The item at this position in the list passed to the constructor.
		ScoreBoardItems scoreItem = getItem(position);
		mHolder.tv_itemScore.setText(scoreItem.getScoreResult());
		mHolder.tv_itemLable.setText(scoreItem.getScoreTitle());
		return convertView;
	}
}
