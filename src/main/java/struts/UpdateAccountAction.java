/*
 * Action extending BaseAction that carries a requestType property and three user email hooks
 * (instructions, which also gets the request; reset; update); its executeAction returns null for
 * every request.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.User;

public class UpdateAccountAction extends BaseAction {

private String requestType;

    private static final String STATUS_CHECK = "statusCheck";
    /**
     * Public, unlike STATUS_CHECK, and its value is its own name.
     */
    public static final String UPDATE_ACCOUNT_RESPONSE_NOT_READY = "UPDATE_ACCOUNT_RESPONSE_NOT_READY";

    void sendInstructionEmail(User user, HttpServletRequest req){ }
    
    void sendResetEmail(User user){ }

    void sendUpdatedEmail(User user){ }
    
	public String getRequestType(){ return null; }

	public void setRequestType(String s){ return; }

	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return null;
	}

}
