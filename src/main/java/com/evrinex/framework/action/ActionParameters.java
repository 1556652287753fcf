package com.evrinex.framework.action;

/**
 * The input of an {@link Action}: each action defines the parameter class it reads and casts the
 * parameters it is given to it.
 */
public interface ActionParameters {
}
