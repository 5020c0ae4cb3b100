package com.vf.cricoracle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the few values that the app keeps between starts.
 */
public class PreferenceConnector {

	private static final String PREF_NAME = "cricoracle";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_SHOW_TUTORIAL = "show_tutorial";

	private PreferenceConnector() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 0 until a player has been registered on this install.
	 */
	public static int loadUserId(Context context) {
		return getPreferences(context).getInt(KEY_USER_ID, 0);
	}

	public static void saveUserId(Context context, int userId) {
		getPreferences(context).edit().putInt(KEY_USER_ID, userId).commit();
	}

	/**
	 * The ball tutorial shows until neverShowTutorial is called.
	 */
	public static boolean showTutorial(Context context) {
		return getPreferences(context).getBoolean(KEY_SHOW_TUTORIAL, true);
	}

	public static void neverShowTutorial(Context context) {
		getPreferences(context).edit().putBoolean(KEY_SHOW_TUTORIAL, false).commit();
	}
}
