/*
 * Holds a success flag and an error code and renders them as a JSON string, using JSON when no
 * response type is given.
 */
package com.evrinex.dragonfly.struts.api.reponse;

import org.json.simple.JSONObject;

public class BaseAPIResponse {
  private boolean isSuccess = false;
  private int errorCode = -1;

  public boolean isSuccess() {
    return isSuccess;
  }

  public void setSuccess(boolean isSuccess) {
    this.isSuccess = isSuccess;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }
  
  /**
   * A null type recurses once with JSON. Any other type, such as XML, leaves the result as an
   * empty string.
   */
  public String getResponseString(ResponseType type) {
    if (type == null) return getResponseString(ResponseType.JSON);

    String response = "";
    switch(type) {
      case JSON: response = toJSON();
    }
    return response;
  }
  
  public String toJSON() {
    JSONObject json = new JSONObject();
    json.put("isSuccess", isSuccess);
    json.put("errorCode", errorCode);    
    return json.toJSONString();
  }
}
