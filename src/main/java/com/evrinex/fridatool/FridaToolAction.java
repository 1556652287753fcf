package com.evrinex.fridatool;

import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Admin action (struts-admin.xml, behind AdminAuthFilter) that runs one of the two gallery-order
 * tools on a backup file: parameter file = server path of the XML dump (rows of fields adaID, adminRank).
 * adminrankbackup.do runs AdminRankBackUp, limitnumberoftoprecord.do runs LimitNumberOfTopRecord; both
 * work in the signed-in admin's mobile session.
 */
public class FridaToolAction extends BaseAction {
	private String file;

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	public String adminRankBackUp() throws Exception {
		return new AdminRankBackUp(ServletActionContext.getRequest(), ServletActionContext.getResponse(), file).exec();
	}

	public String limitNumberOfTopRecord() throws Exception {
		return new LimitNumberOfTopRecord(ServletActionContext.getRequest(), ServletActionContext.getResponse(), file).exec();
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return adminRankBackUp();
	}
}
