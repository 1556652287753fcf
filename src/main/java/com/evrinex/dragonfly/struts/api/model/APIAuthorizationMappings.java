package com.evrinex.dragonfly.struts.api.model;

import java.util.Collections;
import java.util.List;

public class APIAuthorizationMappings {
	
	private List<ConsumerAuthInfo> consumers = null;

	/**
	 * Returns an unmodifiable list of all the Consumer objects in these mappings, or null if none were set
	 * @return the consumers
	 */
	public List<ConsumerAuthInfo> getConsumers() {
		// The wrapper stops callers from changing the list, but changes made through the list
		// given to setConsumers still show through it.
		return consumers == null ? null : Collections.unmodifiableList(consumers);
	}

	/**
	 * @param consumers the consumers to set
	 */
	public void setConsumers(List<ConsumerAuthInfo> consumers) {
		this.consumers = consumers;
	}

}
