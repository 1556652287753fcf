/*
 * Hands out one IConvertorMonitor per ConvertorType, created on first request and kept in a shared
 * synchronized map for later calls. The no-argument and string overloads both resolve to a
 * ConvertorType and end in the enum overload, which does the cached lookup and calls
 * createConvertorMonitor only when the map holds nothing for that type.
 */
package com.evrinex.dragonfly.framework.raas.monitoring;

import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.ConvertorType;
import com.evrinex.dragonfly.framework.raas.monitoring.ucd.UCDConvertorMonitor;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Returns the cached IConvertorMonitor for a convertor type.
 * 
 */

public final class ConvertorMonitoringContext {
	
	/**
	 * Used by the no-argument overload; defaults to ucd when the property is missing.
	 */
	private static final String DEFAULT_CONVERTOR_TYPE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.convertor.type", "ucd");
	private static final Map<ConvertorType, IConvertorMonitor> convertorMonitorMap = Collections.synchronizedMap(new HashMap<ConvertorType, IConvertorMonitor>());
	
    public static final IConvertorMonitor getConvertorMonitor() throws RAASException {
    	
        return getConvertorMonitor(DEFAULT_CONVERTOR_TYPE);
    }

    public static final IConvertorMonitor getConvertorMonitor(String convertorType) throws RAASException {
    	if(StringUtil.isEmpty(convertorType)) {
    		throw new RAASException("convertor type null", 2001);
    	}
    	
    	ConvertorType type;
    	try {
    		// Matching ignores case, so ucd and Ucd both give UCD; an unknown name becomes a
    		// RAASException with code 2001, the same code as the null cases.
    		type = ConvertorType.valueOf(convertorType.toUpperCase());
    	} catch (IllegalArgumentException e) {
    		throw new RAASException("Unsupported convertor type. Input type = " + convertorType, 2001);
    	}
    	return ConvertorMonitoringContext.getConvertorMonitor(type);
    }

    public static final IConvertorMonitor getConvertorMonitor(ConvertorType convertorType) throws RAASException {
    	if(convertorType == null) {
    		throw new RAASException("Null convertor Type", 2001);
    	}
    	
    	// The first lookup takes only the map's own lock. Creation happens only under the class lock, and a second
    	// lookup there reuses a monitor another thread already added.
    	IConvertorMonitor convertorMonitor = convertorMonitorMap.get(convertorType);
    	if(convertorMonitor == null) {
    		synchronized (ConvertorMonitoringContext.class) {
    			convertorMonitor = convertorMonitorMap.get(convertorType);
    			if(convertorMonitor == null) {
    				convertorMonitor = ConvertorMonitoringContext.createConvertorMonitor(convertorType);
    				convertorMonitorMap.put(convertorType, convertorMonitor);
    			}
			}
    	}
    	return convertorMonitor;
    }
    
    private static IConvertorMonitor createConvertorMonitor(ConvertorType convertorType) {
    	IConvertorMonitor convertorMonitor = null;
    	// Only UCD builds a monitor; any other type returns null, which is stored and returned, so
    	// those types get null on every call.
    	switch (convertorType) {
    	case UCD:
    		convertorMonitor = new UCDConvertorMonitor();
    		break;
    	default:
    		break;
    	}
    	return convertorMonitor;
    }

}
