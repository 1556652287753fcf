package com.evrinex.framework.servlets.messaging;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a message template: each <code>${name}</code> in the template is replaced by the value of
 * that name in the parameters (its <code>toString()</code>), or by nothing when the parameters
 * have no value for it.
 */
public class MessageFormatter {

	/** A placeholder: ${name}. */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

	private final String template;

	/**
	 * @param template the message text with ${name} placeholders
	 */
	public MessageFormatter(String template) {
		this.template = template;
	}

	/**
	 * Returns the template with its placeholders replaced by the parameters' values.
	 * 
	 * @param parameters the values by name
	 * @return the message text
	 */
	public String format(Map parameters) {
		Matcher matcher = PLACEHOLDER.matcher(this.template);
		StringBuffer message = new StringBuffer();
		while (matcher.find()) {
			Object value = parameters.get(matcher.group(1));
			matcher.appendReplacement(message, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(message);
		return message.toString();
	}
}
