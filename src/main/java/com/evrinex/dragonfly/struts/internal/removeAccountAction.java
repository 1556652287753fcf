/*
 * Blanks out Membership rows for one or more ids, given as a semicolon-separated "id" value, and
 * then writes the status built by wrapStatus("Success", null) to the response. Rather than
 * deleting rows, deleteUserQuery overwrites userName, xmlProfile and emailAddress with a marker,
 * clears createDateTime and sets isDisabled, reusing one prepared statement on the write data
 * source for every id. An empty id performs no update and writes no body.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class removeAccountAction extends BaseAction {
	
	private String id;
	
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {		
		
        if(StringUtil.isEmpty(getId())) {
            return null;
        }

        String[] ids = getId().split(";");
        
        // Each id gets its own executeUpdate; if one fails, the PersistenceException propagates
        // and no success status is written.
        deleteUserQuery(ids);       
        
        String responseStr = this.wrapStatus("Success", null);
        
        response.getWriter().write(responseStr);
        
        return null;
	}
	
	private void deleteUserQuery(String[] ids) throws PersistenceException {

		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			
			conn = DataSourceUtil.getWriteDataSource().getConnection();
			String query = "UPDATE Membership "
			        + "SET userName       = '--DELETED--', "
			        + "xmlProfile     =  '--DELETED--', "
			        + "emailAddress   =  '--DELETED--', "
			        + "createDateTime = NULL,"
			        + "isDisabled     = true "
			        + "WHERE id = ?";
			
			stmt = conn.prepareStatement(query);
			for(String id:ids) {
				// Parameters are cleared before each id so the single placeholder is bound again;
				// an id that matches no row changes nothing.
				stmt.clearParameters();
				stmt.setString(1, id);
				stmt.executeUpdate();
			}
			
		}
		catch (SQLException ex) {
			Logger.warn(removeAccountAction.class, "Unable to delete user " + ex.getMessage());
			throw(new PersistenceException(ex.getMessage(), ex));
		}
		finally {
			// The statement and the connection are closed in separate try blocks, so an error
			// closing the statement still lets the connection close.
			try {
			    if(stmt!=null) stmt.close();
			}
			catch (SQLException ex) {
				Logger.warn(removeAccountAction.class, "Error closing statement in finally" + ex.getMessage());
			}
			try {
			    if(conn!=null) conn.close();
			}
			catch (SQLException ex) {
				Logger.warn(removeAccountAction.class, "Error closing connection in finally" + ex.getMessage());
			}
		}
	}

}
