/*
 * Records a comment left when an account is removed. The email and comments properties must be set
 * before executeAction runs. They are inserted, with the current GMT time, as a row of
 * RemovedAccount through the write data source. An empty email skips the insert and writes nothing
 * to the response. A SQL failure is logged and rethrown as PersistenceException, so no Success
 * status is written.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;

public class RemoveUserCommentsAction extends BaseAction
{
    private static final long serialVersionUID = 4449099219277347004L;
    /**
     * The three placeholders are filled in order with the email, the comments and the timestamp
     * string.
     */
    private static final String INSERT_COMMENT_OF_REMOVE_ACCOUNT = "INSERT INTO RemovedAccount (emailAddress,  comments, createDateTime) VALUES (?, ?, ?)";

    
    
    private String email;
    private String comments;
    
    
    public String getEmail()
    {
        return email;
    }




    public void setEmail(String email)
    {
        this.email = email;
    }




    public String getComments()
    {
        return comments;
    }




    public void setComments(String comments)
    {
        this.comments = comments;
    }




    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) 
        throws Exception
    {
        String sUsermail = getEmail();
        String sComments = getComments();
        // Only the email is required; null or empty comments are inserted as given.
        if(StringUtil.isEmpty(sUsermail))
        {
            return null;
        }
        // If the insert throws, the exception leaves executeAction before any status is written.
        addComments(sUsermail, sComments);
        String responseStr = wrapStatus("Success", null);
        response.getWriter().write(responseStr);
        return null;
    }
    
    
    private void addComments(String usermail, String comments)
            throws PersistenceException
        {
            long startTime = System.currentTimeMillis();
            try
            {
                // A new QueryRunner is built on each call, and update binds the varargs values to
                // the placeholders.
                QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
                run.update(INSERT_COMMENT_OF_REMOVE_ACCOUNT, usermail, comments, DateTimeUtil
                        .GetCurrentGMTDateTimetoString());

            }
            catch (SQLException ex)
            {
                Logger.error(RemoveUserCommentsAction.class, "addComments ERROR!! usermail=" + usermail + ",comments="
                        + comments, ex);
                // The message carries both the email and the comment text, so the failing row can
                // be identified.
                throw new PersistenceException("addComments ERROR!! usermail=" + usermail + ",comments=" + comments, ex);
            }
            // The duration is logged only on success, because the failure path has already thrown.
            long time = System.currentTimeMillis() - startTime;
            Logger.debug(RemoveUserCommentsAction.class, "addComments, usermail=" + usermail + ",comments=" + comments
                    + ",time(ms):" + time);
        }
}
