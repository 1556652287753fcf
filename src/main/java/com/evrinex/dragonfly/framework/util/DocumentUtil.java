/*
 * Turns XML text into dom4j Documents and runs classpath XSLT stylesheets over them. Both parsers
 * switch off external entities and external DTD loading before reading. Every failure is logged
 * and reported as a null result, so callers check for null rather than catching exceptions;
 * styleDocument can feed the output of createDocument straight into a stylesheet.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.SAXReader;

public class DocumentUtil {

    public static Document createDocument(String tmpStrInput, String encoding){
    	Document vmlDoc = null;
        // The declaration always says UTF-8 whatever encoding is passed, and input that already
        // starts with its own declaration ends up with two, which does not parse, so null comes
        // back.
        String tmpStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + tmpStrInput;
        try{
            // The text is encoded and then decoded with the same charset, so the parser receives
            // the original characters; an unknown charset name throws here and also yields null.
            ByteArrayInputStream stream = new ByteArrayInputStream(tmpStr.getBytes(encoding));
            InputStreamReader reader = new InputStreamReader(stream,encoding);
            SAXReader saxReader = new SAXReader ();
            // do not resolve external entities or DTDs
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxReader.setEncoding(encoding);
            vmlDoc =  saxReader.read(reader);
        } catch (Exception e){
        	Logger.error(DocumentUtil.class,e);
        }
        return vmlDoc;
    }

    public static Document createDocument(String xmlStr){

	Document doc = null;
	String tmpStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xmlStr;
	try{
	    String encoding = "UTF-8";
	    ByteArrayInputStream stream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
	    
	    InputStreamReader reader = new InputStreamReader(stream,encoding);
	    SAXReader saxReader = new SAXReader ();
	    // do not resolve external entities or DTDs
	    saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    saxReader.setEncoding(encoding);
	    doc =  saxReader.read(reader);
	} catch (Exception e){
	    Logger.error(DocumentUtil.class, "Create Document Failed", e);
	}
	return doc;
    }

    public static Document styleDocument(Document document, String stylesheet, String width, String height, String xdpi){
        Logger.debug(DocumentUtil.class, "in styleDocument, using " + stylesheet);
        TransformerFactory factory = TransformerFactory.newInstance();
        Logger.debug(DocumentUtil.class, "loaded the transformer factory");
        Transformer transformer = null;
        try {
        	// The stylesheet is looked up as a path from the classpath root of the loader that
        	// loaded DocumentUtil.
        	InputStream xsl = DocumentUtil.class.getClassLoader().getResourceAsStream(stylesheet);
        	// The stream can be closed once the transformer is built, because the stylesheet has
        	// been fully read by then.
        	try {
        		transformer = factory.newTransformer (new StreamSource(xsl));
        	} finally {
        		if (xsl != null) {
        			try { xsl.close(); } catch (IOException ioe) { Logger.error(DocumentUtil.class, ioe); }
        		}
        	}
		} catch (TransformerConfigurationException e) {
	        Logger.error(DocumentUtil.class,e);
	        return null;
		}
		// DocumentSource and DocumentResult let the JAXP transformer read and build dom4j trees
		// directly, without writing text in between.
		DocumentSource source = new DocumentSource (document);
		DocumentResult result = new DocumentResult ();
		// Each parameter is set only when given, so a null leaves the stylesheet's own default for
		// width, height or xdpi.
		if (width != null){
		    transformer.setParameter("width", width);
		}
		if (height != null){
		    transformer.setParameter("height", height);
		}
		if (xdpi != null){
		    transformer.setParameter("xdpi", xdpi);
		}
		try {
			transformer.transform(source, result);
		} catch (TransformerException e) {
	        Logger.error(DocumentUtil.class,e);
	        return null;
		}
		return result.getDocument ();
    }

    /**
     * Same as the five-argument form with no parameters passed to the stylesheet.
     */
    public static Document styleDocument(Document document, String stylesheet){
        Logger.debug(DocumentUtil.class, "in styleDocument 2");
        return styleDocument(document, stylesheet, null, null, null);
    }
}
