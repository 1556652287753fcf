package com.evrinex.dragonfly.framework.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper class to manage supported Locale, as well as getting Locale from different source of information.
 * This class is to make it easier to add / remove Locale support for the site.
 * Adding support for a new Locale: add to supportedLocales and update each method to parse out the new Locale.
 */
public class LocaleHelper {
	/**
	 * A locale set here stays on the current thread until removeThreadLocale is called.
	 */
	private static final ThreadLocal localeThreadLocal = new ThreadLocal();
	
	public static final Locale EN_US = new Locale("en", "US");
	public static final Locale ZH_CN = new Locale("zh", "CN");
	public static final Locale PT_BR = new Locale("pt", "BR");
	public static final Locale RU_RU = new Locale("ru", "RU");
	public static final Locale ES_ES = new Locale("es", "ES");
	public static final Locale IT_IT = new Locale("it", "IT");
	public static final Locale FR_FR = new Locale("fr", "FR");
	public static final Locale DE_DE = new Locale("de", "DE");
	public static final Locale IW_IL = new Locale("iw", "IL");

	public static final Locale[] supportedLocales = {EN_US, ZH_CN, PT_BR, ES_ES, IT_IT, FR_FR, RU_RU, DE_DE, IW_IL};

	public static final String ZH_CN_String = "zh_CN";
	public static final String EN_US_String = "en_US";
	
	/**
	 * Returns EN_US when nothing has been set for this thread.
	 */
	public static Locale getThreadLocale() {
		// A configured default of zh_CN overrides the thread locale
        String defaultLocale = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.locale.default");
        
        // An unset property gives null here, and equalsIgnoreCase(null) is false, so the thread
        // value is used.
        if (ZH_CN_String.equalsIgnoreCase(defaultLocale)) {
        	return ZH_CN;
        }
        
		if (localeThreadLocal.get() == null) {
			return EN_US;
		} else {
			return (Locale)localeThreadLocal.get();
		}
	}
	
	public static void setThreadLocale(String localeThreadLoc) {
		Locale locale = getLocale(localeThreadLoc);
		
		setThreadLocale(locale);
	}
	
	public static void setThreadLocale(Locale locale) {
		localeThreadLocal.set(locale);
	}

	public static void setThreadLocale(HttpServletRequest request) {
		String requestUrl = request.getRequestURL().toString();
		
		Locale locale = getLocaleFromUrl(requestUrl);
		
		setThreadLocale(locale);
	}
	
	public static void removeThreadLocale() {
		localeThreadLocal.remove();
	}

	/**
	 * Matches the whole language_country form, ignoring case, so "PT_br" gives PT_BR. Null, empty
	 * or unknown values, and hyphenated forms such as "pt-BR", fall back to EN_US.
	 */
	public static Locale getLocale(String locale) {
		if (EN_US_String.equalsIgnoreCase(locale))
			return EN_US;
		if (ZH_CN_String.equalsIgnoreCase(locale))
			return ZH_CN;
		if ("pt_BR".equalsIgnoreCase(locale))
			return PT_BR;				
		if ("ru_RU".equalsIgnoreCase(locale))
			return RU_RU;
		if ("es_ES".equalsIgnoreCase(locale))
			return ES_ES;
		if ("it_IT".equalsIgnoreCase(locale))
			return IT_IT;
		if ("fr_FR".equalsIgnoreCase(locale))
			return FR_FR;
		if ("de_DE".equalsIgnoreCase(locale))
			return DE_DE;		
		if ("iw_IL".equalsIgnoreCase(locale))
			return IW_IL;

		return EN_US;
	}

	/**
	 * Returns Locale from the two-letter subdomain of the URL, EN_US if none matches
	 */
	public static Locale getLocaleFromUrl(String url) {
		String regex = "http[s]?:\\/\\/([a-z]{2})\\.";
		
		
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(url);

		if (m.find()) {
			String locale = m.group(1);
			if ("en".equalsIgnoreCase(locale)) {
				return EN_US;
			}
			if ("zh".equalsIgnoreCase(locale)) {
				return ZH_CN;
			}
			if ("pt".equalsIgnoreCase(locale)) {
				return PT_BR;
			}			
			if ("es".equalsIgnoreCase(locale)) {
				return ES_ES;
			}
			if ("it".equalsIgnoreCase(locale)) {
				return IT_IT;
			}
			if ("fr".equalsIgnoreCase(locale)) {
				return FR_FR;
			}
			if ("ru".equalsIgnoreCase(locale)) {
				return RU_RU;
			}	
			if ("de".equalsIgnoreCase(locale)) {
				return DE_DE;
			}			
			
			if ("iw".equalsIgnoreCase(locale)) {
				return IW_IL;
			}	

			// A two-letter label not listed above, such as "ja", also falls back to EN_US.
			return EN_US;
		} else {
			return EN_US;
		}
	}
}
