/*
 * Builds uploader, downloader and file-utility objects by reflection from class names kept in
 * configuration, so callers work only through the IFileUploader, IFileDownloader and IFileUtility
 * interfaces. The no-argument factory methods take the class name from PathUtil, while the
 * PersistenceType overloads ask the enum for a property key built from the storage type and the
 * role. Uploaders and downloaders come from the class's public static getInstance method, which
 * lets singletons such as DownloaderLocal be returned; file utilities are created with
 * newInstance. Reflective failures that are caught come back as PersistenceException carrying the
 * class name and the cause.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.exception.PropertyException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PathUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * 
 * Class responsible for creating instances of framework components like Uploader, Downloader, and FileUtility
 * 
 * 
 */
public class FileFactory {
    /**
     * Role of the requested object; each role shifts the property number by a fixed step: UPLOADER
     * by 0, DOWNLOADER by 3, FILEUTILITY by 6.
     */
    public enum WayType {
        UPLOADER, DOWNLOADER, FILEUTILITY
    };

    /**
     * Storage types are numbered 0 to 2, so with the role offsets the keys run from
     * com.evrinex.persistence.type.0 to com.evrinex.persistence.type.8, and no two type and role
     * pairs share a key.
     */
    public enum PersistenceType {
        LOCAL(0), S3(1), JETS3(2);

        /**
         * Base number of the type, set by the constructor and read only by getPersistenceClass.
         */
        private int persistenceType = 0;

        PersistenceType(int type) {
            this.persistenceType = type;
        }

        // decide class type by way
        public String getPersistenceClass(WayType wayType) {
            // For example, JETS3 as a DOWNLOADER gives 2 + 3 = 5, which reads
            // "com.evrinex.persistence.type.5". LOCAL as a FILEUTILITY gives 0 + 6 = 6.
            int localPersistenceType = persistenceType;

            // UPLOADER matches neither branch and keeps the base number, so S3 as an uploader
            // reads key 1.
            if (WayType.DOWNLOADER.equals(wayType)) {
                localPersistenceType += 3;
            } else if (WayType.FILEUTILITY.equals(wayType)) {
                localPersistenceType += 6;
            }
            // The property value must be a fully qualified class name, since the factory methods
            // pass it straight to Class.forName.
            return PropertiesManager.getProperties().getProperty(
                    String.format("com.evrinex.persistence.type.%d", localPersistenceType));
        }
    };

    /**
     * Get Instance of IFileUploader
     * 
     * @return IFileUploader instance
     * @throws PersistenceException
     *             Exception during instance creation
     */
    public static IFileUploader getUploaderInstance() throws PersistenceException {
        // Declared before the try so that every catch block can put the name in its message; it is
        // still null if PathUtil throws.
        String className = null;
        try {
            className = PathUtil.getUploaderClass();
            // This PersistenceException is thrown inside the try, but no catch below handles
            // PersistenceException, so it reaches the caller unchanged.
            if (StringUtil.isEmpty(className)) {
                throw new PersistenceException(
                        "No classname provided. Is your properties file missing an Uploader property. Does it include the fully qualified class name (com.evrinex....)?");
            }
            // Class.forName loads and initializes the class, so static initializers of the
            // configured uploader run here on first use.
            Class c = Class.forName(className);
            // getMethod finds only a public no-argument getInstance, declared or inherited; invoke
            // is given the Class object as receiver, which Java ignores for a static method, while
            // an instance method would fail with the IllegalArgumentException caught below.
            Method m = c.getMethod("getInstance");
            if (m != null) {
                return (IFileUploader) m.invoke(c);
            } else {
                Object object = c.newInstance();
                if (object instanceof IFileUploader) {
                    return (IFileUploader) object;
                } else {
                    throw new PersistenceException("Instantiated object is not an instance of IFileUploader: "
                            + object);
                }
            }
        } catch (NoSuchMethodException e) {
            // Each reflective failure is wrapped with the class name and the original exception as
            // cause, so the stack trace also shows what failed inside getInstance.
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        } catch (SecurityException e) {
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        } catch (IllegalArgumentException e) {
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        } catch (InvocationTargetException e) {
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        } catch (PropertyException e) {
            // PathUtil failed before className was assigned, so this message always shows the name
            // as null.
            throw new PersistenceException(String.format("Property not found for class: %s. ", className), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", className), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Instantiation error: %s. ", className), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        }
    }

