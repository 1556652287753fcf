/*
 * Reports the conversion service status as plain text: the status as JSON on success, or the
 * message of a RAASException, which is also logged. Either way the text is written and the output
 * stream closed.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class RAASConversionStatusAction extends BaseAction {

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Stays null if an exception other than RAASException escapes the try, and the finally
		// block still prints it.
		String responseRAASJSONString = null;
		try
		{
			ConversionServiceStatus conversionServiceStatus = null;
			ConvertorStatus convertorStatus = ConvertorMonitoringContext.getConvertorStatus();
			conversionServiceStatus = convertorStatus.getConversionServiceStatus();
			responseRAASJSONString = conversionServiceStatus.toJSONString();
		}
		catch(RAASException raasException)
		{
			Logger.getLogger("com.evrinex.aws.raas.logging").severe(raasException.getMessage());
			responseRAASJSONString = raasException.getMessage();
		}
		finally
		{
			response.setContentType("text/plain");
			response.getOutputStream().print(responseRAASJSONString);
			response.getOutputStream().close();
		}
		// Returns null because the body is already written to the response.
		return null;
	}
}
