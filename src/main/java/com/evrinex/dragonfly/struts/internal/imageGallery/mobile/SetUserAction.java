/*
 * Changes a professional user's approval state through the mobile API and mirrors the result as a
 * userType in the local Membership table. executeAction resolves the caller's mobile session and
 * passes the session id, uAdaId and actionType to a SetUserThread. It starts that runnable on a
 * new thread and returns at once, so the response carries no outcome. The thread makes the API
 * call that matches the action and then writes userType, logging any failure.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetUserAction extends BaseAction
{
    private static final String ACTION_TYPE_APPROVE = "approve";
    private static final String ACTION_TYPE_UNAPPROVE = "unapprove";
    private static final String ACTION_TYPE_REJECT = "reject";
    /**
     * Both default to empty. An unrecognised or empty actionType makes no API call, but the table
     * write still runs and sets userType 1.
     */
    private String actionType = "";
    private String uAdaId = "";

    public void setActionType(String value)
    {
        actionType = value;
    }

    public String getActionType()
    {
        return actionType;
    }

    public void setUAdaId(String value)
    {
        uAdaId = value;
    }

    public String getUAdaId()
    {
        return uAdaId;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        User user = User.getUserContext(request, response);
        if (user == null)
            return null;
        String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());

        // The user type change is applied in the background
        Thread thread = new Thread(new SetUserThread(sessionId, this.uAdaId, this.actionType));
        thread.start();

        // Returns before the thread finishes, so errors surface only in the log.
        return null;
    }

    private class SetUserThread implements Runnable
    {
        private String sessionId;
        private String uAdaId;
        private String actionType;

        public SetUserThread(String sessionId, String uAdaId, String actionType)
        {
            this.sessionId = sessionId;
            this.uAdaId = uAdaId;
            this.actionType = actionType;
        }

        private void synUserTypeToHSWDB()
        {
            // Only approve maps to 2; unapprove, reject and any other value map to 1.
            int userType = 1;
            if (ACTION_TYPE_APPROVE.equals(actionType))
            {
                userType = 2;
            }

            String updateString = "update Membership set userType=? where adaUserId=?";
            Object[] params = { userType, uAdaId };
            // A failed update is logged and swallowed, and the return skips the success debug
            // line.
            try
            {
                ImageGalleryUtil.runUpdate(updateString, params);
            }
            catch (Exception e)
            {
                Logger.error(this.getClass(), "Hi FeatureOwner, fail to synUserTypeToHSWDB. " + e.getMessage());
                return;
            }
            Logger.debug(this.getClass(), "success: syn professional user type to hsw db. " + uAdaId);
        }

        @Override
        public void run()
        {
            try
            {
                // The three checks compare against distinct constants, so at most one API call is
                // made.
                if (ACTION_TYPE_APPROVE.equals(actionType))
                {
                    MobileAPIManager.getInstance().approveProf(this.sessionId, this.uAdaId, true);
                }
                if (ACTION_TYPE_UNAPPROVE.equals(actionType))
                {
                    MobileAPIManager.getInstance().approveProf(this.sessionId, this.uAdaId, false);
                }
                if (ACTION_TYPE_REJECT.equals(actionType))
                {
                    MobileAPIManager.getInstance().rejectProf(this.sessionId, this.uAdaId);
                }

                // Runs only when the API call did not throw; an API exception jumps to the catch
                // and skips the table write.
                this.synUserTypeToHSWDB();
            }
            catch (Exception e)
            {
                Logger.error(this.getClass(), e.getMessage());
            }
        }
    }
}
