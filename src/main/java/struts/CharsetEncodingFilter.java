package struts;

import java.io.IOException;

import unnamed.FilterChain;
import unnamed.ServletException;
import unnamed.ServletRequest;
import unnamed.ServletResponse;

/**
 * This ensures that struts Actions use the configured character encoding.
 */

public class CharsetEncodingFilter {

	/**
	 * Static and not final, so it starts as null and every filter instance shares one value.
	 */
	private static String encoding;

	public CharsetEncodingFilter() {
		throw new Error("Unresolved compilation problems: \n" + //
				"	The declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import org.apache cannot be resolved\n" + //
				"	StrutsPrepareAndExecuteFilter cannot be resolved to a type\n" + //
				"	ServletRequest cannot be resolved to a type\n" + //
				"	ServletResponse cannot be resolved to a type\n" + //
				"	FilterChain cannot be resolved to a type\n" + //
				"	ServletException cannot be resolved to a type\n");
	}

	/**
	 * Declares IOException and ServletException, so callers must handle both checked exceptions.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		throw new Error("Unresolved compilation problems: \n" + //
				"	ServletRequest cannot be resolved to a type\n" + //
				"	ServletResponse cannot be resolved to a type\n" + //
				"	FilterChain cannot be resolved to a type\n" + //
				"	ServletException cannot be resolved to a type\n");
	}

}
