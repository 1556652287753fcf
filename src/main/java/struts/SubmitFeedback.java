/*
 * Holds email, title and feedback values through bean accessors. On execution it configures
 * SendEmail with the application's ResourceManager and then reports SUCCESS.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.ResourceManager;
import unnamed.SendEmail;

public  class SubmitFeedback extends BaseAction
{
    private String email;
    private String title;
    private String feedback;

    public  String getEmail() {
        return  this.email;
    }

    public  void setEmail(String email) {
        this.email = email;
    }

    public  String getTitle() {
        return  this.title;
    }

    public  void setTitle(String title) {
        this.title = title;
    }

    public  String getFeedback() {
        return  this.feedback;
    }

    public  void setFeedback(String content) {
        this.feedback = content;
    }

    public  SubmitFeedback() {
        super();
    }

    @Override
    protected  String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The call is static on SendEmail, so whatever it configures is not tied to this action
        // instance or this request.
        SendEmail.setResourceManager( ResourceManager.getResourceManager());
        return  ResourceManager.SUCCESS;
    }
}
