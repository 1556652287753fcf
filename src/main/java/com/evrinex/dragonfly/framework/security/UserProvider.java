/*
 * Models a login provider as an enum that is read and set from outside only through display names.
 * getProvider returns the display name, setProvider parses one back, and Empty is both the default
 * and the fallback.
 */
package com.evrinex.dragonfly.framework.security;

import java.io.Serializable;

public class UserProvider implements Serializable {

	private static final long serialVersionUID = 3793228751651174203L;

	public static enum Provider {
		/**
		 * Each constant carries an int code (-1, 0, 1, 2, 4, 8), kept in p.
		 */
		Empty(-1), Facebook(0), Google(1), Yahoo(2), Windows(4), Twitter(8);
		
		private int p;

		private Provider(int _provider) {
			this.p = _provider;
		}

		/**
		 * Display names differ from constant names for Yahoo ("Yahoo!") and Windows ("Windows
		 * Live"), and setProvider must be given them exactly.
		 */
		public String toString() {
			switch (this) {
				case Empty:
			    	return "Empty";
				case Facebook:
			    	return "Facebook";
			    case Google:
			    	return "Google";
			    case Yahoo:
			    	return "Yahoo!";
			    case Windows:
			    	return "Windows Live";
			    case Twitter:
			    	return "Twitter";
			    default:
			    	throw new IllegalArgumentException();
		    }
		}
	}    

	public UserProvider() {
		super();
	}

	private Provider provider = Provider.Empty;

	public String getProvider() {
		return provider.toString();
	}

	public void setProvider(String value) {
		// Matching is exact and case-sensitive: "Yahoo!" gives Yahoo, but "Yahoo" or "google" give
		// Empty. A null value throws NullPointerException at value.equals.
		if (value.equals(Provider.Facebook.toString()))
			provider = Provider.Facebook;
		else if (value.equals(Provider.Google.toString()))
			provider = Provider.Google;
		else if (value.equals(Provider.Yahoo.toString()))
			provider = Provider.Yahoo;
		else if (value.equals(Provider.Windows.toString()))
			provider = Provider.Windows;
		else if (value.equals(Provider.Twitter.toString()))
			provider = Provider.Twitter;
		else
			provider = Provider.Empty;
	}    	
}
