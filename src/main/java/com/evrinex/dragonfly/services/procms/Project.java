/*
 * Holds one project parsed from JSON: its id and name, a slug derived from the name, and its
 * assets in array order. The first asset's URL is taken as the default image.
 */
package com.evrinex.dragonfly.services.procms;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Project {

	private String id;
	private String name;
	private String slugName;
	private String defaultImg;
	private List<Asset> assets;

	public void setId(String value) {
		this.id = value;
	}

	public String getId() {
		return this.id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setSlugName(String value) {
		this.slugName = value;
	}

	public String getSlugName() {
		return this.slugName;
	}

	public String getDefaultImg() {
		return this.defaultImg;
	}

	public void setAssets(List<Asset> value) {
		this.assets = value;
	}

	public List<Asset> getAssets() {
		return this.assets;
	}


	public Project(JSONObject item) {
		try {
			this.id = item.getString("id");
			this.name = item.getString("name");
			// The slug is always derived from the name and never read from the input.
			this.slugName = StringUtil.stringToSlug(this.name);

			this.assets = new ArrayList<Asset>();
			JSONArray assetsJ = item.getJSONArray("assets");

			for (int i = 0; i < assetsJ.length(); i++) {
				JSONObject assetJ = (JSONObject) assetsJ.get(i);
				this.assets.add(new Asset(assetJ));
			}

			// With an empty assets array, defaultImg stays null, and no setter exists to fill it
			// later.
			if (!this.assets.isEmpty()) {
				this.defaultImg = this.assets.get(0).getUrl();
			}

		} catch (JSONException ex) {
			Logger.error(this.getClass(), ex.getMessage());
		}
	}
}
