package com.evrinex.dragonfly.framework.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This class collects utility methods that are useful in the process of manipulating Strings.
 */
public final class StringUtil {

    /**
     * This is a utility class that cannot be used for instantiation
     */
    private StringUtil() {
    }

    /**
     * test whether a string is empty
     * @param string
     * @return
     */
    public static boolean isEmpty(final String string) {
        // Blank means null, or nothing left after String.trim, so a string of only spaces and tabs
        // is empty.
        return (string == null || string.trim().length() == 0);
    }

    /**
     * test whether a string is null or has no characters. Unlike isEmpty, a string of spaces is not
     * empty here.
     * @param string
     * @return
     */
    public static boolean isNullOrEmpty(final String string) {
        return (string == null || string.length() == 0);
    }

    /**
     * Remove leading and trailing blank characters from a string
     * @param string
     * @return trimmed string
     */
    public static String trim(final String string) {
        // Unlike String.trim, only the space character is stripped, so tabs and newlines stay. An
        // all-space string gives the empty string.
        if (string == null) {
            return string;
        }

        int max = string.length();

        int first = 0;
        while (true) {
            if (first >= max) {
                break;
            }
            if (string.charAt(first) == ' ') {
                first++;
            } else {
                break;
            }
        }
        {
            int last = max - 1;
            while (true) {
                if (last <= first) {
                    break;
                }
                if (string.charAt(last) == ' ') {
                    last--;
                } else {
                    break;
                }
            }
            return string.substring(first, last + 1);
        }
    }

