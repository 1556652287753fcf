/*
 * Logs users in through external social providers and registers those without an account. A
 * request carrying confirm_register finishes or cancels a registration held in the session. Any
 * other request takes the provider and postfix from parameters, remembering them in the session,
 * or else from the values remembered earlier. It then fetches the external user and does one of
 * three things: logs in the existing account, registers and logs in a new one, or parks the user
 * under OPEN_ID_CN_USER for a later confirm_register=true request. Most paths end with a redirect
 * back to this host at postfix, while qq and taobao pass their login result to the client in a
 * cookie.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.exception.ActionException;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.RegisterResponse;
import com.evrinex.dragonfly.framework.security.SocialCNUser;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.RequestUtil;
import com.evrinex.dragonfly.framework.util.SocialCNUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.xstream.XStream;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.MissingResourceException;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * OpenID login action 
 */
public class OpenIdCNLoginAction extends OpenIdLoginAction {
    
    // Second round of registration, used to confirm and finish the registration
    public static final String CONFIRM_REGISTRATION = "confirm_register";
    /**
     * Session key that holds the postfix between requests; the cancel branch clears the same key
     * by its literal text.
     */
    private static final String POSTFIX = "POSTFIX";
    /**
     * Session key for the SocialCNUser waiting on a confirm_register round. register and the
     * confirm=true branch read it, and a cancel or a successful confirm clears it.
     */
    public static final String OPEN_ID_CN_USER = "OPEN_ID_CN_USER";
    
