package com.evrinex.site.servlet;

import com.evrinex.dragonfly.framework.cache.CacheFactory;
import com.evrinex.dragonfly.framework.cache.CacheReplacementLRU;
import com.evrinex.dragonfly.framework.cache.ICache;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.dragonfly.framework.persistence.IFileDownloader;
import com.evrinex.dragonfly.framework.util.FileUtil;
import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.framework.util.IOUtils;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet to fetch the content of the given path
 */
public class ContentFetcher extends HttpServlet {

  /**
   * Logger used by ContentFetcher
   */
  private static final Logger LOGGER = Logger.getLogger(ContentFetcher.class);
  /**
   * ICache object.
   */
  private static ICache dataCache =
    CacheFactory.create(new CacheReplacementLRU(), PropertiesManager.getProperties().getIntProperty("com.evrinex.data.cache.size", 20000));
  /**
   * redirect url for content requests
   * (null, by default)
   */
  private static String urlRedirection =
    PropertiesManager.getProperties().getProperty("url.redirection.value", null);
  
  /**
   * List of file extensions to be cached
   */
  private static HashMap cachedExtensionMap = new HashMap();
  
  /**
   * list of file extensions to be forced to download via content-dispostion
   */
  private static Collection forceDownloadExtensions = new HashSet();

  /**
   * Loads the list of file extensions to be cached
   */
  static {
    loadExtensionList();
  }
  
  /**
   * loads list of extensions
   * that are to be cached
   * for the ContentFetcher Servlet
   */
  private static void loadExtensionList(){
    String [] extns = PropertiesManager.getProperties().getProperty("com.evrinex.data.cached.extensions", ".thumb").split(",");
    for (int i = 0; i < extns.length; i++) {
      cachedExtensionMap.put(extns[i], extns[i]);
      LOGGER.info("caching files with extension: " + extns[i]);
    }
    String [] fdExtnsArray = PropertiesManager.getProperties().getProperty("force.download.extension", "dwg").split(",");
    for (int i = 0; i < fdExtnsArray.length; i++) {
      forceDownloadExtensions.add(fdExtnsArray[i]);
      LOGGER.info("force download extension: " + fdExtnsArray[i]);
    }
  }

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

    String path = request.getRequestURI();
    String contentFolderName = PropertiesManager.getProperties().getProperty("hosted.data.dir", "/content");
    String productFolderName = PropertiesManager.getProperties().getProperty("com.evrinex.product.dir", "/product");
    if (StringUtil.isEmpty(path) || (!(path.startsWith(contentFolderName) || path.startsWith(productFolderName)))) {
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      LOGGER.error("invalid request. empty content parameter.");
      throw new ServletException("empty content parameter.");
    }

    boolean isContentFolder = path.startsWith(contentFolderName);
    String fetcherFolderName = isContentFolder ? contentFolderName : productFolderName;
    path = path.substring(fetcherFolderName.length(), path.length());

    // redirect content requests when a redirection url is configured;
    // product files are never redirected.
    if (!StringUtil.isEmpty(urlRedirection) && isContentFolder) {
      String queryString = request.getQueryString();
      if (queryString != null && queryString.length() > 0) {
        StringBuilder sTmp = new StringBuilder();
        sTmp.append(path);
        sTmp.append("?");
        sTmp.append(queryString);
        path = sTmp.toString();
      }
      response.sendRedirect(urlRedirection + "content" + path);
      return;
    }
    path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    LOGGER.info("Path is: '" + path + "'.");
    String baseFolder = PropertiesManager.getProperties().getProperty("com.evrinex.data.dir", "/data")
      + fetcherFolderName;
    if (!isWithinFolder(baseFolder, path)) {
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      LOGGER.error("invalid request. path outside of folder: '" + path + "'.");
      throw new ServletException("invalid content path.");
    }
    int index = path.lastIndexOf(".");
    String extension = null;
    if (index != -1) {
      extension = path.substring(index, path.length());
    }
    byte [] content = null;
    OutputStream outputStream = null;
    try {
      outputStream = response.getOutputStream();
      // only files with a configured extension are cached
      if (cachedExtensionMap.get(extension) != null) {
        content = (byte [])dataCache.get(fetcherFolderName + path);
        if (content != null) {
          LOGGER.info("Loading from cache: " + path + "'.");
        }
      }
      if (content == null) {
        try {
          IFileDownloader downloader = FileFactory.getDownloaderInstance();
        content = downloader.download(PropertiesManager.getProperties().getProperty("com.evrinex.data.dir", "/data")
          + fetcherFolderName + path);
        } catch (PersistenceException e) {
          LOGGER.error("Downloading file resulted in error: "
            + PropertiesManager.getProperties().getProperty("com.evrinex.data.dir", "/data")
            + fetcherFolderName + path, e);
          File file = new File(PropertiesManager.getProperties().getProperty("com.evrinex.data.dir", "/data")
          + fetcherFolderName + path);
          content = FileUtil.readFromFileNew(file);
        }
        if (cachedExtensionMap.get(extension) != null) {
          dataCache.set(fetcherFolderName + path, content);
        }
      }
      String mimeType = getMimeType(extension);
      if (isForceDownload(extension)) {
        HttpUtils.setContentDispositionHeader(response, IOUtils.extractFilename(path));
      }
      response.setContentType(mimeType);
      response.setContentLength(content.length);
      outputStream.write(content);
    } catch (FileNotFoundException e) {
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      LOGGER.error("File not found: '" + path + "'");
      throw e;
    } catch (IOException e) {
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      LOGGER.error("content is '" + path + "'", e);
      throw e;
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch ( IOException ex) {
          // ignore
        }
      }
    }
  }
  
  /**
   * Checks that the given path, appended to the base folder, resolves to a
   * location inside that base folder.
   * @param baseFolder the base folder
   * @param relativePath the path relative to the base folder
   * @return true if the resolved path lies inside the base folder
   * @throws IOException if the path cannot be resolved
   */
  private static boolean isWithinFolder(String baseFolder, String relativePath) throws IOException {
    String base = new File(baseFolder).getCanonicalPath();
    String target = new File(baseFolder + relativePath).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(prefix);
  }

  /**
   * Makes sure the specified extension is one that needs to be forcibly 
   * downloaded and not rendered as html.
   * @param extension the extension of the file being requested
   * @return true if the file needs to be forcibly downloaded to the client.
   */
  private boolean isForceDownload(String extension) {
    if (StringUtil.isEmpty(extension)) {
      return false;
    }
    if (extension.startsWith(".")) {
      extension = extension.substring(1, extension.length());
    }
    return forceDownloadExtensions.contains(extension);
  }
  
  /**
   * returns the MIME type for the given extension.
   * @param extension the extension of the file
   * @return the most appropriate MIME type for the given extension.
   */
  private String getMimeType(String extension) {
    String mimeType = "application/octet-stream";   
    if (!StringUtil.isEmpty(extension)) {
      mimeType = PropertiesManager.getProperties().getProperty("extension" + extension, mimeType);
    }
    return mimeType;
  }
  

}
