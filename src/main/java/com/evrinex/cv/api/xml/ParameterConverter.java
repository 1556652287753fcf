package com.evrinex.cv.api.xml;

import com.evrinex.cv.api.Parameter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

/**
 * Writes a {@link Parameter} in the job XML as one Param element per parameter, the name as an
 * attribute and the value as the text:
 * <pre>
 * &lt;Parameter&gt;
 *   &lt;Param name="Width"&gt;50&lt;/Param&gt;
 *   &lt;Param name="format"&gt;jpg&lt;/Param&gt;
 * &lt;/Parameter&gt;
 * </pre>
 * and reads it back. The conversion service reads and answers jobs in the same form.
 */
public class ParameterConverter implements Converter {

	private static final String PARAM = "Param";

	private static final String NAME = "name";

	public boolean canConvert(Class type) {
		return Parameter.class.equals(type);
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		for (Map.Entry<String, String> param : ((Parameter) source).getParams().entrySet()) {
			writer.startNode(PARAM);
			writer.addAttribute(NAME, param.getKey());
			if (param.getValue() != null) {
				writer.setValue(param.getValue());
			}
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Parameter parameter = new Parameter();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			parameter.add(reader.getAttribute(NAME), reader.getValue());
			reader.moveUp();
		}
		return parameter;
	}
}
