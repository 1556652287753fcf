/*
 * Unpublishes designs named in a semicolon-separated ids list through the mobile API, then deletes
 * their local ImageDesign rows and related Article rows. Ids are processed one by one and failures
 * are collected per id. The response reports success, or lists the failures and then throws.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnpublishAction extends BaseAction
{
    private String ids;

    public void setIds(String ids)
    {
        this.ids = ids;
    }

    public String getIds()
    {
        return this.ids;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        PrintWriter out = response.getWriter();
        // Checked before the user lookup, so a missing list gets a JSON error even without a user
        // context.
        if (ids == null)
        {
            out.println("{\"error\":\"no id provided\"}");
            return null;
        }

        User user = User.getUserContext(request, response);
        if (user == null)
            return null;

        String[] designIDs = this.ids.split(";");

        Map<String,String> errors = new HashMap<String,String>();

        String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());
        for (String id : designIDs)
        {
            try
            {
                if (StringUtil.isEmpty(id))
                    continue;

                // When this throws, the local delete is skipped for that id, so local rows are
                // removed only after the API call succeeds.
                MobileAPIManager.getInstance().publishUnpublish(sessionId, id, false, 3);

                if (!StringUtil.isEmpty(id))
                {
                    this.updateDesignInHSW(id);
                }
            }
            catch (Exception e)
            {
                errors.put(id, e.getMessage());
            }
        }
        // Ids handled before or after a failing one stay unpublished. The same error text is both
        // written and thrown.
        if (!errors.isEmpty())
        {
            String errorMsg = "";
            for (String id : errors.keySet())
            {
                errorMsg = errorMsg + "id = " + id + ",msg = " + errors.get(id) + "\n\n";
            }
            out.print("error msg=" + errorMsg);
            throw new Exception(errorMsg);
        }
        else
        {
            out.print("Unpublish Success");
        }

        return null;
    }

    /**
     * Article rows are deleted only when the ImageDesign delete removed at least one row. For
     * example, a design with no local row leaves its articles untouched and returns false. The
     * caller ignores the result.
     */
    private boolean updateDesignInHSW(String adaAssetId)
    {
        String deleteSql = "delete from ImageDesign where adaAssetId = ?";
        Object[] params = { adaAssetId };
        
        int updates = ImageGalleryUtil.runUpdate(deleteSql, params);
        if (updates > 0) // delete the article as well when a design record was removed
        {
            deleteSql = "delete from Article where adaAssetId = ?";
            params[0] = adaAssetId;
            
            ImageGalleryUtil.runUpdate(deleteSql, params);
        }
        return (updates > 0);
    }
}
