package com.vf.cricoracle.fragments.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vf.cricoracle.R;

/**
 * The six pages of How to play, one image each.
 */
public class TutorialPagerAdapter extends PagerAdapter {

	private static final int[] PAGES = { R.drawable.tutorial_page_1, R.drawable.tutorial_page_2,
			R.drawable.tutorial_page_3, R.drawable.tutorial_page_4, R.drawable.tutorial_page_5,
			R.drawable.tutorial_page_6 };

	private final Context context;

	public TutorialPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.setImageResource(PAGES[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
