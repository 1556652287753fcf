/*
 * Converts a help-topics XML file into a JavaScript statement that assigns one string literal, and
 * writes text to a UTF-8 file; both steps are private, so only code inside this class can chain
 * them.
 */
package framework.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class HelpJSUtil {

	public HelpJSUtil() {
		
	}	
	
	/**
	 * Builds the help topics list script from the nodes of the given XML file.
	 */
	private String readXML(String fileName){
		Document document = null;
		try {
			SAXReader reader = new SAXReader();
			// External entities are turned off before parsing, and a parse failure is printed and
			// yields null.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = reader.read( fileName );
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(document == null) return null;
		
		Element root = document.getRootElement();
		Element currElement;
		Node currEle;
		Node currEle2;
		String value;
		String strHelpTopicsList="var strHelpTopicsList = \"";
		// Each node element becomes value|flag|, then, if it has a LINK child, href|name|url plus
		// HELP_URL_SUFFIX, ending in ~; nodes lacking value or isTitle are skipped. Example: value
		// "Intro", isTitle "true" and no LINK give "Intro|1|~".
		for ( Iterator i = root.elementIterator("node"); i.hasNext(); ) {
			currElement = (Element) i.next();
			value = "";
			currEle = currElement.attribute("value");
			if(currEle != null){
				value += currEle.getText()+"|";
			}else{
				continue;
			}
			
			currEle = currElement.attribute("isTitle");
			if(currEle != null){
				if(currEle.getText().equals("true"))
					value += "1|";
				else
					value += "0|";
			}else{
				continue;
			}
			
			currEle2 = currElement.selectSingleNode("LINK");
			if(currEle2 != null){
				value += "href|";
				currEle = currEle2.selectSingleNode("NAME");
				if(currEle != null){
					value += currEle.getText()+"|";
				}
				currEle = currEle2.selectSingleNode("URL");
				if(currEle != null){
					value += currEle.getText() + HelpConstants.HELP_URL_SUFFIX;
				}
			} 
			// Backslashes are escaped before quotes so the backslashes added for quotes are not
			// doubled.
			strHelpTopicsList += value.replace("\\", "\\\\").replace("\"", "\\\"") + "~";
		}
		strHelpTopicsList += "\";\r\n";
		
		return strHelpTopicsList;
	}
	
	
	private void writeFile(String fileName, String content){
		File file = new File (fileName);
		try {
			// The old file is deleted first, so opening in append mode writes fresh content;
			// errors are printed and swallowed.
			if(file.exists()){
				file.delete();
			}
			PrintWriter out;
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileName, true), "utf-8")));
			out.println(content);
			out.close();	
		
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}	
	}
	
	public static void main(String[] argv){
    }

}
