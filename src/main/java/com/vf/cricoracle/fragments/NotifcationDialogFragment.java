/*
 * Shows a frameless dialog with one image picked from the over-outcome code passed to newInstance,
 * then closes itself after 1200 ms. The code is saved in the arguments and read back in onCreate.
 * onCreateView calls displayRelevantUi, which sets the image and posts the delayed dismiss on the
 * Handler made in onCreate. onDestroy clears that Handler so no dismiss is left queued.
 */
package com.vf.cricoracle.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vf.cricoracle.R;

/**
 * Used to display the notification about the Over
 */
public class NotifcationDialogFragment extends DialogFragment {
	/**
	 * Read from the arguments that newInstance sets, so each instance keeps its own image, also
	 * when it is restored.
	 */
	private int notificationType;
	private View parentView;
	private ImageView iv_notificationImage;
	private Handler mHandler;

	static NotifcationDialogFragment newInstance(int notificationType) {
		NotifcationDialogFragment f = new NotifcationDialogFragment();
		Bundle args = new Bundle();
		// The key must match the one read back in onCreate, or the type falls back to the int
		// default.
		args.putInt("notificationType", notificationType);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key gives 0, which matches ZERO and shows the zero image.
		notificationType = getArguments().getInt("notificationType");
		// STYLE_NO_FRAME with a no-title theme drops the dialog chrome, so only the inflated
		// layout is drawn.
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Black_NoTitleBar);
		// The Handler binds to the thread running onCreate, the main thread, so the posted dismiss
		// runs where views may be touched.
		mHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.dialogfragment_notification,
				container, false);
		displayRelevantUi();
		return parentView;
	}

	private void displayRelevantUi() {
		iv_notificationImage = (ImageView) parentView
				.findViewById(R.id.iv_notificationImage);
		// The checks are independent, but the constants are distinct, so at most one matches; e.g.
		// 999 picks image_out and -1 picks image_pass. A code matching none leaves whatever image
		// the layout sets.
		if (notificationType == NotificationType.ZERO) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_zero));
		}
		if (notificationType == NotificationType.ONE) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_one));

		}
		if (notificationType == NotificationType.TWO) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_two));

		}
		if (notificationType == NotificationType.THREE) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_three));

		}
		if (notificationType == NotificationType.FOUR) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_four));

		}
		if (notificationType == NotificationType.FIVE) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_five));

		}
		if (notificationType == NotificationType.SIX) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_six));

		}
		if (notificationType == NotificationType.OUT) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_out));
		}
		if (notificationType == NotificationType.PASS) {
			iv_notificationImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_pass));
		}
		
		// close the notification automatically after a short delay
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// the app may have been stopped, its state saved, before this runs
				dismissAllowingStateLoss();

			}
		}, 1200);
	}

	/**
	 * A null token removes every pending Runnable and message on this Handler, including the
	 * delayed dismiss.
	 */
	@Override
	public void onDestroy() {
		// a dismiss still pending would run on a fragment that is gone
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The lone semicolon gives the enum no constants; it only groups int codes, so matching is
	 * plain int equality.
	 */
	public static enum NotificationType {
		;
		public static final int ZERO = 0, ONE = 1, TWO = 2, THREE = 3,
				FOUR = 4, FIVE = 5, SIX = 6, OUT = 999, PASS = -1;
	}

}
