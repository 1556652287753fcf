/*
 * Empty class; ServiceSampleXFireType creates its instances and binds no properties to them.
 */
package com.evrinex.site.service;

public class ServiceSample {

}
