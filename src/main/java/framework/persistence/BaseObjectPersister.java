package framework.persistence;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.PersistenceException;

/**
 * Defines base operations to perform serialization and de-serialization of
 * different object types. This process entails converting class properties and
 * field values into persistable string based items.
 */
public abstract class BaseObjectPersister implements IPersister {
	/**
	 * @writeasync - Performs the writing to the local file system
	 * 
	 * @param objType
	 * @param file
	 * @return
	 * @throws PersistenceException
	 */
	protected abstract Collection<Object> deserialize(boolean writeasync,
			Class objType, String file) throws PersistenceException;

	/**
	 * @writeasync - Performs the writing to the local file system
	 * 
	 * @param objType
	 * @param file
	 * @param provider
	 *            - user-defined Object provider for advanced user cases
	 * @throws PersistenceException
	 */
	protected abstract void deserialize(boolean writeasync, Class objType,
			String file, IObjectProvider provider) throws PersistenceException;

	/**
	 * Always writes asynchronously and logs a warning on every call.
	 */
	@Override
	@Deprecated
	public Collection<Object> deserialize(Class objType, String file)
			throws PersistenceException {
		Logger.warn("Deprecation -  deserialize(Class objType,String file): Asynchronous serialization is used by default");
		return deserialize(true, objType, file);
	}

	/**
	 * Also forces asynchronous writing and warns on each call.
	 */
	@Override
	public void deserialize(Class objType, String file, IObjectProvider provider)
			throws PersistenceException {
		Logger.warn("deserialize(Class objType,String file,IObjectProvider provider): Asynchronous serialization is used by default");
		deserialize(true, objType, file, provider);
	}

	protected abstract void serialize(Object ctx, Object target,
			List<PersistenceAttribute> props, boolean writeasync)
			throws PersistenceException;

	@Override
	public void serialize(Object ctx) throws PersistenceException {
		// Defaults to asynchronous writing.
		serialize(ctx, true);
	}

	@Override
	public void serialize(Object ctx, boolean writeasync)
			throws PersistenceException {
		Logger.debug("Start serialize(ctx=" + StringUtil.getObjectInfo(ctx));

		// The target is null here. Every annotated getter is invoked before serialization begins.
		serialize(ctx, null, getAttributes(ctx), writeasync);

		Logger.debug("End serialize(ctx=" + StringUtil.getObjectInfo(ctx));
	}

	/**
	 * Retrieve the item name used in persistence.
	 * 
	 * @param ctx
	 *            - object context
	 * @return - the name string
	 */
	protected String getItemName(Object ctx) {

		// Check PersistItem annotation. If missing, then use the class name and
		// and the hashcode of the object to generate a name of the form
		// "obj"+obj.getClass().getSimpleName()+obj.hashCode()
		Annotation annot = ctx.getClass().getAnnotation(
				PersistItem.class);

		// A null or empty annotation name falls back to the generated name.
		if (annot != null && ((PersistItem) annot).name() != null
				&& !((PersistItem) annot).name().isEmpty()) {
			return ((PersistItem) annot).name();
		}

		// For class Order with hashCode 42 this gives "objOrder42". Unless hashCode is
		// value-based, the name differs between equal objects and between runs.
		return "obj" + ctx.getClass().getSimpleName() + ctx.hashCode();
	}

