package com.evrinex.internalservices.contactme.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.internalservices.contactme.model.ContactMeInfoHolder;

/**
 * Stores contact-me leads. The contact-me servlet finds its persister as the Spring bean
 * <code>contactMeDao</code>.
 */
public interface IContactMeInfoPersister {

	/**
	 * Stores the lead.
	 * 
	 * @param holder the lead
	 * @throws PersistenceException if it can't be stored
	 */
	public void saveContactMeInfoHolder(ContactMeInfoHolder holder) throws PersistenceException;
}
