/*
 * Reports the health of conversion nodes and RAAS endpoints as JSON array text, using URLs, ports
 * and a count read from the properties. getStatusForAllConversionNodes reads a balancer status XML
 * for each configured index, asks each member host for its conversion status through
 * getStatusConversionNode, then probes a second port on that host. getStatusForAllRAASNodes
 * requests a statistic URL and a state URL for each index through getStatus. Failures are mostly
 * logged and turned into an error status, an empty string or a skipped entry rather than thrown.
 */
package com.evrinex.dragonfly.framework.raas.monitoring;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Status queries for the conversion services and the RAAS nodes.
 * 
 * The hosts and ports to query are read from the properties.
 * 
 */
public class ConversionMonitoring {
    
    /**
     * Appended to a conversion service base URL to form its status request.
     */
    private static final String CS_STATUS_QUERY_ACTION = "/conversionstatusrequest.do";
    /**
     * Appended to each configured base URL to fetch the balancer status XML.
     */
    private static final String JKSTATUS = "/monitor/dfmonitor.jsp?mime=xml";
    private static final String ROUTER                      = "router_df";

    /**
     * Appended directly after the member host name, so any separator before the port has to be
     * part of this value.
     */
    private static final String DEFAULT_PORT_FOR_TOMCAT     = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.convertor.monitoring.tomcat.port");

    //the service count needs to be updated when a host is added/removed
    private static final int DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT = PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.framework.raas.cv.monitoring.count", 1);
    
    
    public String getStatusConversionNode( String conversionServiceHostUrl )   {
        
        // Null or empty input gives an empty string, which getStatusForAllConversionNodes treats
        // as an error status.
        if (conversionServiceHostUrl == null || conversionServiceHostUrl.length() == 0)
        {
            return "";
        }    
            
        GetMethod get = null; 
        try {
            // Prepare HTTP get
            get = new GetMethod(conversionServiceHostUrl + CS_STATUS_QUERY_ACTION ); 
            get.setRequestHeader("Connection", "close");

            // Get HTTP client
            HttpClient client = new HttpClient();            
            // The HTTP status code is not checked, so any body returned is passed back and the
            // caller then looks for convertorStatus in it.
            client.executeMethod(get);           
            String result = get.getResponseBodyAsString();
            
            get.releaseConnection();
            return result;
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions reach the caller, where
            // getStatusForAllConversionNodes catches them.
            Logger.error(ConversionMonitoring.class, "error", e);
        } finally {
            if (get != null)
                get.releaseConnection();
        }
        
        return "";   
    
    }
    
    
    public void restartConversionServiceNode( String conversionServiceHostUrl )  {   //restart is not handled here
        
    }
    
    public String getStatusForAllConversionNodes() {
        
        JSONArray statusArray = new JSONArray();
        // Indexes run from 1 to the configured count inclusive: with a count of 2, the properties
        // url.1 and url.2 are read.
        for (int i =1; i <= DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT ; i++)
        {
            String baseUrl = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.cv.monitoring.url." + String.valueOf(i));
            String serviceURL = baseUrl + JKSTATUS;
            try {
                URL url = new URL(serviceURL);
                SAXBuilder sb = new SAXBuilder();
                // External general and parameter entities and the external DTD are switched off,
                // so building the document fetches nothing beyond the status XML itself.
                sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                
                
                Document doc = sb.build(url.openStream());
                Element root = doc.getRootElement();
                // Each member element selected under the balancer named router_df yields one JSON
                // entry below.
                String xpath = "//jk:balancer[@name='router_df']/jk:member";
                List<Element> elements = XPath.selectNodes(root, xpath);
                
                for(Element element : elements) {
                    
                    String host = "http://" + element.getAttributeValue("host") + DEFAULT_PORT_FOR_TOMCAT;
                    String status = getStatusConversionNode(host);
                    /*
                     * A node that reports a normal status is also checked on the first translation-service port of the same host.
                     * If that service can not be called, the node is reported as error.
                     */
                    if(status.equals("") || status.contains("convertorStatus") == false)
                    {
                        // An empty reply, or one without convertorStatus, counts as error without
                        // probing the second port.
                        status = "error";
                    }
                    else
                    {
                        // The port comes from the ts.port.start property, default 7001; only
                        // whether the stream opens matters, and the body is never read.
                        URL checkURL = new URL("http://" + element.getAttributeValue("host") + ":" + PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.port.start", 7001) + "/service/status");
                        try
                        {
                            InputStream in = checkURL.openStream();
                            in.close();
                        }
                        catch(IOException e)
                        {
                            status = "error";
                        }
                    }                    
                    JSONObject json = new JSONObject();
                    json.put("url", serviceURL);
                    json.put("host", host);
                    json.put("status", status);
                    // Each entry is added as a JSON string, so the result is an array of strings,
                    // unlike getStatusForAllRAASNodes, which adds objects.
                    statusArray.add(json.toString());
                }
            }
            catch (Exception e)
            {
                // An exception ends the work for this index only; members already added stay, and
                // the loop goes on to the next index.
                Logger.error(ConversionMonitoring.class, "error", e);
            }            
        }
        
        return statusArray.toString();
              
    }
        
    public String getStatusForAllRAASNodes() {
        
        JSONArray statusArray = new JSONArray();
        // Uses the same count as the conversion nodes and makes two requests per index, so the
        // result holds up to twice that many entries.
        for (int i =1; i <= DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT ; i++)
        {            
            String statisticKey = "com.evrinex.dragonfly.framework.raas.statistic.url." + String.valueOf(i);
            String statisticURL = PropertiesManager.getProperties().getProperty(statisticKey);
            String stateKey = "com.evrinex.dragonfly.framework.raas.state.url." + String.valueOf(i);
            String stateURL = PropertiesManager.getProperties().getProperty(stateKey);
            
            JSONObject json = getStatus( statisticURL);
            // A null means getStatus hit an exception, so that URL is left out instead of being
            // listed as error.
            if (json != null)            
                statusArray.add(json);
            
            json = getStatus( stateURL);
            if (json != null)
               statusArray.add(json);
        }
        
        return statusArray.toString();
              
    }    
    
    /**
     * Returns a url/status object whose status is error for a non-200 reply or the decoded body
     * for a 200 reply; the method returns null on any exception.
     */
    private JSONObject getStatus( String raasURL )
    {
        
        JSONObject json = new JSONObject();
        GetMethod get = null; 
        try 
        {
            // Prepare HTTP get
            get = new GetMethod(String.format("%s", raasURL)); 
            get.setRequestHeader("Accept", "application/json");
            get.setRequestHeader("Connection", "close");

            // Get HTTP client
            HttpClient client = new HttpClient();            
            int status = client.executeMethod(get);           
            
            //if not return ok, return simple error status json
            if(status != HttpStatus.SC_OK)
            {
                json.put("url", raasURL);
                json.put("status", "error");
                return json;
            }
            
            String responseStr = get.getResponseBodyAsString();
            get.releaseConnection();
            // The body is URL-decoded as UTF-8 before storing, so percent escapes and plus signs
            // become plain characters; a malformed escape throws and the method returns null.
            responseStr = URLDecoder.decode(responseStr, "UTF-8");
            json.put("url", raasURL);
            json.put("status", responseStr);
            
            return json;
        }    
        catch (Exception e) {
            Logger.error(ConversionMonitoring.class, "error", e);
        } finally {
            if (get != null) 
                get.releaseConnection();
        }
        
        return null; 
    }    
    
}
