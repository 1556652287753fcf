/*
 * Helpers that load catalog entry XML files, classify their GenericModel node and build the image
 * URLs expected for it. getEntryNode reads each document once and caches it by id. The is*
 * predicates read xsi:type, MetaData and Classification elements to decide the node's kind.
 * buildFamilyContentUrls, buildResizableFolderUrls and getFPUrlFromFPMap turn the node into lists
 * of URLs. buildSingleFamilyPartUrls reads the same cache, so getEntryNode must already have
 * loaded the referenced file.
 */
package framework.util.pipeline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Base64;
import unnamed.Document;
import unnamed.DocumentHelper;
import unnamed.Element;
import unnamed.Node;
import unnamed.SAXReader;

@SuppressWarnings("unchecked")
public class ImageValidateUtil
{
	/**
	 * Parsed documents are cached by id for the life of the process and never evicted. Detaching
	 * nodes from a cached document would change what later lookups of that id see.
	 */
	private static Map<String, Document> documentCenter = new ConcurrentHashMap<String, Document>();

	public ImageValidateUtil()
	{
		// Empty
	}

	/**
	 * Bytes from the Base64 decoder are turned into text with the platform default charset.
	 */
	public static String decodeID(String ID)
	{
		byte[] result = Base64.decodeBase64(ID);

		return new String(result);

	}

	/**
	 * The value is turned into bytes with the platform default charset before encoding.
	 */
	public static String encodeID(String value)
	{
		byte[] result = Base64.encodeBase64(value.getBytes());

		return new String(result);

	}

	/*
	 * Get decoded ID
	 */
	public static String getDecodeId(final String uploadid)
	{
		if (uploadid == null)
		{
			return null;
		}

		final String base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		final StringBuilder sb = new StringBuilder();
		// Only complete groups of four are read; a trailing group shorter than four characters is
		// ignored.
		final char[] characters = uploadid.toCharArray();
		// each group of four base64 characters decodes to up to three characters
		for (int i = 0; i + 3 < characters.length; i += 4)
		{
			final char charOne = characters[i];
			final char charTwo = characters[i + 1];
			final char charThree = characters[i + 2];
			final char charFour = characters[i + 3];
			int e1 = base64Chars.indexOf(charOne);
			int e2 = base64Chars.indexOf(charTwo);
			int e3 = base64Chars.indexOf(charThree);
			int e4 = base64Chars.indexOf(charFour);
			// Padding '=' is not in the alphabet, so indexOf gives -1; only the third and fourth
			// positions are reset to 0, and their characters are then left out below.
			if (e4 == -1)
			{
				e4 = 0;
			}
			if (e3 == -1)
			{
				e3 = 0;
			}
			// Packs four 6-bit values into three 8-bit ones: for TWFu, the indices 19, 22, 5 and
			// 46 give 77, 97 and 110, which spell Man. Each value is appended as a char, so a byte
			// above 127 becomes that code point rather than part of a UTF-8 sequence.
			final int c1 = (e1 << 2) | (e2 >> 4);
			final int c2 = ((e2 & 0xf) << 4) | (e3 >> 2);
			final int c3 = ((e3 & 0x3) << 6) | e4;
			sb.append((char) c1);
			if (charThree != '=')
			{
				sb.append((char) c2);
			}
			if (charFour != '=')
			{
				sb.append((char) c3);
			}

		}
		return new String(sb);
	}

	/*
	 * Get DecodeId List
	 */
	public static String[] getUploadIdList(final String ids)
	{
		if (ids == null)
		{
			return null;
		}

		// split takes a regex, so the bar is escaped. Trailing empty segments are dropped, so
		// 'QQ==|Qg==|' yields two ids, A and B.
		String[] arrids = ids.split("\\|");

		for (int i = 0; i < arrids.length; i++)
		{
			arrids[i] = ImageValidateUtil.getDecodeId(arrids[i]);
		}

		return arrids;
	}

