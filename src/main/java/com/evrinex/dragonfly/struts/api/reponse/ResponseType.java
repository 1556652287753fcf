/*
 * Output formats accepted by the base response's string rendering.
 */
package com.evrinex.dragonfly.struts.api.reponse;

public enum ResponseType {
	JSON, XML;
}
