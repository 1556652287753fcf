/*
 * Builds a professional's detail record from JSON and writes it back out as a JSON string. The
 * constructor reads contact fields and a "projs" array, and turns each entry into a Project that
 * parses its own assets; getJSONString then walks the same tree outward. Input and output keys
 * differ ("p1" in, "phone1" out), so the output cannot be fed back into the constructor.
 */
package com.evrinex.dragonfly.services.procms;

import com.evrinex.dragonfly.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalDetail extends Professional {

	private String web;
	private String email;
	private String phone1;
	private String phone2;
	private String address;
	private String imgUrl;
	private List<Project> projects;

	public void setWeb(String value) {
		this.web = value;
	}

	public String getWeb() {
		return this.web;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getEmail() {
		return this.email;
	}

	public void setPhone1(String value) {
		this.phone1 = value;
	}

	public String getPhone1() {
		return this.phone1;
	}

	public void setPhone2(String value) {
		this.phone2 = value;
	}

	public String getPhone2() {
		return this.phone2;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public String getAddress() {
		return this.address;
	}

	public void setImgUrl(String value) {
		this.imgUrl = value;
	}

	public String getImgUrl() {
		return this.imgUrl;
	}

	public void setProjects(List<Project> value) {
		this.projects = value;
	}

	public List<Project> getProjects() {
		return this.projects;
	}

	/**
	 * Keys are read in order, and a missing one stops parsing at that point. The error is logged,
	 * the object is still built, and that field and all later ones stay null. If only "projs" is
	 * missing, projects ends as an empty list.
	 */
	public ProfessionalDetail(JSONObject item) {
		super(item);
		try {
			this.web = item.getString("web");
			this.email = item.getString("email");
			this.phone1 = item.getString("p1");
			this.phone2 = item.getString("p2");
			this.address = item.getString("add");
			this.imgUrl = item.getString("img");
			this.projects = new ArrayList<Project>();
			JSONArray projJs = item.getJSONArray("projs");

			for (int i = 0; i < projJs.length(); i++) {
				JSONObject projJ = (JSONObject) projJs.get(i);
				this.projects.add(new Project(projJ));
			}

		} catch (JSONException ex) {
			Logger.error(this.getClass(), ex.getMessage());
		}
	}

	public String getJSONString() {
		try {
			JSONObject result = new JSONObject();

			result.put("name", this.getName());
			result.put("slugName", this.getSlugName());
			// In org.json, put with a null value removes the key, so unset fields are left out
			// rather than written as null.
			result.put("web", this.web);
			result.put("email", this.email);
			result.put("phone1", this.phone1);
			result.put("phone2", this.phone2);
			result.put("address", this.address);
			result.put("imgUrl", this.imgUrl);

			JSONArray psJ = new JSONArray();
			if (this.projects != null) for (Project p: this.projects) {
				JSONObject pJ = new JSONObject();
				pJ.put("id", p.getId());
				pJ.put("name", p.getName());
				pJ.put("slugName", p.getSlugName());
				pJ.put("defaultImg", p.getDefaultImg());

				JSONArray asJ = new JSONArray();
				if (p.getAssets() != null) for (Asset a: p.getAssets()) {
					// This JSONObject constructor builds the asset's object from its public
					// getters, not from a fixed key list.
					asJ.put(new JSONObject(a));
				}
				pJ.put("assets", asJ);
				psJ.put(pJ);
			}
			result.put("projects", psJ);			
			
			return result.toString();
		} catch (JSONException ex) {
			Logger.error(this.getClass(), ex.getMessage());
		}
		// Reached after a JSONException is logged, so callers get an empty string rather than
		// null.
		return "";
	}

}
