package framework.util;

import unnamed.Document;

/**
 * DocumentUtil
 *
 * This is a utility class for document operations.
 */

public class DocumentUtil
{
	public DocumentUtil()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n\tThe import org.dom4j cannot be resolved\n\tThe import org.dom4j cannot be resolved\n\tThe import org.dom4j cannot be resolved\n\tThe import org.dom4j cannot be resolved\n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tDocumentSource cannot be resolved to a type\n\tDocumentSource cannot be resolved to a type\n\tDocumentResult cannot be resolved to a type\n\tDocumentResult cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n");
	}

	/**
	 * Creates a new document instance using the specified document source.
	 * @param source URL or File path to document.
	 * @param resolver the resolver to use.
	 * @return a document instance.
	 */
	public static Document createDocument(String source,
                                          String resolver)
	{
		throw new Error("Unresolved compilation problems: \n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n");
	}
	
	/**
	 * Creates a new document instance using the specified document source.
	 * @param source URL or File path to document.
	 * @return a document instance.
	 */
	public static Document createDocument(String source)
	{
		throw new Error("Unresolved compilation problems: \n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n\tSAXReader cannot be resolved to a type\n");
	}
	
	/**
	 * Styles the provided document using the specified stylesheet and parameter.
	 * @param document The document to style
	 * @param stylesheet The stylesheet to lookup.
	 * @param parameterName The parameter name to set
	 * @param parameterValue The parameter value to set
	 * @param outputPath The location to store the output document.
	 * @return a new document.
	 */
	public static Document styleDocument(Document document,
                                         String stylesheet,
                                         String parameterName,
                                         String parameterValue,
                                         String outputPath)
	{
		throw new Error("Unresolved compilation problems: \n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tDocumentSource cannot be resolved to a type\n\tDocumentSource cannot be resolved to a type\n\tDocumentResult cannot be resolved to a type\n\tDocumentResult cannot be resolved to a type\n");
	}
	
	/**
	 * Styles the provided document using the specified stylesheet.
	 * @param document The document to style
	 * @param stylesheet The stylesheet to lookup.
	 * @return a new document.
	 */
	public static Document styleDocument(Document document,
                                         String stylesheet)
	{
		throw new Error("Unresolved compilation problems: \n\tDocument cannot be resolved to a type\n\tDocument cannot be resolved to a type\n");
	}
}
