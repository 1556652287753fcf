package com.evrinex.dragonfly.struts.api.persistence;

/**
 * The ConsumerDBAccessor is not used anymore.
 */
public final class ConsumerDBAccessor {

}
