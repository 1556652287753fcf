/*
 * Deletes the logged-in user's account. It overwrites the name, profile and email with a marker,
 * clears the creation time, disables and saves the user, then clears its unique tag and the
 * session's user object. The request's email parameter must match the user's address, ignoring
 * case. If it does not match, or no user is logged in, nothing is changed and nothing is written.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveUserAction extends BaseAction
{
    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) 
        throws Exception
    {
        User user = User.getUserContext(request, response);
        if(user == null)
        {
            return null;
        }
        String email = request.getParameter("email");
        // A missing email parameter also fails this check, because equalsIgnoreCase returns false
        // for null.
        if(!user.getEmailAddress().equalsIgnoreCase(email))
        {
            return null;
        }
        user.setUserName("--DELETED--");
        user.setXmlProfile("--DELETED--");
        user.setEmailAddress("--DELETED--");
        user.setCreateDateTime(null);
        user.setIsDisabled(true);
        user.save();
        UserRDBPersister.updateUniqueTag(user.getUserId(),null);
        // After this, later requests in the session no longer find the user object.
        request.getSession().removeAttribute("userObject");
        request.getSession().setAttribute("provider_id", "");
        String responseStr = wrapStatus("Success", null);
        response.getWriter().write(responseStr);
        return null;
    }
}
