/*
 * Holds the storage type and folder locations for a render job and turns them into the JSON object
 * sent with it. The type picks the "Type" label, and only the first folder location goes out as
 * "Paths".
 */
package com.evrinex.dragonfly.framework.raas.render.job;

import com.evrinex.dragonfly.framework.raas.RAASConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Storage {
	
	private int type = RAASConstants.RAAS_STORAGE_FOLDER_STORAGE_TYPE;
	
	private List<FolderLocation> folderLocations;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<FolderLocation> getFolderLocations() {
		return folderLocations;
	}

	public void setFolderLocations(List<FolderLocation> folderLocations) {
		this.folderLocations = folderLocations;
	}

	public JSONObject toJSONObject() throws JSONException{
		 JSONObject obj = new JSONObject();
		 // Only type 2 is written as "Nitrogen"; every other value becomes "S3".
		 if(getType() == 2)
			 obj.put("Type", "Nitrogen");
		 else
			 obj.put("Type", "S3");
		 List<JSONObject> locations = new ArrayList<JSONObject>();
		 // folderLocations must be set before this call, since it is iterated directly. All
		 // entries are converted, but an empty list leaves "Paths" out entirely.
		 for(FolderLocation loc: folderLocations)
			 locations.add(loc.toJSONObject());
		 // only the first location is sent
		 if(locations.size() > 0)
			 obj.put("Paths", locations.get(0));
		 return obj;
	 }
}
