/*
 * Polls rerender jobs that are still in progress and writes their changed statuses back to
 * RerenderSnapshot, then returns the accumulated log as a JSON object under the key "log".
 * executeAction first inserts status-4 rows for image designs stuck in rendering with no snapshot
 * row. It then reads rows with status 2 or 3 into models and asks the RAAS manager about each
 * job's new job id, collecting changed ones in modelsToUpdate for one batch update. Every step
 * appends semicolon-terminated entries to workingLog, which is never cleared.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.render.RAASManagerFactory;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The class monitors rerender job status. Completed jobs are handed to
 * RaasRerenderCompleteObserver, changed statuses are written back to the DB.
 */
public class RaasRerenderJobStatusQueryAction extends BaseAction {
	/**
	 * One model per RerenderSnapshot row with status 2 or 3, rebuilt on each executeAction call.
	 */
	private List<RaasRerenderModel> models = null;
	/**
	 * Models whose RAAS status code is neither 1 nor equal to their stored status;
	 * updateRaasRerenderDB writes only these.
	 */
	private List<RaasRerenderModel> modelsToUpdate = null;
	/**
	 * updateImageDesignDB reads its size to decide how many ids to put in the update.
	 */
	private List<RaasRerenderModel> modelsDone = null;
	/**
	 * Entries end with ';' so RaasRerenderJobStatusQueryTask can split the returned log into HTML
	 * paragraphs.
	 */
	StringBuilder workingLog = new StringBuilder("Start Raas Rerender JobStatus Query Action!;");

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		JSONObject json = new JSONObject();
		
		try {
			// The inserted rows get status 4, so the query below, which selects only statuses 2
			// and 3, does not poll them.
			processDeprecatedRecord();
			
			// The lists are fields shared by the helper methods, so they are reset here before
			// queryDB and initDataModel fill them.
			models = new ArrayList<RaasRerenderModel>();
			modelsDone = new ArrayList<RaasRerenderModel>();
			modelsToUpdate = new ArrayList<RaasRerenderModel>();
			
			List<Map<String, Object>> queryResult = queryDB();
			// With nothing to poll, the log is written straight to the response and the remaining
			// steps are skipped.
			if (queryResult.isEmpty()) {
				json.put("log", workingLog.toString());
				response.getWriter().write(json.toString());
				return null;
			}
			
			initDataModel(queryResult);		
			queryRaasJobStatus();
			
			updateRaasRerenderDB();
		} catch (Exception e) {
			workingLog.append("job status query thread exception!;");
			workingLog.append(e.getMessage());
			workingLog.append(";");
		}
		
