/*
 * Returns, as JSON, the empty-room and template designs configured for one environment, read from
 * a locale-specific XML file that the server fetches from itself over http. The result holds two
 * keys, rooms and designs, each a JSON array rendered as a string, and is cached per environment
 * and locale while the class stays loaded. A failed fetch or parse is logged and answered with
 * whatever was built so far, and nothing is cached then.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPreTemplateDesigns extends BaseAction {

	
	private String env;
	private static final String LOCALDEV="LOCALDEV";
	private static final String PROD="PROD";
	private static final String EC2QA="EC2QA";
	private static final String CONFIG_FILE = "PretemplateDesign.xml";
	private static final String LOCAL_SAVED_DESIGN_IMAGE_URL_PREFIX = "http://content-store.example/local-dev-design/UserDesigns/Images/";
	private static final String PROD_SAVED_DESIGN_IMAGE_URL_PREFIX = "http://prod-store.example/UserDesigns-ec2/Images/";
	private static final String EC2QA_SAVED_DESIGN_IMAGE_URL_PREFIX = "http://content-store.example/ec2-qa-design/UserDesigns-ec2-qa/Images/";
	
	/**
	 * Shared by all requests and never cleared; keys are the env, a bar, then the locale, and
	 * every access locks on the map itself.
	 */
	private final static HashMap cache = new HashMap();
	
	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		String locale = ResourceManager.getCurrentLocale();
		String cacheKey = getEnv() + "|" + locale;
		Object cached;
		synchronized(cache){
			cached = cache.get(cacheKey);
		}
		if(null!=cached){
			out.write((String)cached);
			return null;
		}

		// Built from the request's own server name and port with plain http, then the locale and
		// the config file name as path segments, so each locale has its own file.
		String xmlURL = String.format("http://%s:%s/resource/config/%s/%s", 
								request.getServerName(),
								request.getServerPort(), 
								locale,
								CONFIG_FILE);
		
		JSONObject templates = new JSONObject();
		try{
			URL url = new URL(xmlURL);
			SAXBuilder sb=new SAXBuilder(); 
			InputStream in = url.openStream();
			Document doc;
			try{
				doc=sb.build(in);
			}finally{
				in.close();
			}
			Element root = doc.getRootElement();
			
			// get rooms
			String xpath = "//Designs[@env=$env]/EmptyRoom/Design";
			JSONArray rooms = readElements(root, xpath);
			// Each array is stored as a string value inside the object, so clients must parse the
			// values a second time.
			templates.put("rooms", rooms.toString());
			
			// get designs
			xpath = "//Designs[@env=$env]/TemplateDesign/Design";
			JSONArray designs = readElements(root, xpath);
			templates.put("designs", designs.toString());
			synchronized(cache){
				// The entry is stored only after both queries succeed, so a partial result is
				// never cached.
				cache.put(cacheKey, templates.toString());
			}
		}
		catch(Exception e){
			Logger.error(GetPreTemplateDesigns.class, "error", e);
		}
		out.write(templates.toString());
		return null;
	}

	private JSONArray readElements(
			Element root, String xpath) throws Exception {
		// env is bound as an XPath variable rather than concatenated into the query
		XPath query = XPath.newInstance(xpath);
		// String.valueOf turns a null env into the text null, which then matches only an env
		// attribute with that literal value.
		query.setVariable("env", String.valueOf(getEnv()));
		List<Element> elements = query.selectNodes(root);
		JSONArray rooms = new JSONArray();
		for(Element element:elements){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", element.getAttributeValue("id"));
			jsonObject.put("label", element.getAttributeValue("label"));
			String imageURL = element.getAttributeValue("image");
			// An empty image attribute is kept as is; otherwise, in the three known environments,
			// the value becomes that environment's prefix plus the value plus -small.jpg, e.g. abc
			// gives the prefix followed by abc-small.jpg, and any other environment keeps the raw
			// value.
			if(!"".equals(imageURL))
			{
				if(getEnv().equals(LOCALDEV))
					imageURL = LOCAL_SAVED_DESIGN_IMAGE_URL_PREFIX + imageURL + "-small.jpg";
				else if(getEnv().equals(PROD))
					imageURL = PROD_SAVED_DESIGN_IMAGE_URL_PREFIX + imageURL + "-small.jpg";
				else if(getEnv().equals(EC2QA))
					imageURL = EC2QA_SAVED_DESIGN_IMAGE_URL_PREFIX + imageURL + "-small.jpg";
			}
			
			jsonObject.put("image", imageURL);
			rooms.put(jsonObject);
		}
				
		return rooms;
	}

}
