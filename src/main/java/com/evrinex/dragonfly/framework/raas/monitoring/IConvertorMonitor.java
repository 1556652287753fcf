/*
 * Declares one method that returns a convertor's ConvertorStatus.
 */
package com.evrinex.dragonfly.framework.raas.monitoring;

import com.evrinex.dragonfly.framework.raas.monitoring.data.ConvertorStatus;

public interface IConvertorMonitor {

	public ConvertorStatus getConvertorStatus();
	
}
