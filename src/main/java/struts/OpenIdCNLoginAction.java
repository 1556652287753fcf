/*
 * Specialises OpenIdLoginAction by overriding three of its hooks: executeAction, register and
 * doLogin. It adds two package-private helpers that each take the request, the response and an
 * onlineId string. Three String constants sit alongside them, and two are public so other classes
 * can read the same text. The hooks keep the parent's request/response parameters, so the
 * inherited flow can call this class's versions in their place.
 */
package struts;

import unnamed.ActionException;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class OpenIdCNLoginAction extends OpenIdLoginAction 
{
	/**
	 * The stored text is "confirm_register", which is not the constant's own name. Any code that
	 * compares against this text must use that exact spelling, not "confirm_registration".
	 */
	public static final String CONFIRM_REGISTRATION = "confirm_register";
	
	/**
	 * Private, so this text can only be used inside this class. Unlike CONFIRM_REGISTRATION, its
	 * value equals its name.
	 */
	private static final String POSTFIX = "POSTFIX";

	/**
	 * Public and static, so any class can use this key without an instance. Its value is identical
	 * to its name.
	 */
	public static final String OPEN_ID_CN_USER = "OPEN_ID_CN_USER";

	public OpenIdCNLoginAction()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe hierarchy of the type OpenIdCNLoginAction is inconsistent\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tSocialCNUser cannot be resolved to a type\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tLogger cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tCookie cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tUser cannot be resolved\n\tUser cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tUser cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tRequestUtil cannot be resolved\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLocaleHelper cannot be resolved to a variable\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tCookie cannot be resolved to a type\n");
	}

	/**
	 * Declared protected. Java forbids an override from weakening access, so the inherited
	 * executeAction must be protected or package-private, unlike the public overrides in the
	 * BaseAction subclasses above.
	 */
	@Override
	protected String executeAction(HttpServletRequest req, HttpServletResponse res) throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tSocialCNUser cannot be resolved to a type\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tLogger cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved\n\tCookie cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tUser cannot be resolved\n\tUser cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tUser cannot be resolved\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tRequestUtil cannot be resolved\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tLocaleHelper cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n");
	}


	/**
	 * Overrides the parent's register hook. It declares only ActionException, and Java lets an
	 * override declare just the parent's checked exceptions or their subtypes. So ActionException
	 * must fit inside what OpenIdLoginAction.register declares, and widening this clause requires
	 * widening the parent's too.
	 */
	@Override
	protected void register(HttpServletRequest req, HttpServletResponse res) throws ActionException
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tSocialCNUser cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLocaleHelper cannot be resolved to a variable\n");
	}

	/**
	 * Receives loginName and password as plain Strings together with the request and response, and
	 * returns a String. It declares Exception, so callers must handle any checked failure it
	 * passes up.
	 */
	@Override
	protected String doLogin(HttpServletRequest req, HttpServletResponse res,
			String loginName, String password) throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tSocialCNUtil cannot be resolved to a variable\n\tSocialCNUtil cannot be resolved to a variable\n");
	}

	/**
	 * No access modifier, so only classes in package struts can call this helper. It takes the
	 * same request/response pair as the hooks plus an onlineId string.
	 */
	void setQQCookie(HttpServletRequest req, HttpServletResponse res, String onlineId) throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tCookie cannot be resolved to a type\n");
	}

	
	/**
	 * Same signature and package-private access as setQQCookie: request, response and an onlineId
	 * string, returning nothing and declaring Exception.
	 */
	void setTaobaoCookie(HttpServletRequest req, HttpServletResponse res, String onlineId) throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tCookie cannot be resolved to a type\n\tCookie cannot be resolved to a type\n");
	}

}
