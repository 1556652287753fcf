package com.evrinex.dragonfly.services.behavior;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.behavior.data.Behavior;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.struts2.ServletActionContext;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BehaviorServiceImpl implements BehaviorService {
	private static final String DEFAULT_ROOT_URL = "/behavior";
    // Filename that has the configuration for Behavior Service event context information.
    private static final String BEHAVIOR_FILE = "behavior.xml";
    // Behavior context delimiter and it will be replaced with URL_CONTEXT_DELIMITER to create a behavior file URL.
    private static final String BEHAVIOR_CONTEXT_DELIMITER = "\\+";
    // This delimiter is used to create a behavior file URL.
    private static final String URL_CONTEXT_DELIMITER = "/";

    /**
     * Returns the Behavior after parsing the behavior file.
     *
     * @param contentID     Object of content ID.
     * @return Object Behavior which is unmarshalled from behavior xml
     * @throws Exception 
     */
    @Override
    public Behavior getBehavior(String contentID) throws Exception {
        // Returns null for a null contentID, and an empty Behavior when no level has a readable
        // file.
        Behavior behavior = null;
        if (contentID != null) {
            // Split the event context information.
            String[] contextArray = contentID.split(BEHAVIOR_CONTEXT_DELIMITER);
            // Accumulated context identifier.
            StringBuffer currentID = new StringBuffer();
            // List holding behavior data for each context token.
            ArrayList<Behavior> contentBehaviors = null;
            int numOfBehaviors = 0;

            // Iterate through list of context identifiers and create a file URL for each of them to unmarshall the file.
            for (String contentContext : contextArray) {
                // Each token extends the previous path, so "a+b+c" loads /a, /a/b and /a/b/c in
                // that order. The shorter path is the base that the deeper ones merge into.
                currentID.append(URL_CONTEXT_DELIMITER)
                         .append(contentContext);
                // A missing or unparsable file at one level is logged and skipped, and the other
                // levels still load.
                try {
                    // Load Behavior for context based on behavior.xml file.
                    Behavior currBehavior = loadBehavior(currentID.toString());
                    if (currBehavior != null) {
                        if (contentBehaviors == null) {
                            contentBehaviors = new ArrayList<Behavior>();
                        }
                        contentBehaviors.add(currBehavior);
                        numOfBehaviors++;
                    }
                } catch (Exception ex) {
                    // This exception is suppressed and caught when the corresponding file doesn't exist for an event context.
                    Logger.error(BehaviorServiceImpl.class, ex);
                }
            }

            // If there is only one behavior simply return that, otherwise, merge behaviors in accordance with precedence.
                if(contentBehaviors == null)
                {
                	// An empty Behavior is returned instead of null when nothing was loaded.
                	behavior = new Behavior();
                }
                else
                {
	                Behavior mergedBehavior = null;
	                for (Behavior currBehavior : contentBehaviors) {
	                    if(mergedBehavior == null)
	                    {
	                    	// The first loaded behavior becomes the merge target and is changed in
	                    	// place by every later one, so deeper levels take precedence.
	                    	mergedBehavior = currBehavior;
	                    }
	                    else{
		                    mergedBehavior.mergeBehavior(currBehavior);
	                    }
	                }
	                behavior = mergedBehavior;
                }
        }
        return behavior;
    }

    /**
     * Loads the behavior of the corresponding contextID from the Behavior XML file.
     *
     * @param contentID       Content Id in URL 
     * @return Object Behavior which is unmarshalled from behavior xml
     * @throws Exception 
     */
    private Behavior loadBehavior(String contentID) throws Exception {
        // Reads <webroot>behavior/<contentID>/behavior.xml. IO and JAXB failures are logged and
        // rethrown with a fixed message.
        Behavior behavior = null;
        if (contentID != null) {
            try {
                // Unmarshal the file
            	JAXBContext jaxbContext = JAXBContext.newInstance(Behavior.class);
            	Unmarshaller um = jaxbContext.createUnmarshaller();
            	
            	// Containers differ on whether this path ends with a separator, so one is always added.
            	String folder = ServletActionContext.getServletContext().getRealPath("/");
            	String behaviorFile = String.format("%s/behavior/%s/%s", folder, contentID, BEHAVIOR_FILE); 
            	File behaviorRoot = new File(String.format("%s/behavior", folder)).getCanonicalFile();
            	// Canonical paths resolve ".." segments, so a contentID whose path leaves the
            	// behavior folder is refused as an IOException.
            	if (!new File(behaviorFile).getCanonicalFile().toPath().startsWith(behaviorRoot.toPath())) {
            		throw new IOException("Behavior file is outside the behavior folder: " + contentID);
            	}
            	// Parse without resolving external entities or external DTDs.
            	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            	parserFactory.setNamespaceAware(true);
            	// External general entities, external parameter entities and external DTD loading
            	// are switched off, so the parse reads only this file.
            	parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            	// Passing the reader through SAXSource makes JAXB parse with this configured
            	// reader rather than its own default.
            	XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
                // try-with-resources closes the stream even when unmarshalling throws.
                try (InputStream behaviorStream = new BufferedInputStream(new FileInputStream(behaviorFile))) {
                    behavior = (Behavior)um.unmarshal(new SAXSource(xmlReader, new InputSource(behaviorStream)));
                }
            } catch (IOException e) {
                // If the corresponding resource does not exist for the context, do not proceed further, nothing to be done.
                Logger.error(BehaviorServiceImpl.class, e);
                throw new IOException("Connection or file doesn't exists!");
            } catch (JAXBException e) {
                Logger.error(BehaviorServiceImpl.class, e);
                throw new JAXBException("Invalid file to unmarshal or Behavior class has issues!");
            }
            
        }
        return behavior;
    }
}
