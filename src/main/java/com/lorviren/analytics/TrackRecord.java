/*
 * Immutable pair of a stored row's id and content; the constructor accepts a type, timestamp and
 * app id but discards them.
 */
package com.lorviren.analytics;

final class TrackRecord {
	private final String id;
	private final String content;

	public TrackRecord(String id, String type, String content, long timestamp, String appid) {
		this.id = id;
		this.content = content;
	}

	public final String getId() {
		return this.id;
	}

	public final String getContent() {
		return this.content;
	}
}
