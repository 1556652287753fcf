package com.evrinex.dragonfly.framework.raas.convertor;

import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;

/**
 * Turns a design and its cameras and lights into the scene the render service takes.
 */
public interface IConvertor {

	public ConvertedData convert(ConversionData data) throws RAASException;

}
