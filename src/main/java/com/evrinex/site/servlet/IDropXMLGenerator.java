package com.evrinex.site.servlet;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet that writes the iDrop XML for the given design file
 */
public class IDropXMLGenerator extends HttpServlet {
  /** The logger. */
  private static Logger LOGGER = Logger.getLogger(IDropXMLGenerator.class);
  /** The parameter for the design file. */
  private static String DESIGN_FILE = "designFile";
  /** The parameter for the source image. */
  private static String SOURCE_IMAGE = "srcImg";
  /** The parameter for the app name. */
  private static String APP_NAME = "appName";
  
  
  /**
   * Handles the request.
   *
   * @param request The  request.
   * @param response The response.
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   * @throws ServletException servlet exception
   * @throws IOException error writing to the response
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    Writer writer = null;
    try {
      String designFile = request.getParameter(DESIGN_FILE);
      String sourceImage = request.getParameter(SOURCE_IMAGE);
      if (StringUtil.isEmpty(designFile)) {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        LOGGER.error("invalid request. empty 'designFile' parameter.");
        throw new ServletException("empty designFile parameter.");
      }
      
      String clipFormat = null;
      String appName = request.getParameter(APP_NAME);
      if (StringUtil.isEmpty(appName)) {
        clipFormat = getClipFormatFromFile(designFile);
      } else {
        appName = appName.toLowerCase();
        if (appName.contains("dwg")) {
          clipFormat = "CF_IDROP.dwg";
        } else if (appName.contains("rfa")) {
          clipFormat = "CF_IDROP.rfa";
        } else {
          clipFormat = getClipFormatFromFile(designFile);
        }
      }
      
      if (clipFormat == null) {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        LOGGER.error(new StringBuilder()
          .append("invalid request. could not retrieve the clip format from designFile: '")
          .append(designFile).append("'\n")
          .append(" and appName: '")
          .append(appName).append("'")
        .toString());
        throw new ServletException("could not retrieve clip format.");
      }

      if (!designFile.toLowerCase().startsWith("http")) {
        // relative design file: prefix it with the scheme and host of the request url
        String url = request.getRequestURL().toString();
        int index = url.indexOf("//");
        if (index != -1) {
          index = url.indexOf("/", index + 2);
          if (index != -1) {
            designFile = url.substring(0, index) + designFile;
          }
        }
      }

      IDrop idrop = new IDrop(clipFormat, designFile, getImageFromClip(sourceImage, clipFormat));
      writer = new PrintWriter(response.getOutputStream());
      writer.write(idrop.toXML());
      writer.flush();      
    }
    finally {
      if (writer != null) {
        writer.close();
      }
    }
  }
  
  /**
   * Returns the clip format based on the file extension.
   * @param file the file location.
   * @return the clip format or null if the extension is neither dwg nor rfa.
   */
  private String getClipFormatFromFile(String file) {
    int index = file.lastIndexOf('.');
    if (index != -1) {
      String extension = file.substring(index, file.length()).toLowerCase();
      if (extension.contains("dwg")) {
        return "CF_IDROP.dwg";
      } else if (extension.contains("rfa")) {
        return "CF_IDROP.rfa";
      }
    } 
    return null;
  }
  
  /**
   * Determines the image from the clip format.
   * @param sourceImage the source image, or empty in which case the
   * configured image for the clip format is used.
   * @param clipFormat the clip format.
   * @return the source image.
   */
  private String getImageFromClip(String sourceImage, String clipFormat) {
    if (!StringUtil.isEmpty(sourceImage)) {
      return sourceImage;
    }
    if ("CF_IDROP.dwg".equals(clipFormat)) {
      return PropertiesManager.getProperties().getProperty("dwg.image", "/dwg.jpg");
    } else if ("CF_IDROP.rfa".equals(clipFormat)) {
      return PropertiesManager.getProperties().getProperty("rfa.image", "/rfa.jpg");
    } 

    return null;
  }

}
