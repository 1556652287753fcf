package com.evrinex.dragonfly.wsconsumer;

import com.evrinex.dragonfly.framework.exception.PersistenceException;

/**
 * Interface to a file translation service
 * 
 */
public interface IFileTranslator {

    /**
     * Sets the target file format
     * 
     * @param ext
     *            target file format
     */
    void setTargetFileType(String ext);

    /**
     * Returns the target file format
     */
    String getTargetFileType();

    /**
     * Sets in custom parameters. <br>
     * By default, support: <br>
     * 1. viewtype, value: "2D" "3D" <br>
     * 2. structureonly, value: "0" or "1"
     * 
     * @param key
     * @param value
     */
    void setParameter(String key, String value);

    /**
     * Sets the input structure's content
     * 
     * @param data
     *            A valid structure XML file content
     */
    void setInputData(byte[] data);

    /**
     * Returns raw input data of the translator
     * 
     * @return raw data
     */
    byte[] getInputData();

    /**
     * Set output data
     * 
     * @param data
     */
    void setOutputData(byte[] data);

    /**
     * Returns generated output byte data
     */
    byte[] getOutputData();

    /**
     * Returns the generated output URL. Some implementation will upload generated file
     * and returns an online URL.
     * 
     * @return URL
     */
    String getOutputURL();

    /** Request a file translation service */
    void translate() throws PersistenceException;

    /** Perform a file translation service */
    byte[] translate(final byte[] sourceData, final String target)
            throws PersistenceException;
}
