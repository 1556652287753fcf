package com.evrinex.dragonfly.services.behavior.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for handleType complex type: one handle of a piece, whether it is disabled, and the
 * listeners run when it is used.
 * 
 * <pre>
 * &lt;handle name="Bevel" disabled="false"&gt;
 *     &lt;listener&gt;MoveSize&lt;/listener&gt;
 *     &lt;listener&gt;Rotate90&lt;/listener&gt;
 * &lt;/handle&gt;
 * </pre>
 * 
 * Two handles are equal when their names are, so merging behaviors matches handles by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handleType", propOrder = { "listener" })
public class HandleType
{
	protected List<String> listener = new ArrayList<String>();

	@XmlAttribute
	protected String name;

	@XmlAttribute
	protected boolean disabled;

	@Override
	public int hashCode()
	{
		return (name == null) ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		HandleType other = (HandleType) obj;
		return (name == null) ? other.name == null : name.equals(other.name);
	}
}
