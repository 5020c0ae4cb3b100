/*
 * Presents the tutorial as a ViewPager of pages with a circle indicator, either as a full-screen
 * frameless dialog or embedded, depending on a flag. newInstance stores the flag in the arguments,
 * onCreate reads it back and picks the dialog style, and the page listener shows the closing
 * button only on page index 5 in dialog mode. Pressing that button dismisses the fragment.
 */
package com.vf.cricoracle.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vf.cricoracle.R;
import com.vf.cricoracle.fragments.adapters.TutorialPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialDialogFragment extends DialogFragment {

	/**
	 * Read from the arguments that newInstance sets, so each instance keeps its own mode for
	 * onCreate and the last-page button, also when it is restored.
	 */
	private boolean isDialog;
	private CirclePageIndicator circularPageIndicator;
	private ViewPager vp_tutorial;
	private View parentView;
	private Button btn_letsGo;

	public static TutorialDialogFragment newInstance(boolean dialogBox) {
		TutorialDialogFragment f = new TutorialDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isDialog", dialogBox);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This requires the arguments bundle that newInstance sets; an instance built with the
		// plain constructor has none, and this call fails.
		isDialog = getArguments().getBoolean("isDialog");
		if (isDialog) {
			// Only API level 21 exactly gets the Material full-screen theme; every other level,
			// including later ones, uses the Holo one.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
				setStyle(DialogFragment.STYLE_NO_FRAME,
						android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
			else
				setStyle(DialogFragment.STYLE_NO_FRAME,
						android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.dialogfragment_tutorial,
				container, false);
		initViews();
		fillViews();
		return parentView;
	}

	private void initViews() {
		vp_tutorial = (ViewPager) parentView.findViewById(R.id.vp_tutorial);
		circularPageIndicator = (CirclePageIndicator) parentView
				.findViewById(R.id.circularPageIndicator);
		btn_letsGo = (Button) parentView.findViewById(R.id.btn_letsGo);
	}

	private void fillViews() {
		TutorialPagerAdapter mAdapter = new TutorialPagerAdapter(getActivity());
		vp_tutorial.setAdapter(mAdapter);
		// The page listener is set on the indicator, which forwards the page events of the pager
		// it is bound to here, starting at page 0.
		circularPageIndicator.setViewPager(vp_tutorial, 0);
		circularPageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// onPageSelected fires only when the page changes, so the button's
						// visibility before the first swipe comes from the layout.
						if (position == 5 && isDialog)
							btn_letsGo.setVisibility(View.VISIBLE);
						else
							btn_letsGo.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		btn_letsGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
