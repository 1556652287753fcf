/*
 * Keeps one RaasRerenderModel per design and carries it into the RerenderSnapshot table. The
 * ImageDesign constructor builds models for new rerender jobs and looks up each snapshot's current
 * job id. submitRaasRequest then sends each model to the RAAS manager and records a queued or
 * failed status with the new job id, and insertRerenderDB writes every model as a row. The second
 * constructor builds id-only models with a given status, and updateRerenderDB rewrites one row
 * from the first model.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.render.RAASManagerFactory;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RaasRerender {
	private List<RaasRerenderModel> models = new ArrayList<RaasRerenderModel>();

	public RaasRerender(List<ImageDesign> imageDesigns) {
		for(ImageDesign imageDesign : imageDesigns) {
			RaasRerenderModel model = new RaasRerenderModel();
			model.setSnapshotId(imageDesign.getSnapshotId());
			model.setImageDesignId(imageDesign.getId());
			// One DesignSnapshot query runs per design. If the lookup fails, queryJobId returns
			// null, and String.valueOf turns it into the text "null".
			String oldJobId = queryJobId(imageDesign.getSnapshotId());
			model.setOldJobId(String.valueOf(oldJobId));
			Date current = DateTimeUtil.GetCurrentGMTDateTime();
			model.setCreateTime(current);
			model.setLastUpdateTime(current);
			model.setPreRenderStatus();
			models.add(model);
		}
	}

	/**
	 * Creation and last update time are both set to the given time for every model.
	 */
	public RaasRerender(List<Object> imageDesignIds, int status, String statusDescription, Date createTime) {
		for(Object imageDesignId : imageDesignIds) {
			RaasRerenderModel model = new RaasRerenderModel();
			model.setImageDesignId(imageDesignId.toString());
			model.setCreateTime(createTime);
			model.setLastUpdateTime(createTime);
			model.setStatus(status);
			model.setStatusDescription(statusDescription);
			models.add(model);
		}
	}

	public void updateRerenderDB() {
		// Only the first model is written. The row is matched by imageDesignId, and a count other
		// than one is logged rather than thrown.
		RaasRerenderModel model = models.get(0);
		String updateString = " update RerenderSnapshot" +
							" set  status=?, statusDescription=?, newJobId=?,  oldJobId=?, lastUpdateTime=?, snapshotId=? " +
							" where imageDesignId=? ";
		Object[] param = new Object[] {model.getStatus(), model.getStatusDescription(), model.getNewJobId(),
				model.getOldJobId(), DateTimeUtil.GetCurrentGMTDateTimetoString(),
				model.getSnapshotId(), model.getImageDesignId()};
		int updateResult = ImageGalleryUtil.runUpdate(updateString, param);

		if(updateResult != 1) {
			Logger.error(this.getClass(), updateString + ". imageDesignId: " + model.getImageDesignId());
		}
	}

	public void insertRerenderDB() {
		String queryString = " insert into RerenderSnapshot" +
							"(status, statusDescription, createTime, " +
							" imageDesignId, newJobId, oldJobId, " +
							" lastUpdateTime, snapshotId ) " +
							" values(?, ?, ?, " +
							" ?, ?, ?, " +
							" ?, ? )";
		// Each row follows the column order; imageDesignId sits at index 3, which is what the
		// error log reads back.
		Object[][] params = new Object[models.size()][8];
		for (int i=0; i<models.size(); i++) {
			RaasRerenderModel model = models.get(i);
			Object[] param = new Object[] { model.getStatus(), model.getStatusDescription(), model.getCreateTime(),
											model.getImageDesignId(), model.getNewJobId(), model.getOldJobId(),
											model.getLastUpdateTime(), model.getSnapshotId() };
			params[i] = param;
		}
		int[] updateResult = ImageGalleryUtil.runBatchUpdate(queryString, params);
		for (int j=0; j<updateResult.length; j++) {
			if(updateResult[j] != 1) {
				Logger.error(this.getClass(), queryString + ". imageDesignId: " + params[j][3]);
			}
		}
	}

	public void submitRaasRequest() {
		for(RaasRerenderModel model : models) {
			// status 4: failed
			if(4 == model.getStatus()) {
				continue;
			}
			try {
				JobStatus jobStatus = RAASManagerFactory.getRAASManager().reRenderByJob(model.getJsonContent());
				// job status codes 4 and 5 mean the rerender request was not accepted
				if (jobStatus != null && jobStatus.getStatusCode() != 4 &&
						jobStatus.getStatusCode() != 5) {
					// status 3: queued
					model.setStatus(3);
					model.setStatusDescription("QUEUE");
					model.setNewJobId(jobStatus.getId());
				} else {
					model.setStatus(4);
					model.setStatusDescription("Submit render request to raas fail!");
				}
			} catch (Exception ex) {
				model.setStatus(4);
				model.setStatusDescription("Submit render request to raas fail!");
			}
		}
	}

	private String queryJobId(String snapshotId) {
		String queryString = "select jobStatusId from DesignSnapshot where id = ? ";
		Object[] params = new Object[] { snapshotId };
		List<Object> jobIdList = ImageGalleryUtil.runQueryList(queryString, params);
		// Zero rows and several rows both count as failure; the error is logged with a stack trace
		// and null is returned.
		if(jobIdList.size() != 1){
			Logger.error(this.getClass(), "query jobid by snapshotid fail!", new Exception());
			return null;
		}
		return String.valueOf(jobIdList.get(0));
	}
}
