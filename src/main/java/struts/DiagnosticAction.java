package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Diagnostic utility to return diagnostic info for design loading.
 * This is not part of designer code and not used by client so does not need
 * to be localized.
 */
public class DiagnosticAction extends BaseAction {
	
	private static final String OK = "OK";
	private static final String ERROR = "ERROR";
	private static final long serialVersionUID = 1L;

	private String designId;

	public DiagnosticAction() {
		super();
	}
	
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		IDataProvider dataProvider = DataProviderFactory.get();
		Design design = null;
		JSONObject result = new JSONObject();

		try {
			design = dataProvider.getUserDesignById(designId);
			
			result.put("status", OK);
			result.put("content", design.getContent());
			
		} catch (Exception e) {
			//in case of error write it in the result
			result.put("status", ERROR);
			String msg = "diagnostic: unable to query design ["+designId+"]" +
							"\n exception="+e.getMessage();
			result.put("reason", msg);
			Logger.error(msg, e);
		}

		return result.toString();
	}
	
	
	
	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}
	

}
