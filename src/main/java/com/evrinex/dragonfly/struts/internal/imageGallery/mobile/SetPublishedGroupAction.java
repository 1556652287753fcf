/*
 * Moves designs, given as a semicolon-separated id list, into the feature, top or general group,
 * both through the mobile API and in the local ImageDesign table. The request fields ids, group
 * and order are set before executeAction runs. validateParameter turns the group text into
 * internal_group, which the API call and updateDesignInHSW both read. Each id is handled on its
 * own and failures are collected per id. After the loop the response reports either success or
 * every failure, and the failure path also throws.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageGroup;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetPublishedGroupAction extends BaseAction
{
    private String ids;
    private String group;
    /**
     * Stays 0 when no group parameter arrives, because validateParameter assigns it only for a
     * non-null group.
     */
    private int internal_group = 0;
    private int order;

    public void setIds(String ids)
    {
        this.ids = ids;
    }

    public String getIds()
    {
        return this.ids;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String g)
    {
        this.group = g;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int o)
    {
        this.order = o;
    }

    /**
     * Matching ignores case, and any other non-null text maps to GENERAL, including an empty
     * string; for example "Top" gives TOP and "featured" gives GENERAL.
     */
    private void validateParameter()
    {
        if (this.group != null)
        {
            String groupLowerCase = group.toLowerCase();
            if (groupLowerCase.equals("feature"))
            {
                this.internal_group = ImageGroup.FEATURE;
            }
            else if (groupLowerCase.equals("top"))
            {
                this.internal_group = ImageGroup.TOP;
            }
            else
            {
                this.internal_group = ImageGroup.GENERAL;
            }
        }
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Must run before the loop, since both the API call and updateDesignInHSW branch on
        // internal_group.
        this.validateParameter();
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();

        // This check runs before the user lookup and writes a JSON error, while the later success
        // and failure messages are plain text.
        if (this.ids == null)
        {
            out.println("{\"error\":\"no id provided\"}");
            return null;
        }

        User user = User.getUserContext(request, response);
        // Returns without writing any output when there is no user context.
        if (user == null)
            return null;

        // For example "a;;b" gives "a", "" and "b"; the empty entry is skipped inside the loop,
        // and String.split drops trailing empty entries.
        String[] designIDs = this.ids.split(";");
        Map<String,String> errors = new HashMap<String,String>();

        String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());

        for (String id : designIDs)
        {
            try
            {
                if (StringUtil.isEmpty(id))
                    continue;

                // The general group always sends order 0 to the API, whatever order was requested.
                int itemOrder = order;
                if (this.internal_group == ImageGroup.GENERAL)
                    itemOrder = 0;

                MobileAPIManager.getInstance().updateOrder(sessionId, id, this.internal_group, itemOrder);

                // Reached only when updateOrder did not throw, so an id whose API call fails is
                // left unchanged in the local table; the boolean result is ignored.
                updateDesignInHSW(id);
            }
            catch (Exception e)
            {
                // Keyed by id, so a duplicate id that fails twice keeps only its last message.
                errors.put(id, e.getMessage());
            }
        }

        // Ids handled before or after a failing one stay applied. The error text is written to the
        // response and then the same text is thrown, so the caller receives both.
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
            out.print("SetPublishing Group Success");
        }

        return null;
    }

    /**
     * Ensures a local row exists, copying the design in when the select finds none, then sets
     * imageGroup and adminRank for the chosen group. Returns true when at least one row was
     * updated.
     */
    private boolean updateDesignInHSW(String id)
    {
        Object[] params = new Object[] { id };

        // first check if there is already a record for the design in the DB. If not, need migrate the latest design from the HSM DB.
        String selectString = "select id from ImageDesign where adaAssetId = ?";
        List<Map<String, Object>> results = ImageGalleryUtil.runQuery(selectString, params);
        if (results.isEmpty())
        {
            ImageGalleryUtil.copyHSMDesignToHSW(id);
        }

        // Do the real update work on the ImageDesign record of adaAssetId
        String updateString = null;
        if (this.internal_group == ImageGroup.FEATURE)
        {
            updateString = "update ImageDesign set imageGroup = 1, adminRank = 0 where adaAssetId = ?";
        }
        else if (this.internal_group == ImageGroup.TOP)
        {
            // For example, order 5 stores adminRank 5, while order 0 or -2 stores 1; the API call
            // for the same id still receives the order unchanged.
            int adminRank = (this.order > 0) ? this.order : 1; // use 1 when no positive order is given
            updateString = "update ImageDesign set imageGroup = 2, adminRank = " + adminRank + " where adaAssetId = ?";
        }
        else if (internal_group == ImageGroup.GENERAL)
        {
            updateString = "update ImageDesign set imageGroup = 0, adminRank = 0 where adaAssetId = ?";
        }

        // updateString stays null only when internal_group matches none of the three constants,
        // which can happen only when no group was given; the table is then left alone and false is
        // returned.
        if (!StringUtil.isEmpty(updateString))
        {
            int updates = ImageGalleryUtil.runUpdate(updateString, params);
            return (updates > 0);
        }
        return false;
    }
}
