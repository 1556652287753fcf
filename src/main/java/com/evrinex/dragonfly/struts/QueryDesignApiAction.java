/*
 * Answers design queries with JSON text. The setters hold the query options, which executeAction
 * reads. A DESIGNSET request loads a single design set by id with no user check. Every other type
 * needs a logged-in user and goes to QueryDesignApi.queryDesign, and the admin flag decides both
 * which overload runs and which JSON form is written.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueryDesignApiAction	extends BaseAction {
	static {
		// Runs when the class loads, so settings are initialized before any request is handled.
		Initializer.init(); 	// to assure settings-related are set before use
	}

	public static final String REQTYPE_QUERY = "QUERY";
	public static final String REQTYPE_OPENMYDESIGNS = "OPENMYDESIGNS";
	public static final String REQTYPE_OPENMYDESIGNSALL = "OPENMYDESIGNSALL";
	public static final String REQTYPE_OPENMYDESIGNSPUBLIC = "OPENMYDESIGNSPUBLIC";
	public static final String REQTYPE_OPENMYDESIGNSPRIVATE = "OPENMYDESIGNSPRIVATE";
	
	public static final String REQTYPE_FEATURE = "FEATURE";
	public static final String REQTYPE_MOSTRECENT = "MOSTRECENT";
	public static final String REQTYPE_MOSTUSED = "MOSTUSED";
	public static final String REQTYPE_MOSTVIEWED = "MOSTVIEWED";
	public static final String REQTYPE_TOPRATED = "TOPRATED";
	public static final String REQTYPE_RATINGTIMES = "RATINGTIMES";
	public static final String REQTYPE_SEARCH = "SEARCH";
	public static final String REQTYPE_QUERYDESIGNSET = "DESIGNSET";
	
	private String		id;
	private String		queryString;
	private String		queryStringDesignId;
	private String		requestType;
	private String		adminRequest;
	private String      table;
	private int 		startIndex = 0;
	/**
	 * -1 is the value passed on when no result limit has been set.
	 */
	private int         maxNumOfResults = -1;
    private String      sorter;
	private	String		tags;
	private String		brand;
	private String		locale;
	private	String		creationStartDate;
	private	String		creationEndDate;
	private String		partner;
		
	
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	
	public int getMaxResults() {
		return maxNumOfResults;
	}

	public void setMaxResults(int maxNumOfResults) {
		this.maxNumOfResults = maxNumOfResults;
	}

	/**
	 * Sets the same field as setMaxResults, so either property name sets the limit.
	 */
	public void setResults(int results) {
	    this.maxNumOfResults = results;
	}
	
	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getRequestType() {
		return requestType;
	}
	
    public String getQueryStringDesignId() {
        return queryStringDesignId;
    }

    public void setQueryStringDesignId(String queryStringDesignId) {
        this.queryStringDesignId = queryStringDesignId;
    }
	
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

    public String getSorter() {
        return sorter;
    }
    
    public void setSorter(String sorter) {
        this.sorter = sorter;
    }

    public String getTable() {
        return table;
    }
    
    public void setTable(String table) {
        this.table = table;
    }

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCreationStartDate() {
		return creationStartDate;
	}

	public void setCreationStartDate(String creationStartDate) {
		this.creationStartDate = creationStartDate;
	}

	public String getCreationEndDate() {
		return creationEndDate;
	}

	public void setCreationEndDate(String creationEndDate) {
		this.creationEndDate = creationEndDate;
	}
    
    public void setPartner(String partner) {
        this.partner = partner;
    }
    
    public String getPartner() {
        return this.partner;
    }
    
    public String getAdminRequest() {
    		return adminRequest;
    }
    
    public void setAdminRequest(String adminRequest) {
    		this.adminRequest = adminRequest;
    }
    
    public String getCurrentLocale() {
    		return locale;
    }
    
    public void setCurrentLocale(String locale ) {
    		this.locale = locale;
    }
   

    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
    		// The content type is set before getWriter is called, so the writer encodes its output
    		// as UTF-8.
    		response.setHeader("content-type","text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        
        String type = getRequestType();
        // A missing or empty type gets an Error status with the resource text for
        // "struts_bad_data".
        if( StringUtil.isEmpty(type)) {
        	String responseStr = wrapStatus("Error", ResourceManager.getString("struts_bad_data"));
        	out.write(responseStr);
        	return null;
        }
        // The type is compared with DESIGNSET ignoring case; any other value, recognised or not,
        // is handed to QueryDesignApi.
        if ( ! type.equalsIgnoreCase(REQTYPE_QUERYDESIGNSET)) {
     	    
	        
	        try{
	        	    User user = User.getUserContext(request, response);
        	    	    if( user != null ) {        	
	        			DesignQueryResult result = null;	        			
	        			// Admin mode needs the exact string "true", and only that overload also
	        			// receives queryStringDesignId.
	        			if("true".equals(getAdminRequest())) {
	        			    result = QueryDesignApi.queryDesign(type, getTable(), 
	        			            getQueryString(), getQueryStringDesignId(), getStartIndex(), 
	        			            getMaxResults(), getSorter(), getPartner(), getTags(), getAdminRequest(), user, getCurrentLocale());
	        			}
	        			else {
		        			result = QueryDesignApi.queryDesign(type, getTable(), 
		                                getQueryString(), getStartIndex(), 
		                                getMaxResults(), getSorter(), getPartner(), getTags(), getAdminRequest(), user, getCurrentLocale());
	        			}
		        			
	        			// design json
			        	if("true".equals(getAdminRequest())) {
		                    // Admin queries and OPENMYDESIGNS use toJSONString; every other type
		                    // uses toJSONStringApi.
		                    out.write(result.toJSONString());
		                }
			        	else if (type.equalsIgnoreCase(REQTYPE_OPENMYDESIGNS) ) {
			        	    out.write(result.toJSONString()); /* Query my designs*/
			        	} else
			                out.write(result.toJSONStringApi());					            	
        	    	    } else {
					out.write(wrapStatus("Error", ("Invalid Action: user not logged in")));
				}
	        } catch (Exception ex) {
				// Any failure in the query, including a null result, is logged and sent back as an
				// Error status carrying the exception message.
				Logger.error(QueryDesignApiAction.class, ex.getMessage(), ex);
				out.write(wrapStatus("Error", ex.getMessage()));
	        }
        } 
        else {
        		out.write(queryDesignSet());
        }
        return null;
    }
    
    /**
     * With an empty id nothing is loaded and an empty string is written; a PersistenceException
     * becomes an Error status instead of the design set JSON.
     */
    private String queryDesignSet() {
    	    String jsondesignset = "";
    		if (!StringUtil.isEmpty(getId())){
			try{
		    	    DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
		    	    DesignSet designSet = impl.getDesignSet(getId(), true);
		    	    jsondesignset = DesignActionUtil.toJSONString(designSet, null);
			} catch(PersistenceException e) {
			    Logger.error(QueryDesignApiAction.class, e.getMessage());
			    jsondesignset = wrapStatus("Error", e.getMessage());
			}
		}
		return jsondesignset;
    }
}
