package com.evrinex.dragonfly.util;

/**
 * Writes whole numbers in Chinese numerals, as shown on the design profile pages
 * (e.g. 3 as "三", 12 as "十二", 105 as "一百零五", 20008 as "二万零八").
 */
public class ChinaNumberUtil {
	private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] UNITS = {"", "十", "百", "千"};
	private static final String[] SECTION_UNITS = {"", "万", "亿"};
	private static final String NEGATIVE = "负";

	/**
	 * Converts an Arabic number to Chinese numerals. A null number gives "".
	 */
	public static String numberArab2CN(Integer number) {
		if (number == null) {
			return "";
		}
		long value = number.longValue();
		if (value == 0) {
			return DIGITS[0];
		}
		StringBuilder result = new StringBuilder();
		if (value < 0) {
			result.append(NEGATIVE);
			value = -value;
		}
		// four-digit sections, lowest first: units, 万, 亿
		int[] sections = new int[SECTION_UNITS.length];
		for (int i = 0; i < sections.length && value > 0; i++) {
			sections[i] = (int) (value % 10000);
			value = value / 10000;
		}
		StringBuilder numerals = new StringBuilder();
		boolean started = false;
		boolean zeroPending = false;
		for (int i = sections.length - 1; i >= 0; i--) {
			int section = sections[i];
			if (section == 0) {
				zeroPending = started;
				continue;
			}
			if (started && (zeroPending || section < 1000)) {
				numerals.append(DIGITS[0]);
			}
			numerals.append(sectionToCN(section)).append(SECTION_UNITS[i]);
			started = true;
			zeroPending = false;
		}
		// 10 to 19 at the head are read "十…", not "一十…"
		if (numerals.indexOf(DIGITS[1] + UNITS[1]) == 0) {
			numerals.delete(0, DIGITS[1].length());
		}
		return result.append(numerals).toString();
	}

	/**
	 * Writes 1..9999 with 零 for inner zeros, none for trailing ones.
	 */
	private static String sectionToCN(int section) {
		StringBuilder sb = new StringBuilder();
		boolean zeroPending = false;
		for (int pos = UNITS.length - 1; pos >= 0; pos--) {
			int divisor = (int) Math.pow(10, pos);
			int digit = (section / divisor) % 10;
			if (digit == 0) {
				zeroPending = sb.length() > 0;
				continue;
			}
			if (zeroPending) {
				sb.append(DIGITS[0]);
				zeroPending = false;
			}
			sb.append(DIGITS[digit]).append(UNITS[pos]);
		}
		return sb.toString();
	}
}
