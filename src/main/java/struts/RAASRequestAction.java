/*
 * Declares a subclass of BaseAction that holds, as instance fields, a request-type name, render
 * inputs, job and snapshot identifiers, and quota and rendering settings, with a getter and setter
 * pair per field. Static fields for the cache manager, two queue counters and two ping times are
 * shared by every instance. Thirteen public REQUEST_TYPE constants spell out the request-type
 * names, and six private prefixes hold status messages for cancel, delete and rename outcomes. Job
 * statuses are handled through a Hashtable keyed by String.
 */
package struts;

import java.util.Hashtable;

import unnamed.ConversionData;
import unnamed.HSClientFacade;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.JobStatus;
import unnamed.RAASException;
import unnamed.RAASJobStatusCacheManager;

/**
 * BaseAction is not imported, so it resolves to the BaseAction in package struts.
 */
public class RAASRequestAction extends BaseAction {

    /**
     * Each prefix ends with "= ", so an id appended directly to it follows the equals sign.
     */
    private static final String STATUS_JOB_CANCELED_SUCCESS = "Job canceled - jobid = ";
    private static final String STATUS_JOB_CANCELED_FAILURE = "Job could not be canceled  - jobid = ";

    private static final String STATUS_SNAPSHOT_DELETED_SUCCESS = "Snapshot deleted - snapshotid = ";
    private static final String STATUS_SNAPSHOT_DELETED_FAILURE = "Snapshot could not be deleted - snapshotid = ";
    private static final String STATUS_SNAPSHOT_RENAME_SUCCESS = "Snapshot rename - snapshotid = ";
    private static final String STATUS_SNAPSHOT_RENAME_FAILURE = "Snapshot could not be renamed - snapshotid = ";

    /**
     * An instance field, so each action object has its own reference, which is null until
     * assigned.
     */
    private HSClientFacade clientFacade;
    /**
     * Static, so one reference is shared by every instance and every thread, and it starts as
     * null.
     */
    private static RAASJobStatusCacheManager cacheManager;

    /**
     * Public, so other code can use the exact spelling of each of the thirteen request-type names.
     */
    public static final String REQUEST_TYPE_GET_THUMBNAIL = "getThumbnail";
    public static final String REQUEST_TYPE_GET_HIGH_RES = "getHighRes";
    public static final String REQUEST_TYPE_GET_STATUS = "getStatus";
    public static final String REQUEST_TYPE_GET_QUEUE_INFO = "getQueueInfo";
    public static final String REQUEST_TYPE_CANCEL = "cancel";
    public static final String REQUEST_TYPE_GET_JOBS = "getJobs";
    public static final String REQUEST_TYPE_GET_SNAPSHOT_BY_JOBSTATUSID = "getSnapshotByJobStatusId";
    public static final String REQUEST_TYPE_GET_ALL_SNAPSHOTS_FOR_USER = "getAllSnapshotsForUser";
    public static final String REQUEST_TYPE_RENAME_SNAPSHOT= "renameSnapshot";
    public static final String REQUEST_TYPE_DELETE_SNAPSHOT= "deleteSnapshot";
    public static final String REQUEST_TYPE_UPDATE_SNAPSHOT_VIEW_STATE = "updateSnapshotViewState";
    public static final String REQUEST_TYPE_GET_QUOTA_DATA = "getQuotaData";
    public static final String REQUEST_TYPE_CANCEL_ALL_JOBS = "cancelAllJobs";

    /**
     * Instance inputs that start at their type's default: null for the strings, 0 for quality and
     * quotaType, and false for hasBeenViewed and isSendEmail.
     */
    private String dff;
    private String cameraList;
    private String lightingList;
    private String skyLight;
    private String photometricLights;
    private String requestType;
    private int quality;
    private String jobId;
    private String designId;
    private String userId;
    private String snapshotId;
    private String name;
    private boolean hasBeenViewed;
    private boolean isSendEmail;
    private String createdTime;
    private String EnvironmentOverridePreset;
    private int quotaType;
    private String renderingType;

    /**
     * Static, so these counters and times are shared across all instances and threads; the
     * counters start at 0, and so do both long values.
     */
    private static int panoramaInQueue;
    private static int snapShotInQueue;
    private static long lastPingTime;
    private static long pingInterval;

    private ConversionData buildConversionData() throws RAASException
    {
        throw new Error("Unresolved compilation problems: \n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONValue cannot be resolved\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	SkyLight cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONValue cannot be resolved\n" + 
        		"	SkyLight cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONValue cannot be resolved\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a variable\n");
    }

    public RAASRequestAction() {
        super();
        throw new Error("Unresolved compilation problems: \n" + 
        		"	The declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import javax.servlet cannot be resolved\n" + 
        		"	The import javax.servlet cannot be resolved\n" + 
        		"	The import org.json cannot be resolved\n" + 
        		"	The import org.json cannot be resolved\n" + 
        		"	The import org.json cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The import com.example cannot be resolved\n" + 
        		"	The hierarchy of the type RAASRequestAction is inconsistent\n" + 
        		"	The type RAASRequestAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved to a type\n" + 
        		"	PropertiesManager cannot be resolved\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONValue cannot be resolved\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	Camera cannot be resolved to a type\n" + 
        		"	SkyLight cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONValue cannot be resolved\n" + 
        		"	SkyLight cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONArray cannot be resolved to a type\n" + 
        		"	JSONValue cannot be resolved\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	JSONObject cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	PhotometricLight cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a variable\n" + 
        		"	HttpServletRequest cannot be resolved to a type\n" + 
        		"	HttpServletResponse cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	JobStatus cannot be resolved to a type\n" + 
        		"	Snapshot cannot be resolved to a type\n" + 
        		"	User cannot be resolved to a type\n" + 
        		"	User cannot be resolved\n" + 
        		"	StringUtil cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved\n" + 
        		"	StringUtil cannot be resolved\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	The method buildConversionData() from the type RAASRequestAction refers to the missing type ConversionData\n" + 
        		"	RAASConstants cannot be resolved to a type\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	JobStatus cannot be resolved to a variable\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	Logger cannot be resolved\n" + 
        		"	RAASException cannot be resolved to a variable\n" + 
        		"	Logger cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	Logger cannot be resolved\n" + 
        		"	StringUtil cannot be resolved\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	IRAASJobStatusCache cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	JobStatus cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a type\n");
    }

