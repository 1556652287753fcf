/*
 * Adds no fields or behavior; it serializes the same two fields as its base.
 */
package com.evrinex.dragonfly.struts.api.reponse;

public class APIErrorResponse extends BaseAPIResponse {

}
