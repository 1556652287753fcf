/*
 * Handles browser requests to a rendering service, choosing one action by the requestType field.
 * The actions are: export a scene as XML, submit render jobs, poll job status and queue size,
 * cancel jobs, list cached jobs, manage saved snapshots, report quota, dump cached jobs and set a
 * design set's cover image. The fields set through the setters supply the inputs. executeAction
 * first resolves the user ID from the session, then writes a JSON or XML reply straight to the
 * response writer and always returns null. Submitted jobs are built by buildConversionData and
 * sent through HSClientFacade. Jobs that are not low quality go into the shared
 * RAASJobStatusCache, and leave it when a status poll sees a final code or when the job is
 * cancelled. Static fields hold the cache manager and the queue counts, so all instances share
 * them.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.persistence.RaaSDBPersister;
import com.evrinex.dragonfly.framework.persistence.snapshot.SnapshotPersister;
import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.client.HSClientFacade;
import com.evrinex.dragonfly.framework.raas.client.IRAASJobStatusCache;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.RAASJobStatusCache;
import com.evrinex.dragonfly.framework.raas.client.RAASJobStatusCacheManager;
import com.evrinex.dragonfly.framework.raas.client.RaaSQueueInfo;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.raas.client.SnapshotManager;
import com.evrinex.dragonfly.framework.raas.data.Camera;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;
import com.evrinex.dragonfly.framework.raas.data.PhotometricLight;
import com.evrinex.dragonfly.framework.raas.data.SkyLight;
import com.evrinex.dragonfly.framework.raas.jaxb.Scene3D;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.social.OpenGraphUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RAASRequestAction extends BaseAction {

    /**
     * Message prefixes for cancel, delete and rename replies; the branch appends the job or
     * snapshot ID, and wrapStatus wraps the text with a status label.
     */
    private static final String STATUS_JOB_CANCELED_SUCCESS = "Job canceled - jobid = ";
    private static final String STATUS_JOB_CANCELED_FAILURE = "Job could not be canceled  - jobid = ";
    private static final String STATUS_SNAPSHOT_DELETED_SUCCESS = "Snapshot deleted - snapshotid = ";
    private static final String STATUS_SNAPSHOT_DELETED_FAILURE = "Snapshot could not be deleted - snapshotid = ";
    private static final String STATUS_SNAPSHOT_RENAME_SUCCESS = "Snapshot rename - snapshotid = ";
    private static final String STATUS_SNAPSHOT_RENAME_FAILURE = "Snapshot could not be renamed - snapshotid = ";

    private static final String STATUS_SET_DESIANSET_COVERIMAGE_SUCCESS = "Set designset coverimage success - ";
    private static final String STATUS_SET_DESIANSET_COVERIMAGE_FAILURE = "Set designset coverimage fail - ";

    /**
     * Values matched exactly against requestType by executeAction. A panorama render has no
     * constant here: it is matched case-insensitively against RAAS_RENDER_TYPE.panorama.
     */
    public final static String REQUEST_TYPE_EXPORT_3D_ASSET = "export3dAsset";
    public final static String REQUEST_TYPE_GET_THUMBNAIL = "getThumbnail";
    public final static String REQUEST_TYPE_GET_HIGH_RES = "getHighRes";
    public final static String REQUEST_TYPE_GET_STATUS = "getStatus";
    public final static String REQUEST_TYPE_GET_QUEUE_INFO = "getQueueInfo";
    public final static String REQUEST_TYPE_CANCEL = "cancel";
    public final static String REQUEST_TYPE_GET_JOBS = "getJobs";
    public final static String REQUEST_TYPE_GET_SNAPSHOT_BY_JOBSTATUSID = "getSnapshotByJobStatusId";
    public final static String REQUEST_TYPE_GET_ALL_SNAPSHOTS_FOR_USER = "getAllSnapshotsForUser";
    public final static String REQUEST_TYPE_RENAME_SNAPSHOT = "renameSnapshot";
    public final static String REQUEST_TYPE_DELETE_SNAPSHOT = "deleteSnapshot";
    public final static String REQUEST_TYPE_UPDATE_SNAPSHOT_VIEW_STATE = "updateSnapshotViewState";
    public final static String REQUEST_TYPE_GET_QUOTA_DATA = "getQuotaData";
    public final static String REQUEST_TYPE_CANCEL_ALL_JOBS = "cancelAllJobs";
    public final static String REQUEST_TYPE_SET_SNAPSHOT_AS_COVER = "setSnapshotAsCover";


    /**
     * Replaced with a new facade on every executeAction call, so no facade state carries over
     * between requests.
     */
    private HSClientFacade clientFacade;
    /**
     * Static and assigned lazily on the first executeAction call, then shared by every instance;
     * the cancelAllJobs branch relies on it being set by then.
     */
    private static RAASJobStatusCacheManager cacheManager;
    
    static{
        // Runs once when the class is loaded, before any request is handled.
        Initializer.xmlLogInit();
    }

    // XML input form
    private String dff;
    /**
     * JSON array text where each element is a camera object; buildConversionData turns each
     * element into a Camera.
     */
    private String cameraList;
    private String lightingList;
    /**
     * JSON object text for the sky light; when it does not parse to an object, the conversion data
     * gets a null sky light.
     */
    private String skyLight;
    /**
     * Optional JSON array text of photometric light objects; a null value leaves the lights unset
     * on the conversion data.
     */
    private String photometricLights;


    /**
     * Must be non-null, because executeAction calls toUpperCase on it for logging before it checks
     * any branch.
     */
    private String requestType;
    /**
     * Passed unchanged as the quality argument of generateAsynchronous.
     */
    private int quality;
    private String jobId;
    private String designId;
    /**
     * Defaults to empty so that the status branch skips the design set lookup when the request
     * gives no set ID.
     */
    private String designSetId = "";
    /**
     * May come from the request; executeAction fills it from the session user only when it is
     * empty.
     */
    private String userId;
    private String snapshotId;
    private String name;
    /**
     * Exposed as the snapshotViewed property, not under the field's own name.
     */
    private boolean hasBeenViewed;
    /**
     * Serves two purposes: render and status requests copy it onto the job, and the deleteSnapshot
     * branch reads it as "this snapshot is the design set cover".
     */
    private boolean isSendEmail;
    private String createdTime;
    private String EnvironmentOverridePreset;
    /**
     * Passed to SnapshotManager.getQuotaData; 0 unless the request sets it.
     */
    private int quotaType = 0;
    /**
     * Filters getAllSnapshotsForUser results and is sent as the cover type in setSnapshotAsCover;
     * "image" when not set.
     */
    private String renderingType = "image";
    /**
     * Stored on new jobs as their locale, which the status branch later uses when it builds the
     * share URL.
     */
    private String lang = "en_US";

    /**
     * Queue counts and the time they were last fetched, shared by all instances. Because
     * lastPingTime starts at 0, the first getQueueInfo call always finds the age larger than the
     * interval and fetches fresh counts.
     */
    private static int panoramaInQueue = 0;
    private static int snapShotInQueue = 0;
    private static long lastPingTime = 0;
    /**
     * Shortest time in milliseconds between database queue queries; the default 5*60*1000 gives
     * 300000 ms.
     */
    private static final long pingInterval = PropertiesManager.getProperties()
            .getLongProperty("com.evrinex.dragonfly.framework.raas.queueinfo.query.period", 5 * 60 * 1000);
    /**
     * When true (the default), render jobs are sent as a Scene3D wrapping the conversion data
     * instead of the raw ConversionData.
     */
    private static boolean useDff2Spd = PropertiesManager.getProperties()
            .getBooleanProperty("com.evrinex.dragonfly.framework.raas.usedff2spd", true);
    /**
     * Builds the render input from the JSON and XML fields. The DFF XML is copied as given, each
     * camera and light is re-serialized and loaded through its fromJSONString, and the environment
     * preset is copied. Any exception on the way, such as a list element that is not a JSON
     * object, is rethrown as RAASException code 2001 with the original message.
     */
    private ConversionData buildConversionData() throws RAASException {
        ConversionData conversionData = new ConversionData();
        conversionData.setInputDffXml(this.getDff());
        ArrayList<Camera> cameras = new ArrayList<Camera>();
        try {
            JSONArray cameraJSONArray = (JSONArray) JSONValue.parse(this.getCameraList());

            // Every element must be a JSON object, or the cast throws and the whole build fails
            // with 2001.
            for (Object jsonObject : cameraJSONArray) {
                JSONObject cameraObj = (JSONObject) jsonObject;
                Camera camera = new Camera();
                camera.fromJSONString(cameraObj.toJSONString());
                cameras.add(camera);
            }
            conversionData.setCameras(cameras);
        
            // set sky light
            SkyLight sky = null;
            JSONObject skyObj = (JSONObject) JSONValue.parse(this.getSkyLight());
            if (skyObj != null) {
                sky = new SkyLight();
                sky.fromJSONString(skyObj.toJSONString());
            }
            conversionData.setSkyLight(sky);
        
            // set photometric lights
            ArrayList<PhotometricLight> plights = new ArrayList<PhotometricLight>();
            // The light list is set only when the text is present. Text that parses to null still
            // sets an empty list.
            if (this.getPhotometricLights() != null) {
                JSONArray plightJSONArray = (JSONArray) JSONValue.parse(this.getPhotometricLights());
                if (plightJSONArray != null) {
                    for (Object jsonObject : plightJSONArray) {
                        JSONObject plightObj = (JSONObject) jsonObject;
                        PhotometricLight plight = new PhotometricLight();
                        plight.fromJSONString(plightObj.toJSONString());
                        plights.add(plight);
                    }
                }
        
                conversionData.setPhotometricLights(plights);
            }
            conversionData.setEnvironmentOverridePreset(this.getEnvironmentOverridePreset());
            
            return conversionData;
        } catch (Exception e) {
            throw new RAASException("Build ConversionData Failed: " + e.getMessage(), 2001);
        }
    }

    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Throws NullPointerException before any work when requestType is missing.
        Logger.info(this.getClass(), "REQUEST_TYPE_GET_" + requestType.toUpperCase());
        long startTime = System.currentTimeMillis();
        // The first call on any instance sets the shared manager and creates the user pool; later
        // calls skip both steps.
        if (cacheManager == null) {
            cacheManager = RAASJobStatusCacheManager.getInstance();
            RAASConstants.createOxygenUserPool();
        }
        // Taken up front because every branch writes its reply directly; returning null tells the
        // caller that the response is already written.
        PrintWriter out = response.getWriter();
        clientFacade = new HSClientFacade();
        String returnMessage = "";
        JobStatus jobStatus = null;
        Snapshot snapshot = null;
        String jobStatusId = null;
        User user = User.getUserContext(request, null);
        // A userId supplied with the request is kept even when a session user exists; the session
        // ID is used only to fill an empty one.
        if (StringUtil.isEmpty(this.userId) && user != null) {
            this.userId = user.getUserId();
        } else if (user == null && !StringUtil.isEmpty(this.userId)) {
            this.userId = this.getUserId();
        }

        // Marshals the scene built from the request fields as XML. It returns early, so the timing
        // log at the end is skipped for this branch.
        if (REQUEST_TYPE_EXPORT_3D_ASSET.equals(requestType)) {
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            JAXBContext c = javax.xml.bind.JAXBContext.newInstance(Scene3D.class);
            // Create marshaller
            Marshaller m = c.createMarshaller();
            // Marshal the scene to the response
            Scene3D scene = new Scene3D(buildConversionData());
            m.marshal(scene, out);
            out.flush();
            return null;

        }else  if(REQUEST_TYPE_GET_THUMBNAIL.equals(requestType) || REQUEST_TYPE_GET_HIGH_RES.equals(requestType)||
                RAASConstants.RAAS_RENDER_TYPE.panorama.toString().equalsIgnoreCase(requestType)) {
            // With no user ID, nothing is written and the response body stays empty.
            if (StringUtil.isEmpty(this.userId)) {
                return null;
            }

            try {
                ConversionData conversionData = buildConversionData();
                conversionData.setDesignId(this.getDesignId());
                // New Job.
                RAASConstants.RAAS_RENDER_TYPE type = RAASConstants.RAAS_RENDER_TYPE.image;
                if(RAASConstants.RAAS_RENDER_TYPE.panorama.toString().equalsIgnoreCase(requestType)){
                    type=RAASConstants.RAAS_RENDER_TYPE.panorama;
                }
                if (!useDff2Spd) {
                    jobStatus = clientFacade.generateAsynchronous(conversionData,type,this.getQuality());
                } else {
                    jobStatus = clientFacade.generateAsynchronous(new Scene3D(conversionData),type,this.getQuality());
                }
                
                // When the job status is null, the error is written and the method returns, but
                // finally still runs and appends the empty returnMessage.
                if (jobStatus == null) {
                    out.write(wrapStatus("Error", "Empty job status"));
                    return null;
                } else if(jobStatus.getStatusCode()==4||jobStatus.getStatusCode()==5){
                    returnMessage = jobStatus.toJSONString();
                } else {
                    // Records the ping time, request metadata and locale on the job. The name is
                    // stored only for high-quality jobs, and low-quality jobs are never cached, so
                    // later status and cancel calls do not find them in the cache.
                    jobStatus.updatePingTime();
                    jobStatus.setDesignId(this.getDesignId());
                    jobStatus.setUserId(this.userId);
                    if(jobStatus.getJobQuality() ==JobStatus.JOB_QUALITY_HIGH){
                        jobStatus.setName(this.getName());
                    }
                    
                    jobStatus.setCreatedTime(this.getCreatedTime());
                    jobStatus.setSendEmail(this.getIsSendEmail());
                    jobStatus.setJobLocale(this.getLang());
                    if(jobStatus.getJobQuality() !=JobStatus.JOB_QUALITY_LOW){
                        addJobStatusToCache(jobStatus);
                        Logger.debug(this.getClass(),"addJobToCache.  jobID:"+jobStatus.getId());
                    }

                    returnMessage = jobStatus.toJSONString();

                }
            } catch (RAASException e) {
                returnMessage = wrapStatus("Error" + e.getStatus(), e.getMessage());
                Logger.error(this.getClass(), returnMessage);                
                // Code 2003 also emails an administrator with the design ID and the message, in
                // addition to the error reply.
                if (e.getStatus() == 2003) {
                    Logger.notifyAdmin(this.getClass(), RAASConstants.EMAIL_SUBJECT_TS_ERROR, "Translation failed. DesignId: " + this.getDesignId() + " Error message: "
                            + e.getMessage(), null);
                }
            } catch (Exception e) {
                Logger.error(this.getClass(), "Unexpected exception: " + e.getMessage());
                returnMessage = wrapStatus("Error", "Unexpected exception: " + e.getMessage());
            } finally {
                // Every path through this try writes exactly one reply: the job JSON, a RAAS error
                // or the generic error.
                out.write(returnMessage);
            }
        } else if (REQUEST_TYPE_GET_STATUS.equals(requestType)) {
            if (StringUtil.isEmpty(this.userId)) {
                return null;
            }

            try {
                // When the job is not found, returnMessage is set before the return, so finally
                // still writes the Error2012 reply and only the timing log is skipped.
                jobStatus = clientFacade.getJobStatus(getJobId());
                if(jobStatus==null){
                    returnMessage = wrapStatus("Error2012", "Job not found.");
                    return null;
                }
                // The share URL is made only once per job: only when a design set ID is given, the
                // job has no URL yet and the set is in the gallery. For a panorama, for example,
                // the type parameter is "panorama" followed by the 32 hex digits of a UUID with
                // its hyphens removed.
                if (!StringUtil.isEmpty(this.getDesignSetId())
                        && StringUtil.isEmpty(jobStatus.getOpenGraphShareUrl())) {
                    DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
                    DesignSet designSet = impl.getDesignSet(this.getDesignSetId(), false);
                    if (designSet != null && designSet.isAddedToGallery()) {
                        String ogTypeParam = jobStatus.getRenderType().equalsIgnoreCase(
                            RAASConstants.RAAS_RENDER_TYPE.panorama.toString()) ? "panorama" : "snapshot";
                        ogTypeParam += UUID.randomUUID().toString().replace("-", "");
                        jobStatus.setOpenGraphShareUrl(OpenGraphUtil.getPostActionUrlForPage(request,
                                "/designprofile/" + this.getDesignSetId(), ogTypeParam,
                                jobStatus.getJobLocale()));
                    }
                }
                jobStatus.updatePingTime();
                jobStatus.setSendEmail(this.getIsSendEmail());
                // Codes 0, 4 and 5 end the job's time in the cache. The removal tries the live
                // cache first, then the manager's completed jobs.
                if(jobStatus.getStatusCode()==0 || jobStatus.getStatusCode()==4||jobStatus.getStatusCode()==5){
                    removeJobStatusFromCache(this.jobId);
                }

                returnMessage = jobStatus.toJSONString();
            } catch (RAASException e) {
                returnMessage = wrapStatus("Error" + e.getStatus(), e.getMessage());
                Logger.error(this.getClass(), returnMessage);  
            } finally {
                out.write(returnMessage);
            }
        } else if (REQUEST_TYPE_GET_QUEUE_INFO.equals(requestType)) {
            try {
                // The database is queried at most once per pingInterval for all instances. For
                // example, with an interval of 300000, lastPingTime 1000000 and now 1200000, the
                // age is 200000 and the cached counts are returned unchanged.
                long age = System.currentTimeMillis() - lastPingTime;
                if (age > pingInterval) {
                    lastPingTime = System.currentTimeMillis();
                    snapShotInQueue = RaaSDBPersister.GetRaaSQueueInfo("image");
                    panoramaInQueue = RaaSDBPersister.GetRaaSQueueInfo("panorama");
                }
                RaaSQueueInfo raaSQueueInfo = new RaaSQueueInfo();
                raaSQueueInfo.setPanoramasInQueue(panoramaInQueue);
                raaSQueueInfo.setSnapshotsInQueue(snapShotInQueue);
                raaSQueueInfo.setlastPintTime(lastPingTime);
                returnMessage = raaSQueueInfo.toJSONString();
            } catch (Exception e) {
                Logger.error(this.getClass(), "Unexpected exception: " + e.getMessage());
            } finally {
                out.write(returnMessage);
            }
        } else if (REQUEST_TYPE_CANCEL.equals(requestType)) {
            try {
                
                Logger.debug(RAASJobStatusCacheManager.class, "Job is cancelled by client. Job ID:" + this.getJobId());
                String jId = this.getJobId();
                // A cached job records its owner, and only that user may cancel it.
                JobStatus cachedJob = RAASJobStatusCache.getInstance().getJobStatus(jId);
                // A job counts as owned when it is not in the cache or records no user. The &&
                // means clientFacade.cancel is called only for an owner, and the owner's cache
                // entry is removed even when the cancel fails.
                boolean isOwner = cachedJob == null || cachedJob.getUserId() == null || cachedJob.getUserId().equals(this.userId);
                boolean canceled = isOwner && clientFacade.cancel(jId);
                if (isOwner) {
                    removeJobStatusFromCache(jId);
                }
                if (canceled) {
                    returnMessage = wrapStatus("Success", STATUS_JOB_CANCELED_SUCCESS + jId);
                } else {
                    returnMessage = wrapStatus("Error2010", STATUS_JOB_CANCELED_FAILURE + jId);
                }

            } catch (RAASException e) {
                returnMessage = wrapStatus("Error" + e.getStatus(), e.getMessage());
            } finally {
                out.write(returnMessage);
            }
        } else if(REQUEST_TYPE_GET_JOBS.equals(requestType)){
            try {
                // Returns every cached job, not only the requesting user's jobs.
                returnMessage = getCurrentJobsJSON();
            } catch (RAASException e) {
                returnMessage = wrapStatus("Error" + e.getStatus(), e.getMessage());
                
            } finally {
                out.write(returnMessage);
            }
        }else if(REQUEST_TYPE_GET_SNAPSHOT_BY_JOBSTATUSID.equals(requestType)){
            jobStatusId = this.getJobId();
            // Looks the snapshot up by the jobId field; a missing snapshot gives the same
            // Error2012 reply as a missing job.
            snapshot = SnapshotManager.getSnapshot(jobStatusId);
            out.write(snapshot == null ? wrapStatus("Error2012", "Job not found.") : snapshot.toJSONString());
        }else if(REQUEST_TYPE_GET_ALL_SNAPSHOTS_FOR_USER.equals(requestType)){
            // Each snapshot's JSON is parsed back into an object, so the reply is an array of
            // objects and not of quoted strings. A null result gives "[]".
            ArrayList<Snapshot> snapshots = (ArrayList<Snapshot>) SnapshotManager.getAllSnapshotsForUser(this.userId,this.getRenderingType());
            JSONArray jsonArray = new JSONArray();
            Object snapObj = null;
            if(snapshots!=null){
                for (Snapshot snap:snapshots){
                    snapObj = JSONValue.parse(snap.toJSONString());
                    jsonArray.add(snapObj);
                }
            }
            out.write(jsonArray.toString());
        }else if(REQUEST_TYPE_RENAME_SNAPSHOT.equals(requestType)){
            boolean renamed = SnapshotManager.renameSnapshot(this.userId, this.getSnapshotId(), this.getName());
            if(renamed){
                returnMessage = wrapStatus("Success", STATUS_SNAPSHOT_RENAME_SUCCESS + snapshotId+" name = "+this.getName());
            }else{
                returnMessage = wrapStatus("Error", STATUS_SNAPSHOT_RENAME_FAILURE + snapshotId+" name = "+this.getName());
            }
            out.write(returnMessage);
        }else if(REQUEST_TYPE_DELETE_SNAPSHOT.equals(requestType)){
            snapshotId = this.getSnapshotId();
            // Only the snapshot's owner may delete it.
            Snapshot owned = SnapshotPersister.getSnapshotById(snapshotId);
            // The deletion runs only when the snapshot exists and its stored owner equals the
            // current userId. The && chain stops before deleteSnapshot otherwise.
            boolean deleted = owned != null && this.userId != null && this.userId.equals(owned.getUserId()) && SnapshotManager.deleteSnapshot(snapshotId);
            Boolean isDesignCover = this.getIsSendEmail();
            // When the deleted snapshot was the cover, the cover is cleared with empty type and
            // ID. This happens even if the deletion was refused, and a failed clear turns the
            // reply into an error.
            if(isDesignCover){
                DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
                boolean setCover = impl.setDesignSetCoverImage("", "", getDesignSetId());
                if(!setCover){
                    deleted = false;
                }
            }
            if(deleted){
                returnMessage = wrapStatus("Success", STATUS_SNAPSHOT_DELETED_SUCCESS + snapshotId);
            }else{
                returnMessage = wrapStatus("Error", STATUS_SNAPSHOT_DELETED_FAILURE + snapshotId);
            }
            out.write(returnMessage);
        }else if(REQUEST_TYPE_UPDATE_SNAPSHOT_VIEW_STATE.equals(requestType)){
            // Updates the view flag without writing anything, so the response body is empty.
            SnapshotManager.updateSnapshotViewState(this.getSnapshotViewed(), this.getSnapshotId());
          
        }else if(REQUEST_TYPE_GET_QUOTA_DATA.equals(requestType)){
            try{
                // Defaults are 5 renders per period and a period of 24*60*60*1000 = 86400000 ms.
                int maxQuota =  PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.struts.api.raasRequest.maxQuota",5);
                long period = PropertiesManager.getProperties().getLongProperty("com.evrinex.dragonfly.struts.api.raasRequest.period",24*60*60*1000);
                String unlimitedQuotaUsers = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.struts.api.raasRequest.unlimitedQuotaUsers");
                boolean isUnlimitedQuotaUser = false;
                if(unlimitedQuotaUsers!=null){
                    // The list is split on commas with any surrounding spaces, and names match
                    // regardless of case. For example, "u1 , U2" lets user "u2" through.
                    String [] unLimitedQuotausersArray = unlimitedQuotaUsers.split("\\s*,\\s*");
                    String currentUser = this.userId;
                    for(int i = 0 ; i<unLimitedQuotausersArray.length;i++){
                        if(unLimitedQuotausersArray[i]!=null&&currentUser!=null&&unLimitedQuotausersArray[i].equalsIgnoreCase(currentUser)){
                            isUnlimitedQuotaUser =true;
                            break;
                        }
                    }
                    
                }
                if(isUnlimitedQuotaUser){
                    // Unlimited users get a QuotaData holding only maxQuota, without any usage
                    // lookup.
                    QuotaData quota = new QuotaData();
                    quota.setQuota(maxQuota);
                    returnMessage=quota.toJSONString();
                    
                }else{
                    QuotaData quota = SnapshotManager.getQuotaData(this.userId, this.getQuotaType(), maxQuota, period);
                    returnMessage=quota.toJSONString();
                }
                
            } catch (RAASException e) {
                returnMessage = wrapStatus("Error" + e.getStatus(), e.getMessage());
            } finally {
                out.write(returnMessage);
            }
        }else if(REQUEST_TYPE_CANCEL_ALL_JOBS.equals(requestType)){
            // Writes the cached jobs to a file through the shared manager; the reply carries only
            // the request type and a Success or Error label.
            boolean result = cacheManager.dumpCachedJobsToFile();
            if(result){
                returnMessage =wrapStatus("Success", REQUEST_TYPE_CANCEL_ALL_JOBS);
            }else{
                returnMessage =wrapStatus("Error", REQUEST_TYPE_CANCEL_ALL_JOBS);
            }
            out.write(returnMessage);
        }else if(REQUEST_TYPE_SET_SNAPSHOT_AS_COVER.equals(requestType)){
            DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
            boolean setCover = impl.setDesignSetCoverImage(this.getRenderingType(), this.getSnapshotId(), getDesignSetId());
            if(setCover){
                // The name field holds the previous snapshot ID here; it appears only in the reply
                // text.
                returnMessage =wrapStatus("Success", STATUS_SET_DESIANSET_COVERIMAGE_SUCCESS+"cover_type = "+getRenderingType()+" id = "+getSnapshotId()+" designsetid = "+getDesignSetId() + " oldsnapshotid = "+getName());
            }else{
                returnMessage =wrapStatus("Error", STATUS_SET_DESIANSET_COVERIMAGE_FAILURE+"cover_type = "+getRenderingType()+" id = "+getSnapshotId()+" designsetid = "+getDesignSetId()+ " oldsnapshotid = "+getName());
            }
            out.write(returnMessage);
        }
        // Reached only by branches that do not return early; the export, missing-user and
        // missing-job paths are not timed.
        long duration = System.currentTimeMillis() - startTime;
        Logger.info(this.getClass(), "REQUEST_TYPE_GET_" + requestType.toUpperCase() + " time(ms):" + duration +" designSet:"+this.getDesignId());
        return null;
    }
    
    /**
     * Tries the live job cache first. When removeJob reports the ID was not there, it asks the
     * manager to remove it from its completed jobs instead.
     */
    private void removeJobStatusFromCache(String id){
        IRAASJobStatusCache cache = RAASJobStatusCache.getInstance();
        if(!cache.removeJob(id)){
            RAASJobStatusCacheManager.getInstance().removeCompletedJob(id);
        }
    }
    
    /**
     * Keys the job by its own ID, which is what later status and cancel lookups use.
     */
    private void addJobStatusToCache(JobStatus jobStatus) throws RAASException{
        RAASJobStatusCache.getInstance().addJob(jobStatus.getId(), jobStatus);
        
    }
    
    private Hashtable<String,JobStatus> getCurrentJobs(){
        return RAASJobStatusCache.getInstance().getCurrentJobs();
    }
    
    /**
     * Copies the cached jobs into a list, sorts them by JobStatus's natural order and parses each
     * job's JSON back into an object. An empty cache gives "[]".
     */
    private String getCurrentJobsJSON() throws RAASException{
        Hashtable<String,JobStatus> jobTable = getCurrentJobs();
        ArrayList<JobStatus>jobList =new ArrayList<JobStatus>(jobTable.values());
        JSONArray jobs = new JSONArray();
        if(jobList!=null&&jobList.size()>0){
            Collections.sort(jobList);
            for(JobStatus job:jobList){
                jobs.add(JSONValue.parse(job.toJSONString()));
            }
        }
        return jobs.toJSONString();
    }

    public String getDff() {
        return dff;
    }

    public void setDff(String dff) {
        this.dff = dff;
    }

    public String getCameraList() {
        return cameraList;
    }

    public void setCameraList(String cameraList) {
        this.cameraList = cameraList;
    }

    public String getLightingList() {
        return lightingList;
    }

    public void setLightingList(String lightingList) {
        this.lightingList = lightingList;
    }

    public String getSkyLight() {
        return skyLight;
    }

    public void setSkyLight(String skyLight) {
        this.skyLight = skyLight;
    }

    public String getPhotometricLights() {
        return photometricLights;
    }
    
    public void setPhotometricLights(String lights) {
        this.photometricLights = lights;
    }
    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
    
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    
    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter for hasBeenViewed, named for the snapshotViewed property that the view-state branch
     * reads.
     */
    public boolean getSnapshotViewed() {
        return hasBeenViewed;
    }

    public void setSnapshotViewed(boolean hasBeenViewed) {
        this.hasBeenViewed = hasBeenViewed;
    }
    /**
     * Read both as the email flag for render and status jobs and as the cover flag in
     * deleteSnapshot.
     */
    public boolean getIsSendEmail() {
        return isSendEmail;
    }

    public void setIsSendEmail(boolean isSendEmail) {
        this.isSendEmail = isSendEmail;
    }
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Stored in a field with a capitalized name; buildConversionData copies it into the conversion
     * data unchanged.
     */
    public void setEnvironmentOverridePreset(String environmentOverridePreset) {
        EnvironmentOverridePreset = environmentOverridePreset;
    }

    public String getEnvironmentOverridePreset() {
        return EnvironmentOverridePreset;
    }

    public void setQuotaType(int quotaType) {
        this.quotaType = quotaType;
    }

    public int getQuotaType() {
        return quotaType;
    }

    public void setRenderingType(String renderingType) {
        this.renderingType = renderingType;
    }

    public String getRenderingType() {
        return renderingType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDesignSetId() {
        return designSetId;
    }

    public void setDesignSetId(String designSetId) {
        this.designSetId = designSetId;
    }

}
