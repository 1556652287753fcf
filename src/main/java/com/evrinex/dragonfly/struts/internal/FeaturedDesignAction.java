/*
 * Adds designs to the featured list or removes them from it. executeAction reads the op and ids
 * request parameters, splits ids on semicolons, and calls DesignSetPersister.promoteFeatureDesign
 * for each id, with true for ADD and false for DELETE. After each add, it reloads the design set,
 * takes its designer and emails that user on a separate thread. Any other op value changes
 * nothing, and the action returns null in every case.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PersistenceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FeaturedDesignAction extends BaseAction {

   
    /**
     * These are the operation codes that the op request parameter is matched against with
     * compareToIgnoreCase, so "add" or "Delete" also select a branch.
     */
    private static final String OP_ADD = "ADD";
    private static final String OP_DELETE = "DELETE";
    
    //AWS connection
    private static final String designDir = PropertiesManager.getProperties().getProperty(
    "com.evrinex.aws.s3.designs.dir");
    private static final String imageDir = PropertiesManager.getProperties().getProperty(
    "com.evrinex.aws.s3.images.dir");
    private String bucketName;
    private String sourceObjectPrefix;
    private String destinationObjectPrefix;
    private PersistenceUtil persistenceUtil;

    

    //END AWS connection

    private String ids;
    private String op;

    /**
     * @return the ids
     */
    public String getIds() {
        return ids;
    }

    /**
     * @param ids the ids to set
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * @return the op
     */
    public String getOp() {
        return op;
    }

    /**
     * @param op the operation to set
     */
    public void setOp(String op) {
        this.op = op;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Reads op and ids from the request parameters themselves, not from the fields filled
        // through the setters.
        String op = request.getParameter("op").toString();
        String ids = request.getParameter("ids").toString();
        String idList[] = null;
        // An id string without a semicolon becomes a one-element array. For example, "12;34"
        // yields ["12","34"] and "12" yields ["12"]. Because split drops trailing empty strings,
        // "12;" yields ["12"].
        if (ids.contains(";")) {
            //Split ids to get the ids in array
            idList = ids.split(";");
        } else {
            idList = new String[1];
            idList[0] = ids;
        }
        //if the operation is add, promote the designs to the featured list, otherwise remove them from it.
        if (op.compareToIgnoreCase(OP_ADD) == 0) {
            String origDesignSetId = null;
            // Each id is promoted first and then reloaded, so that the designer and locale come
            // from the stored design set. One email goes out per id.
            for (int i = 0; i < idList.length; i++) {
                origDesignSetId = idList[i];
                DesignSetPersister.promoteFeatureDesign(origDesignSetId, true);
                DesignSet designSet = DesignSetPersister.getDesignSetByID(origDesignSetId);
                // The design set's designer value serves as the user id for the email lookup.
                String userId = designSet.getDesigner();
                // send email to notify user
                SendEmailToUser(userId, designSet);
            }
        } else if (op.compareToIgnoreCase(OP_DELETE) == 0) {
            String designSetToDeleteId = null;
            DesignSet ds = new DesignSet();
            for (int i = 0; i < idList.length; i++) {
                designSetToDeleteId = idList[i];
                ds.setId(designSetToDeleteId);
                // Passing false takes the design set off the featured list. Removal sends no
                // email.
                DesignSetPersister.promoteFeatureDesign(designSetToDeleteId, false);
            }
        }
        // A null result forwards to no view.
        return null;
    }
    
    private void copyS3Object(String sourceObjectId, String destinationObjectId, String env) {

        if (persistenceUtil == null) {
            persistenceUtil = new PersistenceUtil();
        }
        setParameterValues(env);

        persistenceUtil.copyObjectWithACL(bucketName, sourceObjectPrefix + designDir + "/" + sourceObjectId + ".dff",
                bucketName, destinationObjectPrefix + designDir + "/" + destinationObjectId + ".dff");
        persistenceUtil.copyObjectWithACL(bucketName, sourceObjectPrefix + imageDir + "/" + sourceObjectId
                + "-small.jpg", bucketName, destinationObjectPrefix + imageDir + "/" + destinationObjectId
                + "-small.jpg");
        persistenceUtil.copyObjectWithACL(bucketName, sourceObjectPrefix + imageDir + "/" + sourceObjectId
                + "-large.jpg", bucketName, destinationObjectPrefix + imageDir + "/" + destinationObjectId
                + "-large.jpg");
    }

    /**
     * This method is used to copy the snapshot of an image
     * @param originalSnapshotId
     *            original snapshot id
     * @param destSnapshotId
     *            destined snapshot id
     */
    private void copySnapshotObject(String originalSnapshotId, String destSnapshotId, Boolean isParanoma, String env) {
        

        if (persistenceUtil == null) {
            persistenceUtil = new PersistenceUtil();
        }
        setParameterValues(env);

        persistenceUtil.copyObjectWithACL(bucketName, sourceObjectPrefix + imageDir + "/" + originalSnapshotId
                + "-snapshot.jpg", bucketName, destinationObjectPrefix + imageDir + "/" + destSnapshotId + "-snapshot.jpg");
        if (isParanoma) {
            persistenceUtil.copyObjectWithACL(bucketName, sourceObjectPrefix + imageDir + "/" + originalSnapshotId
                    + "-thumbnail.jpg", bucketName, destinationObjectPrefix + imageDir + "/" + destSnapshotId
                    + "-thumbnail.jpg");
        }
    }

    /**
     * This method is used to delete the object identified by the object id.
     * 
     * @param destinationObjectId
     *            The object id
     * @param env
     *            environment
     */
    private void deleteS3Object(String destinationObjectId, String env) {
        
        if (persistenceUtil == null) {
            persistenceUtil = new PersistenceUtil();
        }
        setParameterValues(env);

        persistenceUtil.deleteObject(bucketName, destinationObjectPrefix + designDir + "/" + destinationObjectId
                + ".dff");
        persistenceUtil.deleteObject(bucketName, destinationObjectPrefix + imageDir + "/" + destinationObjectId
                + "-small.jpg");
        persistenceUtil.deleteObject(bucketName, destinationObjectPrefix + imageDir + "/" + destinationObjectId
                + "-large.jpg");
    }

    /**
     * This method is used to set parameter values
     * 
     * @param env
     *            environment
     */
    private void setParameterValues(String env) {
        if (env.indexOf("-qa") > -1) {
            bucketName = "autodesk-dragonfly-content";
            sourceObjectPrefix = "ec2-qa-design/UserDesigns-ec2-qa/";
            destinationObjectPrefix = sourceObjectPrefix;
        }
        else if (env.indexOf("-ec2") > -1) {
            bucketName = "autodesk-dragonfly-ec2";
            sourceObjectPrefix = "UserDesigns-ec2/";
            destinationObjectPrefix = sourceObjectPrefix;
        }
        else {
            bucketName = "autodesk-dragonfly-content";
            sourceObjectPrefix = "local-dev-design/UserDesigns/";
            destinationObjectPrefix = sourceObjectPrefix;
        }
    }
    
    /**
     * Notifies the designer that their design was featured. If loading the user throws
     * SecurityException, it logs the failure and returns without sending. The subject and body
     * templates are fetched while the thread locale is set to the design set's locale, so the text
     * comes out in the design's language. The body template gets the user name and the design set
     * name as its two format arguments.
     */
    private void SendEmailToUser(String userId, DesignSet designSet) {
        User user = null;
        try {
            user = User.loadByUserid(userId);
        } catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
            Logger.error(null, "get user failed for design: " + userId);
            return;
        }
        String[] recipients = new String[1];
        recipients[0] = user.getEmailAddress();
        String from = ActionConstant.SENDER;
        String subject = null;
        String body = null;
        
        LocaleHelper.setThreadLocale(designSet.getLocale());
        
        subject = String.format(ActionConstant.getSetFeaturedDesignTitle());
        body = String.format(ActionConstant.getSetFeaturedDesignBody(), user.getUserName(), designSet.getName());

        // Restores EN_US right after formatting, so later work on this request thread does not
        // keep running in the design's locale.
        LocaleHelper.setThreadLocale(LocaleHelper.EN_US);
        
        // Sending runs on a new thread, so the request does not wait for mail delivery. Exceptions
        // thrown on that thread do not propagate back to this action.
        Thread emailThread = new Thread(new SendEmail(recipients, subject, body, from));
        emailThread.start();
    }

}
