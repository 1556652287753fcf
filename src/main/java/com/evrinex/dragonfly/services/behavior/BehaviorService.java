package com.evrinex.dragonfly.services.behavior;

import com.evrinex.dragonfly.services.behavior.data.Behavior;

/**
 * <p> Class which contains all the APIs to retrieve design effects services.
 *
 */
public interface  BehaviorService {

	/**
     * Returns the behavior after parsing the behavior file.
	 *
	 * @param requestContext 	Request context of the content of behavior
	 * @return Object Behavior which is unmarshalled from behavior xml
	 * @throws Exception 
	 */
    public Behavior getBehavior(String requestContext) throws Exception;

}
