/*
 * Tracks scripted render jobs on top of RAASManager. getJobStatus looks a job up in the shared
 * RAASJobStatusCache singleton, clears its pending flag, stores it back and then queries the
 * provider with the job's provider-side ID. The static helpers build a path under
 * RAASConstants.RESOURCES_PATH, read a file into a string and return worker name-to-host maps.
 * main ties them together as a local check: it loads a JSON config, reads its amiId, gets the
 * worker map and prints the version, path and map as JSON.
 */
package framework.raas.render;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.JobStatus;
import unnamed.RAASException;

/**
 * Manage scripted (SPD) jobs
 */
public class RAASSPDManager extends RAASManager {

    private static final String jdbcUrl = "jdbc:mysql://db.example:3306/raas";
    private static final String userName = "dbuser";
    private static final String password = "CHANGE_ME";

    public RAASSPDManager() {
        super();
    }

    /**
     * Query the requested job status
     *
     * @param jobId
     * @return
     * @throws RAASException
     */
    @Override
    public JobStatus getJobStatus(String jobId) throws RAASException {
        JobStatus status = null;
        // The cache is keyed by the caller's job ID; a miss is logged and the method returns null.
        JobStatus job = RAASJobStatusCache.getInstance().getStatus(jobId);
        if (job != null) {
            job.setIsPending(false);
            // setStatus runs before queryJob, so the cache update is already made even when the
            // query throws a RAASException.
            RAASJobStatusCache.getInstance().setStatus(job);
            // The provider is queried with the job's provider ID, not the ID the caller passed in.
            queryJob(job, job.getProviderJobId());
            status = job;
        } else {
            Logger.error("Job ID " + jobId + " is no longer valid.");
        }
        return status;
    }

    void queryJob(JobStatus status, String jobId) throws RAASException {
    }

    /**
     * Cancel the requested job
     *
     * @param jobId
     * @return
     *
     * @throws RAASException
     */
    @Override
    public boolean cancel(String jobId) throws RAASException {
        return false;
    }

    private static String getSPDPath() {
        String localFilePath = RAASConstants.RESOURCES_PATH;
        // With a RESOURCES_PATH of "res", main's config path becomes
        // "res//scriptedRender/instube1.json".
        localFilePath += "/";
        return localFilePath;
    }

    private static String getJsonFromFile(String fileName) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(fileName));
            // The bytes are decoded with the platform default charset.
            return new String(bytes);
        } catch (IOException e) {
            // Wrapping as unchecked lets the caller pass the result straight into the JSONObject
            // constructor without a try block.
            throw new UncheckedIOException("Failed to read file " + fileName, e);
        }
    }

    private static Map<String, String> getWorkerInfo(String appdDiffName) {
        Map<String, String> nameToIp = new HashMap<>();
        return nameToIp;
    }

    /**
     * Returns a fixed two-entry map keyed "0" and "1" and ignores its argument.
     */
    private static Map<String, String> testWorkerInfo(String appdDiffName) {
        Map<String, String> nameToIp = new HashMap<>();
        nameToIp.put("0", "worker-a.example");
        nameToIp.put("1", "worker-b.example");
        return nameToIp;
    }

    public static void main(String[] args) throws Exception {

        String localFilePath = RAASConstants.RESOURCES_PATH;
        String version = OAuthHelper.getVersion();

        String configFile = getSPDPath() + "/scriptedRender/instube1.json";
        JSONObject config = new JSONObject( getJsonFromFile( configFile ) );
        String amiId = config.getString("amiId");
        // getString already throws a JSONException when amiId is absent, so this branch handles an
        // empty value.
        if ( StringUtil.isNullOrEmpty( amiId ) ) {
            System.out.println( "Failed to find AMI with identifier " + amiId );
            return;
        }

        Map<String, String> nameToIp = testWorkerInfo( amiId );
        if ( nameToIp.isEmpty() ) {
            System.out.println( "Failed to obtain targets for AMI " + amiId );
            return;
        }
        // The map is printed as a JSON object, for example
        // {"0":"worker-a.example","1":"worker-b.example"}, with no guaranteed key order.
        System.out.println( "Version " + version + " from " + localFilePath + " has multiple instances " + new JSONObject( nameToIp ).toString() );
    }
}
