/*
 * Handles a conversion request. It builds a credential from the credential JSON string and checks
 * it with an auth handler, then parses the conversion-data JSON string. It passes that data to a
 * convertor from the factory and writes the URL-encoded converted JSON to the response. Each
 * failure path writes a wrapStatus string instead, and every path returns null. Both string
 * properties must be set before executeAction runs, because the two private parsers read them. The
 * duration of the conversion is logged with the design id.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.auth.Credential;
import com.evrinex.dragonfly.framework.raas.auth.TSAuthHandler;
import com.evrinex.dragonfly.framework.raas.convertor.ConvertorFactory;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action to accept conversion requests.
 */
public class RAASConversionRequestAction extends BaseAction
{
    /**
     * Runs once when the class is loaded, so logging is initialized before any request is handled.
     */
    static
    {
        Initializer.xmlLogInit();
    }
    private String conversionDataJSONString;
    private String credentialString;
    @Override
    protected String executeAction(final HttpServletRequest request, final HttpServletResponse response) throws Exception
    {
        PrintWriter out = response.getWriter();
           
        // getCredential returns null when the JSON fails to parse, and that null is still passed
        // to isAuthorized, which decides whether the Error2013 reply is sent.
        Credential credential = getCredential();
        TSAuthHandler authHandler = new TSAuthHandler();
        if(!authHandler.isAuthorized(credential)){
            out.write(wrapStatus("Error2013", "Unauthorized conversion request."));
            return null;
        }

        // A null result means getConversionData has already written an error status to out, so
        // nothing more is written here.
        ConversionData data = getConversionData(out);
        if(data == null){
            return null;
        }
        
        Logger.info(this.getClass(), "CALL_TS_NODE design:" + data.getDesignId() );       
        // The timer starts after authorization and parsing, so only the conversion and the
        // encoding are measured.
        long startTime = System.currentTimeMillis();
        
        try{
            ConvertedData convertedData = ConvertorFactory.create().convert(data);      
            out.write(URLEncoder.encode(convertedData.toJSONString()));
            
        } catch(RAASException e)
        {
            // The exception's status is appended to "Error"; for example, a status of 42 yields
            // the code Error42.
            out.write(wrapStatus("Error" + e.getStatus(), e.getMessage()));
        }
        
        // Reached after success and after a RAASException alike, so both are timed; any other
        // exception propagates and skips this log.
        long time = System.currentTimeMillis() - startTime;
        Logger.info(this.getClass(), "CALL_TS_NODE time(ms):" + time + " design:" + data.getDesignId());

        return null;
    }
    public String getConversionDataJSONString()
    {
        return conversionDataJSONString;
    }
    public void setConversionDataJSONString(String conversionDataJSONString)
    {
        this.conversionDataJSONString = conversionDataJSONString;
    }
    
    public String getCredentialString()
    {
        return credentialString;
    }
    public void setCredentialString(String credentialString)
    {
        this.credentialString = credentialString;
    }
    private Credential getCredential()
    {
        Credential credential = new Credential();
        try
        {
            credential.fromJSONString(getCredentialString());
        }
        catch (RAASException ex)
        {
            Logger.warn(getClass(), ex.getMessage());
            // A parse failure is only logged as a warning, and the caller receives null rather
            // than the exception.
            credential = null;
        }
        return credential;
    }
    /**
     * Unlike getCredential, this writes the error status to the response itself, which is why it
     * takes the writer.
     */
    private ConversionData getConversionData(PrintWriter out)
    {
        ConversionData data = new ConversionData();
        try
        {
            data.fromJSONString(this.conversionDataJSONString);
        }
        catch (RAASException e)
        {
            out.write(wrapStatus("Error" + e.getStatus(), e.getMessage()));
            return null;
        }
        
        return data;
    }
}
