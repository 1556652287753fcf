/*
 * Builds a render request holding one scene with one rendering from converted scene data. It picks
 * resolution and quality settings from the render type and mode, attaches a storage location and a
 * rotating credential, and serializes the whole tree to JSON through each part's toJSONObject. The
 * static parsers run the other way, turning service status responses into JobStatus objects with
 * numeric codes: 1 complete, 2 in progress, 3 queued, 4 error, 5 server busy, 7 canceled.
 * initialize must run before toJSONObject, because serialization dereferences the scenes list and
 * the user info that it fills.
 */
package com.evrinex.dragonfly.framework.raas.render.job;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASConstants.RAAS_RENDER_TYPE;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.auth.Credential;
import com.evrinex.dragonfly.framework.raas.client.RAASJobStatusCacheManager;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RAASJob {
    private String description;
    private UserInfo userInfo;
    private List<Scene> scenes;

    public RAASJob() {

    }

    /**
     * Calls the overridable initialize, so a subclass override would run before that subclass's
     * own field initializers; RAASSPDJob therefore uses the no-argument constructor and calls
     * initialize itself.
     */
    public RAASJob(ConvertedData data, RAAS_RENDER_TYPE renderType, int rendermode/*0 high*/) {
        initialize(data,renderType,rendermode);
    }

    /**
     * Each call replaces the scene list with a fresh one holding a single scene, so calling it
     * twice does not accumulate scenes. Scene and rendering each get a new random UUID, and the
     * rendering's id later becomes both its result file name and its Name in the JSON.
     */
    protected void initialize(ConvertedData data, RAAS_RENDER_TYPE renderType, int rendermode/*0 high*/) {
        Scene scene = new Scene();
        scene.setName(UUIDGenerator.getUUID());
        scene.setFileUri(data.getSceneUrl());

        Rendering render = new Rendering();
        render.setRenderProgressive(true);
        render.setMaterialOverrides(data.getMaterial_overrides());
        render.setAssemblies(data.getContentList());
        // The back-reference is required: Rendering.toJSONObject reads the parent scene's name and
        // throws NullPointerException without it.
        render.setParent(scene);
        render.setId(UUIDGenerator.getUUID());

        render.setRenderCameraName(data.getCameraName());

        // Panorama is checked first, so it overrides rendermode: a panorama job in draft mode
        // still renders 512x512 with the High settings. Only this branch changes the rendering
        // type; the other two keep Rendering's default of image.
        if (RAAS_RENDER_TYPE.panorama == renderType){
            render.setRenderTypeString("hs");
            render.setRenderResolutionX(512);
            render.setRenderResolutionY(512);
            render.setRenderSettingsName("High");
            render.setRenderRenderingType(RAASConstants.RAAS_RENDER_TYPE.panorama.toString());
        }
        else if (rendermode == JobStatus.JOB_QUALITY_HIGH) {
            render.setRenderResolutionX(RAASConstants.RESOLUTION_HIGH_X);
            render.setRenderResolutionY(RAASConstants.RESOLUTION_HIGH_Y);
            render.setRenderSettingsName("High");
            render.setRenderTypeString("hs");
        } else {
            // Any mode other than JOB_QUALITY_HIGH lands here and gets the fixed 208x130 draft
            // preview.
            render.setRenderResolutionX(208);
            render.setRenderResolutionY(130);
            render.setRenderSettingsName("draft");
            render.setRenderTypeString("hs_draft");
        }

        List<Rendering> renderings = new ArrayList<Rendering>();
        renderings.add(render);

        Storage storage = initStorage();
        render.setStorage(storage);
        // Left unset when empty, so the field stays null and org.json's put drops the
        // EnvironmentOverridePreset key instead of sending an empty string.
        if(!StringUtil.isEmpty(data.getEnvironmentOverridePreset())) {
            render.setEnvironmentOverridePreset(data.getEnvironmentOverridePreset());
        }
        scene.setRenderings(renderings);

        List<Scene> scenes = new ArrayList<Scene>();
        scenes.add(scene);
        setScenes(scenes);
        setUserInfo(initUserInfo(renderType));
    }

    /**
     * Builds one folder location from the configured path; when the configured storage type equals
     * 1, its URL is replaced with the S3 location.
     */
    private Storage initStorage() {
        Storage s = new Storage();
        List<FolderLocation> folderLocs = new ArrayList<FolderLocation>();
        FolderLocation folderLocation = new FolderLocation(RAASConstants.RAAS_STORAGE_FOLDER_LOCATION);
        if(RAASConstants.RAAS_STORAGE_FOLDER_STORAGE_TYPE == 1) {
            folderLocation.setUrl(RAASConstants.RAAS_STORAGE_FOLDER_LOCATION_S3);
        }
        folderLocs.add(folderLocation);
        s.setFolderLocations(folderLocs);
        return s;
    }

    protected UserInfo initUserInfo(RAAS_RENDER_TYPE renderType) {
        UserInfo ui = new UserInfo();
        // Rotates across the configured credentials: the shared user index is reduced modulo the
        // list size, so index 7 with 3 credentials picks entry 1. The list must be non-empty,
        // since a size of zero makes the modulo throw ArithmeticException.
        int _index = RAASJobStatusCacheManager.getInstance().getUserIndex() % RAASConstants.oxygenUsers.size();
        Credential cd = RAASConstants.oxygenUsers.get(_index);
        ui.setUserID(cd.getUserID());
        ui.setAccessToken(cd.getAccessToken());
        ui.setTokenSecret(cd.getTokenSecret());
        return ui;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public UserInfo getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    public List<Scene> getScenes() {
        return scenes;
    }
    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }

    /**
     * The Description key is always the fixed request string, and the description field is not
     * serialized. Throws NullPointerException if scenes or userInfo was never set, as after the
     * no-argument constructor.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();


        obj.put("Description", "HomeStyler Scene Request");

        List<JSONObject> sceneList = new ArrayList<JSONObject>();
        for(Scene s:scenes) {
            sceneList.add(s.toJSONObject());
        }

        obj.put("Scenes", sceneList);
        obj.put("UserInfo", getUserInfo().toJSONObject());

        return obj;
    }


    /**
     * Expects a single-job response, and only the first element of the response array is read. A
     * JSONException from any missing required key (is_success, response, Id, Status, Progress,
     * RenderingType, and ResultFileName when complete) is logged and rethrown as RAASException
     * with code 1.
     */
    public static JobStatus getJobStatusFromResponse(String response) throws RAASException {
        JobStatus status = new JobStatus();
        try {

            String strValidResponse = response;
            // Strips one enclosing pair of brackets so a body such as [{...}] parses as a JSON
            // object.
            if(response.startsWith("[") && response.endsWith("]")) {
                int len = response.length();
                strValidResponse = response.substring(1, len-1);
            }

            JSONObject obj = new JSONObject(strValidResponse);

            String successString = obj.getString("is_success");
            // Only the exact, case-sensitive string T counts as success; anything else, including
            // t, takes the failure branch, which requires an error field.
            boolean isSuccess = "T".equals(successString) ? true : false;
            if(isSuccess) {
                JSONArray resp = (JSONArray) obj.get("response");
                JSONObject scene = resp.getJSONObject(0);
                String jobId = scene.getString("Id");
                status.setId(jobId);

                String state = scene.getString("Status");
                // Progress arrives as a fraction and is truncated to a whole percent: 0.456 gives
                // 45 and 0.999 gives 99.
                int progress = (int)(scene.getDouble("Progress") * 100);
                System.out.println("currentprogress:" + progress);

                // Progress alone can mark completion: a Running state with Progress 1.0 yields 100
                // and is reported complete, which then requires ResultFileName.
                if("Complete".equalsIgnoreCase(state) || progress == 100) {
                    status.setPercentComplete(100);
                    status.setStatusMessage("Complete");
                    status.setStatusCode(1);
                    String resultFile = scene.getString("ResultFileName");

                    status.setRasterImageURL(resultFile);
                } else if("Queued".equalsIgnoreCase(state)) {
                    status.setPercentComplete(progress);
                    status.setStatusCode(3);
                    status.setQueued(true);
                } else if("Error".equalsIgnoreCase(state)) {
                    status.setStatusCode(4);
                    // The message is read from the top-level object, not from the scene entry, and
                    // optString returns an empty string when the field is absent.
                    String errorMessage = obj.optString("error");
                    status.setStatusMessage(errorMessage);
                    Logger.error(RAASJob.class, "RAAS Error: Job Id:" + status.getId()+":" + response);
                } else if("Server_Busy".equalsIgnoreCase(state)) {
                    status.setStatusCode(5);
                } else if("Canceled".equalsIgnoreCase(state)) {
                    status.setStatusCode(7);
                } else {
                    // Any unrecognized state is treated as in progress with code 2.
                    status.setPercentComplete(progress);
                    status.setStatusCode(2);
                }

                // RenderingType is read for every state, so an entry without it fails the whole
                // parse.
                String renderType = scene.getString("RenderingType");
                status.setRenderType(renderType);
            } else {
                status.setStatusCode(4);
                String errorMessage = obj.getString("error");
                status.setStatusMessage(errorMessage);
            }
            return status;
        } catch (JSONException e) {
            Logger.error(RAASJob.class, e.getLocalizedMessage());
            throw new RAASException(e, 1);
        }
    }

    /**
     * Batch variant: the body is parsed directly as an object with no bracket stripping, and every
     * element of the response array becomes a status keyed by its Id, with a later duplicate Id
     * replacing the earlier one. When is_success is not T, the returned map is empty rather than
     * holding error entries.
     */
    public static Map<String, JobStatus> getJobStatusListFromResponse(String response, String[] jobIdArray) throws RAASException {
        try {
            JSONObject obj = new JSONObject(response);

            String successString = obj.getString("is_success");
            boolean isSuccess = "T".equals(successString) ? true : false;
            Map<String, JobStatus> statusMap = new HashMap<String, JobStatus>();
            if(isSuccess) {
                JSONArray resp = (JSONArray) obj.get("response");

                for(int i = 0 ; i < resp.length(); i++) {
                    JSONObject scene = resp.getJSONObject(i);
                    JobStatus status = new JobStatus();
                    String jobId = scene.getString("Id");
                    status.setId(jobId);

                    String state = scene.getString("Status");
                    int progress = (int)(scene.getDouble("Progress") * 100);
                    System.out.println("currentprogress:" + progress);

                    if("Complete".equalsIgnoreCase(state) || progress == 100) {
                        status.setPercentComplete(100);
                        status.setStatusMessage("Complete");
                        status.setStatusCode(1);
                        String resultFile = scene.getString("ResultFileName");

                        status.setRasterImageURL(resultFile);
                    } else if("Queued".equalsIgnoreCase(state)) {
                        status.setPercentComplete(progress);
                        status.setStatusCode(3);
                        status.setQueued(true);
                    } else if("Error".equalsIgnoreCase(state)) {
                        status.setStatusCode(4);
                        // As in the single-job parser, the message comes from the top-level error
                        // field, so every failed job in one batch gets the same text.
                        String errorMessage = obj.optString("error");
                        status.setStatusMessage(errorMessage);
                        Logger.error(RAASJob.class, "RAAS Error: Job Id:" + status.getId()+":" + response);
                    } else if("Server_Busy".equalsIgnoreCase(state)) {
                        status.setStatusCode(5);
                    } else if("Canceled".equalsIgnoreCase(state)) {
                        status.setStatusCode(7);
                    } else {
                        status.setPercentComplete(progress);
                        status.setStatusCode(2);
                    }

                    String renderType = scene.getString("RenderingType");
                    status.setRenderType(renderType);

                    statusMap.put(status.getId(), status);
                }

                // Jobs missing from the response are reported as errors
                for (int j = 0; j < jobIdArray.length; j++) {
                    // jobIdArray must be non-null here. For example, requesting a and b when only
                    // a comes back yields b with code 4 and the message can't find job id.b.
                    if(statusMap.get(jobIdArray[j]) == null) {
                        JobStatus status = new JobStatus();
                        status.setId(jobIdArray[j]);
                        status.setStatusCode(4);
                        String errorMessage = "can't find job id." + jobIdArray[j];
                        status.setStatusMessage(errorMessage);
                        statusMap.put(status.getId(), status);
                    }
                }

            }
            return statusMap;
        } catch (JSONException e) {
            Logger.error(RAASJob.class, e.getLocalizedMessage());
            throw new RAASException(e, 1);
        }
    }


}
