/*
 * Turns a help XML file into one HTML page. readXML walks each group, emitting the group header as
 * a paragraph, and then each topic as a paragraph holding a header (linked or plain) followed by
 * its content text. main builds the input and output paths from the first argument using backslash
 * separators. If readXML returns null on failure, main skips the write.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class HelpJSUtil
{
	/**
	 * The XML is expected to contain /groups/group elements with a header and topics/topic
	 * children, and each topic needs header, link and content elements. A missing element yields
	 * null from selectSingleNode, and the resulting exception is logged before null is returned.
	 */
	private String readXML(String filePath)
	{
		SAXReader saxReader = new SAXReader();
		String output = "";
		try
		{
			Document document = saxReader.read(new File(filePath));
			List groupList = document.selectNodes("/groups/group");
			Iterator groupIter = groupList.iterator();
			while(groupIter.hasNext())
			{
				Element groupEl = (Element)groupIter.next();
				Node groupHeader = groupEl.selectSingleNode("header");
				output = output + "<p class=group>" + groupHeader.getText() + "</p>"; 
				List topicList = groupEl.selectNodes("topics/topic");
				Iterator topicIter = topicList.iterator();
				while(topicIter.hasNext())
				{
					Element element = (Element)topicIter.next();
					List attrs = element.attributes();
					String headerText = "";
					Node header = element.selectSingleNode("header");
					Node link = element.selectSingleNode("link");
					// An empty link gives the bare header text, with no anchor and no trailing
					// <br>.
					if("".equals(link.getText())){
						headerText = header.getText();
					} else if(attrs.size() == 0){
						headerText = "<a href=" + link.getText() + " target=_blank class=item>" +
									  header.getText() + "</a><br>";
					} else {
						// The topic's first attribute, whatever its name, becomes the URL
						// fragment. For example, link help.html with attribute value "save" gives
						// href=help.html#save.
						Attribute anchor = (Attribute)attrs.get(0);
						headerText = "<a href=" + link.getText() + "#" + anchor.getValue() + " target=_blank class=item>" +
									  header.getText() + "</a><br>";
					}
					Node content = element.selectSingleNode("content");
					String contentText = content.getText();
					output = output + "<p>" + headerText + contentText + "</p>";
				}
			}
		}
		catch(Exception e)
		{
			Logger.error(HelpJSUtil.class, e);
			return null;
		}
		// The title is prepended only after every group has been read successfully.
		output = "<p class=title>Acme Project Dragonfly - User Assistance</p>" + output;
		return output;
	}
	
	/**
	 * Failures are logged but not reported to the caller, and the success message prints only
	 * after the writer closes.
	 */
	private void writeFile(String filePath, String output)
	{
		try
		{
			File file = new File(filePath);
			FileWriter fw = new FileWriter(file);
			fw.write(output);
			fw.close();
			System.out.println("JS help is generated successfully");
		}
		catch (Exception e)
		{
			Logger.error(HelpJSUtil.class, e);
		}
		 
	 }

	public static void main(String[] args) 
	{
		if(args.length < 1) return;
		
		String filePath = args[0] + "\\client\\WebSite\\resource\\help\\en_US\\Help.xml";
		HelpJSUtil instance = new HelpJSUtil();
		String output = instance.readXML(filePath);
		if(output == null) return;
		String outfilePath = args[0] + "\\client\\WebSite\\resource\\pages\\en_US\\DragonflyHelp.html";
		instance.writeFile(outfilePath, output);
	}
}
