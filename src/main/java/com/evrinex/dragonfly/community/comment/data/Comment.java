/*
 * Holds one comment taken from a community JSON response and writes it back out as JSON.
 * initFromJson copies the fields that are present, reaching into the nested author and inReplyTo
 * objects, and passes the timestamp through converTimeFormat so that only a short default-locale
 * date such as "Jan 1" is kept. toJsonObject emits the flattened fields, so a round trip does not
 * reproduce the input shape. The static date helpers share one pattern: format in the medium date
 * style and cut at the first comma.
 */
package com.evrinex.dragonfly.community.comment.data;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Comment {

	private String status;
	private String body;
	private String authorDisplayName;
	private String authorUniqueKey;
	private String authorId;
	/**
	 * Holds the shortened display date, not the raw timestamp, so the time of day and year cannot
	 * be recovered from it.
	 */
	private String timeStamp; // converted from original response
	private String id;
	/**
	 * Id of the parent comment; stays null for a top-level comment or one whose parent reference
	 * was JSON null.
	 */
	private String inReplyTo;
	private String imageUrl;

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String newValue) {
		this.status = newValue;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String newValue) {
		this.body = newValue;
	}

	public String getAuthorDisplayName() {
		return this.authorDisplayName;
	}

	public void setAuthorDisplayName(String newValue) {
		this.authorDisplayName = newValue;
	}

	public String getAuthorUniqueKey() {
		return this.authorUniqueKey;
	}

	public void setAuthorUniqueKey(String newValue) {
		this.authorUniqueKey = newValue;
	}

	public String getAuthorId() {
		return this.authorId;
	}

	public void setAuthorId(String newValue) {
		this.authorId = newValue;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String newValue) {
		this.id = newValue;
	}

	public String getInReplyTo() {
		return this.inReplyTo;
	}

	public void setInReplyTo(String newValue) {
		this.inReplyTo = newValue;
	}

	/**
	 * Every field is put even when it is null; org.json's put with a null value removes the key,
	 * so unset fields are simply absent from the output.
	 */
	public JSONObject toJsonObject() throws Exception {
		JSONObject json = new JSONObject();

		json.put("status", this.getStatus());
		json.put("body", this.getBody());
		json.put("authorDisplayName", this.getAuthorDisplayName());
		json.put("authorUniqueKey", this.getAuthorUniqueKey());
		json.put("authorId", this.getAuthorId());
		json.put("timeStamp", this.getTimeStamp());
		json.put("id", this.getId());
		json.put("inReplyTo", this.getInReplyTo());
		json.put("imageUrl", this.getImageUrl());

		return json;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	/**
	 * A null or empty url is replaced with the default profile image path, so getImageUrl is
	 * non-null once this setter has run.
	 */
	public void setImageUrl(String newValue) {
		if(StringUtil.isEmpty(newValue))
			newValue = "/resource/images/en_US/userprofile/default-user-image.png";
		this.imageUrl = newValue;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * Keeps the text before the first comma of the default-locale medium date, e.g. "Jan 1" from a
	 * medium date of the form "Jan 1, year". A locale whose format has no comma keeps the whole
	 * date.
	 */
	public static String getNow() throws Exception {
		Date now = new Date();

		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String stringNowDate = dateFormatter.format(now);

		int commaIndex = stringNowDate.indexOf(",");
		if (commaIndex >= 0) {
			stringNowDate = stringNowDate.substring(0, commaIndex);
		}

		return stringNowDate;
	}

	public static String convertUnixTimestamp(final String unixTimestamp) throws Exception {

		// The input is in seconds and is scaled to milliseconds, and a non-numeric string throws
		// NumberFormatException. For example, "86400" becomes 86400000 ms, one day after the
		// epoch, which shows as "Jan 2" in an English locale and UTC zone.
		Date dateFromUnixTimeStamp = new Date(Long.parseLong(unixTimestamp) * 1000);

		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String originalDate = dateFormatter.format(dateFromUnixTimeStamp);

		int commaIndex = originalDate.indexOf(",");
		if (commaIndex >= 0) {
			originalDate = originalDate.substring(0, commaIndex);
		}

		return originalDate;
	}

	public static String converTimeFormat(final String timeExample) throws Exception {
		// The input must match this pattern or parse throws ParseException, which setTimeStamp and
		// initFromJson pass on to their callers.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date parsed = dateFormat.parse(timeExample);

		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String originalDate = dateFormatter.format(parsed);

		int commaIndex = originalDate.indexOf(",");
		if (commaIndex >= 0) {
			originalDate = originalDate.substring(0, commaIndex);
		}

		return originalDate;
	}

	public void setTimeStamp(String newValue) throws Exception {
		// original: "yyyy-MM-dd hh:mm:ss" converted: "Jan 1"
		this.timeStamp = Comment.converTimeFormat(newValue);
	}

	public String toJsonString() throws Exception {
		JSONObject json = this.toJsonObject();
		return json.toString();
	}

	public void initFromJson(JSONObject jsonData) throws Exception {

		if (jsonData.has("status")) {
			this.setStatus(jsonData.getString("status"));
		}

		if (jsonData.has("body")) {
			this.setBody(jsonData.getString("body"));
		}

		if (jsonData.has("author")) {
			JSONObject author = jsonData.getJSONObject("author");
			if (author.has("displayName")) {
				this.setAuthorDisplayName(author.getString("displayName"));
			}
			if (author.has("uniqueKey")) {
				this.setAuthorUniqueKey(author.getString("uniqueKey"));
			}
			if (author.has("id")) {
				this.setAuthorId(author.getString("id"));
			}
			// Starting from an empty string makes a missing imageUrl fall back to the default
			// image through setImageUrl, but only when an author object is present.
			String imgUrl = "";
			if (author.has("imageUrl")) {
				imgUrl = author.getString("imageUrl");
			}
			this.setImageUrl(imgUrl);
		}

		if (jsonData.has("timestamp")) {
			this.setTimeStamp(jsonData.getString("timestamp"));
		}

		if (jsonData.has("id")) {
			this.setId(jsonData.getString("id"));
		}

		if (jsonData.has("inReplyTo")) {
			Object inReplyTo = jsonData.get("inReplyTo");
			// A JSON null parent is skipped because getJSONObject would throw on it; inReplyTo
			// then keeps its previous value.
			if (!JSONObject.NULL.equals(inReplyTo)) {
				JSONObject inReplyToJson = jsonData.getJSONObject("inReplyTo");
				if (inReplyToJson.has("id")) {
					this.setInReplyTo(inReplyToJson.getString("id"));
				}
			}
		}
	}
}
