/*
 * Deletes one of the signed-in user's design sets by id, then its snapshots, and answers with a
 * JSON status. The user check runs first, then the id check, and each failure writes an error
 * status and stops. The user's id is kept in a field so the helper that builds the delete request
 * can name that user as designer and owner.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteDesignApiAction extends BaseAction {

    private String id;
    private String addedToGallery;
    private String table;
    /**
     * Assigned from the signed-in user on each request. deleteDesignSet reads it, so it must be
     * set before that call.
     */
    private String userId;
    

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddedToGallery() {
        return addedToGallery;
    }

    public void setAddedToGallery(String addedToGallery) {
        this.addedToGallery = addedToGallery;
    }

    @Override
    public String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Set the Status for the error and success.
        PrintWriter out = response.getWriter();
        String responseStr = null;

        User user = User.getUserContext(request, response);
        if (user == null) {
            responseStr = wrapStatus("Error", ResourceManager.getString("struts_persistence_error"));
            out.write(responseStr);
            return null;
        }
        userId = user.getUserId();
        if (StringUtil.isEmpty(id)) {
            responseStr = wrapStatus("Error", ResourceManager.getString("struts_bad_data"));
            out.write(responseStr);
            return null;
        }

        boolean deleteSuccessful = false;
        boolean allDeletesSuccessful = true;

        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        DesignState designState = DesignActionUtil.getDesignState(request);
        DesignSet designSet = null;
        if (designState != null) {
            designSet = designState.getDesignSet();
        }
        String currentDesignsetIdInSession = null;
        if (designSet != null) {
            currentDesignsetIdInSession = designSet.getId();
        }

        // //////////////////////////////////
        // deleting designset. //
        // //////////////////////////////////

        deleteSuccessful = deleteDesignSet(id, impl, table);

        // Snapshots are deleted only after the design set delete succeeds. Their result is not
        // checked and does not change the status.
        if (!deleteSuccessful) {
            allDeletesSuccessful = false;
        } else {
            impl.deleteSnapshotByDesignSetId(id);
        }

        if (allDeletesSuccessful) {
            responseStr = wrapStatus("Success", "Your design was deleted successfully");
            out.write(responseStr);
        } else {
            responseStr = wrapStatus("Error", ResourceManager.getString("struts_persistence_error"));
            out.write(responseStr);
        }
        return null;
    }

    /**
     * Builds a DesignSet carrying only the id and the current user as designer. It passes the
     * table name through as given, possibly null, and returns the service's result.
     */
    private boolean deleteDesignSet(String id, DragonflyAPIService impl, String table) {

        DesignSet designSet = new DesignSet();
        designSet.setId(id);
        designSet.setDesigner(userId);

        // now it is actual delete
        if (impl.deleteDesignSet(designSet, userId, table)) {
            return true;
        }
        return false;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
