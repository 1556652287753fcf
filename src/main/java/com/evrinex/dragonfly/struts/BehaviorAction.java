package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.behavior.data.Behavior;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Loads, merges (optionally) and returns list of behavior files for a given view (location)
 * 
 *
 */
@SuppressWarnings("serial")
public class BehaviorAction extends BaseAction {

    private static final String NO_BEHAVIOR_OUTPUT = "<Behavior/>";
	private static final String ID_PARAM = "ID";
	private static String BEHAVIOR_FILE="behavior.xml";
	private static String BEHAVIOR_ROOT="behavior";
	private static String BEHAVIOR_CONTEXT_DELIMITER = "\\+";
	private static String S3_CONTEXT_DELIMITER = "/";
    private static String BEHAVIOR_CACHE_KEY_PREFIX = "BehaviorId:"; 

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
		PrintWriter out = response.getWriter();
		String contentID = null;
		if ( (contentID = request.getParameter(ID_PARAM)) != null){ //we have good request
			String[] contextArray = contentID.split(BEHAVIOR_CONTEXT_DELIMITER);
			StringBuilder currentID = new StringBuilder(""); 
			ArrayList<byte[]> contentBehaviors = null;
			int numOfBehaviors = 0;
			for (String contentContext : contextArray){
				currentID.append(S3_CONTEXT_DELIMITER).append(contentContext);
				byte[] currBehaviorBytes = getBehaviorFile(currentID.toString(),request);
				if (currBehaviorBytes != null) { //we have a new behavior content
					if (contentBehaviors == null)
						contentBehaviors = new ArrayList<byte[]>();
					contentBehaviors.add(currBehaviorBytes);
					numOfBehaviors++;
				}
			}
			
			if (contentBehaviors == null){ //nothing was found at any level
				out.print(BehaviorAction.NO_BEHAVIOR_OUTPUT);
				return null;
			}

			response.setContentType("text/xml");

			if (numOfBehaviors == 1){ //we only have one behavior wiring, no point marshalling 
				ByteArrayInputStream behavior = new ByteArrayInputStream(contentBehaviors.get(0));
				int nextChar;
				while ((nextChar=behavior.read()) != -1)
					out.write(nextChar);
				out.flush();

			} else {
				//we merge all content behavior files
				try {

					JAXBContext jaxbContext = JAXBContext.newInstance(Behavior.class);

					// unmarshal xml into Behavior class
					Unmarshaller um = jaxbContext.createUnmarshaller();
					Behavior mergedBehavior = new Behavior();

					for (byte[] behavior : contentBehaviors){ 
						Behavior currBehavior = (Behavior) um.unmarshal(new ByteArrayInputStream(behavior));
						mergedBehavior.mergeBehavior(currBehavior);
					}
					
					// output merged behavior
					Marshaller m = jaxbContext.createMarshaller();
					m.marshal(mergedBehavior, out);

				} catch (JAXBException e) {
					Logger.error(BehaviorAction.class, "JAXB ERROR! content id=" + contentID.toString(), e);
					out.print("JAXB ERROR!: " + e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Get the contents of a local behavior file, cached after the first read.
	 * 
	 * @param behaviorID path of the behavior below the behavior root
	 * @return contents of a behavior file, or null if there is none
	 */
	private byte[] getBehaviorFile(String behaviorID, HttpServletRequest request) { 

        String cacheKey = BEHAVIOR_CACHE_KEY_PREFIX + behaviorID;

        Object contentBehaviorBytesCached = MCClient.getLocalCache().get(cacheKey);
        if (contentBehaviorBytesCached != null) {
        	return (byte[])contentBehaviorBytesCached;
        }
		byte[] contentBehaviorBytes = null;
		
		String behaviorFileName = String.format("%s/webapps/ROOT/%s%s/%s",Constants.ROOT_DIR,BEHAVIOR_ROOT, behaviorID, BEHAVIOR_FILE);
		File behaviorFile = new File(behaviorFileName);
		if (!behaviorFile.exists()) { //this file is not a local file

			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(behaviorFile), "UTF-8"));
			String line = null;

			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			contentBehaviorBytes = sb.toString().getBytes("UTF-8");
			MCClient.getLocalCache().set(cacheKey, contentBehaviorBytes); // cache it!
		} catch (IOException e) {
			Logger.error(BehaviorAction.class, "file name=" + behaviorFileName, e);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
					Logger.error(BehaviorAction.class, e);
				}

		}

		return contentBehaviorBytes;
	}
}
