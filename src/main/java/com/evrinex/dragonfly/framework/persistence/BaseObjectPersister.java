/*
 * Base for persisters that map objects to storage through annotations on their public methods;
 * getMethods is used, so inherited methods count. serialize(persistable, update) takes the item
 * value from a PersistItem getter and name/value pairs from PersistAttribute getters. It stops
 * with a warning when any of these is missing, and otherwise hands them to the subclass's abstract
 * serialize. The deserialize wrappers reject a null query and call the abstract versions with
 * includeAttributes true. getAttributeNames and getAttributeMapping let subclasses find attribute
 * names and setters when rebuilding objects.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistItem;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseObjectPersister implements IPersister {

	/**
	 * Subclass hook that returns the loaded objects. The wrappers in this class always pass
	 * includeAttributes as true.
	 */
	protected abstract Collection<Object> deserialize(boolean includeAttributes, Class type, String itemValue)
			throws PersistenceException;
	
	/**
	 * Callback form: results go to provider instead of a returned collection.
	 */
	protected abstract void deserialize(boolean includeAttributes, Class type, String itemValue, IObjectProvider provider)
			throws PersistenceException;


	
	/**
	 * @deprecated
	 * Deserialize should now be used with the IObjectProvider (callback) signature. 
	 * */
	@Deprecated
	public Collection<Object> deserialize(Class type, String query)
			throws PersistenceException {
		if (query == null) {
			Logger.warn(BaseObjectPersister.class,"Invalid query - cannot deserialize object.");
			// Returns null, not an empty collection, for a null query.
			return null;
		}

		return deserialize(true, type, query);
	}
	
	public void deserialize(Class type, String query, IObjectProvider provider)
			throws PersistenceException {
		if (query == null) {
			Logger.warn(BaseObjectPersister.class,"Invalid query - cannot deserialize object.");
			return;
		}

		deserialize(true, type, query, provider);
	}

	/**
	 * Subclass hook. identifier receives the item value string computed in serialize(Object,
	 * boolean).
	 */
	protected abstract void serialize(Object persistable,
			Object identifier, List<PersistenceAttribute> attributes,
			boolean update)
			throws PersistenceException;

	public void serialize(Object persistable) throws PersistenceException {
		// Same as serialize with update set to false.
		this.serialize(persistable,false);
	}

	public void serialize(Object persistable,boolean update) throws PersistenceException {
		if (persistable == null) {
			Logger.warn(BaseObjectPersister.class,"Invalid argument - Unable to persist null object");
			return;
		}

		String itemValue = getItemValue(persistable);

		if (itemValue == null || StringUtil.isEmpty(itemValue)) {
			Logger.warn(BaseObjectPersister.class,"Invalid item value - unable to persist object.");
			return;
		}

		List<PersistenceAttribute> attributes = getAttributes(persistable);
		if (attributes == null || attributes.size() == 0) {
			Logger.warn(BaseObjectPersister.class,"Invalid attribute set - unable to persist object");
			return;
		}

		this.serialize(persistable, itemValue, attributes,update);
	}

	/**
	 * Returns the name of the PersistAttribute annotation on a method that also carries
	 * PersistItem. If several methods match, the last one seen wins; null means none matched.
	 */
	protected String getItemName(Object persistable) {
		String itemName = null;

		Class c = persistable.getClass();
		AnnotatedElement[] elements = c.getMethods();

		if (elements != null) {
			for (AnnotatedElement element : elements) {
				Annotation annotation = element
						.getAnnotation(PersistItem.class);

				if (annotation instanceof PersistItem) {
					annotation = element.getAnnotation(PersistAttribute.class);
					if (annotation instanceof PersistAttribute) {
						PersistAttribute pattrAnnnotation = (PersistAttribute) annotation;
						itemName = pattrAnnnotation.name();

					}

				}
			}
		}

		return itemName;
	}

	/**
	 * Uses the first public getter, in getMethods order, that carries PersistItem and returns
	 * non-null. getMethods order is unspecified, so when several such getters exist the choice is
	 * not fixed. Invocation errors are only logged, and the search moves on.
	 */
	protected String getItemValue(Object persistable) {
		String itemValue = null;

		Class c = persistable.getClass();
		AnnotatedElement[] elements = c.getMethods();

		if (elements != null) {
			for (AnnotatedElement element : elements) {
				Annotation annotation = element
						.getAnnotation(PersistItem.class);

				if (annotation instanceof PersistItem
						&& element instanceof Method) {
					Method method = (Method) element;
					if (method.getName().startsWith("get")) {
						try {
							// The null argument array means the getter is called with no
							// arguments.
							Object value = method.invoke(persistable, null);
							if (value != null) {
								itemValue = value.toString();
								break;
							}
						} catch (IllegalAccessException e) {
							Logger.error(BaseObjectPersister.class,e);
						} catch (InvocationTargetException e) {
							Logger.error(BaseObjectPersister.class,e);
						}

					}

				}
			}
		}

		return itemValue;
	}

	/**
	 * Returns null, not an empty list, when no annotated getter gives a value. Null values are
	 * left out; a failing annotated getter throws.
	 */
	protected List<PersistenceAttribute> getAttributes(Object persistable) throws PersistenceException {
		List<PersistenceAttribute> attributes = null;

		Class c = persistable.getClass();
		AnnotatedElement[] elements = c.getMethods();

		if (elements != null) {
			for (AnnotatedElement element : elements) {
				Annotation annotation = element
						.getAnnotation(PersistAttribute.class);

				if (annotation instanceof PersistAttribute) {
					PersistAttribute pattrAnnnotation = (PersistAttribute) annotation;
					String name = pattrAnnnotation.name();
					if (name != null && !StringUtil.isEmpty(name)) {
						if (element instanceof Method) {
							Method method = (Method) element;
							// Only methods whose names start with get are read. Annotated setters
							// are skipped here and used by getAttributeMapping instead.
							if (method.getName().startsWith("get")) {
								try {
									Object value = method.invoke(persistable,
											null);
									if (value != null) {
										if (attributes == null) {
											attributes = new ArrayList<PersistenceAttribute>();
										}

										PersistenceAttribute attribute = new PersistenceAttribute(
												name, value);
										attributes.add(attribute);
									}
								} catch (IllegalAccessException e) {
									Logger.error(BaseObjectPersister.class,e);
									// Unlike getItemValue, a failing getter aborts the whole
									// collection.
									throw new PersistenceException(e);
								} catch (InvocationTargetException e) {
									Logger.error(BaseObjectPersister.class,e);
									throw new PersistenceException(e);
								}
							}
						}
					}
				}
			}
		}

		return attributes;
	}

	/**
	 * Returns null, not an empty set, when no method carries a named PersistAttribute. Getters and
	 * setters both count, and a shared name appears once.
	 */
	protected Set<String> getAttributeNames(Class type) {
		Set<String> attributes = null;
		AnnotatedElement[] elements = type.getMethods();

		if (elements != null) {
			for (AnnotatedElement element : elements) {
				Annotation annotation = element
						.getAnnotation(PersistAttribute.class);

				if (annotation instanceof PersistAttribute) {
					PersistAttribute pattrAnnnotation = (PersistAttribute) annotation;
					String name = pattrAnnnotation.name();
					if (name != null && !StringUtil.isEmpty(name)) {
						if (attributes == null) {
							attributes = new HashSet<String>();
						}
						attributes.add(name);
					}

				}
			}
		}

		return attributes;
	}

	/**
	 * Maps each attribute name to its annotated method whose name starts with set. The map is
	 * never null; if two setters share a name, the one seen later replaces the first.
	 */
	protected HashMap<String, Method> getAttributeMapping(Class type) {
		HashMap<String, Method> annotationMap = new HashMap<String, Method>();
		AnnotatedElement[] elements = type.getMethods();

		if (elements != null) {
			for (AnnotatedElement element : elements) {
				Annotation annotation = element
						.getAnnotation(PersistAttribute.class);

				if (annotation instanceof PersistAttribute) {
					PersistAttribute pattrAnnnotation = (PersistAttribute) annotation;
					String name = pattrAnnnotation.name();
					if (name != null && !StringUtil.isEmpty(name)) {
						if (element instanceof Method) {
							Method method = (Method) element;

							if (method.getName().startsWith("set")) {
								annotationMap.put(name, method);
							}
						}
					}
				}
			}
		}

		return annotationMap;
	}

	/**
	 * Non-static inner class, so each instance is tied to the persister that created it.
	 */
	public class PersistenceAttribute {
		public String name;

		public Object value;

		public PersistenceAttribute(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}
}
