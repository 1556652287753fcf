/*
 * Deletes image designs given as ';'-separated ids, first their ImageDesign rows and then one
 * stored JPEG object per id. The number of rows deleted is printed as the response. Storage
 * deletes run for every id even when the row count is zero.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.util.PersistenceUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveImageAction extends BaseAction {
	private String imageIds;
	
	public void setImageIds(String imageIds) {
		this.imageIds = imageIds;
	}

	public String getImageIds() {
		return imageIds;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		// "a;b" gives ["a","b"]; an empty string gives [""], which still yields one placeholder
		// and one storage key.
		String[] tempImageIds = imageIds.split(";");
		
		int updateResult = removeImageFromDB(tempImageIds);
		removeImageFromS3(tempImageIds);
		
		out.print(updateResult);
		return null;
	}
	
	private int removeImageFromDB(String[] tempImageIds){
		String updateString = "delete from ImageDesign where ";
		Object[] params = new Object[tempImageIds.length];
		for (int i = 0; i < tempImageIds.length; i++){
			// Two ids build "delete from ImageDesign where id=? or id=? or ", and the trailing "
			// or " is cut off below.
			updateString += "id=? or ";
			params[i] = tempImageIds[i];
		}
		int index = updateString.lastIndexOf(" or ");
		updateString = updateString.substring(0, index);
		
		return ImageGalleryUtil.runUpdate(updateString, params);
	}
	
	private void removeImageFromS3(String[] tempImageIds){
		PersistenceUtil persistenceUtil = new PersistenceUtil();
		String bucket = "autodesk-dragonfly-ec2";
		for (int i = 0; i < tempImageIds.length; i++){
			// Objects are keyed UploadImages/<id>.jpg in the fixed bucket.
			String objectKey = "UploadImages/" + tempImageIds[i] + ".jpg";
			persistenceUtil.deleteObject(bucket, objectKey);
		}
	}
}