	/**
	 * Decodes one id per line. A missing file or a read error prints the message and returns the
	 * ids read so far, possibly none.
	 */
	public static String[] getUploadIdsFromFile(String filePath)
	{
		List<String> idList = new ArrayList<String>();

		File file = new File(filePath);

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));

			String line = null;

			while ((line = reader.readLine()) != null)
			{
				idList.add(getDecodeId(line));
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception msg: " + e.getMessage());
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception ex)
				{
					// Don't throw
				}
			}
		}

		return idList.toArray(new String[idList.size()]);
	}

	/**
	 * Joins with a backslash and adds .xml, so root C:\data and name abc give C:\data\abc.xml.
	 */
	public static String buildFilePath(String rootPath, String filename)
	{
		StringBuilder stringBuilder = new StringBuilder(rootPath);
		stringBuilder.append("\\").append(filename);
		stringBuilder.append(".").append("xml");

		return stringBuilder.toString();
	}

	/**
	 * The cache key is the id alone, so a later call with the same id but another directory gets
	 * the first document. A missing or empty file returns null and is not cached; a parse error is
	 * thrown to the caller.
	 */
	public static Node getEntryNode(String id, String fileName) throws Exception
	{
		String filePath = ImageValidateUtil.buildFilePath(fileName, id);

		Document document = ImageValidateUtil.documentCenter.get(id);

		if (document == null)
		{
			SAXReader reader = new SAXReader();
			// These features stop the parser from fetching external entities or DTDs that the file
			// refers to.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			File xmlFile = new File(filePath);
			if (xmlFile.exists() && (xmlFile.length() > 0))
			{
				document = reader.read(new File(filePath));
				ImageValidateUtil.documentCenter.put(id, document);

			}
			else
			{
				return null;
			}

		}

		// Returns the first GenericModel anywhere in the document, or null if there is none.
		return document.selectSingleNode("//GenericModel");
	}

	/**
	 * All three conditions must hold: the element is named GenericModel, it has an xsi:type
	 * attribute, and that type starts with FamilyNodePrefix.
	 */
	public static boolean isFamilyNode(Node node)
	{
		Node typeAttribute = node.selectSingleNode("@xsi:type");

		return node.getName().equals("GenericModel")
				&& typeAttribute != null
				&& typeAttribute.getText().startsWith(UtilConstant.FamilyNodePrefix);
	}

	public static boolean isDoorWindowNode(Node node)
	{
		// Short-circuiting means the MetaData and Classification lookups run only for family
		// nodes; if either element is missing there, getText on null throws. Only the first
		// Classification is tested, whereas isSurfaceNode tests all of them.
		return isFamilyNode(node)
				&& node.selectSingleNode("Info//MetaData[@key=\"com.dragonfly.rule.type\"]").getText()
						.equals(UtilConstant.DoorWindowRuleType)
				&& isInSurfaceCategoryList(node.selectSingleNode("Info//Classification").getText());
	}

	private static boolean isInSurfaceCategoryList(String categoryId)
	{
		// Matches against seven fixed category constants.
		if (categoryId.equals(UtilConstant.DoorPartition)
				|| categoryId.equals(UtilConstant.WallPartition)
				|| categoryId.equals(UtilConstant.WallSurface)
				|| categoryId.equals(UtilConstant.SurfaceCeiling)
				|| categoryId.equals(UtilConstant.SurfaceFloor)
				|| categoryId.equals(UtilConstant.Railings)
				|| categoryId.equals(UtilConstant.Windows))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isSurfaceNode(Node node)
	{
		boolean isSurface = false;
		// True for a family node in which any Classification is in the surface list; the loop
		// stops at the first match.
		if (isFamilyNode(node))
		{
			List<Node> categories = (List<Node>) node
					.selectNodes("Info//Classification");

			Node currentCat;
			for (int i = 0; i < categories.size(); i++)
			{
				currentCat = categories.get(i);

				if (isInSurfaceCategoryList(currentCat.getText()))
				{
					isSurface = true;
					break;
				}

			}

		}
		return isSurface;
	}

	public static boolean isResizable(Node node)
	{
		return isFamilyNode(node)
				&& node.selectSingleNode("Info//MetaData[@key=\"com.dragonfly.family.type\"]").getText()
						.equals(UtilConstant.ResizableFamilyType);
	}

	public static boolean needsZDepthImage(Node node)
	{
		boolean needsImage = false;
		// Applies the same test as isSurfaceNode: a family node with any Classification in the
		// surface list.
		if (isFamilyNode(node))
		{
			List<Node> categories = (List<Node>) node
					.selectNodes("Info//Classification");

			for (int i = 0; i < categories.size(); i++)
			{
				if (isInSurfaceCategoryList(categories.get(i).getText()))
				{
					needsImage = true;
					break;
				}

			}

		}

		return needsImage;
	}

	public static String[] getValidLengthPoints(String lengthStr)
	{
		List<String> validList = new ArrayList<String>();

		// Drops the points '0' and 'x', so '0_120_x_240' gives 120 and 240; split also drops
		// trailing empty fields.
		String[] lengthArr = lengthStr.split("_");

		String contentItem = null;
		for (int i = 0; i < lengthArr.length; i++)
		{
			contentItem = lengthArr[i];
			if (!contentItem.equals("0") && !contentItem.equals("x"))
			{
				validList.add(contentItem);
			}

		}

		return validList.toArray(new String[validList.size()]);

	}

	public static String passTo00000(int length)
	{
		// Left-pads with zeros to six characters: 42 gives 000042, and a number with seven or more
		// digits comes back unchanged.
		int diff = 6 - (Integer.toString(length).length());
		StringBuilder lengthPart = new StringBuilder("");
		for (int i = 0; i < diff; i++)
		{
			lengthPart.append("0");
		}
		lengthPart.append(length);

		return lengthPart.toString();
	}

	public static List<String> buildSingleResizableFolderUrl(String browseImageUrl, String lengthStr,
			String fileSuffix)
	{
		List<String> urlList = new ArrayList<String>();
		StringBuilder url = null;
		String suffix = fileSuffix;
		// A non-empty fileSuffix is appended after a dot, and the same suffix goes on every URL in
		// the list.
		if (fileSuffix.length() > 0)
		{
			suffix = "." + suffix;
		}
		String[] lengthArr = getValidLengthPoints(lengthStr);
		if (lengthArr.length > 0)
		{
			// Each valid point gives one URL of the form root/point plus the suffix.
			for (int i = 0; i < lengthArr.length; i++)
			{
				url = new StringBuilder(browseImageUrl).append("/").append(lengthArr[i]);
				urlList.add(url.toString() + suffix);

			}
			// With three or more points, the integers strictly between the first and second point
			// are also added as zero-padded jpg names. When i reaches the second point, it jumps
			// to just below the last point, which ends the loop. For the points 100, 103 and 200,
			// this adds 000101.jpg and 000102.jpg. Here the points must parse as integers.
			if (lengthArr.length >= 3)
			{
				String x1 = lengthArr[0];
				String x3 = lengthArr[lengthArr.length - 1];
				String x2 = lengthArr[1];

				for (int i = Integer.parseInt(x1) + 1; i < Integer.parseInt(x3); i++)
				{
					if (i == Integer.parseInt(x2))
					{
						i = Integer.parseInt(x3) - 1;
						continue;
					}
					url = new StringBuilder(browseImageUrl).append("/").append(passTo00000(i))
							.append(".jpg");
					urlList.add(url.toString() + suffix);

				}

			}

		}

		return urlList;
	}

	public static List<String> buildResizableFolderUrls(Node node)
	{

		List<String> urlList = new ArrayList<String>();

		String id = node.getUniqueID();

		// The browse root is uiImageFolder, then a slash if that folder is non-empty, then the
		// first three characters of the unique id, a slash and the decoded id; ids shorter than
		// three characters throw.
		StringBuilder browseImage = new StringBuilder(UtilConstant.uiImageFolder);
		if (UtilConstant.uiImageFolder.length() > 0)
		{
			browseImage.append("/");
		}
		browseImage.append(id.substring(0, 3)).append("/")
				.append(ImageValidateUtil.decodeID(id));

		// Expects a level-1 MultiResModel GlnPtr under Info and a file.root MetaData on the
		// parent; if either is missing, the following calls throw.
		Node imageNode = node.selectSingleNode("Info//MultiResSet/MultiResModel[@level=1]/GlnPtr");

		String root = node.getParent().selectSingleNode("MetaData[@key='file.root']").getStringValue();

		// Views 4, 5 and 6 are read as width, depth and height; GF in each path is replaced by the
		// file root.
		String widthStr = imageNode.selectSingleNode("Glp/Path/GeometryImage[@viewId=4]").getText()
				.replace(UtilConstant.GF, root);
		String depthStr = imageNode.selectSingleNode("Glp/Path/GeometryImage[@viewId=5]").getText()
				.replace(UtilConstant.GF, root);
		String heightStr = imageNode.selectSingleNode("Glp/Path/GeometryImage[@viewId=6]").getText()
				.replace(UtilConstant.GF, root);

		// Keeps the text between a fixed offset past the last UtilConstant.GF and '.json', which
		// becomes the underscore-separated length-point string.
		widthStr = widthStr.substring(widthStr.lastIndexOf(UtilConstant.GF) + 7,
				widthStr.lastIndexOf(".json"));
		depthStr = depthStr.substring(depthStr.lastIndexOf(UtilConstant.GF) + 7,
				depthStr.lastIndexOf(".json"));
		heightStr = heightStr.substring(heightStr.lastIndexOf(UtilConstant.GF) + 7,
				heightStr.lastIndexOf(".json"));

		// Width URLs come first and have no suffix, so the first entry is a width URL whenever
		// width yields any points; depth uses ZSuffix and height NrmSuffix.
		urlList.addAll(buildSingleResizableFolderUrl(browseImage.toString(), widthStr, ""));
		urlList.addAll(buildSingleResizableFolderUrl(browseImage.toString(), depthStr, UtilConstant.ZSuffix));
		urlList.addAll(buildSingleResizableFolderUrl(browseImage.toString(), heightStr, UtilConstant.NrmSuffix));

		return urlList;
	}

	public static List<String> getFPUrlFromFPMap(Map<String, Object> fpMap)
	{
		List<String> urlList = new ArrayList<String>();

		// Only four keys are used, each with its own column: MeshParts and RepeatingParts read
		// column 5 and ReplacementParts column 3, all with MatSuffix. PropertyParts reads column 1
		// with no suffix. Other keys are ignored, and the URL order follows the map's iteration
		// order.
		Iterator<String> iterator = fpMap.keySet().iterator();
		String currentKey = null;
		while (iterator.hasNext())
		{
			currentKey = iterator.next();

			if (currentKey.equals(UtilConstant.MeshParts))
			{
				setFPUrlFromFPList((List<List>) fpMap.get(currentKey), 5, UtilConstant.MatSuffix, urlList);
			}
			else if (currentKey.equals(UtilConstant.ReplacementParts))
			{
				setFPUrlFromFPList((List<List>) fpMap.get(currentKey), 3, UtilConstant.MatSuffix, urlList);
			}
			else if (currentKey.equals(UtilConstant.RepeatingParts))
			{
				setFPUrlFromFPList((List<List>) fpMap.get(currentKey), 5, UtilConstant.MatSuffix, urlList);
			}
			else if (currentKey.equals(UtilConstant.PropertyParts))
			{
				setFPUrlFromFPList((List<List>) fpMap.get(currentKey), 1, "", urlList);
			}

		}

		return urlList;
	}

	public static void setFPUrlFromFPList(List<List> fpList, int index, String suffix, List<String> urls)
	{
		List listItem = null;

		Object value = null;

		// Rows whose chosen column is null are skipped, and other values must be strings; a row
		// shorter than index + 1 throws.
		for (int i = 0; i < fpList.size(); i++)
		{
			listItem = (List) fpList.get(i);

			value = listItem.get(index);
			if (value == null)
			{
				continue;
			}
			else
			{
				urls.add(((String) value) + suffix);
			}

		}

	}

	/**
	 * The document for the node's file.id must already be cached, which happens through
	 * getEntryNode. A copy of its GenericModel is added into the copied product's PartList.
	 */
	public static List<String> buildSingleFamilyPartUrls(Node node)
	{
		List<String> urlList = null;

		Document partDocument = DocumentHelper.createDocument();

		Node rootNode = node.getParent();
		Element element = (Element) rootNode;
		// The parent element is cloned, so the node's own document is not changed.
		partDocument.add((Element) element.clone());

		// A file.id with no cached document makes doc2 null, and the next line then throws.
		Document doc2 = documentCenter.get(node.selectSingleNode("Info//MetaData[@key=\"file.id\"]").getText());
		Node fpNode = (Element) ((Element) doc2.selectSingleNode("//GenericModel")).clone();
		fpNode.detach();

		((Element) partDocument.selectSingleNode("//Product/Info/PartList")).add((Element) fpNode);

		// The map from UtilCenter.processFamilyPart is read through getFPUrlFromFPMap's four part
		// keys.
		urlList = getFPUrlFromFPMap((Map<String, Object>) UtilCenter.processFamilyPart(partDocument));

		return urlList;
	}

	public static List<String> buildFamilyContentUrls(Node node)
	{

		// A non-family node gets an empty list. For a family node, entries are added in this
		// order: the child-parts URL, the product URLs, the family part URLs, then the resizable
		// or regular image set. validateEntryNode takes entry 0 as its browse image.
		String id = node.getUniqueID();

		String front_160 = null;

		StringBuilder url = null;

		List<String> urlList = new ArrayList<String>();

		StringBuilder browseImage = new StringBuilder(UtilConstant.uiImageFolder);
		if (UtilConstant.uiImageFolder.length() > 0)
		{
			browseImage.append("/");
		}

		browseImage.append(id.substring(0, 3)).append("/")
				.append(ImageValidateUtil.decodeID(id));

		if (UtilConstant.DEBUG)
		{
			System.out.println("browseImageUrl: " + browseImage.toString());
			System.out.println(node.asXML());
			System.out.println(ImageValidateUtil.isFamilyNode(node));
		}

		if (ImageValidateUtil.isFamilyNode(node))
		{
			StringBuilder production = new StringBuilder(UtilConstant.ProductionUrl);

			String productionUrl = production.append(ImageValidateUtil.decodeID(id)).toString();

			// A missing Info//Product element throws here.
			String productId = node.selectSingleNode("Info//Product").getText();
			if (productId != null && productId.length() > 0)
			{
				StringBuffer childPartsUrl = new StringBuffer();
				// Both forms strip the ProductionUrl prefix from the product text. IMAGE_ONLY
				// decodes the rest onto the NFS content root; the other form keeps it but drops
				// its last four characters, so the prefix followed by abc1234 gives
				// uiImageFolder/abc.
				if (UtilConstant.IMAGE_ONLY)
				{
					childPartsUrl.append("http://10.35.70.126:8000/local/nfs/hs/ucd/content/"
							+ ImageValidateUtil.decodeID(productId.substring
							(UtilConstant.ProductionUrl.length())));
				}
				else
				{
					childPartsUrl.append(UtilConstant.uiImageFolder + "/"
							+ productId.substring(UtilConstant.ProductionUrl.length(),
									productId.length() - 4));

				}

				if (UtilConstant.DEBUG)
				{
					System.out.println("childPartsUrl: " + childPartsUrl);
				}

				// As the first entry in the list, this becomes the browse image URL in
				// validateEntryNode.
				urlList.add(childPartsUrl.toString());

				System.out.println("Added childPartsUrl to validate: " + childPartsUrl);

			}

			if (ImageValidateUtil.isResizable(node)) // Resizable node and
														// door/window node only
														// has one product image
														// case 1:
			{
				url = new StringBuilder(productionUrl).append("/").append(UtilConstant.MFSuffix);
				urlList.add(url.toString()); // Only1
			}
			// Door/window nodes get the M3Suffix product URL, and all other nodes get the MFSuffix
			// one.
			if (ImageValidateUtil.isDoorWindowNode(node)) // case 2:
			{
				url = new StringBuilder(productionUrl).append("/").append(UtilConstant.M3Suffix);
			}
			else
			// -----------------------------------------------Regularly
			{
				url = new StringBuilder(productionUrl).append("/").append(UtilConstant.MFSuffix);
			}

			urlList.add(url.toString());

			System.out.println("Added family product url to validate: " + url);

			if (UtilConstant.DEBUG)
			{
				System.out.println("productionUrl: " + url);
			}

			// family part urls
			urlList.addAll(buildSingleFamilyPartUrls(node));

			if (ImageValidateUtil.isResizable(node)) // case 3 :
			{

				urlList.addAll(ImageValidateUtil.buildResizableFolderUrls(node));

				// URLUtil.exists is tried first for the jpg front image and then for the other
				// front suffix. If neither answers, the jpg path is still used and the miss is
				// appended to the ImageValidatePrefix log file.
				if (URLUtil.exists(browseImage.toString() + UtilConstant.FrontSuffixJPG))
				{
					front_160 = browseImage.toString() + UtilConstant.FrontSuffixJPG;
				}
				else if (URLUtil.exists(browseImage.toString() + UtilConstant.FrontSuffix))
				{
					front_160 = browseImage.toString() + UtilConstant.FrontSuffix;
				}
				else
				{
					url = new StringBuilder(browseImage).append(UtilConstant.FrontSuffixJPG);
					front_160 = url.toString();
					writeLog(UtilConstant.ImageValidatePrefix, "Can't get front image after 2 attempt. Will create one after launch webportal:"
									+ front_160);
					System.out.println("Can't get front image after 2 attempt. Will create one after launch webportal:" + front_160);
					front_160 = url.toString();

				}

				// Thumbnail URLs are built as the browse root, an underscore, each thumbnailList
				// name and the jpg suffix.
				for (int i = 0; i < UtilConstant.thumbnailList.length; i++)
				{
					url = new StringBuilder(browseImage.toString()).append(UtilConstant.UnderScore)
							.append(UtilConstant.thumbnailList[i]).append(UtilConstant.DotJPGSuffix);

					urlList.add(url.toString());

				}

				if (UtilConstant.DEBUG)
				{
					System.out.println("validate-front_160: " + front_160);
				}

				urlList.add(front_160);
			}
			else
			// Regular case
			{
				Node classificationNode = node.selectSingleNode("Info//Classification");
				String number = classificationNode != null ? classificationNode.getText() : "";
				// compareTo returning 0 means the texts are equal, so this selects the three
				// partition categories; a missing Classification is compared as an empty string.
				int result2 = number.compareTo(UtilConstant.DoorPartition);
				int result3 = number.compareTo(UtilConstant.WallPartition);
				int result4 = number.compareTo(UtilConstant.WallSurface);
				if (result2 == 0 || result3 == 0 || result4 == 0)// partition
																	// wall
				{
					// Partition walls get a top image instead of the model-map and front-view
					// lists.
					url = new StringBuilder(browseImage).append(UtilConstant.TopSuffix);
					urlList.add(url.toString());

					System.out.println("Added partition wall inside the model url to validate: " + url);

					String modelMap = null;
					if (URLUtil.exists(browseImage.toString() + UtilConstant.FrontSuffixJPG))
					{
						modelMap = browseImage.toString() + UtilConstant.FrontSuffixJPG;
					}
					else if (URLUtil.exists(browseImage.toString() + UtilConstant.FrontSuffix))
					{
						modelMap = browseImage.toString() + UtilConstant.FrontSuffix;
					}
					// Added below as the front image. If neither front image exists, null is added.
					front_160 = modelMap;

					if (UtilConstant.DEBUG)
					{
						System.out.println("when scrub process partition wall case modelMap: " + modelMap);
					}

				}
				else
				// floor ceiling, and others
				{
					// Other categories get each model-map name and each FdxLst name with a jpg
					// suffix, plus a front image chosen as in the resizable case.
					for (int i = 0; i < UtilConstant.modelMapsList.length; i++)
					{
						url = new StringBuilder(browseImage).append(UtilConstant.modelMapsList[i]).append(UtilConstant.DotJPGSuffix);
						urlList.add(url.toString());

						System.out.println("Added modelmapsdir image to validate url to validate: " + url);

					}
					if (URLUtil.exists(browseImage.toString() + UtilConstant.FrontSuffixJPG))
					{
						front_160 = browseImage.toString() + UtilConstant.FrontSuffixJPG;
					}
					else if (URLUtil.exists(browseImage.toString() + UtilConstant.FrontSuffix))
					{
						front_160 = browseImage.toString() + UtilConstant.FrontSuffix;
					}
					else
					{
						url = new StringBuilder(browseImage).append(UtilConstant.FrontSuffixJPG);
						front_160 = url.toString();
						writeLog(UtilConstant.ImageValidatePrefix, "Can't get front image after 2 attempt. Will create one after launch webportal:"
										+ front_160);
						System.out.println("Can't get front image after 2 attempt. Will create one after launch webportal:"
										+ front_160);
						front_160 = url.toString();

					}
					for (int i = 0; i < UtilConstant.FdxLst.length; i++)
					{
						url = new StringBuilder(browseImage.toString()).append(UtilConstant.FdxLst[i]).append(UtilConstant.DotJPGSuffix);
						urlList.add(url.toString());

						System.out.println("Added front view of the product to validate url: " + url);

					}

				}

				urlList.add(front_160);

				System.out.println("Added modelmap image url to validate: " + front_160);

				for (int i = 0; i < UtilConstant.thumbnailList.length; i++)
				{
					url = new StringBuilder(browseImage.toString()).append(UtilConstant.UnderScore)
							.append(UtilConstant.thumbnailList[i])
							.append(UtilConstant.DotJPGSuffix);

					urlList.add(url.toString());

				}

			}

			// Resizable nodes reach this loop after the case-3 block, so their thumbnail URLs
			// appear in the list a second time.
			if (ImageValidateUtil.isResizable(node)) // case 3 and 1 :
			{
				for (int i = 0; i < UtilConstant.thumbnailList.length; i++)
				{
					url = new StringBuilder(browseImage.toString()).append(UtilConstant.UnderScore)
							.append(UtilConstant.thumbnailList[i])
							.append(UtilConstant.DotJPGSuffix);

					urlList.add(url.toString());

				}

			}

		}

		return urlList;

	}

	/*
	 * Write loggings into specified log file
	 */
	public static void writeLog(String common, String description)
	{
		// Appends the text and a CRLF to common.txt in the working directory, creating the file if
		// it does not exist; IO errors are printed, not thrown.
		String logName = common + ".txt";

		System.out.println("logName: " + logName);

		File logfile = new File(logName);

		FileWriter writer = null;

		try
		{
			writer = new FileWriter(logfile, true);

			writer.write(description);
			writer.write("\r\n");

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
