/*
 * Reads banner definitions from banner_images.xml in the en_US config folder and turns each
 * //items/image element into a JSON object. Only banners whose image file exists in the homestream
 * banner folder are kept. All paths are relative to the process working directory and start at
 * ./webapps/ROOT. getFileFromFolder separately lists the files in one folder that end with a given
 * suffix.
 */
package com.evrinex.dragonfly.pages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.json.JSONObject;

public class HomeBannerImages {

	private static final String Homebanner_config_file = "banner_images.xml";
	private static List bannerimages = null;
	private static ArrayList<JSONObject> bannermsg = null;
	private static String Resource_path = "/resource/images/en_US/homestream/dragonfly_banners/";

	/**
	 * Any failure is printed and ends the loop, and the banners gathered so far are returned.
	 * Failures include an unreadable or missing file and an absent attribute, since JDOM's
	 * getAttribute then returns null and getValue throws.
	 */
	public static ArrayList getXmlcontents() {
		ArrayList<JSONObject> HomeBanners = new ArrayList<JSONObject>();
		try {

			StringBuilder configFilePath = new StringBuilder();
			configFilePath.append("./").append("webapps")
					.append("/").append("ROOT")
					.append("/").append("resource")
					.append("/").append("config")
					.append("/").append("en_US")
					.append("/").append(Homebanner_config_file);

			File file = new File(configFilePath.toString());

			SAXBuilder sb = new SAXBuilder();
			// external entities are not resolved
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(file);
			Element root = doc.getRootElement();
			String xpath = "//items/image";
			List<Element> elements = XPath.selectNodes(root, xpath);
			for (Element element : elements) {

				JSONObject jsonObject = new JSONObject();
				String img_index = element.getAttribute("index").getValue();
				String img_url = element.getAttribute("imagesname").getValue();
				String Architect = element.getAttribute("Architect").getValue();
				String Photography = element.getAttribute("Photography").getValue();
				String href = element.getAttribute("href").getValue();
				String target = element.getAttribute("target").getValue();

				String image_dir = "./webapps" ;
				image_dir = image_dir + "/ROOT";
				image_dir = image_dir + Resource_path + img_url;
				File imagefile = new File(image_dir);
				// only banners whose image file exists are listed
				if (imagefile.exists()) {
					jsonObject.put("img_index", img_index);
					// The stored path is the web path without the ./webapps/ROOT prefix used for
					// the existence check. For example, imagesname 'a.jpg' is checked at
					// './webapps/ROOT/resource/images/en_US/homestream/dragonfly_banners/a.jpg'
					// but stored as '/resource/images/en_US/homestream/dragonfly_banners/a.jpg'.
					jsonObject.put("imagesname", Resource_path + img_url);
					jsonObject.put("Architect", Architect);
					jsonObject.put("Photography", Photography);
					jsonObject.put("href", href);
					jsonObject.put("target", target);
					HomeBanners.add(jsonObject);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return HomeBanners;
	}

	/**
	 * Root_dir and Resource_dir are joined as given, so the caller supplies any separator between
	 * them. Returned entries are Resource_dir + '/' + name and leave out Root_dir. Subfolders are
	 * skipped, and matching is a case-sensitive suffix test.
	 */
	public static List getFileFromFolder(String Root_dir, String Resource_dir,
			String fileDot) {
		List fileList = new ArrayList();
		File path = new File(Root_dir + Resource_dir);
		File[] files = path.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				String fileName = file.getName();

				if (fileName.endsWith(fileDot)) {

					fileList.add(Resource_dir + "/" + fileName);

				}
			}
		}
		return fileList;
	}

}