	/**
	 * Retrieve the item value that will be used in persistence.
	 * 
	 * @param ctx
	 *            - object context
	 * @return - the value string (possibly invoking getters)
	 */
	protected String getItemValue(Object ctx) {
		// Stays empty when the annotation is missing or the getter fails, because errors are
		// logged, not thrown.
		String itemval = "";

		Annotation annot = ctx.getClass().getAnnotation(
				PersistItem.class);

		if (annot == null) {
			Logger.warn("Object type " + ctx.getClass().getName()
					+ " doesn't implement " + "annotation PersistItem");
		} else {
			Method meth = null;

			// Call getter method
			try {
				meth = ctx.getClass().getMethod(
						((PersistItem) annot).valueGetter(), new Class[] {});
				// The getter must be public and take no arguments. A non-String return fails the
				// cast and leaves the value empty, and a null return makes the result null.
				itemval = (String) meth.invoke(ctx, new Object[] {});
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}

		return itemval;
	}

	/**
	 * Obtains and adds names of Persist annotated attributes/getters to the
	 * list returned
	 * 
	 * @param ctx
	 *            - the object context to traverse
	 * @return - a list of PersistAttribute annotated getter methods (property
	 *         names)
	 */
	protected List<PersistenceAttribute> getAttributes(Object ctx) {

		// getMethods returns public methods, inherited ones included, in no fixed order, so the
		// list order is unspecified.
		List<PersistenceAttribute> props = new ArrayList<PersistenceAttribute>();

		// Get all the methods, iterate over them and find the annotated ones
		Method[] meths = ctx.getClass().getMethods();

		for (Method meth : meths) {
			if (meth.getAnnotation(PersistAttribute.class) != null) {
				// Skip ignored props
				if (!((PersistAttribute) meth.getAnnotation(PersistAttribute.class)).ignore()) {
					// A getter that throws or needs arguments is logged and skipped, and the
					// remaining attributes are still collected.
					try {
						// A non-empty annotation name overrides the method name, so getTotal with
						// name "total" is stored as "total".
						String attname = meth.getName();

						// Check if a different name for this attribute is
						// defined
						if (!StringUtil
								.isNullOrEmpty(((PersistAttribute) meth
										.getAnnotation(PersistAttribute.class))
										.name())) {
							attname = ((PersistAttribute) meth
									.getAnnotation(PersistAttribute.class))
									.name();
						}
						// Add the object
						props.add(new PersistenceAttribute(attname, meth
								.invoke(ctx, new Object[] {})));

						Logger.info("Found annotated attribute "
								+ ctx.getClass().getName() + "." + meth);
					} catch (Exception e) {
						Logger.error("Exception invoking method " + meth + " "
								+ e.getMessage(), e);
					}
				}
			}
		}


		return props;
	}

	/**
	 * Obtains and adds names of Persist annotated attributes/getters to the
	 * list returned
	 * 
	 * @param cls
	 *            - the object class to traverse
	 * @return - a list of PersistAttribute annotated getter methods (property
	 *         names)
	 */
	protected Set<String> getAttributeNames(Class cls) {

		// A set, so methods sharing one persisted name appear once.
		Set<String> props = new HashSet<String>();

		// Get all the methods, iterate over them and find the annotated ones
		Method[] meths = cls.getMethods();

		for (Method meth : meths) {
			if (meth.getAnnotation(PersistAttribute.class) != null) {
				// Skip ignored props
				if (!((PersistAttribute) meth.getAnnotation(PersistAttribute.class)).ignore()) {
					String attname = meth.getName();

					// Check if a different name for this attribute is defined
					if (!StringUtil
							.isNullOrEmpty(((PersistAttribute) meth
									.getAnnotation(PersistAttribute.class))
									.name())) {
						attname = ((PersistAttribute) meth
								.getAnnotation(PersistAttribute.class)).name();
					}
					// Add the object
					props.add(attname);
				}
			}
		}


		return props;
	}

	/**
	 * Used in de-serialization to map persisted attribute names back to getter
	 * methods on objects so they can be restored.
	 * 
	 * @param cls
	 *            - Object type for which the de-serialization will occur
	 * @return - A mapping of String field names with their Method counterparts
	 */
	protected HashMap<String, Method> getAttributeMapping(Class cls) {

		// If two methods resolve to the same name, the one later in getMethods order replaces the
		// earlier.
		HashMap<String, Method> map = new HashMap<String, Method>();

		// Get all the methods, iterate over them and find the annotated ones
		Method[] meths = cls.getMethods();

		for (Method meth : meths) {
			if (meth.getAnnotation(PersistAttribute.class) != null) {
				// Skip ignored props
				if (!((PersistAttribute) meth.getAnnotation(PersistAttribute.class)).ignore()) {
					String attname = meth.getName();

					// Check if a different name for this attribute is defined
					if (!StringUtil
							.isNullOrEmpty(((PersistAttribute) meth
									.getAnnotation(PersistAttribute.class))
									.name())) {
						attname = ((PersistAttribute) meth
								.getAnnotation(PersistAttribute.class)).name();
					}

					// Add the object
					map.put(attname, meth);
				}
			}
		}

		return map;
	}

	/**
	 * A wrapper class around name-value pairs used in and also abstracted from
	 * the the serialization.
	 */
	public class PersistenceAttribute {

		/**
		 * A non-static inner class, so each instance references its enclosing persister. The value
		 * may be null.
		 */
		public String name;
		public Object value;

		public PersistenceAttribute(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}
}
