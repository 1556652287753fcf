/*
 * Reports the pixel size of an image at an http or https URL as plain text "width, height", or
 * "-1, -1" when it cannot be read. The image is downloaded to a temporary file whose suffix comes
 * from the URL path, an ImageIO reader is picked by that suffix, and only the first image's size
 * is read before the file is deleted. Errors are logged and turned into the -1 answer rather than
 * thrown.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.util.Logger;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class GetImageSizeAction extends BaseAction {
    
    private static final File tempDir;
    
    public void setSource(String src) {
    	this.source = src;
    }
    
    public String getSource() {
    	return this.source;
    }
    
    private String source = null;
    
    static {
    	// Runs the framework initializer once when the class loads, before the temp directory is
    	// resolved.
    	Initializer.init();
        tempDir = new File(System.getProperty("java.io.tmpdir"));
    }

    @Override
    protected String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

    	PrintWriter out = response.getWriter();
        response.setHeader("content-type", "text/html;charset=UTF-8");
    	Dimension dim = getImageSize();
    	if (dim != null)
    		out.print("" + dim.width + ", " + dim.height);
    	else
    		out.print("-1, -1");
    	
    	// not need to forward the return
        return null;
    }
    
    /**
    * Downloads the source image and reads its dimensions; null on failure.
    **/
    public Dimension getImageSize() {

    	Dimension result = null;
    	File resultImageFile = null;
		try{
			URL sourceUrl = new URL(this.getSource());
			String protocol = sourceUrl.getProtocol();
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				throw new MalformedURLException("Unsupported protocol: " + protocol);
			}
			// The suffix must survive in the temp name because getImageDim picks the reader from
			// it: a path ending photo.png gives a temp file ending .png, while a path with no dot
			// gives an empty suffix, no reader, and the -1 answer.
			resultImageFile = File.createTempFile("image_getimagesize_cached_", "." + getFileSuffix(sourceUrl.getPath()), tempDir);
			FileUtils.copyURLToFile(sourceUrl, resultImageFile);

			// Any exception, including the unsupported protocol above, lands in the catch and
			// leaves the result null.
			result = getImageDim(resultImageFile.getAbsolutePath());
			
		}catch (Exception e){
			Logger.error(GetImageSizeAction.class, e.getMessage());
		} finally {
			if (resultImageFile != null) {
				resultImageFile.delete();
			}
		}
		
		return result;
	}
    
   /* Gets width and height of an image file using an ImageIO reader chosen by its suffix */
    private Dimension getImageDim(final String path) {
        Dimension result = null;
        String suffix = getFileSuffix(path);
        // Only the first reader for the suffix is tried; a suffix with no reader logs an error and
        // yields null.
        Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(suffix);
        if (iter.hasNext()) {
            ImageReader reader = iter.next();
            ImageInputStream stream = null;
            try {
                stream = new FileImageInputStream(new File(
                        path));
                reader.setInput(stream);
                // getMinIndex is the first image the reader accepts, so a multi-image file reports
                // that image's size.
                int width = reader.getWidth(reader.getMinIndex());
                int height = reader.getHeight(reader.getMinIndex());
                result = new Dimension(width, height);
            } catch (IOException e) {
                Logger.error(GetImageSizeAction.class, e.getMessage());
            } finally {
                // The reader is disposed and the stream closed on every path, including a failed
                // read.
                reader.dispose();
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.error(GetImageSizeAction.class, e.getMessage());
                    }
                }
            }
        } else {
            Logger.error(GetImageSizeAction.class, "No reader found for given format: " + suffix);
        }
        return result;
    }
 
    private String getFileSuffix(final String path) {
    	String result = null;
    	if (path != null) {
    		result = "";
    		// Takes the text after the last slash or backslash, then after the last dot:
    		// /a.b/c.jpg gives jpg, /a.b/c gives an empty string, and a null path gives null.
    		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    		if (name.lastIndexOf('.') != -1) {
    		result = name.substring(name.lastIndexOf('.'));
    	if (result.startsWith(".")) {
    		result = result.substring(1);
    	      }
    		}
    	}
    return result;
    }
 
}
