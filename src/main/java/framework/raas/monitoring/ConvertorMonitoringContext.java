package framework.raas.monitoring;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConvertorType;
import unnamed.PropertiesManager;
import unnamed.RAASConstants;
import unnamed.RAASException;
import unnamed.StringUtil;

/**
 * Context class for initiating a ConvertorMonitor
 */
public final class ConvertorMonitoringContext {

    /**
     * One monitor per type, shared by all callers; a plain HashMap guarded by the class lock.
     */
    private static Map<ConvertorType, IConvertorMonitor> convertorMonitorMap
        = new HashMap<ConvertorType, IConvertorMonitor>();

    /**
     * Read once at class initialisation; later property changes are not seen.
     */
    private static String DEFAULT_CONVERTOR_TYPE = PropertiesManager.getProperty(
            RAASConstants.CONVERTOR_TYPE_PROPERTY,
            RAASConstants.CONVERTOR_TYPE_PROPERTY_DEFAULT_VALUE);

    public ConvertorMonitoringContext() {
    }

    /**
     * Method to return a monitoring object for the default Convertor type
     * 
     * @throws RAASException 
     */
    public static final IConvertorMonitor getConvertorMonitor() throws RAASException {
        return getConvertorMonitor(ConvertorMonitoringContext.DEFAULT_CONVERTOR_TYPE);
    }

    /**
     * Method to return a monitoring object for the passed in Convertor type
     * 
     * @param strType
     *            name of the convertor type
     * @throws RAASException 
     */
    public static final IConvertorMonitor getConvertorMonitor(final String strType) throws RAASException {
        // Rejects null or empty names before the enum lookup.
        if (!StringUtil.nonempty(strType)) {
            throw new RAASException("Convertor type is not set");
        }
        try {
            // The name is upper-cased first, so "ucd" resolves to UCD; an unknown name comes back
            // as a RAASException wrapping the IllegalArgumentException.
            return getConvertorMonitor(ConvertorType.valueOf(strType.toUpperCase()));
        } catch (IllegalArgumentException e) {
            throw new RAASException(e);
        }
    }

    /**
     * Method to return a Convertor monitoring object for the passed in Convertor
     * type
     * 
     * @param type
     *            the convertor type
     * @throws RAASException 
     */
    public static final IConvertorMonitor getConvertorMonitor(final ConvertorType type)
        throws RAASException {
        IConvertorMonitor convertorMonitor = null;

        if (type == null) {
            throw new RAASException("Convertor type passed is invalid");
        }

        synchronized (ConvertorMonitoringContext.class) {
        convertorMonitor = convertorMonitorMap.get(type);
        if (convertorMonitor == null) {
            convertorMonitor = createConvertorMonitor(type);

            // Check again and if the entry already exists, make sure to return
            // that
            // object
            IConvertorMonitor tempObj = convertorMonitorMap.get(type);
            if (tempObj == null) {
                // A null from createConvertorMonitor is stored as null, so each later call tries
                // creation again.
                convertorMonitorMap.put(type, convertorMonitor);
            } else {
                convertorMonitor = tempObj;
            }
        }
        }

        return convertorMonitor;
    }

    /**
     * Only UCD yields a monitor; every other type returns null.
     */
    static IConvertorMonitor createConvertorMonitor(final ConvertorType type) {
        IConvertorMonitor convertorMonitor = null;

        switch (type) {
        case UCD:
            convertorMonitor = new UCDConvertorMonitor();
            break;

        default:
            break;
        }

        return convertorMonitor;
    }

}
