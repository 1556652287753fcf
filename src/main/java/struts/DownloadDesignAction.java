/*
 * Returns the request body as the download stream and names the file from the fileName request
 * parameter that execute stores; execute must run before getDownloadFileName.
 */
package struts;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.Action;

public class DownloadDesignAction implements Action {

	private String fileName;
	
	public InputStream getInputStream() throws Exception {
		return ServletActionContext.getRequest().getInputStream();
	}

	public String execute() throws Exception {
		fileName = ServletActionContext.getRequest().getParameter("fileName");
		return SUCCESS;
	}

	public String getDownloadFileName() {
		try {
			// URLEncoder turns spaces into '+', so they are then replaced with %20: 'my
			// design.svg' becomes 'my%20design.svg'.
			fileName = URLEncoder.encode(fileName, "ISO-8859-1");
			fileName = StringUtil.replaceString(fileName, "+", "%20");
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage(), e);
		}
		return fileName;
	}

}
