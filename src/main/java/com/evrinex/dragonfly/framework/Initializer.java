/*
 * Configures log4j in one of two ways: init reads a properties file and xmlLogInit reads an XML
 * file, both resolved under Constants.ROOT_DIR. Each method checks its own flag, then rechecks it
 * inside a lock on the class, so concurrent callers configure only once. The two flags are
 * independent.
 */
package com.evrinex.dragonfly.framework;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class is responsible for initializing the application logging. Each initialization is guarded by
 * synchronization and runs only once.
 * 
 */
public class Initializer
{

    static boolean initialized = false;

    static boolean xmlLogInitialized = false;

    // Properties-based log4j init
    public static void init()
    {
        if (!initialized)
        {
            synchronized (Initializer.class)
            {
                if (!initialized)
                {

                    String filePrefix = Constants.ROOT_DIR + File.separator;
                    // Turns on log4j's own diagnostic output before configuring, so problems
                    // reading the file are reported.
                    LogLog.setInternalDebugging(true);
                    boolean fileExists = (new File(filePrefix + Constants.PROPERTY_FILE_NAME).exists());
                    // A missing file is only logged; configuration still runs, and
                    // configureAndWatch keeps polling that path for later changes.
                    if (!fileExists)
                    {
                        Logger.error(Initializer.class, "Error: " + Constants.PROPERTY_FILE_NAME
                                + " could not be located");
                    }

                    // Property based initialization:
                    PropertyConfigurator.configureAndWatch(filePrefix + Constants.PROPERTY_FILE_NAME);
                    Logger.info(Initializer.class, "Initialized log4j");
                    Logger.info(Initializer.class, "Properties file is: " + filePrefix + Constants.PROPERTY_FILE_NAME);

                    // The flag is set only after configuration finishes, so an exception thrown
                    // above leaves it false and a later call tries again.
                    initialized = true;
                }
            }
        }
    }

    public static void xmlLogInit()
    {
        if (!xmlLogInitialized)
        {
            synchronized (Initializer.class)
            {
                if (!xmlLogInitialized)
                {

                    String filePrefix = Constants.ROOT_DIR + File.separator;
                    // The XML file name comes from the key log4j.xml and defaults to
                    // log4j_windows.xml, so PropertiesManager's properties are read before logging
                    // is configured.
                    String log4jXmlFileName = PropertiesManager.getProperties().getProperty("log4j.xml",
                            "log4j_windows.xml");
                    // As in init, a missing file is only logged and the XML configuration is still
                    // attempted. DOMConfigurator.configure reads the file once and does not watch
                    // it.
                    boolean fileExists = (new File(filePrefix + log4jXmlFileName).exists());
                    if (!fileExists)
                    {
                        Logger.error(Initializer.class, "Error: " + log4jXmlFileName + " could not be located");
                    }

                    // XML based initialization:
                    DOMConfigurator.configure(filePrefix + log4jXmlFileName);
                    Logger.info(Initializer.class, "Initialized RAAS log4j");
                    Logger.info(Initializer.class, "xml file is: " + filePrefix + log4jXmlFileName);

                    xmlLogInitialized = true;
                }
            }
        }
    }

}
