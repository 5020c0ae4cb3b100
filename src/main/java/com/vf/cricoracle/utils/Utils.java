package com.vf.cricoracle.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Profile;
import com.squareup.picasso.Picasso;
import com.vf.cricoracle.classes.Ball;
import com.vf.cricoracle.fragments.NotifcationDialogFragment.NotificationType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers for dates, over and ball numbers ("X.b": ball b of over X) and the ball timelines.
 */
public class Utils {

	private Utils() {
	}

	public static String getDateOnly(Date date) {
		return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
	}

	public static String getTimeString(Date date) {
		return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
	}

	/**
	 * "12.3" gives 12; a value with no ball part is the over itself.
	 */
	public static int getOver(String overBall) {
		int dot = overBall.indexOf('.');
		return Integer.parseInt(dot < 0 ? overBall : overBall.substring(0, dot));
	}

	/**
	 * "12.3" gives 3; a value with no ball part gives 0.
	 */
	public static int getBallNumber(String overBall) {
		int dot = overBall.indexOf('.');
		return dot < 0 ? 0 : Integer.parseInt(overBall.substring(dot + 1));
	}

	/**
	 * The guess text of a notification type: the run count, the event that Ball reads for a
	 * wicket, or a pass mark.
	 */
	public static String getScore(int notificationType) {
		switch (notificationType) {
		case NotificationType.OUT:
			return "OUT";
		case NotificationType.PASS:
			return "-";
		default:
			return String.valueOf(notificationType);
		}
	}

	/**
	 * Ball number to event for the deliveries of the given over in both lists; the current over
	 * is read last, so it wins over the history.
	 */
	public static HashMap<Integer, String> getCompleteOver(int over, ArrayList<Ball> history,
			ArrayList<Ball> currentOver) {
		HashMap<Integer, String> overMap = new HashMap<>();
		ArrayList<Ball> balls = new ArrayList<>(history);
		balls.addAll(currentOver);
		for (Ball ball : balls) {
			if (ball.getOverNumber() == over) {
				overMap.put(getBallNumber(ball.getOverBall()), ball.getBallEvent());
			}
		}
		return overMap;
	}

	/**
	 * Writes ball n's text into child n-1 of the layout, blank where the map has none.
	 */
	public static void fillBallsTimeline(LinearLayout layout, HashMap<Integer, String> balls,
			boolean animate) {
		for (int i = 0; i < layout.getChildCount() && i < 6; i++) {
			TextView ballView = (TextView) layout.getChildAt(i);
			String event = balls.get(i + 1);
			ballView.setText(event == null ? "" : event);
			if (animate && event != null) {
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(300);
				fadeIn.setStartOffset(150L * i);
				ballView.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * Loads the signed-in profile's picture, large or normal, into the view and its name into
	 * nameView when one is given. With no profile both are left as they are.
	 */
	public static void getProfileFromFB(Context context, boolean largePicture,
			ImageView imageView, TextView nameView) {
		Profile profile = Profile.getCurrentProfile();
		if (profile == null) {
			return;
		}
		String imageURL = "https://graph.facebook.com/" + profile.getId()
				+ "/picture?type=" + (largePicture ? "large" : "normal");
		Picasso.with(context).load(imageURL).into(imageView);
		if (nameView != null) {
			nameView.setText(profile.getName());
		}
	}
}
