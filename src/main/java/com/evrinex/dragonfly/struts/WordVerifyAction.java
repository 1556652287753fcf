package com.evrinex.dragonfly.struts;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Draws a small verification image (a PNG of CHAR_COUNT random characters over noise lines) and
 * keeps its word in the session under "code", which RegisterAction checks in zh_CN, and under
 * "SIMPLECAPTCHA", which the admin login checks (mapped as /admin/hssiteadmin/simplewordverify.do).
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

    // The session name the admin login reads the word from.
    private static final String ADMIN_VERIFICATION_CODE = "SIMPLECAPTCHA";

    // The seeds we use to generate our verification string (no 0/O, 1/I look-alikes).
    private static char[] seeds = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();

    private static final Random random = new SecureRandom();

    void generateRandImage(HttpServletRequest aReq, HttpServletResponse aRes) throws IOException {
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(getRandColor(200, 250));
        g.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        g.setColor(getRandColor(160, 200));
        for (int i = 0; i < NOISE_LINES_COUNT; i++) {
            int x = random.nextInt(IMAGE_WIDTH);
            int y = random.nextInt(IMAGE_HEIGHT);
            g.drawLine(x, y, x + random.nextInt(12), y + random.nextInt(12));
        }
        g.setFont(new Font(FONT_TYPE, Font.PLAIN, FONT_SIZE));
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < CHAR_COUNT; i++) {
            String ch = getRandCharacter();
            word.append(ch);
            g.setColor(getRandColor(20, 130));
            g.drawString(ch, IMAGE_WIDTH / CHAR_COUNT * i + 3, IMAGE_HEIGHT - 6);
        }
        g.dispose();

        aReq.getSession().setAttribute(VERIFICATION_CODE, word.toString());
        aReq.getSession().setAttribute(ADMIN_VERIFICATION_CODE, word.toString());

        aRes.setContentType("image/png");
        aRes.setHeader("Cache-Control", "no-cache, no-store");
        ImageIO.write(image, "png", aRes.getOutputStream());
    }

    /**
     * Gets a random color based on the given limits.
     *
     */
    private Color getRandColor(int lLimitLow, int aLimitHigh) {
        int span = Math.max(1, aLimitHigh - lLimitLow);
        return new Color(lLimitLow + random.nextInt(span), lLimitLow + random.nextInt(span), lLimitLow + random.nextInt(span));
    }

    /**
     * Returns the corresponding String value for a randomly generated number.
     */
    private String getRandCharacter() {
        return String.valueOf(seeds[random.nextInt(seeds.length)]);
    }

	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		generateRandImage(request, response);
		return null;
	}

}
