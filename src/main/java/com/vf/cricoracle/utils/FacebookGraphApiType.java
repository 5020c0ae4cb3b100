/*
 * Two Graph API paths for posting, held in an enum with no values.
 */
package com.vf.cricoracle.utils;

public enum FacebookGraphApiType
{
	;
	public static final String POST_STATUS = "/me/feed";
	public static final String POST_STATUS_AND_PHOTO = "/me/photos";
}
