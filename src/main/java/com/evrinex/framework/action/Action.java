package com.evrinex.framework.action;

import com.evrinex.dragonfly.framework.exception.ActionException;

/**
 * A unit of work that runs on its parameters, either directly or on a thread of an
 * {@link AsynchronousActionManager}.
 */
public abstract class Action {

	/**
	 * Runs the action.
	 * 
	 * @param params the parameters, of the class the action expects
	 * @return the result of the action, or null if it has none
	 * @throws ActionException if the action fails
	 */
	public abstract Object execute(ActionParameters params) throws ActionException;
}
