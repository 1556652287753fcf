package com.evrinex.dragonfly.struts.api.model;

/**
 * This class is used to store the consumer information.
 */
public class ConsumerInfo {
	/**
	 * Every field starts null and is set one at a time through its setter, so a partly filled
	 * instance is possible; readers should not assume any field is present.
	 */
	private String consumerKey = null;
	private String consumerSecret = null;
	private String consumerName = null;
	private String consumerDomain = null;
	/**
	 * tokenSecretKey is set separately from consumerSecret, and nothing in this class ties one
	 * value to the other.
	 */
	private String tokenSecretKey = null;
	
	/**
	 * @return the consumerKey
	 */
	public String getConsumerKey() {
		return consumerKey;
	}
	/**
	 * @param consumerKey the consumerKey to set
	 */
	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}
	/**
	 * @return the consumerName
	 */
	public String getConsumerName() {
		return consumerName;
	}
	/**
	 * @param consumerName the consumerName to set
	 */
	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}
	/**
	 * @return the consumerDomain
	 */
	public String getConsumerDomain() {
		return consumerDomain;
	}
	/**
	 * @param consumerDomain the consumerDomain to set
	 */
	public void setConsumerDomain(String consumerDomain) {
		this.consumerDomain = consumerDomain;
	}
	/**
	 * @return the consumerSecret
	 */
	public String getConsumerSecret() {
		return consumerSecret;
	}
	/**
	 * @param consumerSecret the consumerSecret to set
	 */
	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}
	/**
	 * @return the tokenSecretKey
	 */
	public String getTokenSecretKey() {
		return tokenSecretKey;
	}
	/**
	 * @param tokenSecretKey the tokenSecretKey to set
	 */
	public void setTokenSecretKey(String tokenSecretKey) {
		this.tokenSecretKey = tokenSecretKey;
	}
	
}
