/*
 * Declares user search over a query: one call returns the matching users, the other only their
 * count.
 */
package com.evrinex.dragonfly.services.user;

import com.evrinex.dragonfly.services.user.data.UserEntity;
import com.evrinex.dragonfly.services.user.data.UserQuery;

import java.util.List;

public interface UserService {

	public List<UserEntity> searchUser(UserQuery query);

	public int getUserCount(UserQuery query);
	
}
