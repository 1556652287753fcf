/*
 * Converts input bytes to another file type with one remote SOAP call through Apache Axis. The
 * caller either passes data and target to translate(byte[], String), or sets them first and calls
 * translate(), which reuses the stored fields. In both cases the fields are overwritten, and the
 * result is kept in output and returned. Endpoint and namespace come from the settings when an
 * instance is created, and a subclass can pick a different remote operation by overriding
 * getWsMethod.
 */
package com.evrinex.dragonfly.wsconsumer;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * File Translator using a remote SOAP file conversion service
 * 
 */
public class BaseFileTranslator implements IFileTranslator {

    private String endpoint = PropertiesManager.getProperties().getProperty(
            "com.evrinex.drg.ws.wsdl");
    private String ns = PropertiesManager.getProperties().getProperty(
            "com.evrinex.drg.ws.namespace");

    private byte[] input = null;
    private byte[] output = null;
    private String target;
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    @Override
    public void setTargetFileType(String ext) {
        this.target = ext;
    }

    @Override
    public String getTargetFileType() {
        return this.target;
    }

    @Override
    public void setInputData(byte[] data) {
        this.input = data;
    }

    @Override
    public byte[] getInputData() {
        return input;
    }

    /**
     * Set output data
     * 
     * @param data
     *            converted output content
     */
    public void setOutputData(byte[] data) {
        this.output = data;
    }

    @Override
    public byte[] getOutputData() {
        return output;
    }

    @Override
    public String getOutputURL() {
        // The result is only available as bytes from getOutputData; no URL is produced.
        return null;
    }

    /**
     * Read on every call, so the operation name follows the current settings, while the namespace
     * stays the one read when the instance was created.
     */
    protected String getWsMethod() {
        return PropertiesManager.getProperties().getProperty(
                "com.evrinex.drg.ws.method.export");
    }

    @Override
    public byte[] translate(final byte[] sourceData, final String target)
            throws PersistenceException {
        // Checked before any field changes, so a rejected call leaves the earlier input and target
        // in place.
        if (sourceData == null || StringUtil.isEmpty(target))
            throw new PersistenceException("Invalid data provided");

        try {
            this.input = sourceData;
            this.target = target;
            // Create a service and call factory
            Service service = new Service();
            // createCall starts an unconfigured call. A missing or malformed endpoint makes new
            // URL below throw, and that failure leaves as a PersistenceException.
            Call call = (Call) service.createCall();

            // Set the endpoint URL property for this call
            call.setTargetEndpointAddress(new URL(endpoint));

            // Register parameter and return types
            QName qName = new QName(ns, getWsMethod());

            // Register the operation
            call.setOperationName(qName);

            // Register the parameters
            call.addParameter("data", Constants.SOAP_BASE64BINARY,
                    ParameterMode.IN);
            // The order of the two parameters must match the array passed to invoke: data first,
            // then the target type.
            call.addParameter("type", Constants.SOAP_STRING, ParameterMode.IN);

            // Register the return type
            call.setReturnType(Constants.SOAP_BASE64BINARY);

            // Execute the call and get the result
            output = (byte[]) call.invoke(new Object[] {
                    getInputData(), getTargetFileType() });

        } catch (Exception e) {
            // Every Axis, URL or cast failure is wrapped with its own message, and the cause is
            // kept.
            throw new PersistenceException(e.getMessage(), e);
        }

        // Also stays readable afterwards through getOutputData.
        return output;
    }

    @Override
    public void translate() throws PersistenceException {
        // Fails with "Invalid data provided" when input or target has not been set beforehand.
        translate(getInputData(), getTargetFileType());
    }

}
