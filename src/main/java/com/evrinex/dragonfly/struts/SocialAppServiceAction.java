/*
 * Redirects the browser to a share page on one of three sites, picked by the requestType request
 * parameter and built from the design's name, link and picture. A type matching none of the three
 * constants sends no redirect and the action still returns null.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.SocialCNUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Share Action
 */
public class SocialAppServiceAction extends BaseAction {
	private static final String KX_SHARE = "kx_share";
	private static final String SINA_SHARE = "sina_share";
	private static final String QZONE_SHARE = "qzone_share";
	private static final String SINA_SHARE_URL = "http://service.weibo.com/share/share.php?";
	private static final String QZONE_SHARE_URL = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?";
	// Request type: share to kaixin, sina, qzone
	private String requestType;
	// link to a design picture
	private String designPic;
	// name of a design
	private String designName;
	// link to a design
	private String designLink;
	// 评论
	private String desc;

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getDesignPic() {
		return designPic;
	}

	public void setDesignPic(String designPic) {
		this.designPic = designPic;
	}

	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}

	public String getDesignLink() {
		return designLink;
	}

	public void setDesignLink(String designLink) {
		this.designLink = designLink;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The type is read straight from the request parameter, not from the requestType field;
		// the parameter must be present.
		String type = request.getParameter("requestType").toString();
		String isDesignContest = "";
		if(request.getParameter("isDesignContest")!=null){
			isDesignContest = request.getParameter("isDesignContest").toString();
		}
		
		if (type.equalsIgnoreCase(KX_SHARE)) {
			String title = ResourceManager.getString("dp_share_kaixin_title");
			// The title is encoded as GB2312 bytes and those bytes are read back as windows-1252,
			// one character per byte, before being passed to SocialCNUtil.
			title = new String(title.getBytes("GB2312"), "windows-1252");
			// URL-decode the name and unescape JavaScript and HTML
			String name = getDesignName();
			// If decoding or unescaping fails, the error is logged and the name keeps the value
			// from the last step that succeeded, at worst the raw submitted name.
			try {
				name = URLDecoder.decode(getDesignName(), "UTF-8");
				name = StringEscapeUtils.unescapeHtml(StringEscapeUtils.unescapeJavaScript(name));
			}catch (Exception e) {
				Logger.error(SocialAppServiceAction.class, e);
			}

			// The name gets the same GB2312 to windows-1252 byte conversion as the title.
			name = new String(name.getBytes("GB2312"), "windows-1252");
			String sharedUrl = SocialCNUtil.getKaixinSharedURL(title, name, getDesignPic(), getDesignLink());
			response.sendRedirect(sharedUrl);
		} else if (type.equalsIgnoreCase(SINA_SHARE)) {
			String append = ResourceManager.getString("dp_share_sina_append");
			append = URLEncoder.encode(append, "UTF-8");
			String name = getDesignName();
			// The link and the picture are URL-encoded as UTF-8, and so is the appended text; the
			// design name is appended to the title as it was submitted.
			String url = URLEncoder.encode(getDesignLink(), "UTF-8");
			String pic = URLEncoder.encode(getDesignPic(), "UTF-8");

			String sharedUrl = new StringBuilder(SINA_SHARE_URL).append("url=").append(url).append("&title=")
					.append(append).append(name).append("&pic=").append(pic).toString();
			response.sendRedirect(sharedUrl);
		} else if (type.equalsIgnoreCase(QZONE_SHARE)) {
			String append = ResourceManager.getString("dp_share_qzone_append");
			append = URLEncoder.encode(append, "UTF-8");
			// URLEncoder writes spaces as '+', so they are turned back into spaces in the appended
			// description text.
			append = append.replace("+", " ");
			String name = getDesignName();
			String url = URLEncoder.encode(getDesignLink(), "UTF-8");
			String pic = URLEncoder.encode(getDesignPic(), "UTF-8");

			String sharedUrl = new StringBuilder(QZONE_SHARE_URL).append("url=").append(url).append("&title=")
					.append(name).append("&site=").append(url).append("&pics=").append(pic).append("&desc=")
					.append(append).toString();
			// Every remaining '+' in the finished URL, including the encoded spaces in the link
			// and picture, becomes %20; the site parameter repeats the encoded link.
			sharedUrl = sharedUrl.replaceAll("\\+", "%20");
			response.sendRedirect(sharedUrl);
		}
		// The redirect has already been sent, so no result name is returned.
		return null;
	}
}
