package com.evrinex.dragonfly.services.imagegallery.data;

import com.evrinex.dragonfly.framework.raas.client.Snapshot;

import java.io.Serializable;
import java.util.List;

/**
 * Snapshots of one design set, with the group name taken from the first snapshot of that set.
 */
public class SnapShotGroup implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -8189839630003355331L;
	
	private String designSetId;
	private String groupName;
	private List<Snapshot> snapShots;
	
	/**
	 * @param designSetId the designSetId to set
	 */
	public void setDesignSetId(String designSetId) {
		this.designSetId = designSetId;
	}

	/**
	 * @return the designSetId
	 */
	public String getDesignSetId() {
		return designSetId;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param snapShots the snapShots to set
	 */
	public void setSnapShots(List<Snapshot> snapShots) {
		// Stores the given list reference without copying, so later changes by the caller show up
		// here.
		this.snapShots = snapShots;
	}

	/**
	 * @return the snapShots
	 */
	public List<Snapshot> getSnapShots() {
		return snapShots;
	}
	
}
