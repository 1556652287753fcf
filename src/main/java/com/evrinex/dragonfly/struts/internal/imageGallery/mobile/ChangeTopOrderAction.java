/*
 * Applies a batch of gallery sort orders sent as "id:order" pairs separated by semicolons; for
 * example "1:9;2:1" sets item 1 to 9 and item 2 to 1. Each pair goes first to
 * MobileAPIManager.updateOrder with the user's session and the current group, then to
 * ImageGalleryUtil.updateOrderToHSW. A failing pair is recorded under its id and the loop carries
 * on, so the other pairs still take effect. Once every pair has been tried, any failures are
 * printed and rethrown as one exception. The response is plain text, or a small JSON error when
 * the user or ids are missing.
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

public class ChangeTopOrderAction extends BaseAction {
    private String ids;
    /**
     * Group passed to updateOrder for every pair; 2 unless the request sets another value.
     */
    private int group = 2;
    private int offset = 0;
    private boolean reset = false;
    private boolean desc = false;

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return this.ids;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int geOffset() {
        return this.offset;
    }

    public boolean getReset() {
        return this.reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public boolean getDesc() {
        return this.desc;
    }

    public void setGroup(int value) {
        this.group = value;
    }

    public int getGroup() {
        return this.group;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();

        User user = User.getUserContext(request, response);

        if (user == null) {
            out.println("{\"error\":\"no user and session info \"}");
            return null;
        }

        if (ids == null) {
            out.println("{\"error\":\"no id provided\"}");
            return null;
        }

        Map<String, String> errors = new HashMap<>();
        String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());

        // An ids value that is present but empty ends the action here without writing anything to
        // the response.
        if (StringUtil.isEmpty(getIds())) {
            return null;
        }

        // key=adaid, value=sequence number;
        // One request is: 1:9; three requests are: 1:9; 2:1; 3:2.
        String[] idArray = getIds().split(";");
        int len = idArray.length;
        for (int i = 0; i < len; i++) {
            String id = idArray[i];
            //Update mobile and copy to hsw design
            try {
                // A pair without a colon fails at pair[1] after id already holds its first part,
                // so the error is keyed by that part. A non-numeric order fails in parseInt the
                // same way.
                String[] pair = idArray[i].split(":");
                id = pair[0];
                int order = Integer.parseInt(pair[1]);
                MobileAPIManager.getInstance().updateOrder(sessionId, id, group, order);
                // If updateOrder succeeded but this call throws, the mobile order stays changed
                // while the HSW order does not.
                ImageGalleryUtil.updateOrderToHSW(id, order);
            } catch (Exception e) {
                // A repeated id keeps only its last error message in the map.
                errors.put(id, e.getMessage());
            }

        }
        
        if(!errors.isEmpty()){
            String errorMsg = "";
            // HashMap key order is unspecified, so the errors may be listed in any order.
            for(String id: errors.keySet()){
                errorMsg += ("id = " + id + ",msg = " +errors.get(id)+"\n\n");
            }
            out.print("error msg="+errorMsg);
            throw new Exception(errorMsg);
        }
        
        out.print("Change top order action Success.");

        return null;
    }

}