	/**
	 * Used to Handle login (and registration) for external authentication user. First step is to obtain user information for external authentiation account
	 * Second step is to display registration page (for registeration user) 
	 * Third step is to complete registration
 	 */
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
	    // P3P compact policy header
	    response.addHeader("P3P", "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"");
      PrintWriter out = response.getWriter();
      String confirm = request.getParameter(CONFIRM_REGISTRATION);
      
      // Any non-null confirm value ends the request here. "false" clears the provider, postfix and
      // pending user from the session, "true" registers and logs in, and any other value does
      // nothing.
      if (confirm != null){
          if (confirm.equalsIgnoreCase("false")){
              request.getSession().setAttribute("provider_id", null);
              request.getSession().setAttribute("POSTFIX", null);
              request.getSession().setAttribute(OPEN_ID_CN_USER, null);
          }else if (confirm.equalsIgnoreCase("true")){
              // Confirms to the registration. Send user Info to doregister and return the user information
              RegisterResponse registerResponse = register(request, response);
              // On a failed registration, the error key is looked up as a resource message,
              // falling back to the raw key, and sent back as an Error status. The pending session
              // user stays in place, so the client can confirm again.
              if (registerResponse.isError()) {
                  String errMsg = null;
                  try {
                      errMsg = ResourceManager.getString(registerResponse.getError());
                  } catch (MissingResourceException e) {
                      Logger.warn(RegisterAction.class, "resource key not found, key="+registerResponse.getError(), e);
                      errMsg = registerResponse.getError();
                  }
                  String responseStr = wrapStatus("Error", errMsg);
                  out.write(responseStr);
                  return null;

              }      
              // register throws when no session user is pending, so the user is present here. Its
              // provider and identifier drive the login, the logged-in user goes back as XML in a
              // Success status, and the pending entry is then cleared.
              SocialCNUser socialUser = (SocialCNUser)request.getSession().getAttribute(OPEN_ID_CN_USER);          
              LoginResponse result =  login(request, response, socialUser.getProvider(), socialUser.getIdentifier());
              User user = new User(result.secureUser);
              String responseStr =  wrapStatus("Success", XStream.toXML(user));
              out.write(responseStr);
              request.getSession().setAttribute(OPEN_ID_CN_USER, null);
          }
          return null;
      }
      // No confirmation attribute, this is either first step or third step  
      String providerId = request.getParameter("provider");
      // A provider parameter takes priority and is remembered in the session. Requests without one
      // fall back to the remembered value.
      if (providerId == null) {
          providerId = request.getSession().getAttribute("provider_id").toString();
      }else{
          request.getSession().setAttribute("provider_id", providerId);
      }

      // postfix also prefers the parameter, then the session, and may stay null here. Later code
      // treats a null postfix like an off-host one and replaces it.
      String postfix = request.getParameter("postfix");
      if (postfix == null) {
          if (request.getSession().getAttribute(POSTFIX) != null)
              postfix = request.getSession().getAttribute(POSTFIX).toString();
      }else {
          request.getSession().setAttribute(POSTFIX, postfix);
      }

      // Only the provider ids listed below can set user. Any other id leaves it null, and the
      // request then ends with no body and no redirect.
      SocialCNUser user = null;
      String serverName = request.getServerName();
      int port = request.getServerPort();

      //retrieve user information from different providers
      if (providerId.equalsIgnoreCase("kaixin")){
          user = SocialCNUtil.getKaiXinUser(request);
      }else if (providerId.equalsIgnoreCase("sina")){
          if (request.getParameter("code") == null) {
              StringBuilder authorizeUrl = new StringBuilder(SocialCNUtil.SINA_AUTHORIZE_CODE).append(
              "?response_type=code&client_id=").append(SocialCNUtil.SINA_APP_KEY).append("&redirect_uri=http://").append(serverName);
              if (port == 80){
                  authorizeUrl.append("/openidcnlogin.do&provider=sina&postfix=").append(URLEncoder.encode(String.valueOf(postfix), "utf-8"));
              }else {
                  authorizeUrl.append(":").append(port).append("/openidcnlogin.do&provider=sina&postfix=").append(URLEncoder.encode(String.valueOf(postfix), "utf-8"));
              }
              response.sendRedirect(authorizeUrl.toString());
          } else{
              user = SocialCNUtil.getSina2User(request, response);
          }
      } else if (providerId.equalsIgnoreCase("renren")){
          // Same authorize round trip as the sina branch, using the renren authorize URL and API
          // key.
          if (request.getParameter("code") == null) {
              StringBuilder authorizeUrl = new StringBuilder(SocialCNUtil.RR_AUTHORIZE_CODE).append(
              "?response_type=code&client_id=").append(SocialCNUtil.RR_API_KEY).append("&redirect_uri=http://").append(serverName);
              if (port == 80){
                  authorizeUrl.append("/openidcnlogin.do&provider=renren&postfix=").append(URLEncoder.encode(String.valueOf(postfix), "utf-8"));
              }else {
                  authorizeUrl.append(":").append(port).append("/openidcnlogin.do&provider=renren&postfix=").append(URLEncoder.encode(String.valueOf(postfix), "utf-8"));
              }
              response.sendRedirect(authorizeUrl.toString());
          } else{
              user = SocialCNUtil.getRenrenUser(request, response);
          }
      } else if (providerId.equalsIgnoreCase("baidu")) {
          user =SocialCNUtil.getBaiduUser(request, response);
      } else if (providerId.equalsIgnoreCase("qq")) {
          user = SocialCNUtil.getQQUser(request, response);
      }else if(providerId.equalsIgnoreCase("cnfol")){
          // A failed cnfol lookup is logged and sent to /home. user stays null, so the later
          // redirect is never attempted.
          try {       
              user = SocialCNUtil.getCnFolUser(request.getParameter("viewerId"), request.getParameter("st"));
          } catch (Exception e) {  
        Logger.error(OpenIdCNLoginAction.class, e);
        response.sendRedirect("/home");  
          }
      }else if (providerId.equalsIgnoreCase("taobao")|| providerId.equalsIgnoreCase("mytaobao")) {
          // For taobao and mytaobao, the requested appPage (default "designer") is also stored in
          // the __appPage cookie.
          user = SocialCNUtil.getTaobaoUser(request, response, providerId, postfix);
          String appPage = request.getParameter("appPage");
          if(appPage == null) 
              appPage = "designer";
          Cookie cookie = new Cookie("__appPage", appPage);
          response.addCookie(cookie);
      }

      // A fetched user always gets User.setCookie before the account check, whether or not the
      // user is new.
      if (user != null) {
          User.setCookie(request, response);  
          String id = user.getIdentifier();        
          User loginUser = null;
          if (!StringUtil.isEmpty(id)) {
          	loginUser = User.loadByUserid(id);
          }
          // An account whose email is "--DELETED--" counts as no account, so the external user
          // goes through registration again.
          if (loginUser != null && !(loginUser.getEmailAddress().equals("--DELETED--"))){
              doLogin(request, response, user.getProvider(), user.getIdentifier());
          }else {
              // New renren, baidu, cnfol, taobao and mytaobao users are registered at once, and so
              // are qq users inside the QQ app. renren, baidu and QQ-app users get a random UUID
              // mail address at the provider's domain, while cnfol and taobao use the mail the
              // provider returned. Any registration error is written as an Error status and ends
              // the request.
              if (user.getProvider().equalsIgnoreCase("renren")){
                  // renren users get a generated mail address
                  if (writeRegisterError(registerUser(user.getName(), user.getName(), "zh_CN", UUID.randomUUID().toString() + "@renren.com", user.getIdentifier(), user.getProvider(), false, response), out)) return null;
                  // renren and cnfol finish with login, while the other providers use doLogin,
                  // which for qq and taobao also sets the result cookie and redirects.
                  login(request, response,user.getProvider(), user.getIdentifier());
              }else if (user.getProvider().equalsIgnoreCase("baidu")){
                  if (writeRegisterError(registerUser(user.getName(), user.getName(), "zh_CN", UUID.randomUUID().toString() + "@baidu.com", user.getIdentifier(), user.getProvider(), false, response), out)) return null;
                  doLogin(request, response, user.getProvider(), user.getIdentifier());
              }else if (user.getProvider().equalsIgnoreCase("cnfol")){
                  if (writeRegisterError(registerUser(user.getName(), user.getName(), "zh_CN", user.getEmailAddress(), user.getIdentifier(), user.getProvider(), false, response), out)) return null;
                  login(request, response,user.getProvider(), user.getIdentifier());
              }else if (user.getProvider().equalsIgnoreCase("qq")){
                  // Outside the QQ app, a new qq user is not registered. An empty qqOauthRedir
                  // cookie is set along with a redirect, and the user waits in the session for
                  // confirm_register.
                  if(RequestUtil.isQQApp(request)){                      
                      if (writeRegisterError(registerUser(user.getName(), user.getName(), "zh_CN", UUID.randomUUID().toString() + "@qq.com", user.getIdentifier(), user.getProvider(), false, response), out)) return null;
                      doLogin(request, response,user.getProvider(), user.getIdentifier());
                  }else{
                      setQQCookie(request, response, "");
                      request.getSession().setAttribute(OPEN_ID_CN_USER, user);
                  }
              }else if (user.getProvider().equalsIgnoreCase("taobao") || user.getProvider().equalsIgnoreCase("mytaobao")){         
                  // register with the mail address returned by taobao
                  if (writeRegisterError(registerUser(user.getName(), user.getName(), "zh_CN", user.getEmailAddress(), user.getIdentifier(), user.getProvider(), false, response), out)) return null;
                  doLogin(request, response, user.getProvider(), user.getIdentifier());    
              }else{
                  // the user will continue registration on a second request
                  request.getSession().setAttribute(OPEN_ID_CN_USER, user);
              }
          }
          // no redirect for these providers
          if (user.getProvider().equalsIgnoreCase("baidu")
                  || user.getProvider().equalsIgnoreCase("qq")
                  || user.getProvider().equalsIgnoreCase("taobao")){
              // baidu, qq and taobao return here without the host redirect. mytaobao is not in
              // this check and continues.
              return null;
          }
          // A postfix that is null or fails isHostRelative is replaced so the redirect stays on
          // this host. For example, "/design?id=3" is kept, while "x.html" becomes "" for most
          // providers or "/app/mytaobao" for mytaobao.
          if(postfix == null || !isHostRelative(postfix)){
              postfix = "";
              if (user.getProvider().equalsIgnoreCase("taobao") ||user.getProvider().equalsIgnoreCase("mytaobao")){
                  postfix = "/app/" + user.getProvider().toLowerCase();
              }
          }
          StringBuilder redirectUrl = new StringBuilder("http://").append(serverName);
          if (port == 80)
              if (user.getProvider().equalsIgnoreCase("renren") || user.getProvider().equalsIgnoreCase("sina") || user.getProvider().equalsIgnoreCase("mytaobao")){
                  redirectUrl.append(postfix).append("?").append(System.currentTimeMillis());
              }else{
                  redirectUrl.append(postfix);
              }
          else
              if (user.getProvider().equalsIgnoreCase("renren") || user.getProvider().equalsIgnoreCase("sina") || user.getProvider().equalsIgnoreCase("mytaobao")){
                  redirectUrl.append(":").append(port).append(postfix).append("?").append(System.currentTimeMillis());
              }else {
                  redirectUrl.append(":").append(port).append(postfix);
              }
          response.sendRedirect(redirectUrl.toString());
      } 
      
      return null;		
	}
	