		json.put("log", workingLog.toString());
		response.getWriter().write(json.toString());
		return null;
	}

	/**
	 * Image designs still marked as rendering but without a RerenderSnapshot
	 * record get a deprecated record (status 4).
	 */
	private void processDeprecatedRecord() {
		// The left join keeps only designs with isRendering true that have no RerenderSnapshot row
		// at all.
		String queryString = " select id from ImageDesign I "
				+ " left join RerenderSnapshot R on I.id=R.imageDesignId "
				+ " where R.imageDesignId is NULL "
				+ " and I.isRendering=true ";
		Object[] params = new Object[]{};
		List<Object> resultList = ImageGalleryUtil.runQueryList(queryString, params);
		if (resultList.isEmpty())
			return;
		
		for (Object imageDesignId : resultList) {
			String selectString = "select snapshotId from ImageDesign where id=? ";
			Object[] params3 = new Object[]{imageDesignId.toString()};
			List<Object> result = ImageGalleryUtil.runQueryList(selectString, params3);
			// Takes the snapshotId from the first row returned for that design id.
			String snapshotId = result.get(0).toString();
			
			String updateString = " insert into RerenderSnapshot (status, statusDescription, newJobId, oldJobId, lastUpdateTime, createTime,  snapshotId, imageDesignId) values (?, ?, ?,  ?, ?, ?,  ?, ?)";
			// The values are status 4 with the text of STATUS_DESCRIPTION_DEPRECATED, empty new and old job
			// ids, and the current GMT time as both timestamps.
			Object[] params2 = new Object[]{4, "Deprecated record caused by site reboot.", "", "", DateTimeUtil.GetCurrentGMTDateTimetoString(), DateTimeUtil.GetCurrentGMTDateTimetoString(), snapshotId, imageDesignId.toString()};
			ImageGalleryUtil.runUpdate(updateString, params2);
		}
	}
	
	/**
	 * Sets isRendering=false for a quoted id list and logs when the number of rows changed differs
	 * from the number of ids.
	 */
	private void updateImageDesignDB() {
		int recordNum = modelsDone.size();
		if (recordNum == 0)
			return;
		
		String updateString = " update ImageDesign set isRendering=false "
				+ " where id in (%s) ";
		// The list is built as one quoted string: for ids a and b it grows from "'" to "'a" to
		// "'a','b" and is closed to "'a','b'".
		String imageDesignIds = "'";
		for(int i = 0; i < recordNum; i++){
			RaasRerenderModel model = modelsToUpdate.get(i);
			imageDesignIds += model.getImageDesignId();
			if (i != recordNum-1)
				imageDesignIds += "','";
		}
		imageDesignIds += "'";
		updateString = String.format(updateString, imageDesignIds);
		
		Object[] params = new Object[]{};
		int updateResult = ImageGalleryUtil.runUpdate(updateString, params);
		
		if (updateResult != recordNum){
			String tempStr = "Update ImageDesignDB fail! " + imageDesignIds;
			workingLog.append(tempStr);
			workingLog.append(";");
		}
	}
	
	/**
	 * Batch-updates each changed job by its newJobId, stamping the current time as lastUpdateTime.
	 */
	private void updateRaasRerenderDB(){
		int recordNum = modelsToUpdate.size();
		if (recordNum == 0)
			return;
		
		String updateString = " update RerenderSnapshot set status=?, statusDescription=?, lastUpdateTime=? "
				+ " where newJobId=? ";
		Object[][] params = new Object[recordNum][4];
		for(int i = 0; i < recordNum; i++){
			RaasRerenderModel model = modelsToUpdate.get(i);
			Object[] param = new Object[]{model.getStatus(), model.getStatusDescription(), new Date(), model.getNewJobId()};
			params[i] = param;
		}

		int[] updateResult = ImageGalleryUtil.runBatchUpdate(updateString, params);
		for (int j = 0; j < updateResult.length; j++){
			// A count other than 1 means no row or several rows had that newJobId; the id is read
			// back from the fourth parameter.
			if (updateResult[j] != 1) {
				String tempStr = "Update status in RerenderSnapshot Fail! newJobId: " + params[j][3];
				workingLog.append(tempStr);
				workingLog.append(";");
			}
		}
	}

	private List<Map<String, Object>> queryDB() {
		// Only statuses 2 and 3 are polled; rows in any other status are left alone.
		String queryString = "select * from RerenderSnapshot where status in (?,?)";
		Object[] params = new Object[] { 2, 3 };
		return ImageGalleryUtil.runQuery(queryString, params);
	}

	/**
	 * A null in any of these columns makes toString or getTime throw, which ends the run through
	 * executeAction's catch.
	 */
	private void initDataModel(List<Map<String, Object>> queryResult) {
		for (Map<String, Object> imageDesign : queryResult) {
			RaasRerenderModel model = new RaasRerenderModel();

			int status = Integer.parseInt(imageDesign.get("status").toString());
			model.setStatus(status);
			String statusDescription = imageDesign.get("statusDescription").toString();
			model.setStatusDescription(statusDescription);
			Timestamp createTime = (Timestamp) imageDesign.get("createTime");
			model.setCreateTime(new Date(createTime.getTime()));
			String imageDesignId = imageDesign.get("imageDesignId").toString();
			model.setImageDesignId(imageDesignId);
			String newJobId = imageDesign.get("newJobId").toString();
			model.setNewJobId(newJobId);
			String oldJobId = imageDesign.get("oldJobId").toString();
			model.setOldJobId(oldJobId);
			Timestamp lastUpdateTime = (Timestamp) imageDesign.get("lastUpdateTime");
			model.setLastUpdateTime(new Date(lastUpdateTime.getTime()));
			String snapshotId = imageDesign.get("snapshotId").toString();
			model.setSnapshotId(snapshotId);
			
			models.add(model);
		}
	}

	/**
	 * Code 1 hands the model to RaasRerenderCompleteObserver and skips the DB update here; a code
	 * equal to the stored status changes nothing.
	 */
	private void queryRaasJobStatus() {
		for (RaasRerenderModel model : models) {
			// The try is per model, so a RAASException for one job is logged and the loop goes on
			// to the next.
			try {
				JobStatus returnJob = RAASManagerFactory.getRAASManager().queryJob(model.getNewJobId());
				
				if (returnJob.getStatusCode() == 1) {
					RaasRerenderCompleteObserver observer = new RaasRerenderCompleteObserver(model, returnJob.getRasterImageURL());
					observer.update();
				} else if (returnJob.getStatusCode() != model.getStatus()) {
					model.setStatus(returnJob.getStatusCode());
					model.setStatusDescription(returnJob.getStatusMessage());
					modelsToUpdate.add(model);
				}
			} catch (RAASException e) {
				workingLog.append("Query Raas Job Status Fail!;");
				workingLog.append(e.getMessage());
				workingLog.append(";");
			}
		}
	}
}
