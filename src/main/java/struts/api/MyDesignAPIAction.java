/*
 * Extends BaseAPIAction by implementing executeAPIAction, with properties for a user id, start
 * index, maximum result count and sort value, plus a bGallery flag without accessors and a
 * package-private getQueryString taking a User.
 */
package struts.api;

import unnamed.APIException;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.User;

public class MyDesignAPIAction extends BaseAPIAction {
	
	private String userId;
	private int startIndex;
	private int maxNumOfResults;
	private String sort;
	private boolean bGallery;
	
	public String getUserId(){ return null; }
	public void setUserId(String uid){ return; }
	public int getStartIndex(){ return 0; }
	public void setStartIndex(int startIndex){ return; }
	public int getMaxNumOfResults(){ return 0; }
	public void setMaxNumOfResults(int max){ return; }
	public String getSort(){ return null; }
	public void setSort(String s){ }

	protected String executeAPIAction(HttpServletRequest request, HttpServletResponse response) throws APIException{ return null; }

	String getQueryString(User user){
		return null;
	}

}
