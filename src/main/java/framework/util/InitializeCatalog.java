/*
 * Command-line tool that sends one GET, with authentication handling enabled, to
 * Constants.CATALOG_URL on the host in args[0], and throws unless the status is 200.
 */
package framework.util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class InitializeCatalog {
	
	public InitializeCatalog(){};
	
	public static void main(String[] args) throws Exception
	{
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod("http://" + args[0] + Constants.CATALOG_URL);
		method.setDoAuthentication(true);		

		client.executeMethod(method);

		int status = method.getStatusCode();
		if(status != 200)
			throw new Exception(Constants.KEY_HS_RESPONSE_ERROR + status);
	}
}