    /**
     * Same steps as the no-argument version, but the class name comes from the enum; for example
     * LOCAL resolves key com.evrinex.persistence.type.0.
     */
    public static IFileUploader getUploaderInstance(PersistenceType type) throws PersistenceException {
        try {
            Class uploaderClass = Class.forName(type.getPersistenceClass(WayType.UPLOADER));
            Method m = uploaderClass.getMethod("getInstance");
            if (m != null) {
                return (IFileUploader) m.invoke(uploaderClass);
            } else {
                Object object = uploaderClass.newInstance();
                if (object instanceof IFileUploader) {
                    return (IFileUploader) object;
                } else {
                    throw new PersistenceException("Instantiated object is not an instance of IFileUploader: "
                            + object);
                }
            }
        } catch (NoSuchMethodException e) {
            // Each catch calls getPersistenceClass again, reading the property a second time to
            // build the message.
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        } catch (SecurityException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        } catch (IllegalArgumentException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        } catch (InvocationTargetException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Instantiation error: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.UPLOADER)), e);
        }
    }

    /**
     * Get Instance of IFileDownloader
     * 
     * @return IFileDownloader instance
     * @throws PersistenceException
     *             Exception during instance creation
     */
    public static IFileDownloader getDownloaderInstance() throws PersistenceException {
        String className = null;
        try {
            className = PathUtil.getDownloaderClass();
            if (StringUtil.isEmpty(className)) {
                throw new PersistenceException(
                        "No classname provided. Is your properties file missing an Downloader property. Does it include the fully qualified class name (com.evrinex....)?");
            }
            Class c = Class.forName(className);
            Method m = c.getMethod("getInstance");
            if (m != null) {
                return (IFileDownloader) m.invoke(c);
            } else {
                return (IFileDownloader) c.newInstance();
            }
        } catch (IllegalArgumentException e) {
            throw new PersistenceException(String.format("Unable to instantiate class: %s. ", className), e);
        } catch (InvocationTargetException e) {
            // For example, when the S3 setup in JetS3Base fails, the PersistenceException from the
            // DownloaderJetS3 constructor arrives here inside InvocationTargetException and
            // becomes an unable-to-instantiate error.
            throw new PersistenceException(String.format("Unable to instantiate class: %s. ", className), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Unable to instantiate class: %s. ", className), e);
        } catch (NoSuchMethodException e) {
            // Here a class without a public getInstance gets its own message, whereas the uploader
            // methods report it as a generic access error.
            throw new PersistenceException(String.format("Class does not have getInstance method: %s. ", className), e);
        } catch (SecurityException e) {
            throw new PersistenceException(String.format("Security exception during method invocation: %s. ", className), e);
        } catch (PropertyException e) {
            throw new PersistenceException(String.format("Property not found for class: %s. ", className), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", className), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        }
    }

    public static IFileDownloader getDownloaderInstance(PersistenceType type)
            throws PersistenceException {
        try {
            // For example, S3 as a downloader gives 1 + 3 = 4 and loads the class named by
            // com.evrinex.persistence.type.4.
            Class downloaderClass = Class.forName(type.getPersistenceClass(WayType.DOWNLOADER));
            Method m = downloaderClass.getMethod("getInstance");
            if (m != null) {
                return (IFileDownloader) m.invoke(downloaderClass);
            } else {
                Object object = downloaderClass.newInstance();
                if (object instanceof IFileDownloader) {
                    return (IFileDownloader) object;
                } else {
                    throw new PersistenceException("Instantiated object is not an instance of IFileDownloader: "
                            + object);
                }
            }
        } catch (NoSuchMethodException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        } catch (SecurityException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        } catch (IllegalArgumentException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        } catch (InvocationTargetException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Instantiation error: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.DOWNLOADER)), e);
        }
    }

    /**
     * Get Instance of IFileUtility
     * 
     * @return IFileUtility instance
     * @throws PersistenceException
     *             Exception during instance creation
     */
    public static IFileUtility getFileUtilityInstance() throws PersistenceException {
        String className = null;
        try {
            className = PathUtil.getFileUtilityClass();

            if (StringUtil.isEmpty(className)) {
                throw new PersistenceException(
                        "No classname provided. Is your properties file missing an fileutility property. Does it include the fully qualified class name (com.evrinex....)?");
            }
            // No getInstance lookup is made: the class is built with newInstance, so it needs an
            // accessible no-argument constructor; a private one, as the downloaders have, ends in
            // IllegalAccessException and an access error.
            Class c = Class.forName(className);
            return (IFileUtility) c.newInstance();
        } catch (PropertyException e) {
            throw new PersistenceException(String.format("Property not found for class: %s. ", className), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", className), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Instantiation error: %s. ", className), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", className), e);
        }
    }

    public static IFileUtility getFileUtilityInstance(PersistenceType type)
            throws PersistenceException {
        try {
            // Keys 6 to 8 name the utility classes; unlike the no-argument version, the result is
            // checked with instanceof before it is returned.
            Class fileUtilityClass = Class.forName(type.getPersistenceClass(WayType.FILEUTILITY));
            Object object = fileUtilityClass.newInstance();
            if (object instanceof IFileUtility) {
                return (IFileUtility) object;
            } else {
                throw new PersistenceException("Instantiated object is not an instance of IFileUtility: "
                        + object);
            }
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(String.format("Class not found: %s. ", type.getPersistenceClass(WayType.FILEUTILITY)), e);
        } catch (InstantiationException e) {
            throw new PersistenceException(String.format("Instantiation error: %s. ", type.getPersistenceClass(WayType.FILEUTILITY)), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(String.format("Access error: %s. ", type.getPersistenceClass(WayType.FILEUTILITY)), e);
        }
    }

    /**
     * Test
     * 
     * @param argv
     *            Arguments
     */
    public static void main(String[] argv) {
        // Resolves all three configured implementations and deletes a sample path; any exception,
        // including one from deleteFile, is only logged.
        try {
            String success = "";
            IFileUploader upl = FileFactory.getUploaderInstance();
            if (upl != null) {
                success = "yes!";
            }

            IFileDownloader dl = FileFactory.getDownloaderInstance();
            if (dl != null) {
                success = "yes!";
            }

            IFileUtility fl = FileFactory.getFileUtilityInstance();
            fl.deleteFile("c:/index/2008/05/22");
        } catch (Exception e) {
            Logger.error(FileFactory.class, e);
        }
    }
}
