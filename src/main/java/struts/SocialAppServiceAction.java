/*
 * Shares a design to one of three social services, chosen by requestType. For the two URL-based
 * services the action builds a share-page URL from the encoded picture, link and text, and
 * redirects to it. For kx_share it delegates to SocialCNUtil and writes that JSON result. A
 * missing or unknown type writes a localized message as JSON. The share text is the localized site
 * slogan followed by the unescaped desc.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SocialAppServiceAction extends BaseAction
{
	private static final String KX_SHARE = "kx_share";
	private static final String SINA_SHARE = "sina_share";
	private static final String QZONE_SHARE = "qzone_share";

	/**
	 * Both base URLs end in '?', so the first parameter is appended directly.
	 */
	private static final String SINA_SHARE_URL = "http://service.weibo.com/share/share.php?";
	private static final String QZONE_SHARE_URL = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?";

	private String requestType;
	private String designPic;
	private String designName;
	private String designLink;
	private String desc;

	/**
	 * @return the requestType
	 */
	public String getRequestType()
	{
		return requestType;
	}

	/**
	 * @param requestType
	 *            the requestType to set
	 */
	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}

	/**
	 * @return the designPic
	 */
	public String getDesignPic()
	{
		return designPic;
	}

	/**
	 * @param designPic
	 *            the designPic to set
	 */
	public void setDesignPic(String designPic)
	{
		this.designPic = designPic;
	}

	/**
	 * @return the designName
	 */
	public String getDesignName()
	{
		return designName;
	}

	/**
	 * @param designName
	 *            the designName to set
	 */
	public void setDesignName(String designName)
	{
		this.designName = designName;
	}

	/**
	 * @return the designLink
	 */
	public String getDesignLink()
	{
		return designLink;
	}

	/**
	 * @param designLink
	 *            the designLink to set
	 */
	public void setDesignLink(String designLink)
	{
		this.designLink = designLink;
	}

	/**
	 * @return the desc
	 */
	public String getDesc()
	{
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String jsonResult = null;
		String redirectURL = null;

		// share text: site slogan followed by the design description
		String description = ResourceManager.getStr("website_slogan") + ":  ";
		// Only the slogan part is HTML-unescaped, e.g. "&amp;" becomes "&".
		description = StringEscapeUtils.unescapeHtml3(description);
		if (desc != null)
		{
			// desc is Java-unescaped, e.g. a literal backslash-n becomes a newline, and two spaces
			// are appended.
			description += StringEscapeUtils.unescapeJava(desc) + "  ";
		}

		if (KX_SHARE.equals(requestType))
		{
			// This branch ignores the picture and description fields; SocialCNUtil works from the
			// request alone.
			Logger.info("share design to kx: " + designLink);
			jsonResult = SocialCNUtil.shareToKX(request);
		}
		else if (SINA_SHARE.equals(requestType))
		{
			redirectURL = SINA_SHARE_URL + "pic=" + encodeParam(designPic) + "&url=" + encodeParam(designLink) + "&title=" + encodeParam(description);
		}
		else if (QZONE_SHARE.equals(requestType))
		{
			// Qzone also gets the link appended to the description text, in addition to its own
			// url parameter.
			description += designLink;
			// The title and site values are fixed literals; only desc, pics and url go through
			// encodeParam.
			redirectURL = QZONE_SHARE_URL + "title=Share To QQ&desc=" + encodeParam(description) + "&pics=" + encodeParam(designPic) + "&site=apartment&url=" + encodeParam(designLink);
		}
		else if (requestType == null)
		{
			jsonResult = ResourceManager.getStr("apiservice.social.app.param.unknown");
		}
		else
		{
			jsonResult = ResourceManager.getStr("apiservice.social.app.type.unknown");
		}

		// A redirect takes precedence; when neither value is set, e.g. kx returned null, nothing
		// is written.
		if (redirectURL != null)
		{
			response.sendRedirect(redirectURL);
		}
		else if (jsonResult != null)
		{
			response.setContentType("application/json;charset=utf-8");
			response.getWriter().write(jsonResult);
			response.flushBuffer();
		}
		// Returns null in every branch.
		return null;
	}

	/**
	 * Null becomes an empty string; other values are UTF-8 form-encoded, e.g. "a b&c" becomes
	 * "a+b%26c".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException
	{
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
