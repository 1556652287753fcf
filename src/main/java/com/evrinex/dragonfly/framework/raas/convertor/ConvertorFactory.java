package com.evrinex.dragonfly.framework.raas.convertor;

import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.ConvertorType;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

/**
 * Makes the convertor of the type named by com.evrinex.dragonfly.framework.raas.convertor.type
 * ("ucd" when unset), the same setting ConvertorMonitoringContext picks its monitor by.
 */
public final class ConvertorFactory {

	private static final String DEFAULT_CONVERTOR_TYPE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.convertor.type", "ucd");

	private ConvertorFactory() {
	}

	public static IConvertor create() throws RAASException {
		return create(DEFAULT_CONVERTOR_TYPE);
	}

	/**
	 * The type is matched by upper-casing, so "ucd" and "UCD" both give a UCDConvertor. Every
	 * failure uses error code 2001.
	 */
	private static IConvertor create(String convertorType) throws RAASException {
		if (StringUtil.isEmpty(convertorType)) {
			throw new RAASException("convertor type null", 2001);
		}

		ConvertorType type;
		try {
			type = ConvertorType.valueOf(convertorType.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new RAASException("Unsupported convertor type. Input type = " + convertorType, 2001);
		}

		switch (type) {
		case UCD:
			return new UCDConvertor();
		default:
			throw new RAASException("Unsupported convertor type. Input type = " + convertorType, 2001);
		}
	}
}
