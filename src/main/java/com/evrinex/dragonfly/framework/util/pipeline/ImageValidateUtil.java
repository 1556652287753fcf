/*
 * Helpers for the upload pipeline: reading upload ids from folders or files, decoding ids,
 * appending to logs, and querying an Atom feed of catalog entries. getEntryNode parses a feed file
 * once, caches it by path, and returns the entry whose id matches. The other Node methods take
 * such an entry and either test its family element for a kind (family part, door or window,
 * surface, resizable, depth image) or build relative content folder paths from its length or FP
 * children. Their XPath prefixes feed and A resolve through the namespace map that getEntryNode
 * registers on the reader's document factory.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import com.evrinex.dragonfly.framework.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class ImageValidateUtil
{
    /**
     * Parsed feeds keyed by file path; each file is read once and never evicted, so later edits to
     * a cached file are not seen.
     */
    private static Map<String, Document> documentCenter = new HashMap<String, Document>();
    public static String decodeID(String encodedID)
    {         
        String decoded = "";                
        byte[] id = Base64.decode(encodedID,26);
        try
        {
            decoded = new String(id, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            decoded = new String(id);
        }
        
        return decoded;
    }

    public static String encodeID(String baseID)
    {
        return Base64.encodeBytes(baseID.getBytes(StandardCharsets.UTF_8),26);
    }
    
    /**
     * Falls back to returning the input unchanged when decoding throws, so plain ids pass through
     * as-is.
     */
    public static String getDecodeId(String encodeId)
    {
    	String decodeId = "";
    	try
    	{
    		decodeId = decodeID(encodeId);
    	}
    	catch(Exception e)
    	{
    		decodeId = encodeId;
    	}
    	return decodeId;
    }
    
    /**
     * Returns the names of the immediate subdirectories only; a missing or unreadable directory
     * yields an empty array.
     */
    public static String[] getUploadIdList(String uploadDir)
    {
    	File fileDir = new File(uploadDir);
    	File[] children = fileDir.listFiles();
    	List<String> idList = new ArrayList<String>();
    	for (File child:children == null ? new File[0] : children)
    	{
    		if (child.isDirectory())
    		{
    			idList.add(child.getName());
    		}
    	}
    	String[] ids = new String[idList.size()];
    	for (int i =0;i<idList.size();i++)
    	{
    		ids[i] = idList.get(i);
    	}
    	return ids;
    }
    
    /**
     * Skips empty lines and lines starting with //, but keeps whitespace-only lines; a missing
     * file or any read error yields an empty array.
     */
    public static String[] getUploadIdsFromFile(String path)
	{	
		File idsFile= new File(path);
		if(!idsFile.exists())
		{
			return new String[0];
		}
		BufferedReader br = null;
		try
		{		
			List<String> idList = new ArrayList<String>();
			br = new BufferedReader(new FileReader(idsFile));
			String line;
			System.out.println("start check ids:");
			while((line=br.readLine())!=null)
			{	
				if (line.compareTo("")==0 || line.startsWith("//"))
				{
					continue;
				}
				idList.add(line);
			}
			String[] ids = new String[idList.size()];
	    	for (int i =0;i<idList.size();i++)
	    	{
	    		ids[i] = idList.get(i);
	    	}
	        return ids;
		}
	    catch(Exception e)
	    {
	    	
	        return new String[0];
	    }
	    finally
	    {
	        if (br != null)
	        {
	            try
	            {
	                br.close();
	            }
	            catch(Exception e)
	            {
	            }
	        }
	    }
	    
	}   	

	public static String buildFilePath(String dir,String fileName)
	{
		// Adds a slash only when dir ends in neither separator; an empty dir matches the test
		// because both lastIndexOf and length-1 are -1, so the bare fileName is returned.
		if(dir.lastIndexOf("/")!=dir.length()-1 && dir.lastIndexOf("\\")!=dir.length()-1)
		{	
			return dir+"/"+fileName;
		}else
		{	
			return dir+fileName;
		}
	}
	
	// Quotes a value as an XPath string literal, using concat() when it holds both quote kinds
	private static String xpathLiteral(String value)
	{
		if (value.indexOf('\'') < 0)
		{
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0)
		{
			return "\"" + value + "\"";
		}
		// Each single quote is split out as a double-quoted piece, so a'b"c becomes concat('a',
		// "'", 'b"c').
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}
	
	public static Node getEntryNode(String nodeId, String filePath) throws Exception
	{
		SAXReader saxReader = new SAXReader();
    	// Registers prefix feed for the Atom namespace and prefix A for the part namespace; every
    	// XPath in this class depends on these two prefixes.
    	Map ns = new HashMap<String,String>();
    	ns.put("feed", "http://www.w3.org/2005/Atom");
    	ns.put("A", "urn:schemas-autodesk-com:partatom");
    	saxReader.getDocumentFactory().setXPathNamespaceURIs(ns);
    	Node node =null;
		try
		{
			if (!documentCenter.containsKey(filePath)){
				// External entities are turned off before the first parse of each path.
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentCenter.put(filePath, saxReader.read(new File(filePath))	);
			}
			Document document = documentCenter.get(filePath);
	    	// Matches the entry whose feed:id child equals nodeId; xpathLiteral keeps quotes
	    	// inside the id from breaking the expression.
	    	String xpath = "//feed:entry[feed:id="+xpathLiteral(String.valueOf(nodeId))+"]";
	    	node=document.selectSingleNode(xpath);		
		}
		catch (Exception e) {
			// A parse or XPath failure is only printed, and null is returned just as when no entry
			// matches.
			System.out.println(e.getMessage());
		}	    
    	return node;
	}
	
	public static boolean isFamilyNode(Node entryNode) 
	{
		// An entry counts as a family if its family element has a part child or any child whose
		// local name starts with FP.
		Node partNode = entryNode.selectSingleNode("./A:family/A:part");
    	if (partNode!=null)
    	{
    		return true;
    	}  
    	partNode = entryNode.selectSingleNode("./A:family/*[starts-with(local-name(),'FP')]");
    	if (partNode!=null)
    	{
    		return true;
    	}  
    	return false;
	}
	
	public static boolean isDoorWindowNode(Node entryNode)
	{
		// Every later check sits inside this branch, so without a CATEGORYTAG the DF_Schema_Code
		// test is never reached.
		Node doorWindowNode = entryNode.selectSingleNode("./A:family/feed:CATEGORYTAG");
		if(doorWindowNode!=null)
		{
			String text = doorWindowNode.getText();
			if("DOORS_AND_WINDOWS/DOORS".equalsIgnoreCase(text))
			{
				return true;
			}
			if("DOORS_AND_WINDOWS/WINDOWS".equalsIgnoreCase(text))
			{
				return true;
			}
			// Also matches a CATEGORYTAG whose value children hold the door or window category,
			// not just its own text.
			doorWindowNode= entryNode.selectSingleNode("./A:family/feed:CATEGORYTAG[feed:value='DOORS_AND_WINDOWS/DOORS']");
			if (doorWindowNode == null)
			{
				doorWindowNode= entryNode.selectSingleNode("./A:family/feed:CATEGORYTAG[feed:value='DOORS_AND_WINDOWS/WINDOWS']");
			}
			if (doorWindowNode != null)
			{
				return true;
			}
			doorWindowNode = entryNode.selectSingleNode("./A:family[feed:DF_Schema_Code='WINDOWS']");
			if(doorWindowNode == null)
			{
				doorWindowNode = entryNode.selectSingleNode("./A:family[feed:DF_Schema_Code='DOORS']");
			}
			if(doorWindowNode != null)
			{
				return true;
			}
			return false;
		}
		return false;
		
	}
	
	
	/**
	 * All checks ignore case except the OUTDOOR_SURFACES prefix, which is case-sensitive and
	 * matches any subcategory.
	 */
	private static boolean isInSurfaceCategoryList(String text)
	{	
		if ("SURFACES/TILE".equalsIgnoreCase(text))
			return true;
		if ("SURFACES/HARDWOOD".equalsIgnoreCase(text))
			return true;
		if ("SURFACES/GRANITE_COUNTERTOPS".equalsIgnoreCase(text))
			return true;
		if ("SURFACES/CARPET".equalsIgnoreCase(text))
			return true;
		if ("SURFACES/PAINT".equalsIgnoreCase(text))
			return true;
		if ("SURFACES/WALL_TREATMENTS".equalsIgnoreCase(text))
			return true;
		if (text.startsWith("OUTDOOR_SURFACES"))
			return true;
		if ("CNTERTOP".equalsIgnoreCase(text))
			return true;
		if ("TILES".equalsIgnoreCase(text))
			return true;
		if ("PAINT".equalsIgnoreCase(text))
			return true;
		if ("HARDWOOD".equalsIgnoreCase(text))
			return true;
		if ("CARPET".equalsIgnoreCase(text))
			return true;
		if ("TILES".equalsIgnoreCase(text))
			return true;
		if ("WALLPAPE".equalsIgnoreCase(text))
			return true;
		if ("RUGS".equalsIgnoreCase(text))
			return true;
		return false;
		
	}
	
	public static boolean isSurfaceNode(Node entryNode)
	{
		Node surfaceNode = entryNode.selectSingleNode("./A:family/feed:CATEGORYTAG");
		if (surfaceNode!=null)
		{	
			String text = surfaceNode.getText();
			boolean isSurface	 = isInSurfaceCategoryList(text);
			if (isSurface)
			{
				return true;
			}
			// Checks each value child of the same CATEGORYTAG, so a multi-valued tag counts if any
			// one value is a surface.
			List<Element> nodes	 = surfaceNode.selectNodes("./feed:value");
			for(Element el:nodes)
			{
				if(isInSurfaceCategoryList(el.getText()))
					return true;
			}
			
		}
		// DF_Schema_Code is checked even when a CATEGORYTAG exists but matched nothing.
		Node schemaNode = entryNode.selectSingleNode("./A:family/feed:DF_Schema_Code");
		if (schemaNode !=null)
		{	
			String text = schemaNode.getText();
			if(isInSurfaceCategoryList(text))
				return true;
		}
		return false;
	}
	
	public static boolean isResizable(Node entryNode)
	{
		Node resizableNode = entryNode.selectSingleNode("./A:family/feed:CATEGORYTAG[feed:value='STRETCHABLE_ITEMS']");
		if (resizableNode == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static boolean needsZDepthImage(Node entryNode)
	{
		// A present element means true unless its text is FALSE in any case; empty text also gives
		// true.
		Node zDepthNode = entryNode.selectSingleNode("./A:family/feed:NEEDS_ZDEPTH_IMAGE");
		if (zDepthNode != null)
		{
			if ("FALSE".equalsIgnoreCase(zDepthNode.getText()))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Accepts either a single number or a min-max:step range. For example, 7.9 truncates to 7 and
	 * gives 00700, while 10-30:10 gives amount (30+10-10)/10 = 3 points: 01000, 02000, 03000. A
	 * range without a colon or with a zero step throws.
	 */
	public static String[] getValidLengthPoints(String str)
	{
		//no "-"
		if (str.indexOf("-")<0)
		{
			String[] s= new String[1];
			s[0]=formatLengthCode((int)Double.parseDouble(str));
			return s;
		}
		//with "-"
		int min		= Integer.parseInt(str.substring(0,str.indexOf("-")));
		int max		= Integer.parseInt(str.substring(str.indexOf("-")+1,str.indexOf(":")));
		int step	= Integer.parseInt(str.substring(str.indexOf(":")+1));
		int amount	= (max + step - min) / step;
		String[] s	= new String[amount];
		for(int i=0;i<amount;i++)
		{
			s[i]=formatLengthCode(min+i*step);
		}
		return s;
	}

	/**
	 * Pads the number to at least three digits and appends 00, e.g. 5 gives 00500 and 123 gives
	 * 12300.
	 */
	public static String formatLengthCode(int number)
	{
		if(number>99)return number+"00";
		if(number>9)return "0"+number+"00";
		return "00"+number+"00";
	}
	
	/**
	 * Builds every x_y_z/ combination, with x outermost; 3, 2 and 1 points give 6 folders.
	 */
	public static List<String>  buildSingleResizableFolderUrl(String xText,String yText,String zText)
	{
		String[] xLengthPoints = getValidLengthPoints(xText);
		String[] yLengthPoints = getValidLengthPoints(yText);
		String[] zLengthPoints = getValidLengthPoints(zText);
		List<String> folderUrlList =new ArrayList<String>();
		for(int i=0;i<xLengthPoints.length;i++)
		{
			for(int j=0;j<yLengthPoints.length;j++)
			{
				for(int k=0;k<zLengthPoints.length;k++)
				{
					String url=xLengthPoints[i]+"_"+yLengthPoints[j]+"_"+
							   zLengthPoints[k]+"/";
					folderUrlList.add(url);
				}
			}
		}
		return folderUrlList;
	}
	
	public static List<String> buildResizableFolderUrls(Node entryNode)
	{
		Node xLengthNode = entryNode.selectSingleNode("./A:family/feed:Xlength"); 
		Node yLengthNode = entryNode.selectSingleNode("./A:family/feed:Ylength");
		Node zLengthNode = entryNode.selectSingleNode("./A:family/feed:Zlength");
    	List<String> folderUrlList =new ArrayList<String>();
		// If any of the three lengths is missing, the result is an empty list.
		if (xLengthNode!=null && yLengthNode!=null && zLengthNode!=null)
		{
			folderUrlList = buildSingleResizableFolderUrl(xLengthNode.getText(),yLengthNode.getText(),zLengthNode.getText());
		}
		return folderUrlList;    	
	}
	
	public static List<String> getFPUrlFromFPMap(Map<String, Object> fpMap)
	{
		List<String> urlList = new ArrayList<String>();
		if (fpMap == null || fpMap.size()==0)
		{
			return urlList;
		}
		int size =fpMap.size();
		StringBuilder sb = new StringBuilder();
		List<List>  sortedList = new ArrayList<List>();
		// Keys are taken in FP number order from 1 up to the map size; FP1_ cannot match FP10_
		// because of the underscore, and numbers above the size are dropped. Several keys with the
		// same number are added in HashMap order.
		for (int i=1;i<=size;i++)
		{
			String key="FP"+i+"_";
			for(String k:fpMap.keySet())
			{
				if (k.indexOf(key)==0)
				{
					Object value = fpMap.get(k);
					List<String> l = new ArrayList<String>();
					if (value instanceof String){
						String v = value.toString();
						l.add(v);
					}else if (value instanceof List){
						l = (List<String>)value;
					}
					sortedList.add(l);
				}
			}
		}
		if (sortedList.size()==0)
		{
			return urlList;
		}
		// For FP1_a = x and FP2_b = [y, z], the recursion yields x/y and x/z.
		setFPUrlFromFPList(sortedList, 0, "", urlList);
		return urlList;
	}
	
	public static void setFPUrlFromFPList(List<List> sortedList, int index, String prefix, List<String> returnList)
	{
		// At the last list, each value ends a path; an empty list at any level removes every path
		// through it.
		if (sortedList.size()==index+1)
		{
			List<String> lastList = sortedList.get(index);
			for (int i =0;i<lastList.size();i++)
			{
				returnList.add(prefix+lastList.get(i).toString());
			}
			return;
		}
		List<String> selectedList = sortedList.get(index);
		index = index + 1;
		for (int i =0;i<selectedList.size();i++)
		{
			String newPrefix = prefix+ selectedList.get(i).toString();
			setFPUrlFromFPList(sortedList,index,newPrefix+ "/", returnList);
		}		
	}
	
	
	public static List<String> buildSingleFamilyPartUrls(Node partNode)
	{
		List<String> folderUrlList = new ArrayList<String>();
		Map<String,Object>  fpMap 	= new HashMap<String,Object>();
		// Collects the FP children of one part; a child without value elements contributes its own
		// text, otherwise the list of its values.
		List<Node> list = partNode.selectNodes("./*[starts-with(local-name(),'FP')]");
		for(Node node: list)
		{
			List<Element> values =node.selectNodes("./feed:value");
			if (values==null || values.size()==0)
			{
				fpMap.put(node.getName(),node.getText());
			}else
			{
				List<String> valuesList = new ArrayList<String>();
				for(Element el: values)
				{
					valuesList.add(el.getText());
				}
				fpMap.put(node.getName(),valuesList);
				
			}
		}
		folderUrlList = getFPUrlFromFPMap(fpMap);
		return folderUrlList;		
	}
		
	public static List<String> buildFamilyContentUrls(Node entryNode)
	{
		List<String> contentList = new ArrayList<String>();
		List list = entryNode.selectNodes("./A:family/A:part");
		// When the family has no part children, the family element itself is treated as the single
		// part.
		if (list ==null || list.size()==0){
			list = entryNode.selectNodes("./A:family");
		}
		for(Object o:list)
		{
			Node partNode =(Node)o;
			List<String> fpUrls=buildSingleFamilyPartUrls(partNode);
			for(String url:fpUrls)
			{
				contentList.add(url);
			}
		}
		return contentList;
	}
	
    public  static void writeLog(String fileName,String str)
    {
        try
        {
            System.out.println(str);
        	// Creates the parent directory from whichever separator appears last, so both slash
        	// kinds work.
        	int slash1=fileName.lastIndexOf("/");
        	int slash2=fileName.lastIndexOf("\\");
        	if(slash1!=-1 || slash2!=-1)
        	{  
        	    
        	    int slash;  
        	    if(slash1==-1)  
        	        slash=slash2;  
        	    else if(slash2==-1)  
        	        slash=slash1;  
        	    else slash=slash1>slash2?slash1:slash2;  
        	  
        	    File dir = new File(fileName.substring(0,slash));  
        	    if(!dir.exists() || !dir.isDirectory())  
        	    {  
        	       dir.mkdirs();  
        	    }  
        	}
            File file = new File(fileName);
            // Opens in append mode and ends each entry with CRLF; failures are printed, not
            // thrown.
            FileWriter fw = new FileWriter(file, true); 
            fw.write(str + "\r\n");
            fw.close();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

}
