package struts;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ConversionData;
import unnamed.Credential;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Authenticates a credential and writes the conversion result, or an error message, directly to
 * the response as plain text.
 */
public class RAASConversionRequestAction extends BaseAction {

		private String conversionDataJSONString;
		private String credentialString;
		/**
		 * Authenticates the credential of the request, converts the conversion data of the request and
		 * writes the converted data, or the error message, to the response as plain text.
		 * 
		 * @param request
		 * @param response
		 * @return null, the result is written to the response
		 * @throws Exception
		 */
		@Override
		protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
		{
			String convertedDataJSONString = null;
			try
			{
				Logger.getLogger("com.evrinex.aws.raas.logging").info("Conversion request received");
				Credential credential = getCredential();
				// A credential that could not be parsed is reported with the same message as a
				// wrong user name or password.
				if(credential == null)
				{
					throw new RAASException(" User Name or Password Incorrect", null);
				}
				TSAuthHandler tsAuthHandler =  
						new TSAuthHandler(credential.getCustomerName(), 
								credential.getAccountId());
				/**
				 * Authenticate the Entity
				 */
				if(!tsAuthHandler.isAuthenticatedUser(credential.getUserName(), credential.getPassword()))
				{
					throw new RAASException(" User Name or Password Incorrect", null);
				}
				ConversionData conversionData = new ConversionData();
				conversionData.parseJSONString(this.conversionDataJSONString);
				ConvertedData convertedData = ConvertorFactory.getInstance().getConvertedData(conversionData);
				// If no converted data comes back, the string stays null and that null is what the
				// finally block prints.
				if(convertedData != null)
				{
					convertedDataJSONString = convertedData.toJSONString();
				}
			}
			catch(RAASException raasException)
			{
				// The exception message, including its leading space, becomes the response body.
				convertedDataJSONString = raasException.getMessage();
			}
			finally
			{
				// The response is always written and closed, even on failure. Exceptions other
				// than RAASException still propagate after this block runs.
				response.setContentType("text/plain");
				response.getOutputStream().print(convertedDataJSONString);
				response.getOutputStream().close();
			}
			// Returns null because the body has already been written and the stream closed.
			return null;
		}
		
		/**
		 * @return the conversionDataJSONString
		 */
		public String getConversionDataJSONString() 
		{
			return conversionDataJSONString;
		}
		/**
		 * @param conversionDataJSONString the conversionDataJSONString to set
		 */
		public void setConversionDataJSONString(String conversionDataJSONString) 
		{
			this.conversionDataJSONString = conversionDataJSONString;
		}
		/**
		 * @return the credentialString
		 */
		public String getCredentialString() 
		{
			return credentialString;
		}
		/**
		 * @param credentialString the credentialString to set
		 */
		public void setCredentialString(String credentialString) 
		{
			this.credentialString = credentialString;
		}
		/**
		 * decodes the credential json string into a credential object
		 * @return the credential, or null if the string can not be parsed
		 */
		private Credential getCredential() 
		{
			// Returns null instead of throwing when parsing fails, so callers must check for null.
			Credential credential = null;
			try
			{
				credential = new Credential();
				credential.parseJSONString(this.credentialString);
				return credential;
			}
			catch(RAASException raasException)
			{
				Logger.getLogger("com.evrinex.aws.raas.logging").severe("Unable to parse Credential JSON String : "
									+ raasException.toString());
				return null;
			}
		}
		
		/**
		 * decodes the conversion data json string and converts it, writing both to the given writer
		 * @return the conversion data, or null if the string can not be parsed
		 */
		private ConversionData getConversionData(PrintWriter printWriter) 
		{
			ConversionData conversionData = null;
			try
			{
				conversionData = new ConversionData();
				conversionData.parseJSONString(this.conversionDataJSONString);
				printWriter.println(conversionData);
				ConvertedData convertedData = ConvertorFactory.getInstance().getConvertedData(conversionData);
				printWriter.println(convertedData);
			}
			catch(RAASException raasException)
			{	
				printWriter.println(raasException.getMessage());
				return null;
			}
			return conversionData;
		}
		
		/**
		 * @return a fixed credential for testing
		 */
		private Credential getCredentialDebug()
		{
			Credential credential = new Credential();
			credential.setAccountId("ACCOUNT_ID_PLACEHOLDER");
			credential.setCustomerName("example-customer");
			credential.setUserName("test.user@example.com");
			credential.setPassword("PASSWORD_PLACEHOLDER");
			return credential;
		}
		
		/**
		 * @return fixed conversion data with two kiosk entries for testing
		 */
		private ConversionData getConversionDataDebug()
		{
			ConversionData conversionData = new ConversionData();
			conversionData.setCommand("CONVERT");
			ArrayList<HashMap<String,String>> conversionDataList = new ArrayList<HashMap<String,String>>();
			HashMap conversionDataMap = new HashMap();
			conversionDataMap.put("kiosk_name","Kiosk1");
			conversionDataMap.put("folder_name","IMAGINE");
			conversionDataMap.put("image_url","s3://bucket/folder/name/kiosk.jpg");
			conversionDataList.add(conversionDataMap);
			conversionDataMap = new HashMap();
			conversionDataMap.put("kiosk_name","Kiosk2");
			conversionDataMap.put("folder_name","IMAGINE");
			conversionDataMap.put("image_url","s3://bucket/folder/name/kiosk.jpg");
			conversionDataList.add(conversionDataMap);
			conversionData.setConversionDefinitionMapList(conversionDataList);
			Logger.getLogger("com.evrinex.aws.raas.logging").info(" CONVERSION DATA : " + conversionData.toString());
			return conversionData;
		}
}
