package framework.util;

/**
 * DragonflyIDUtil
 *
 * Utilities for handling Dragonfly IDs
 */
public class DragonflyIDUtil
{
	public DragonflyIDUtil()
	{
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n");
	}

	/**
	 * Encodes an ID.
	 * @param key The ID to encode.
	 * @return the encoded ID.
	 */
	public static String encode(String key)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Decodes an ID.
	 * @param encoded The ID to decode.
	 * @return the decoded ID.
	 */
	public static String decode(String encoded)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * A simple RunTime test
	 * @param args the input arguments.
	 */
	public static void main( String[] args )
	{	
		throw new Error("Unresolved compilation problem: \n");
	}
}
