package com.evrinex.dragonfly.framework.util;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Prints a watermark image over a picture, e.g. the site's mark on rendered snapshots.
 */
public final class WatermarkUtils {

    private WatermarkUtils() {
    }

    /**
     * Draws the mark over the image and returns the result as a JPEG.
     * 
     * @param imageBytes the picture (any format ImageIO reads)
     * @param markImageFile path of the watermark image, e.g. a PNG with transparency
     * @param position where the mark goes: 1 top left, 2 top right, 3 bottom left, 4 bottom right,
     *            any other value the centre
     * @param transparency opacity of the mark, from 0 (invisible) to 1 (opaque)
     * @param quality JPEG quality, from 0 to 1
     * @return the marked picture as JPEG bytes
     * @throws IOException if an image cannot be read or written
     */
    public static byte[] markImage(byte[] imageBytes, String markImageFile, int position, float transparency,
            float quality) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
        if (image == null) {
            throw new IOException("The picture is not an image ImageIO can read");
        }
        BufferedImage mark = ImageIO.read(new File(markImageFile));
        if (mark == null) {
            throw new IOException("The watermark is not an image ImageIO can read: " + markImageFile);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int x = (width - mark.getWidth()) / 2;
        int y = (height - mark.getHeight()) / 2;
        if (position == 1 || position == 3) {
            x = 0;
        } else if (position == 2 || position == 4) {
            x = width - mark.getWidth();
        }
        if (position == 1 || position == 2) {
            y = 0;
        } else if (position == 3 || position == 4) {
            y = height - mark.getHeight();
        }

        BufferedImage marked = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = marked.createGraphics();
        try {
            graphics.drawImage(image, 0, 0, null);
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    Math.max(0f, Math.min(1f, transparency))));
            graphics.drawImage(mark, x, y, null);
        } finally {
            graphics.dispose();
        }

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream imageOut = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(imageOut);
            ImageWriteParam parameters = writer.getDefaultWriteParam();
            parameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            parameters.setCompressionQuality(Math.max(0f, Math.min(1f, quality)));
            writer.write(null, new IIOImage(marked, null, null), parameters);
        } finally {
            writer.dispose();
            imageOut.close();
        }
        return out.toByteArray();
    }
}
