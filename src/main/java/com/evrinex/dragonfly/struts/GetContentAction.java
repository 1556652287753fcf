/*
 * Proxies a file from an http or https URL given as the source parameter: it downloads into a
 * temporary file, reads the bytes, deletes the file and writes the bytes back with a one-hour
 * cache header and an open CORS header. The content type is set only for png, jpg and jpeg
 * endings.
 */
package com.evrinex.dragonfly.struts;

import java.io.File;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class GetContentAction extends BaseAction {
    
    private static final int CACHE_MAX_AGE = 3600; /* 1 hour */
    private static final File tempDir;
    
    private String source = null;
    
    public void setSource(String src) {
    	this.source = src;
    }
    
    public String getSource() {
    	return this.source;
    }

    static {
        tempDir = new File(System.getProperty("java.io.tmpdir"));
    }
    
    @Override
    protected String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
        byte[] fileInByte = null;
        
        response.setHeader("Cache-Control", String.format("max-age=%d", CACHE_MAX_AGE));
        
        // detect file extension
        String fileName = new File(new URL(this.source).getPath()).getName();
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (fileExt.equalsIgnoreCase("png")){
			response.setContentType("image/png");
		} else if (fileExt.equalsIgnoreCase("jpeg")
				|| fileExt.equalsIgnoreCase("jpg")) {
			response.setContentType("image/jpeg");
		}
        URL sourceUrl = new URL(source);
        String protocol = sourceUrl.getProtocol();
        // Other schemes, such as file, get a 400 before anything is fetched; the cache header and
        // any content type already set stay on the response.
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return null;
        }
        File tmp = File.createTempFile("content_created_", ".tmp", tempDir);
        try {
            FileUtils.copyURLToFile(sourceUrl, tmp);
            fileInByte = FileUtils.readFileToByteArray(tmp);
        } finally {
            // The temp file is removed even when the copy fails; the exception then propagates out
            // of the action.
            tmp.delete();
        }
        
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setContentLength(fileInByte.length);
        response.getOutputStream().write(fileInByte);
        response.getOutputStream().flush();
        // no result, no forwarding
        return null;
    }
}
