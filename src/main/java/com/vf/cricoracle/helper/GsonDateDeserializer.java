/*
 * Gson deserializer that turns a JSON string into a Date. It tries a full GMT timestamp with
 * milliseconds first and falls back to a plain date. If neither pattern parses, it returns null
 * instead of throwing.
 */
package com.vf.cricoracle.helper;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GsonDateDeserializer implements JsonDeserializer<Date> {
	@Override
	public Date deserialize(final JsonElement json, final Type typeOfT,
			final JsonDeserializationContext context) throws JsonParseException {
		final String date = json.getAsString();
		final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		final String DATE_ONLY_FORMAT = "yyyy-MM-dd";

		Date val = getParsedDate(DATE_FORMAT, date);
		// For example, "2016-03-05" fails the timestamp pattern and then parses as midnight GMT on
		// that day.
		if(val==null){
			val = getParsedDate(DATE_ONLY_FORMAT, date);
		}

		return val;

	}

	private Date getParsedDate(String format, String date) {
		final SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date val = null;
		try {
			val = formatter.parse(date);
		} catch (ParseException e) {
			// A failed parse is only logged, so the caller sees null and moves on to the next
			// pattern.
			Log.i("error in Parsing date",e.getMessage());
		}
		return val;
	}
}