    /**
     * Test if a string contains non alphabetical characters
     * @param string
     * @return
     */
    public static boolean containsNonAplhabet(final String string) {
        // Only ASCII letters count as alphabetic, so digits and accented letters return true. null
        // and the empty string return false.
        if (string == null) {
            return false;
        }

        char[] values = string.toCharArray();

        for (char ch : values) {
            if (('a' <= ch) && (ch <= 'z')) {
                continue;
            }
            if (('A' <= ch) && (ch <= 'Z')) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Convert a potentially null String into an empty String. This method is useful to avoid null pointer exceptions
     * @param str string to be suppressed
     * @return the supressed string
     */
    public static String supressNull(String str) {
        return (str == null) ? "" : str;
    }

    /**
     * leave only the alphabetic characters in a string
     * @param stringValue
     * @return
     */
    public static String getAlphaChars(String stringValue) {

        // Keeps ASCII letters only: a1-B? gives aB.
        if (stringValue == null) {
            return "";
        }

        char[] charValues = stringValue.toCharArray();
        int size = charValues.length;

        StringBuilder alphaValue = new StringBuilder();

        for (int i = 0; i < size; i++) {
            if ((('a' <= charValues[i]) && (charValues[i] <= 'z'))
                    || (('A' <= charValues[i]) && (charValues[i] <= 'Z'))) {
                alphaValue.append(charValues[i]);
            }
        }

        return alphaValue.toString();
    }

    /**
     * Transform a URI formatted string into a file system valid one
     * @param String uri
     * @return String parsed uri
     */
    public static String uriToFS(final String uri) {
        if (uri == null) {
            return uri;
        }

        // Only one form is decoded, so a string containing %20 keeps its + signs.
        if ((uri.contains("%20"))) {
            return uri.replaceAll("%20", " ");
        } else if (uri.contains("+")) {
            return uri.replaceAll("\\+", " ");
        }
        return uri;
    }

    /**
     * This method define the basic conversion from String to Array with a separator
     * @param string
     * @param separator
     * @return
     */
    public static String[] stringToArray(final String string,
                                         final String separator) {
        String[] values = new String[0];

        if (string != null) {
            if (separator != null) {
                // Each character of separator is a delimiter, and empty tokens are dropped: a,,b
                // split on , gives [a, b]. A null separator gives the whole trimmed string; null
                // input gives an empty array.
                StringTokenizer stringTokenizer = new StringTokenizer(string, separator);

                // Count the tokens, then create the array
                int tokenNumber = stringTokenizer.countTokens();
                values = new String[tokenNumber];

                // Fill the array
                for (int i = 0; i < tokenNumber; i++) {
                    values[i] = stringTokenizer.nextToken().trim();
                }
            } else {
                values = new String[1];
                values[0] = string.trim();
            }
        }

        return values;
    }

    /**
     * Extract a String from an Array of Strings with a separator in between
     * @param strings
     * @param separator
     * @return
     */
    public static String join(final String[] strings,
                              final String separator) {

        // A null array throws; an empty array gives the empty string.
        String retour = "";

        // First element, with the separator
        if (strings.length > 1) {
            for (int i = 0; i < (strings.length - 1); i++) {
                retour = retour + strings[i] + separator;
            }
        }

        // Last element, no separator after
        if (strings.length > 0) {
            retour = retour + strings[strings.length - 1];
        }

        return retour;
    }

    /**
     * Extract a String, between two indexes from an Array of Strings
     * @param strings
     * @param separator
     * @param beginIndex
     * @param endIndex
     * @return
     */
    public static String join(final String[] strings,
                              final String separator,
                              final int beginIndex,
                              final int endIndex) {

        String retour = "";

        // Check indexes are in the correct order
        if (beginIndex > endIndex) {
            // Nothing to do!
            return retour;
        }

        // endIndex is exclusive and clamped to the array length: [a, b, c] from 1 to 5 with ,
        // gives b,c.
        int j = endIndex;
        if (j > strings.length) {
            j = strings.length;
        }

        // First element, with the separator
        if (j > beginIndex) {
            for (int i = beginIndex; i < (j - 1); i++) {
                retour = retour + strings[i] + separator;
            }
        }

        // Last element, no separator after
        if (j > beginIndex) {
            retour = retour + strings[j - 1];
        }

        return retour;
    }

    /**
     * Create a map from a String following a convention
     * @param string
     * @param pairSeparator
     * @param keyValueSeparator
     * @return
     */
    public static Map<String, String> stringToMap(final String string,
                                                  final String pairSeparator,
                                                  final String keyValueSeparator) {
        // TreeMap keeps keys sorted, and a repeated key keeps its last value.
        Map<String, String> retour = new TreeMap<String, String>();

        // Split the string in blocks
        String[] blocks = stringToArray(string, pairSeparator);

        for (String block : blocks) {
            // Spit the block into key and value
            String[] keyValue = stringToArray(block, keyValueSeparator);
            // Blocks that do not split into exactly two parts, such as a=b=c or a, are dropped.
            if (keyValue.length != 2) {
                continue;
            }

            retour.put(keyValue[0], keyValue[1]);
        }

        return retour;
    }

    /**
     * Reverse the order of the words in a string
     *
     * @param string the string to be worked on
     * @return the reversed string
     */
    public static String reverseWords(final String string) {

        // Runs of spaces collapse to one: a  b c gives c b a.
        String[] strings = stringToArray(string, " ");

        int size = strings.length;
        String[] rstrings = new String[size];

        for (int i = 0; i < strings.length; i++) {
            rstrings[i] = strings[size - 1 - i];
        }

        return join(rstrings, " ");
    }

    /**
     * Reverse the order of the characters in a string
     * @param string
     * @return
     */
    public static String reverseString(final String string) {

        // Reverses UTF-16 units one by one; null throws.
        char[] cnt = string.toCharArray();
        int size = cnt.length;

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = size - 1; i >= 0; i--) {
            stringBuilder.append(cnt[i]);
        }

        return stringBuilder.toString();
    }

    /**
     * Filter a list to only keep string which match a given expression.
     *
     * @param list the list to be filtered
     * @param value the value to use in the filter
     * @param isRegularExpression the mode of the filter
     * @return the strings of the list matching the filter
     */
    public static List<String> filterList(final List<String> list,
                                          final String value,
                                          final boolean isRegularExpression) {
        List<String> resultList = new ArrayList<String>();
        for (String string : list) {
            boolean foundString = false;
            if (isRegularExpression) {
                // Pattern.matches needs the whole string to match, not part of it, and value is
                // compiled again for each element.
                foundString = Pattern.matches(value, string);
            } else {
                foundString = string.contains(value);
            }
            if (foundString) {
                resultList.add(string);
            }
        }
        return resultList;
    }

    /**
     * Escape string against the HTML injection attack vectors utility uses <a
     * href="http://commons.apache.org/lang/api-release/org/apache/commons/lang/StringEscapeUtils.html">apache commons
     * string utils</a>
     *
     * @param plainString the string to escape against HTML/XML attack.
     * @return the escaped version of the string.
     */
    public static String escapeHTML(final String plainString) {
        return StringEscapeUtils.escapeHtml(plainString);
    }

    /**
     * Escape string against the JavaScript injection attack vectors utility uses <a
     * href="http://commons.apache.org/lang/api-release/org/apache/commons/lang/StringEscapeUtils.html">apache commons
     * string utils</a>
     *
     * @param plainString the string to escape against JavaScript attack.
     * @return the escaped version of the string.
     */
    public static String escapeJavaScript(final String plainString) {
        return StringEscapeUtils.escapeJavaScript(plainString);
    }

    /**
     * Escape string against the HTML and JaveScript injection attack vectors utility uses <a
     * href="http://commons.apache.org/lang/api-release/org/apache/commons/lang/StringEscapeUtils.html">apache commons
     * string utils</a>
     *
     * @param plainString the string to escape to escape against both HTML and JavaScript attack.
     * @return the escaped version of the string.
     * @see StringUtil#escapeHTML(String)
     * @see StringUtil#escapeJavaScript(String)
     */
    public static String escapeHTMLAndJavaScript(final String plainString) {
        // JavaScript escaping runs first and HTML escaping second, so a double quote first becomes
        // \" and then \&quot;.
        return escapeHTML(escapeJavaScript(plainString));
    }

    /**
     * Turn a string into a URL slug: accents are dropped, letters are lower cased, every run of
     * characters other than ASCII letters and digits becomes one '-', and leading and trailing
     * dashes are removed. "Living Room by Ann!" gives living-room-by-ann; a string with no ASCII
     * letters or digits gives the empty string.
     *
     * @param string the string to turn into a slug
     * @return the slug, or the empty string for null
     */
    public static String stringToSlug(final String string) {
        if (string == null) {
            return "";
        }
        // Decompose accented letters (e -> e + accent mark), then drop the marks.
        String slug = Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        slug = slug.toLowerCase(Locale.ENGLISH);
        slug = slug.replaceAll("[^a-z0-9]+", "-");
        slug = slug.replaceAll("^-+|-+$", "");
        return slug;
    }

    /**
     * Unescape a string escaped by escapeHTML: HTML entities are turned back into the characters
     * they stand for. Utility uses <a
     * href="http://commons.apache.org/lang/api-release/org/apache/commons/lang/StringEscapeUtils.html">apache commons
     * string utils</a>
     *
     * @param escapedString the HTML-escaped string
     * @return the plain string
     * @see StringUtil#escapeHTML(String)
     */
    public static String unescapeHTML(final String escapedString) {
        return StringEscapeUtils.unescapeHtml(escapedString);
    }

    /**
     * The MD5 digest of the UTF-8 bytes of a string, as 32 lower case hex digits (the form the
     * mobile API compares passwords in).
     *
     * @param string the string to digest
     * @return the hex MD5, or null for null or if MD5 is not available
     */
    public static String stringToMD5(final String string) {
        if (string == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(StringUtil.class, "MD5 is not available", e);
            return null;
        }
    }

    public static void main(String args[]) {
    }
}
