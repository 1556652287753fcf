/*
 * Serves a file from the web application for download under a Struts stream result. execute reads
 * the filename parameter and rejects paths that climb directories or point into WEB-INF or
 * META-INF. getInputStream then opens that path from the servlet context, so execute must run
 * first.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.opensymphony.xwork2.Action;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.struts2.ServletActionContext;

/**
 * Description: this class is used by struts framework to provide the design
 * file download stream
 */
public class DownloadDesignAction implements Action {
    private String fileName;


    public InputStream getInputStream() throws Exception {
        return ServletActionContext.getServletContext().getResourceAsStream(
                fileName);
    }


    public String execute() throws Exception {
        fileName = ServletActionContext.getRequest()
                .getParameter("filename");

        // Returns null instead of SUCCESS, so no stream is opened for a missing or refused name.
        if (fileName == null || isProtectedPath(fileName))
            return null;

        return SUCCESS;
    }

    private static boolean isProtectedPath(String path) {
        String p = path.replace('\\', '/');
        // Any ".." segment is refused. Wrapping the path in slashes catches it at the start and at
        // the end too.
        if (("/" + p + "/").contains("/../"))
            return true;
        // Strips leading "/" and "./" until none is left. For example, "\.\WEB-INF\web.xml"
        // becomes "/./WEB-INF/web.xml", then "./WEB-INF/web.xml", then "WEB-INF/web.xml", and is
        // refused.
        while (p.startsWith("/") || p.startsWith("./"))
            p = p.substring(p.startsWith("/") ? 1 : 2);
        String upper = p.toUpperCase(Locale.ROOT);
        return upper.startsWith("WEB-INF") || upper.startsWith("META-INF");
    }

    // for the download file name setting, encoding it to the ISO 8859
    public String getDownloadFileName() {
        if (StringUtil.isEmpty(fileName))
            return null;

        String downFileName = fileName;
        try {
            // Encodes with the platform default charset and decodes the bytes as ISO-8859-1, which
            // suits a header value. On failure the name is returned unchanged.
            downFileName = new String(downFileName.getBytes(), "ISO8859_1");
        } catch (UnsupportedEncodingException e) {
            Logger.error(DownloadDesignAction.class, e);
        }
        return downFileName;
    }

}
