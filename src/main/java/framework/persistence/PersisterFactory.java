/*
 * Creates IPersister instances by reflection from a class name. The no-argument getInstance reads
 * the default class name from the persisters properties and passes it to the named form, and main
 * checks that default by logging the class it resolves to.
 */
package framework.persistence;

/**
 * Obtains persisters based on name.
 *
 */
public class PersisterFactory {

    public PersisterFactory() {

    }
    
    /**
     * Instantiates the persister class with the given name.
     */
    public static IPersister getInstance(String persisterName) throws PersistenceException {
        
        if (StringUtil.isNullOrEmpty(persisterName)) {
            throw new PersistenceException("PersisterName is null");
        }
        
        String persisterClassName = persisterName;
        Class<?> persisterClass;        
        
        try {
            // The name must be fully qualified and the class needs an accessible no-argument
            // constructor; every call returns a new instance, and a class not implementing
            // IPersister fails the cast with an unwrapped ClassCastException.
            persisterClass = Class.forName(persisterClassName);
            return (IPersister) persisterClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new PersistenceException("Cannot find class with name: " + persisterClassName, e);
        } catch (InstantiationException e) {
            throw new PersistenceException("Cannot instantiate class with name: " + persisterClassName, e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException("IllegalAccessException with class with name: " + persisterClassName, e);
        }

    }
    
    /**
     * Instantiates the default persister configured in the properties.
     */
    public static IPersister getInstance() throws PersistenceException {
        
        String persisterName = "";
        
        persisterName = PropertiesManager.getInstance(Constants.PROPERTY_PERSISTERS_FILE_NAME).getString(Constants.PROPERTY_DEFAULT_PERSISTER);
        
        // If the property value is null or empty, the named form throws its "PersisterName is
        // null" exception.
        return PersisterFactory.getInstance(persisterName);
    }
    
    public static void main(String[] args) {
        
        try {
            IPersister persister = PersisterFactory.getInstance();
            Logger.getLogger(PersisterFactory.class).debug("\nSuccessfully using default persister instance: " + persister.getClass().getName() + " as defined in persisters.properties file");
            
        } catch (PersistenceException e) {
           Logger.getLogger(PersisterFactory.class).error(e);
        }
    }
}
