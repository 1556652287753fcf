package com.evrinex.dragonfly.wsconsumer;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class FileConversionService {

    /**
     * Looks up the class name under "com.evrinex.dragonfly.exporter.type." plus the lowercased
     * type and returns null when none is set. Each call creates a new instance, so the class needs
     * an accessible no-arg constructor. Reflection errors are rethrown as PersistenceException
     * naming the class.
     */
    public static IFileTranslator getTranslatorInstance(String type) throws PersistenceException {
        String clazz = PropertiesManager.getProperties().getProperty(String.format("com.evrinex.dragonfly.exporter.type.%s", type.toLowerCase()));
        if (StringUtil.isEmpty(clazz)) {
            return null;
        }
        try {
            Class converter = Class.forName(clazz);
            Object object = converter.newInstance();
            // A class that loads but does not implement IFileTranslator is rejected rather than
            // returned.
            if (object != null && object instanceof IFileTranslator) {
                return (IFileTranslator) object;
            } else {
                throw new PersistenceException("Instantiated object is not an instance of IFileTranslator: " + object);
            }
        } catch (SecurityException e) {
            throw new PersistenceException(String.format("Access error: %s. ", clazz), e);
        } catch (IllegalArgumentException e) {
            throw new PersistenceException(String.format("Access error: %s. ", clazz), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", clazz), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Instantiation error: %s. ", clazz), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", clazz), e);
        }
    }
}
