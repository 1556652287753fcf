/*
 * Static helpers that load one professional's record from the mobile API and then search its
 * projects and assets. `queryProfessionalById` wraps the returned JSON in a `ProfessionalDetail`,
 * and the other methods take that object and scan its project list in order. When an input is
 * missing or nothing matches, they return an empty list, an empty string or null.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.procms.Asset;
import com.evrinex.dragonfly.services.procms.MobileAPIManager;
import com.evrinex.dragonfly.services.procms.ProfessionalDetail;
import com.evrinex.dragonfly.services.procms.Project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProcmsDetail {
	
	public static ProfessionalDetail queryProfessionalById(String proId) {
		
		// An empty id skips the remote call entirely and yields null, just like an id the API does
		// not find.
		if (StringUtil.isEmpty(proId)) {
			return null;
		}
		
		JSONObject item = MobileAPIManager.getInstance().queryProfessionalById(proId);
		if (item == null)
			return null;
		
		return new ProfessionalDetail(item);
	}

	public static List<Asset> getAssetsByProjectId(ProfessionalDetail prof, String projectId) {
		
		List<Asset> assets = new ArrayList<Asset>();
		
		if (prof == null || prof.getProjects() == null || StringUtil.isEmpty(projectId)) {
			return assets;
		}
		
		// The loop has no break, so if two projects share the id the assets of the last one are
		// returned.
		for (Project proj : prof.getProjects()) {
			if (proj.getId().equals(projectId)) {
				assets = proj.getAssets();
			}
		}
		return assets;
	}
	
	public static String getProjectNameById(ProfessionalDetail prof, String projectId) {
		
		String projName = "";
		if (prof == null || prof.getProjects() == null || StringUtil.isEmpty(projectId)) {
			return projName;
		}
		
		// Unlike the asset lookup, the first project with a matching id wins here.
		for (Project proj : prof.getProjects()) {
			if (proj.getId().equals(projectId)) {
				return proj.getName();
			}
		}
		return projName;
	}
	
	public static Asset getAssetById(ProfessionalDetail prof, String assetId) {
		
		Asset asset = null;
		if (prof == null || prof.getProjects() == null || StringUtil.isEmpty(assetId)) {
			return asset;
		}
		
		for (Project proj : prof.getProjects()) {
			if (proj.getAssets() != null) for (Asset a : proj.getAssets()) {
				// Calling `equals` on the non-empty `assetId` lets assets whose id is null be
				// skipped instead of throwing.
				if (assetId.equals(a.getAdaId())) {
					return a;
				}
			}
		}
		return asset;
	}	
	
	public static String getProjectIdByAssetId(ProfessionalDetail prof, String assetId) {
				
		if (prof == null || prof.getProjects() == null || StringUtil.isEmpty(assetId)) {
			return "";
		}
		
		// The first project whose assets contain the id is reported, in project-list order.
		for (Project proj : prof.getProjects()) {
			if (proj.getAssets() != null) for (Asset a : proj.getAssets()) {
				if (assetId.equals(a.getAdaId())) {
					return proj.getId();
				}
			}
		}
		return "";
	}	
	
}
