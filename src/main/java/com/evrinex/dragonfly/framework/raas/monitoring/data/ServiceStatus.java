/*
 * Base holder for a service's start time, set through the constructor or setter and read by
 * subclasses such as ConversionServiceStatus.
 */
package com.evrinex.dragonfly.framework.raas.monitoring.data;

import java.util.Date;

public class ServiceStatus {
	private Date startTime = null;
	
	public ServiceStatus() {}
	
	public ServiceStatus(Date startTime) {
		this.startTime = startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public Date getStartTime() {
		return startTime;
	}
}
