package com.evrinex.plato.common;

import com.evrinex.framework.action.ActionParameters;

/**
 * Base class of the parameter objects handed to actions: subclasses carry the values their action
 * reads.
 */
public class ActionParams implements ActionParameters {
}
