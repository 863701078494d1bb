/*
 * Holds one analytics event: a category, action, label, value and timestamp. create builds an
 * event, and parse rebuilds one from the JSON that toJson writes under the keys ctg, act, lab, val
 * and t. Both factories return null rather than an event when category or action is empty, and
 * parse also returns null for empty or malformed text, so callers must check.
 */
package com.lorviren.analytics;

import android.text.TextUtils;

import com.lorviren.util.BelugaLog;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackEvent {
	private String category;
	private String action;
	private String label;
	private String value;
	private long timestamp;

	private TrackEvent() {
	}

	public static TrackEvent create(String category, String action) {
		TrackEvent event = new TrackEvent();
		try {
			if (TextUtils.isEmpty(category)) {
				// The exceptions are caught just below and turned into a null result.
				throw new IllegalArgumentException("category can not be null.");
			}
			event.category = category;
			if (TextUtils.isEmpty(action)) {
				throw new IllegalArgumentException("action can not be null.");
			}
			event.action = action;
		} catch (IllegalArgumentException e) {
			return null;
		}

		return event;
	}

	public static TrackEvent parse(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject jo = new JSONObject(str);
				if (jo != null) {
					TrackEvent event = create(jo.optString("ctg"), jo.optString("act"));
					if (event != null) {
						event.setLabel(jo.optString("lab"));
						event.setValue(jo.optString("val"));
						// A missing "t" key gives optLong's default of 0.
						event.setTime(jo.optLong("t"));
						return event;
					}
				}
			} catch (Exception e) {
				BelugaLog.warn("TrackEvent", e.getMessage());
			}
		}
		return null;
	}

	public final JSONObject toJson() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("ctg", this.category);
			jo.put("act", this.action);
			jo.put("lab", this.label);
			try {
				// A whole-number value such as "7" is written as the number 7. Anything else, such
				// as "abc" or null, fails parseInt and is written as it stands.
				jo.put("val", Integer.parseInt(this.value));
			} catch (NumberFormatException e) {
				jo.put("val", this.value);
			}
			jo.put("t", this.timestamp);
			return jo;
		} catch (JSONException e) {
		}
		return null;
	}

	final synchronized void setLabel(String label) {
		this.label = label;
		// Empty or null labels become "-", so a serialised event always has a label.
		if (TextUtils.isEmpty(this.label))
			this.label = "-";
	}

	final synchronized void setValue(String value) {
		this.value = value;
	}

	final synchronized void setTime(long timestamp) {
		this.timestamp = timestamp;
	}
}
