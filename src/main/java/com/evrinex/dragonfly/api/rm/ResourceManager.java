/*
 * Looks up localized strings from the "resource" bundle. It prefers a bundle stored in the web
 * session over one loaded for the thread's locale, and falls back to US English. setLocalSession
 * writes the bundle that getString later reads under BUNDLE_ATTRIBUTE.
 */
package com.evrinex.dragonfly.api.rm;

import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UTF8ResourceBundle;
import com.opensymphony.xwork2.ActionContext;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ResourceManager {
	public static final String BUNDLE_ATTRIBUTE = "WW_TRANS_I18N_LOCALE_RESOURCE_BUNDLE";
	
	/**
	 * Builds a new two-entry map on each call, keyed "en_us" and "zh_cn".
	 */
	public static Map<String, Locale> getLocales() {
		final Map<String, Locale> locales = new Hashtable<String, Locale>( 2 );
        locales.put( "en_us", Locale.US );
        locales.put( "zh_cn", Locale.CHINA );

        return locales;
    }
    
    /**
     * Outside an action context nothing is stored; otherwise the bundle and its locale both go
     * into the session.
     */
    public static void  setLocalSession( final ResourceBundle localeBundle ) {
		final ActionContext actionContext = ActionContext.getContext();

		if( null != actionContext ) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> sessionMap = actionContext.getSession();
			sessionMap.put( BUNDLE_ATTRIBUTE, localeBundle );
			sessionMap.put( "locale", localeBundle.getLocale() );
		} 
    }

    /**
     * Tries the session bundle first, then a freshly loaded bundle for Chinese or for the thread
     * locale. It falls back to en-US if loading throws or the value found is empty.
     */
    public static String getString( final String key ) {
		ResourceBundle bundle = null;
		if(null != ActionContext.getContext()) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> sessionMap = ActionContext.getContext().getSession();
			if(sessionMap.containsKey( BUNDLE_ATTRIBUTE ))
				bundle = (ResourceBundle)sessionMap.get( BUNDLE_ATTRIBUTE );
		}
		if(null == bundle) {
			try {
				// Locale.CHINA.toString() is "zh_CN", so this matches only a thread locale of
				// exactly that form.
				if(getCurrentLocale().equals( Locale.CHINA.toString() )) {
					bundle =  UTF8ResourceBundle.getBundle( "resource", Locale.CHINA );
				} else {
					bundle = UTF8ResourceBundle.getBundle( "resource", LocaleHelper.getThreadLocale() );
				}
			} catch( final Exception ex ) {
				Logger.warn( ResourceManager.class, "Error getting resource string:", ex );
				return getString( key, LocaleHelper.EN_US );
			}
		}

    	// This lookup is outside the try, so a missing key here propagates as
    	// MissingResourceException instead of falling back.
    	final String result = bundle.getString( key );
    	if( StringUtil.isEmpty( result ) ) {
    		return getString(key, LocaleHelper.EN_US);
    	}
    	return result;
    }

    public static String getString( final String key, final Locale locale ) {
    	final ResourceBundle bundle = UTF8ResourceBundle.getBundle( "resource", locale );
    	return bundle.getString( key );
    }

    public static String getCurrentLocale() {
    	return LocaleHelper.getThreadLocale().toString();
    }
}
