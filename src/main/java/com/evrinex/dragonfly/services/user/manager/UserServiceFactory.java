package com.evrinex.dragonfly.services.user.manager;

import com.evrinex.dragonfly.services.user.UserService;
import com.evrinex.dragonfly.services.user.UserServiceImpl;

public class UserServiceFactory {

	private static UserService userService = null;

	/**
	 * Hands out one UserServiceImpl, created on the first call and reused afterwards.
	 */
	public static synchronized UserService getInstance() {
		if (userService == null) {
			userService = new UserServiceImpl();
		}
		return userService;
	}
}
