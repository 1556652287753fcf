/*
 * Converts colours between "r,g,b" text, "#rrggbb" hex and "rgb(r,g,b)" strings, using
 * java.awt.Color for range checks and named colours.
 */
package com.evrinex.dragonfly.framework.util;

import java.awt.Color;
import java.util.StringTokenizer;

public class ColorUtil {

	private String red;
	private String green;
	private String blue;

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

	/**
	 * Each component must parse as an int in 0..255. Otherwise NumberFormatException or
	 * IllegalArgumentException is thrown. The mask drops alpha, and the six digits are
	 * zero-padded, so 0,0,255 gives "0000ff".
	 */
	public static String convertRGB2Hex(String r, String g, String b){
		int i = Integer.parseInt(r);
		int j = Integer.parseInt(g);
		int k = Integer.parseInt(b);
		 //check for valid R,G,B parameters
        if ((i < 0) || (i > 255)) {
        	throw new IllegalArgumentException("RED value illegal!"); 
        }

        if ((j < 0) || (j > 255)) {
        	throw new IllegalArgumentException("GREEN value illegal!"); 
        }

        if ((k < 0) || (k > 255)) {
        	throw new IllegalArgumentException("BLUE value illegal!"); 
        }

        Color c = new Color(i,j,k);
        return String.format("%06x", c.getRGB() & 0xFFFFFF);
	}

	public static String convertRGB2Hex(String rgbStringInput){
    	//remove leading and trailing whitespace
    	String rgbString = rgbStringInput.trim();
    	// Tokens are split on commas only. Missing components stay "" and then fail parseInt with
    	// NumberFormatException, and tokens after the third are ignored.
    	StringTokenizer st1 = new StringTokenizer(rgbString, ",");
    	String r = "";
    	String g = "";
    	String b = "";
        int count = 0;
    	while(st1.hasMoreElements() && count < 3){
    		if(count == 0){
    			r = st1.nextToken();
    		}
    		if(count == 1){
    			g = st1.nextToken();
    		}
    		if(count == 2){
    			b = st1.nextToken();
    		}
    		count++;
    	}
    	// Example: " 12, 34 ,56 " gives r="12", g=" 34 ", b="56". After trimming, this becomes
    	// "#0c2238".
    	return "#" + convertRGB2Hex(r.trim(), g.trim(), b.trim());        
    }
    
	public static String convert2RGB(String color){
		Color c = null;
		// Any '#' in the string sends it to Color.decode. For example, "#ff0000" gives
		// rgb(255,0,0). Text that decode cannot parse throws NumberFormatException.
		if(color != null && color.indexOf('#') != -1){
			 c = Color.decode(color);
		}else if(color != null){
			// Names match ignoring case against the Color constants. For example, "DarkGray" gives
			// Color.darkGray, which is rgb(64,64,64).
			if(color.toLowerCase().equals("black"))
			c = Color.black;
			if(color.toLowerCase().equals("blue"))
			c = Color.blue;
			if(color.toLowerCase().equals("cyan"))
			c = Color.cyan;
			if(color.toLowerCase().equals("darkgray"))
			c = Color.darkGray;
			if(color.toLowerCase().equals("gray"))
			c = Color.gray;
			if(color.toLowerCase().equals("green"))
			c = Color.green;
			if(color.toLowerCase().equals("lightgray"))
			c = Color.lightGray;
			if(color.toLowerCase().equals("magenta"))
			c = Color.magenta;
			if(color.toLowerCase().equals("orange"))
			c = Color.orange;
			if(color.toLowerCase().equals("pink"))
			c = Color.pink;
			if(color.toLowerCase().equals("red"))
			c = Color.red;
			if(color.toLowerCase().equals("white"))
			c = Color.white;
			if(color.toLowerCase().equals("yellow"))
			c = Color.yellow;
		}
		// Null, an unmatched name, or an empty string all reach this point.
		if(c == null){
			throw new IllegalArgumentException("Unknown color: " + color);
		}
		// Components are written as decimals with no spaces, for example "rgb(255,200,0)" for
		// orange.
		return "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
	}
}
