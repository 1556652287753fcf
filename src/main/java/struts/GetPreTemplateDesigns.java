/*
 * Serves the list of predefined template designs as JSON. The list is read from an XML
 * configuration file, and each image and design-XML path is prefixed with a base URL chosen by the
 * running environment. The JSON text is built once per environment and kept in a static map, so
 * the file is parsed only on the first request for that environment. Each response wraps the
 * cached text per request.
 */
package struts;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import unnamed.Document;
import unnamed.Element;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.JSONArray;
import unnamed.JSONObject;
import unnamed.SAXBuilder;

public class GetPreTemplateDesigns extends BaseAction {
 
	private String env;

	private static final String LOCALDEV = "LOCALDEV";	 
	private static final String PROD = "PROD";	 
	private static final String EC2QA = "EC2QA";	
	
	private static final String CONFIG_FILE = "PretemplateDesign.xml";
	private static final String LOCAL_SAVED_DESIGN_IMAGE_URL_PREFIX = "http://content-bucket.example/local-dev-design/UserDesigns/Images/";
	private static final String PROD_SAVED_DESIGN_IMAGE_URL_PREFIX = "http://prod-bucket.example/UserDesigns-ec2/Images/";
	private static final String EC2QA_SAVED_DESIGN_IMAGE_URL_PREFIX = "http://content-bucket.example/ec2-qa-design/UserDesigns-ec2-qa/Images/";
	
	
	// Design list JSON per running environment
	private static HashMap cache = new HashMap();

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		//Get the environment
		String env = ResourceManager.getResource("runningEnvironment");		
		
		String cached;
		// The lock covers the check, the build and the read. Concurrent first requests therefore
		// parse the file once, with the others waiting for that parse.
		synchronized (cache) {
		if (cache.get(env)!=null) {
			
		} else {
			String filePath = ResourceManager.getResource("XMLRoot") + CONFIG_FILE;  
			
			JSONObject jPropertypes = new JSONObject();
			
			JSONObject jProperty = new JSONObject();
			JSONArray result = new JSONArray();
			
			File xmlFile = new File(filePath);
			SAXBuilder parser = new SAXBuilder();
			// Both external-entity features are turned off before build, so entity references in
			// the file are not fetched from outside.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = parser.build(xmlFile);
			Element rootDocument = doc.getRootElement();
	
			//Read the SavedDesign entries
			String urlPrefix = "";
			String url = "";
			// An environment matching none of the three constants leaves the prefix empty, so
			// paths are used exactly as written in the XML.
			if (env.equalsIgnoreCase(LOCALDEV)) {
				url = LOCAL_SAVED_DESIGN_IMAGE_URL_PREFIX;
			} else if (env.equalsIgnoreCase(PROD)) {
				url = PROD_SAVED_DESIGN_IMAGE_URL_PREFIX;
			} else if (env.equalsIgnoreCase(EC2QA)) {
				url = EC2QA_SAVED_DESIGN_IMAGE_URL_PREFIX;
			}
			urlPrefix = url;
			result = readElements(rootDocument, urlPrefix);
			jProperty.put("SavedDesigns", result);
			jPropertypes.put("Designs", jProperty);
			// The stored shape is {"Designs":{"SavedDesigns":[...]}}.
			cache.put(env, jPropertypes.toJSONString());
		}
		cached = cache.get(env).toString();
		}
		
		JSONObject reval = WebClientUtil.getJSONBaseObject(cached, request);
		return reval.toJSONString();
	}

	
	JSONArray readElements (Element element, String path) throws  Exception {
		JSONArray result = new JSONArray();
		JSONObject jProperty = new JSONObject();		
		
		List list = element.getChildren("Design"); 
		if (list != null) {
			for (int i=0 ; i<list.size(); i++) {
				Element designElement = (Element) list.get(i);
				String designName = designElement.getChildText("Name");
				String imageUrl = designElement.getChildText("Image");
				String designXML = designElement.getChildText("XMLURLLocation");
				String size =  designElement.getChildText("Size");
				String numberOfParts = designElement.getChildText("NumberOfParts");
				jProperty = new JSONObject();
				jProperty.put("Name", designName);
				jProperty.put("Image", path + imageUrl);		
				jProperty.put("XMLURLLocation", path + designXML);
				jProperty.put("Size", size);		
				jProperty.put("NumberOfParts", numberOfParts);
				result.add(jProperty);
			}
		}
		return result;
	}
}
