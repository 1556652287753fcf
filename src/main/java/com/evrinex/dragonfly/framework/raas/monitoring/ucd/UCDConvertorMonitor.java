/*
 * Reports the UCD convertor's state as a UCDConvertorStatus wrapping the manager's read-only node
 * list. The first call to getSingleton loads the manager, which starts its polling timer.
 */
package com.evrinex.dragonfly.framework.raas.monitoring.ucd;

import com.evrinex.dragonfly.framework.raas.monitoring.IConvertorMonitor;
import com.evrinex.dragonfly.framework.raas.monitoring.data.ConvertorStatus;
import com.evrinex.dragonfly.framework.raas.monitoring.data.UCDConvertorStatus;

public class UCDConvertorMonitor implements IConvertorMonitor {
	
	@Override
	public ConvertorStatus getConvertorStatus() {
		UCDConvertorStatus convertorStatus = new UCDConvertorStatus();
		convertorStatus.setTranslationServiceNodesStatus(TranslationServiceNodeManager.getSingleton()
				.getStatusForAllTranslationServiceNodes());
		
		return convertorStatus;
	}

}
