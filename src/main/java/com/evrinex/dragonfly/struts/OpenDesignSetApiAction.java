/*
 * Serves one design set as JSON for the id set on this action. The set is loaded through
 * DesignActionUtil, given the partner id found in the DesignSet_Partner table, and serialized
 * straight into the response writer. When the request has a DesignState, its session designs and
 * design index map are serialized with the set. executeAction writes the body itself and returns
 * null.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.lang.StringUtils;

/**
 * 根据id 读取designset 信息
 */
public class OpenDesignSetApiAction extends BaseAction {
	/**
	 * Design set id that executeAction reads through getId; it stays null until setId is called.
	 */
	private String id = null;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
		String id = getId();

		DesignSet designSet = DesignActionUtil.loadDesignSet(id, request);
		//set partnerId if exist
		if (!StringUtil.isEmpty(id)) {
			// The partner lookup runs only for a non-empty id, and its result is dropped when no
			// set was loaded. A set with no partner row gets "" from queryPartner.
			String partner = queryPartner(id);
			if (designSet != null) {
				designSet.setPartnerId(partner);
			}
		}

		String JSONString = null;
		DesignState state = DesignActionUtil.getDesignState(request);
		// With a DesignState, the session designs and index map go into the JSON too; without one,
		// only the set is serialized.
		if(state != null) {
			JSONString = DesignActionUtil.toJSONString(designSet, state.getSessionDesigns(), state.getDesignIndexMap());
			out.write(JSONString);
		} else {			
			JSONString = DesignActionUtil.toJSONString(designSet);
			out.write(JSONString);
		}
		return null;
	}	

	/**
	 * Returns the partnerId of the first DesignSet_Partner row for this set. It returns "" when no
	 * row matches or the value is blank, and also when the query throws SQLException, which is
	 * logged and not rethrown. The query uses the write data source, and the elapsed milliseconds
	 * are logged at debug level.
	 */
	private String queryPartner(String id) {
        String partnerId = "";
        String queryString = "select dsp.partnerId from DesignSet_Partner dsp where dsp.designSetId=? limit 1";
        long startTime = System.currentTimeMillis();

        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // MapHandler gives the first row as a column-name map, or null when no row matches;
            // LIMIT 1 keeps the result to one row.
            Map<String,Object> map = run.query(queryString, new MapHandler(), id);
            if(map != null && StringUtils.isNotBlank((String)map.get("partnerId"))){
                partnerId = (String)map.get("partnerId");
            }
        } catch (SQLException e) {
            Logger.error(OpenDesignSetApiAction.class, "queryPartner ERROR!! designsetId=" + id, e);
        }
        long time = System.currentTimeMillis() -startTime;
        Logger.debug(OpenDesignSetApiAction.class, "queryPartner, designsetId= " + id + ",time(ms):" + time);
        return partnerId;
    }
    
}