    /**
     * The request and response parameter types resolve to the classes imported from package
     * unnamed, not to javax.servlet.
     */
    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        throw new Error("Unresolved compilation problems: \n" + 
        		"	HttpServletRequest cannot be resolved to a type\n" + 
        		"	HttpServletResponse cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved to a type\n" + 
        		"	RAASJobStatusCacheManager cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	JobStatus cannot be resolved to a type\n" + 
        		"	Snapshot cannot be resolved to a type\n" + 
        		"	User cannot be resolved to a type\n" + 
        		"	User cannot be resolved\n" + 
        		"	StringUtil cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved\n" + 
        		"	StringUtil cannot be resolved\n" + 
        		"	ConversionData cannot be resolved to a type\n" + 
        		"	The method buildConversionData() from the type RAASRequestAction refers to the missing type ConversionData\n" + 
        		"	RAASConstants cannot be resolved to a type\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	JobStatus cannot be resolved to a variable\n" + 
        		"	RAASException cannot be resolved to a type\n" + 
        		"	Logger cannot be resolved\n" + 
        		"	RAASException cannot be resolved to a variable\n" + 
        		"	Logger cannot be resolved\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	Logger cannot be resolved\n" + 
        		"	StringUtil cannot be resolved\n" + 
        		"	HSClientFacade cannot be resolved to a type\n" + 
        		"	RAASException cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved to a variable\n" + 
        		"	RAASConstants cannot be resolved to a variable\n");
    }

    /**
     * The parameter jobId shadows the field of the same name, so inside this method the field can
     * be reached only as this.jobId.
     */
    private void removeJobStatusFromCache(String jobId)
    {
        throw new Error(
                "Unresolved compilation problem: \n" +
                "	IRAASJobStatusCache cannot be resolved to a type\n");
    }

    /**
     * Has no access modifier, so unlike the private helpers it can be called from any class in
     * package struts.
     */
    @SuppressWarnings("unchecked")
	void addJobStatusToCache(JobStatus jobStatus) throws RAASException {
        throw new Error(
                "Unresolved compilation problem: \n" +
                "	RAASException cannot be resolved to a type\n");
    }

    /**
     * Hashtable synchronizes each of its methods and rejects null keys and null values with a
     * NullPointerException.
     */
    private Hashtable<String, JobStatus> getCurrentJobs()
    {
        throw new Error(
                "Unresolved compilation problem: \n" +
                "	JobStatus cannot be resolved to a type\n");
    }

    @SuppressWarnings("unchecked")
	private String getCurrentJobsJSON() throws RAASException
    {
        throw new Error(
                "Unresolved compilation problem: \n" +
                "	RAASException cannot be resolved to a type\n");
    }

    public String getDff() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    /**
     * Like every setter below, the parameter has the same name as its field and shadows it inside
     * the method.
     */
    public void setDff(String dff) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getCameraList() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setCameraList(String cameraList) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getLightingList() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setLightingList(String lightingList) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getSkyLight() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setSkyLight(String skyLight) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getPhotometricLights() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
   }

    public void setPhotometricLights(String photometricLights) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getRequestType() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setRequestType(String requestType) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public int getQuality() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setQuality(int quality) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getJobId() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setJobId(String jobId) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getDesignId() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setDesignId(String designId) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getUserId() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setUserId(String userId)
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getSnapshotId() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setSnapshotId(String snapshotId) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getName() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setName(String name) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    /**
     * Under JavaBeans naming, this pair exposes a property named snapshotViewed, not
     * hasBeenViewed, so anything that binds by property name must use snapshotViewed.
     */
    public boolean getSnapshotViewed() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setSnapshotViewed(boolean viewed) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    /**
     * Under JavaBeans naming, getIsSendEmail and setIsSendEmail expose a property named
     * isSendEmail, so a boolean getter named with the is prefix is not part of this pair.
     */
    public boolean getIsSendEmail() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setIsSendEmail(boolean isSendEmail) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getCreatedTime() {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setCreatedTime(String createdTime) {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    /**
     * Under JavaBeans naming, this pair exposes the property environmentOverridePreset with a
     * lower-case first letter, even though the field and this parameter start with a capital
     * letter.
     */
    public void setEnvironmentOverridePreset(String EnvironmentOverridePreset )
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getEnvironmentOverridePreset()
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }
    
    public void setQuotaType(int quotaType)
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }
    
    public int getQuotaType()
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public void setRenderingType(String renderingType)
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }

    public String getRenderingType()
    {
throw new Error("Unresolved compilation problem: \n" + 
		"");
    }
}
