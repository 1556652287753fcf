package com.evrinex.cv.model;

/**
 * An output of a conversion job: the id the client knows it by and the URL where it is written.
 */
public class Output {

	/**
	 * Where an output is written.
	 */
	public enum Type {
		/** A file in S3, named by its URL. */
		S3FileURL
	}

	private final String id;

	private final String url;

	private final Type type;

	/**
	 * @param id the id the client knows the output by
	 * @param url the URL of the output
	 * @param type where the output is written
	 */
	public Output(String id, String url, Type type) {
		this.id = id;
		this.url = url;
		this.type = type;
	}

	public String getId() {
		return this.id;
	}

	public String getUrl() {
		return this.url;
	}

	public Type getType() {
		return this.type;
	}
}
