package com.evrinex.dragonfly.struts;

import java.awt.Color;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the settings for a small verification image: pixel size, font, number of characters and
 * number of noise lines.
 */
public class WordVerifyAction extends BaseAction {

    // The verification string name.
    private static final String VERIFICATION_CODE = "code";

    // The font type.
    private static final String FONT_TYPE = "Times New Roman";

    // The font size.
    private static final int FONT_SIZE = 25;

    // Image height and width.
    private static final int IMAGE_WIDTH = 85;
    /**
     * With CHAR_COUNT at 4, each character gets about 21 of the 85 pixels of width (85 / 4 =
     * 21.25).
     */
    private static final int IMAGE_HEIGHT = 30;

    // The number of characters in the verification string.
    private static final int CHAR_COUNT = 4;

    // The number of noise lines.
    private static final int NOISE_LINES_COUNT = 32;

    // The seeds we use to generate our verification string.
    private static char[] seeds;

    void generateRandImage(HttpServletRequest aReq, HttpServletResponse aRes) throws IOException {
    }

    /**
     * Gets a random color based on the given limits.
     *
     */
    private Color getRandColor(int lLimitLow, int aLimitHigh) {
    	return null;
    }

    /**
     * Returns the corresponding String value for a randomly generated number.
     */
    private String getRandCharacter() {
    	return null;
    }

	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}

}
