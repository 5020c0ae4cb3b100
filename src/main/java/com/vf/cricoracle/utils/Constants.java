/*
 * Groups string keys used elsewhere: two match-feed broadcast names and seven match data keys. The
 * private constructor and the enums without values serve only as namespaces, so none of these
 * types can be instantiated.
 */
package com.vf.cricoracle.utils;

public final class Constants {
	
	private Constants(){}
	
	
	public enum MatchFeedBroadcasts{
		;
	public static final String BROADCAST_PREDICT_UPDATE_BALLS = "updateballs";
	public static final String BROADCAST_PREDICT_NEW_OVER = "predictnewover";
	}
	public enum MatchConstants{
		;
	public static final String KEY_MATCH_DETAILS = "matchDetails";
	public static final String KEY_INNINGS = "innings";
	public static final String KEY_SUMMARY = "summary"; 
	public static final String KEY_OVER_BALL = "overAndball";
	public static final String KEY_LATEST_OVER_MAP = "latestOverMap";
	public static final String KEY_TEAM_SCORE_CARD = "scoreCard";
	public static final String KEY_PREDICTED_OVER = "predictedOver";
		
	}
}