	/**
	 * Registers the user with the email and screen name sent through the request
	 * and the external account stored in the session.
	 */
      @Override
      protected RegisterResponse register(HttpServletRequest request, HttpServletResponse response) throws ActionException{
              // Throws ActionException when the email or screenName parameter is missing or no
              // user is pending in the session. The session user's name goes in as the first name
              // argument.
              String mail = request.getParameter("email");   
              String screenName = request.getParameter("screenName");
              String informStr = request.getParameter("inform");
              // Only a case-insensitive "true" sets inform; null or any other value gives false.
              boolean inform = (informStr != null && informStr.equalsIgnoreCase("true"));
              if (mail != null && screenName != null) {                	
                  SocialCNUser user = (SocialCNUser)request.getSession().getAttribute(OPEN_ID_CN_USER);
                  if (user == null){
                      throw new ActionException("Registration: invalid information");
                  }
                  return registerUser(user.getName(), screenName, "zh_CN", mail, user.getIdentifier(), user.getProvider(), inform, response);
              }else {  
                  throw new ActionException("Registration:Email or ScreenName is missing/invalid");
              }
      }

      /**
       * Delegates to the parent doLogin. For qq and taobao, it then passes that result to the
       * client in a cookie and redirects to /app/qq/close; mytaobao and other providers just get
       * the result string.
       */
      @Override
      protected String doLogin(HttpServletRequest request, HttpServletResponse response, String providerName, String identifier) throws Exception{
          String responseStr =  super.doLogin(request, response, providerName, identifier);
          // for QQ and taobao, we need actively send cookie to client
          if (providerName.equalsIgnoreCase("qq"))
              setQQCookie(request, response, responseStr);
          else if (providerName.equalsIgnoreCase("taobao"))
              setTaobaoCookie(request, response, responseStr);
          return responseStr;
      }
      
