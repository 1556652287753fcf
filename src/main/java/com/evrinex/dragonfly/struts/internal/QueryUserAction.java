/*
 * Handles an admin user search. It turns request parameters for keyword, sorting, paging, numeric
 * or date ranges and inform flags into a UserQuery and prints a JSON object with the total count
 * and one item per user. executeAction builds the query, passes the same UserQuery to the user
 * service's searchUser and getUserCount, and then writes the result straight to the response
 * writer. parseQueryRange turns each "min~max" string into a UserQueryRange and widens date bounds
 * to cover whole days.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.api.util.Platform;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.user.data.UserEntity;
import com.evrinex.dragonfly.services.user.data.UserQuery;
import com.evrinex.dragonfly.services.user.data.UserQueryRange;
import com.evrinex.dragonfly.services.user.manager.UserServiceFactory;
import com.evrinex.dragonfly.struts.BaseAction;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryUserAction extends BaseAction {

    /**
     * Lowercased and sent as "keyword:" plus the text; an empty keyword leaves the query's keyword
     * unset.
     */
    private String keyword;

    /**
     * Passed through to UserQuery unchanged.
     */
    private String order;

    /**
     * Passed through to UserQuery unchanged.
     */
    private String sorter;
    
    /**
     * Range string in the "min~max" form read by parseQueryRange, like the other range fields
     * below.
     */
    private String designSetCount;
    
    private String designSnapshotCount;
    
    private String designPanoramaCount;
    
    private String createDateTime;
    
    private String recentDate;
    
    private String logTime;
    
    /**
     * "true" or "false", compared case-insensitively; any other value adds no inform condition.
     */
    private String inform;
    
    /**
     * Same handling as inform, but it feeds the communityInform condition.
     */
    private String communityInform;

    /**
     * Paging defaults: offset 0 and limit 20 when the request does not set them.
     */
    private int offset = 0;

    private int limit = 20;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    public void setSorter(String sorter) {
        this.sorter = sorter;
    }

    public String getSorter() {
        return sorter;
    }
    
    public void setDesignSetCount(String designSetCount) {
    	this.designSetCount = designSetCount;
    }
    
    public String getDesignSetCount() {
    	return designSetCount;
    }
    
    public void setDesignSnapshotCount(String designSnapshotCount) {
    	this.designSnapshotCount = designSnapshotCount;
    }
    
    public String getDesignSnapshotCount() {
    	return designSnapshotCount;
    }
	
    public void setDesignPanoramaCount(String designPanoramaCount) {
    	this.designPanoramaCount = designPanoramaCount;
    }
    
    public String getDesignPanoramaCount() {
    	return designPanoramaCount;
    }
    
    public void setCreateDateTime(String createDateTime) {
    	this.createDateTime = createDateTime;
    }
    
    public String getCreateDateTime() {
    	return createDateTime;
    }
    
    public void setRecentDate(String recentDate) {
    	this.recentDate = recentDate;
    }
    
    public String getRecentDate() {
    	return recentDate;
    }
    
    public void setLogTime(String logTime) {
    	this.logTime = logTime;
    }
    
    public String getLogTime() {
    	return logTime;
    }
    
    public void setInform(String inform) {
    	this.inform = inform;
    }
    
    public String getInform() {
    	return inform;
    }
    
    public void setCommunityInform(String communityInform) {
    	this.communityInform = communityInform;
    }
    
    public String getCommunityInform() {
    	return communityInform;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        UserQuery userQuery = new UserQuery();
        if (!StringUtil.isEmpty(this.getKeyword())) {
            userQuery.setKeyword("keyword:" + this.getKeyword().toLowerCase());
        }
        userQuery.setOrder(this.getOrder());
        userQuery.setSorter(this.getSorter());
        userQuery.setOffset(this.getOffset());
        userQuery.setLimit(this.getLimit());
        // Only non-empty range parameters get a map entry, and each entry is keyed by the field
        // name the service filters on.
        Map<String, UserQueryRange> ranges = new HashMap<String, UserQueryRange>();
        if (!StringUtil.isEmpty(this.getDesignSetCount())) {
        	ranges.put("designSetCount", this.parseQueryRange(this.getDesignSetCount()));
        }
        if (!StringUtil.isEmpty(this.getDesignSnapshotCount())) {
        	ranges.put("designSnapshotCount", this.parseQueryRange(this.getDesignSnapshotCount()));
        }
        if (!StringUtil.isEmpty(this.getDesignPanoramaCount())) {
        	ranges.put("designPanoramaCount", this.parseQueryRange(this.getDesignPanoramaCount()));
        }
        if (!StringUtil.isEmpty(this.getCreateDateTime())) {
        	ranges.put("createDateTime", this.parseQueryRange(this.getCreateDateTime()));
        }
        if (!StringUtil.isEmpty(this.getRecentDate())) {
        	ranges.put("recentDate", this.parseQueryRange(this.getRecentDate()));
        }
        if (!StringUtil.isEmpty(this.getLogTime())) {
        	ranges.put("logTime", this.parseQueryRange(this.getLogTime()));
        }
        userQuery.setRanges(ranges);
        // Each condition is a "field:value" string; neither flag is added when its parameter is
        // anything other than true or false.
        List<String> conditions = new ArrayList<String>();
        if ("true".equalsIgnoreCase(this.getInform())) {
        	conditions.add("inform:true");
        } else if ("false".equalsIgnoreCase(this.getInform())) {
        	conditions.add("inform:false");
        }
        if ("true".equalsIgnoreCase(this.getCommunityInform())) {
        	conditions.add("communityInform:true");
        } else if ("false".equalsIgnoreCase(this.getCommunityInform())) {
        	conditions.add("communityInform:false");
        }
        userQuery.setConditions(conditions);
        // getUserCount below receives the same UserQuery.
        List<UserEntity> userEntities = UserServiceFactory.getInstance().searchUser(userQuery);
        JSONArray array = new JSONArray();
        for (UserEntity userEntity : userEntities) {
            JSONObject userObj = new JSONObject();
            // The id is URL-encoded as UTF-8; the other string fields are put as they are.
            userObj.put("id", URLEncoder.encode(userEntity.getUserId(), "UTF-8"));
            userObj.put("emailAddress", userEntity.getEmailAddress());
            userObj.put("createDateTime", this.formatDate(userEntity.getCreateDateTime()));
            userObj.put("designSetCount", userEntity.getDesignSetCount());
            userObj.put("designSnapshotCount", userEntity.getDesignSnapshotCount());
            userObj.put("designPanoramaCount", userEntity.getDesignPanoramaCount());
            // Dates are formatted by formatDate, so a missing date comes out as "".
            userObj.put("recentLogInTime", this.formatDate(userEntity.getRecentDate()));
            userObj.put("mRecentLogInTime", this.formatDate(userEntity.getMrecentDate()));
            userObj.put("logTime", userEntity.getLogTime());
            userObj.put("mlogTime", userEntity.getMlogTime());
            userObj.put("locale", userEntity.getPreferredLanguage());
            userObj.put("name", userEntity.getUserName());
            // Any platform other than MOBILE is reported as "Web".
            userObj.put("platform", userEntity.getPlatform() == Platform.MOBILE ? "Mobile" : "Web");
            userObj.put("inform", userEntity.getInform() ? "True" : "False");
            // The community flag goes out under the key adaInform, not communityInform.
            userObj.put("adaInform", userEntity.getCommunityInform() ? "True" : "False");
            userObj.put("provider", userEntity.getOpenIdProvider());
            array.put(userObj);
        }
        int totalCount = UserServiceFactory.getInstance().getUserCount(userQuery);
        JSONObject result = new JSONObject();
        result.put("count", totalCount);
        result.put("items", array);
        response.getWriter().print(result.toString());
        return null;
    }
    
    /**
     * Accepted forms: "a" gives min=max=a, "a~" gives a minimum only, "~b" gives a maximum only,
     * and "a~b" gives both. A lone "~" returns a range with both bounds null.
     */
    private UserQueryRange parseQueryRange(String rangeStr) {
    	UserQueryRange queryRange = new UserQueryRange();
    	int splitIndex = rangeStr.indexOf("~");
    	String minValue = null;
    	String maxValue = null;
    	if (splitIndex == -1) {
    		minValue = rangeStr;
    		maxValue = rangeStr;
    	} else {
    		// The only string with a '~' and length 1 or less is "~" itself.
    		if (rangeStr.length() <= 1) {
    			return queryRange;
    		}
    		if (splitIndex == 0) {
    			maxValue = rangeStr.substring(splitIndex + 1);
    		} else if (splitIndex == rangeStr.length() - 1) {
    			minValue = rangeStr.substring(0, rangeStr.length() - 1);
    		} else {
    			minValue = rangeStr.substring(0, splitIndex);
    			maxValue = rangeStr.substring(splitIndex + 1);
    		}
    	}
    	
    	if (minValue != null) {
    		// A full yyyy-MM-dd minimum becomes the start of that day in UTC.
    		if (minValue.matches("\\d{4}-\\d{2}-\\d{2}")) {
    			minValue += "T00:00:00Z";
    		} else {
    			// Handles one-digit month or day, so "YYYY-3-7" becomes "YYYY-03-07T00:00:00Z".
    			// Values with fewer than three dash parts, such as a plain count "5", pass through
    			// unchanged.
    			String[] minValues = minValue.split("-");
    			if (minValues.length > 2) {
    				if (minValues[1].length() < 2) {
    					minValues[1] = "0" + minValues[1];
    				}
    				if (minValues[2].length() < 2) {
    					minValues[2] = "0" + minValues[2];
    				}
    				minValue = String.format("%s-%s-%sT00:00:00Z", minValues[0], minValues[1], minValues[2]);
    			}
    		}
    	}
    	if (maxValue != null) {
    		if (maxValue.matches("\\d{4}-\\d{2}-\\d{2}")) {
    			// The maximum gets 23:59:59Z, so the whole last day is inside the range.
    			maxValue += "T23:59:59Z";
    		} else {
    			// Same padding as for the minimum, but it adds the end-of-day time.
    			String[] maxValues = maxValue.split("-");
    			if (maxValues.length > 2) {
    				if (maxValues[1].length() < 2) {
    					maxValues[1] = "0" + maxValues[1];
    				}
    				if (maxValues[2].length() < 2) {
    					maxValues[2] = "0" + maxValues[2];
    				}
    				maxValue = String.format("%s-%s-%sT23:59:59Z", maxValues[0], maxValues[1], maxValues[2]);
    			}
    		}
    	}
    	
    	queryRange.setMinValue(minValue);
    	queryRange.setMaxValue(maxValue);
    	return queryRange;
    }
    
    /**
     * Null becomes "". Otherwise the date is formatted in the JVM's default time zone, because no
     * zone is set on the formatter.
     */
    private String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }
}
