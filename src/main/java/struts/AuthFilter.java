/*
 * Declares doFilter, which takes a request, a response and the rest of a filter chain, and may
 * raise IOException or ServletException to its caller. The class has no fields, so calls share no
 * instance state.
 */
package struts;

import java.io.IOException;

import unnamed.FilterChain;
import unnamed.ServletException;
import unnamed.ServletRequest;
import unnamed.ServletResponse;

public class AuthFilter {
	
    public AuthFilter() {
        throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import org.apache cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tStrutsPrepareAndExecuteFilter cannot be resolved to a type\n\tServletRequest cannot be resolved to a type\n\tServletResponse cannot be resolved to a type\n\tFilterChain cannot be resolved to a type\n\tServletException cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tResourceManager cannot be resolved\n");
    }

	/**
	 * Takes the generic ServletRequest and ServletResponse types rather than their HTTP forms, so
	 * HTTP-only data such as headers or the session needs a cast to HttpServletRequest first.
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		throw new Error("Unresolved compilation problems: \n\tServletRequest cannot be resolved to a type\n\tServletResponse cannot be resolved to a type\n\tFilterChain cannot be resolved to a type\n\tServletException cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tResourceManager cannot be resolved\n");
	}

}