      /**
       * Tells whether postfix, appended right after the host and port, stays on this host.
       */
      private static boolean isHostRelative(String postfix) {
          return postfix.isEmpty() || postfix.startsWith("/") || postfix.startsWith("?") || postfix.startsWith("#");
      }

      /**
       * Writes the error status of a failed registration and tells whether it failed.
       */
      private boolean writeRegisterError(RegisterResponse registerResponse, PrintWriter out) throws Exception {
          // A successful response returns false at once so the caller goes on. Otherwise the error
          // key is resolved to a message, falling back to the raw key, and true tells the caller
          // to stop.
          if (!registerResponse.isError()) {
              return false;
          }
          String errMsg = null;
          try {
              errMsg = ResourceManager.getString(registerResponse.getError());
          } catch (MissingResourceException e) {
              Logger.warn(OpenIdCNLoginAction.class, "resource key not found, key="+registerResponse.getError(), e);
              errMsg = registerResponse.getError();
          }
          out.write(wrapStatus("Error", errMsg));
          return true;
      }

      /**
       * Writes responseStr to the "qqOauthRedir" cookie and redirects to /app/qq/close.
       */
      private void setQQCookie(HttpServletRequest request, HttpServletResponse response, String responseStr) throws Exception{
          // Newlines are stripped and the value is URL-encoded so the cookie value carries no
          // characters a cookie cannot hold. Unlike the host redirect in executeAction, this one
          // always writes the port.
          String cookieValue = URLEncoder.encode(responseStr.replaceAll("\\n", ""), "utf-8");
          Cookie cookie = new Cookie("qqOauthRedir", cookieValue);
          response.addCookie(cookie);
          StringBuilder redirUrl = new StringBuilder("http://").append(request.getServerName()).append(":")
            .append(request.getServerPort()).append("/app/qq/close");
          response.sendRedirect(redirUrl.toString());
      }
      
      /**
       * Writes responseStr to the "tbOauthRedir" cookie and redirects to /app/qq/close.
       * @see #setQQCookie(HttpServletRequest, HttpServletResponse, String)
       */
      private void setTaobaoCookie(HttpServletRequest request, HttpServletResponse response, String responseStr) throws Exception{
          String cookieValue = URLEncoder.encode(responseStr.replaceAll("\\n", ""), "utf-8");
          Cookie cookie = new Cookie("tbOauthRedir", cookieValue);  
          response.addCookie(cookie);
          StringBuilder redirUrl = new StringBuilder("http://").append(request.getServerName()).append(":")
            .append(request.getServerPort()).append("/app/qq/close");   
          response.sendRedirect(redirUrl.toString());
      }
}
