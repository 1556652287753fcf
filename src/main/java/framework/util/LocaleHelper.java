package framework.util;

import java.util.Locale;

import unnamed.HttpServletRequest;

/**
 * 
 * Helper class to switch and get locales.
 *
 */
@SuppressWarnings("unchecked")
public class LocaleHelper {

	/** Locale for US. */
	public static Locale EN_US = new Locale("en", "US");

	/** Locale for Simplified Chinese. */
	public static Locale ZH_CN = new Locale("zh", "CN"); // Simplified Chinese

    /** Locale for Portuguese. */
    public static Locale PT_BR = new Locale("pt", "BR"); // Brazilian Portuguese

    /** Locale for Spanish. */
    public static Locale ES_ES = new Locale("es", "ES"); // Spain Spanish

    /** Locale for Italian. */
    public static Locale IT_IT = new Locale("it", "IT"); // Italian Italian

    /** Locale for French. */
    public static Locale FR_FR = new Locale("fr", "FR"); // French French

    /** Locale for Russians. */
    public static Locale RU_RU = new Locale("ru", "RU"); // Russian Russian

	/** List of all the locales supported. */
	public static Locale[] supportedLocales = {ZH_CN, EN_US, PT_BR, ES_ES, IT_IT, FR_FR, RU_RU};

	/** The string name for Simplified Chinese. */
	public static final String ZH_CN_String = "zh_CN";

    /** The string name for English. */
    public static final String EN_US_String = "en_US";

    /** Thread local to store and retrieve locale. */
    private static ThreadLocal localeThreadLocal = new ThreadLocal();

    /**
     * Get the locale associated with the current thread.
     * 
     * @return locale associated with the current thread.
     */
    public static Locale getThreadLocale() {
        // Null until a locale is set on this thread, and null again after removeThreadLocale. A
        // value set on a pooled thread stays there until it is cleared.
        Locale l = (Locale)localeThreadLocal.get();
        return l;
    }

    /**
     * Set the locale associated with the current thread.
     * 
     * @param localeString
     *            locale string
     */
    public static void setThreadLocale(String localeString) {
        // Goes through getLocale, so an unsupported language is stored as EN_US.
        setThreadLocale(getLocale(localeString));
    }

    /**
     * Set the locale associated with the current thread.
     * 
     * @param l
     *            locale
     */
    public static void setThreadLocale(Locale l) {
        // Affects only the calling thread. Null is accepted and reads back as null.
        localeThreadLocal.set(l);
    }

    /**
     * Set the locale associated with the current thread.
     * 
     * <P>This method uses the locale in the http request. If this string is
     * not found, a locale cookie is used. If that also fails, a default
     * locale is used.
     * 
     * @param request
     *            http request.
     */
    public static void setThreadLocale(HttpServletRequest request) {
        // get request locale
        String localeString = request.getRequestLocale();

        // if request locale string null then get it from cookie
        if (localeString == null)
            localeString = request.getCookie(CookieUtil.COOKIE_LOCALE);

        // all of this failed to get the locale pick up the default
        if (localeString == null || (localeString != null && "".equals(localeString)))
            localeString = ParseUtil.parseString(PropertyResource.
                    getProperty(FrameworkSettings.I18N_LOCALE_DEFAULT, "en_US"), "en_US");

        // A request locale of "" does not fall back to the cookie. It goes straight to the
        // configured default.
        setThreadLocale(getLocale(localeString));
    }

    /**
     * Remove the locale associated with the current thread.
     */
    public static void removeThreadLocale() {
        // This sets null instead of removing the entry, but getThreadLocale still returns null
        // afterwards.
        localeThreadLocal.set(null);
    }

    /**
     * Get locale object for the given locale string.
     * 
     * @param localeString the locale string
     * @return locale.
     */
    public static Locale getLocale(String localeString) {
        // Null or empty input uses the configured default, or "en_US" when that setting is
        // missing.
        if (localeString == null || (localeString != null && "".equals(localeString)))
            localeString = ParseUtil.parseString(PropertyResource.
                    getProperty(FrameworkSettings.I18N_LOCALE_DEFAULT, "en_US"), "en_US");

        Locale l = null;
        int pos = 0;
        boolean supported = false;

        // The first token is the language and each later token replaces the country; '_' and ' '
        // both separate. "zh_CN" gives zh/CN, "pt BR" gives pt/BR, and "pt_BR_x" ends as pt/x.
        do {
            String locale = "";
            int localeLength = localeString.length();
            boolean found = false;

            while (pos < localeLength) {
                char c = localeString.charAt(pos++);
                if (c == '_' || c == ' ') {
                    found = true;
                    break;
                } else
                    locale += c;
            }

            if (!found) {
                // if there was not further locale string to parse
                // this is either the language alone or the country
                // following an already parsed language
                if (l == null)
                    l = new Locale(locale);
                else
                    l = new Locale(l.getLanguage(), locale);
            } else {
                if (l == null)
                    l = new Locale(locale, "");
                else
                    l = new Locale(l.getLanguage(), locale);
            }

            if (!found)
                break;

            // A trailing separator ends parsing with the country cleared, so "en_" and "en_US_"
            // both give en with no country.
            if (pos == localeLength) {
                // we have reached the end but we still have another locale sub
                // string to parse since it ends with a separator.
                l = new Locale(l.getLanguage(), "");
                break;
            }
        } while (true);

        // check whether the received locale is supported or not
        for (int i = 0; i < supportedLocales.length; i++) {
            // Only the language is compared, so "zh_TW" is kept with its own country.
            if (l.getLanguage().equals(supportedLocales[i].getLanguage())) {
                supported = true;
                break;
            }
        }
        // The shared EN_US instance is returned, not a new Locale.
        if (!supported)
        	l = LocaleHelper.EN_US;
            

        // send the locale to requestor
        return l;

    }
    
    /**
     * Get the locale by checking according to url. The ure is assumed to be in
     * the form of http://www.site.example/locale_string/resturl. Everything
     * after the locale string is ignored.
     * 
     * @param url
     *            to check.
     * 
     * @return the locale specified in the url.
     */
    public static Locale getLocaleFromUrl(String url) {
        String localeString = null;
        int server = url.indexOf("//");
        if (server != -1)
            url = url.substring(server + "//".length());

        // start position of the locale string.
        int localeStart = url.indexOf("/");
        if (localeStart != -1)
            url = url.substring(localeStart + "/".length());

        // end position of the locale string.
        int localeEnd = url.indexOf("/");
        if (localeEnd != -1)
            localeString = url.substring(0, localeEnd);

        return getLocale(localeString);
    }

}
