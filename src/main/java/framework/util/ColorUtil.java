/*
 * Converts colours between "#rrggbb" hex and "rgb(r,g,b)" strings through java.awt.Color. The
 * instance fields are plain string holders that the static converters do not use.
 */
package framework.util;

import java.awt.Color;
import java.util.StringTokenizer;

public class ColorUtil {

	private String red = "";
	private String green = "";
	private String blue = "";
	
	public ColorUtil() {
		
	}
	
	public String getBlue() {
		return blue;
	}
	
	public void setBlue(String blue) {
		this.blue = blue;
	}
	
	public String getGreen() {
		return green;
	}
	
	public void setGreen(String green) {
		this.green = green;
	}
	
	public String getRed() {
		return red;
	}
	
	public void setRed(String red) {
		this.red = red;
	}
	
	public static String convertRGB2Hex(String red, String green, String blue) {
		// parseInt throws NumberFormatException for non-numbers, and Color throws
		// IllegalArgumentException for a channel outside 0 to 255.
		Color pObj = new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
		// "#rrggbb" with two lower-case hex digits per channel
		String sRGBColor = String.format("#%02x%02x%02x", pObj.getRed(), pObj.getGreen(), pObj.getBlue());
		
		return sRGBColor;
	}
	
	public static String convertRGB2Hex(String strRgb) {
		//get rid of the leading "rgb("
		String sRGBColor = strRgb.substring(4, strRgb.length());
		
		// For "rgb(12, 34, 56)": cutting at the ")" and dropping spaces leaves "12,34,56", which
		// gives "#0c2238".
		int iRgbIndex = sRGBColor.indexOf(")");
		sRGBColor = sRGBColor.substring(0, iRgbIndex);
		sRGBColor = sRGBColor.replaceAll(" ", "");
		StringTokenizer tokenizer = new StringTokenizer(sRGBColor, ",");
		String sRed = tokenizer.nextToken();
		String sGreen = tokenizer.nextToken();
		String sBlue = tokenizer.nextToken();
		
		return convertRGB2Hex(sRed, sGreen, sBlue);
	}
	
	/****************************************************************************
	 * convert2RGB: "#rrggbb" to "rgb(r,g,b)"
	 ****************************************************************************/
	public static String convert2RGB(String strHexColor) {
		// The input must start with one character followed by six hex digits; "#0c2238" gives
		// channels 12, 34 and 56.
		Color pObj = new Color(Integer.parseInt(strHexColor.substring(1, 3), 16), Integer.parseInt(strHexColor.substring(3, 5), 16), Integer.parseInt(strHexColor.substring(5, 7), 16));
		
		String sResult = pObj.toString();
		// Color.toString gives "java.awt.Color[r=12,g=34,b=56]", and 17 is the length of
		// "java.awt.Color[r=", so the rest becomes "rgb(12,34,56)".
		sResult = sResult.substring(17, sResult.length());
		sResult = sResult.replaceAll(",g=", ",");
		sResult = sResult.replaceAll(",b=", ",");
		sResult = sResult.replaceAll(" ", "");
		sResult = sResult.replace("]", ")");
		return ("rgb(" + sResult);
	}
}
