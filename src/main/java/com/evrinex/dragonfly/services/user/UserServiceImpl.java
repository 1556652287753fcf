/*
 * Implements user search by handing each query straight to the SolrAPIManager instance, fetched
 * anew on every call, for either the matching user list or their count.
 */
package com.evrinex.dragonfly.services.user;

import com.evrinex.dragonfly.framework.solr.SolrAPIManager;
import com.evrinex.dragonfly.services.user.data.UserEntity;
import com.evrinex.dragonfly.services.user.data.UserQuery;

import java.util.List;

public class UserServiceImpl implements UserService {

	@Override
	public List<UserEntity> searchUser(UserQuery query) {
		return SolrAPIManager.getInstance().getUserList(query);
	}

	@Override
	public int getUserCount(UserQuery query) {
		return SolrAPIManager.getInstance().getUserCount(query);
	}
}
