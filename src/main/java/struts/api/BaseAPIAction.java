/*
 * Abstract base for API actions: subclasses supply executeAPIAction, which may throw APIException,
 * while executeAction and getApiInfo are final, so subclasses cannot override them; both return
 * null.
 */
package struts.api;

import unnamed.APIException;
import unnamed.APIInfo;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public abstract class BaseAPIAction {

  private APIInfo apiInfo;

  public BaseAPIAction() { super(); }
  
  protected final String executeAction(HttpServletRequest aRequest, HttpServletResponse aResponse) throws Exception{
  	return null;
  }
  
  /**
  * The code for executing the actual API.
  */
  protected abstract String executeAPIAction(HttpServletRequest aRequest,HttpServletResponse aResponse) throws APIException;

  protected final APIInfo getApiInfo(){ return null;}
}
