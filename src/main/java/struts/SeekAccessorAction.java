/*
 * Serves GET and POST requests by relaying them to a seek accessor service. doPost delegates to
 * doGet. doGet puts the current language into the referer, stores the result as request attribute
 * refUrl and calls handleRequest. handleRequest either returns a redirect URI taken from the
 * parsed parameters, or forwards the request, throws ServletException on an error message and
 * streams the returned data. A non-blank return value makes doGet send a 302 redirect.
 */
package struts;

import java.io.IOException;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.ServletException;

public class SeekAccessorAction {
    public final void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String refUrl = request.getHeader("referer");
        if (refUrl != null){
            // prefix the referer with the current language unless it already contains it
            String lang = LocaleHelper.getLang(request);
            if (!"en_US".equals(lang) && refUrl != null && refUrl.indexOf(lang) == -1) {
                int schemeEnd = refUrl.indexOf("://");
                int pathStart = schemeEnd == -1 ? -1 : refUrl.indexOf('/', schemeEnd + 3);
                if (schemeEnd == -1)
                    refUrl = lang + "/" + refUrl;
                else if (pathStart == -1)
                    refUrl = refUrl + "/" + lang + "/";
                else
                    refUrl = refUrl.substring(0, pathStart + 1) + lang + "/" + refUrl.substring(pathStart + 1);
            }
        }
        // The attribute is null when the request has no referer.
        request.setAttribute("refUrl", refUrl);
        
        String redirect = this.handleRequest(request, response);
        // A null or blank result means handleRequest has already written the response itself.
        if (redirect != null && redirect.trim().length() > 0) {
            System.out.println(redirect);
            // 302 redirect
            response.sendRedirect(redirect);
            return;
        }
    }

    public final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        this.doGet(request, response);
    }

    // return url given requestparams/files, return null on error
    public String handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        RequestParams params = SeekAccessorUtil.handleRequest(request);

        // A redirect URI from the parsed parameters short-circuits the call to the accessor
        // service.
        if (params.getRedirectUri() != null && params.getRedirectUri().trim().length() > 0) {
            // 302 http redirect
            return params.getRedirectUri();
        }

        params = SeekAccessorUtil.sendRequestToSeekAccessor(request, response, params);
        // An error message from the service becomes a ServletException, before any content type or
        // data is written.
        if (params.getErrorMsg() != null)
        	throw new ServletException(params.getErrorMsg());

        // output to data to user
        setContentType(response, params.getContentType());
        if (params.getData() != null) {
            try {
                // An IOException while writing is printed and swallowed, so the method still
                // returns null.
                response.getOutputStream().write(params.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    void setContentType(HttpServletResponse response, String contentType) {
        // Some hacking work for ie6
        response.setContentType(contentType);
        response.setHeader("Cache-Control", "cache, must-revalidate");
    }
}
