/*
 * Serves recent event counts as JSON. Each GET or POST needs a "type" parameter and may give
 * "unitsnum" and "scope". It asks the request's CountDao for counts in equal time slices over the
 * last scope seconds, then writes them as a "countsList" array of timestamp/count objects. Parsed
 * parameters live in instance fields shared by every request, so doGet parses and copies them
 * under the servlet's lock.
 */
package com.evrinex.metrics.site.servlet;

import com.evrinex.dragonfly.framework.util.DateUtil;
import com.evrinex.metrics.dao.CountDao;
import com.evrinex.metrics.site.controller.NamedModelController;
import com.evrinex.metrics.site.controller.TimestampHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeDataServlet extends HttpServlet{
	static Logger LOGGER = Logger.getLogger(RealtimeDataServlet.class);
	final static String TYPE_TIMESTAMPE = "timestamp";
	final static String TYPE_COUNTS = "counts";
	final static String TYPE_COUNTS_LIST = "countsList";
	
	private int _unitsNum = 10;	
	private int _scopeInSecond = 10 * 60;  // last 10 minutes
	private String _metricsType;
	
	boolean _showSecond = true;
	
	/**
	 * Resets the fields to 10 units over 600 seconds on every call, so one request's values never
	 * carry into the next. An unparseable number is logged and keeps its default. The pair is
	 * accepted only together, e.g. unitsnum=700 with the default scope 600 falls back to both
	 * defaults.
	 */
	void parseRequest(HttpServletRequest request) throws ServletException{
		_metricsType = request.getParameter("type");
		String unitsNumStr = request.getParameter("unitsnum");
		String scopeStr = request.getParameter("scope");
		_unitsNum = 10;
		_scopeInSecond = 10 * 60;  // last 10 minutes
		int unitsNum = _unitsNum;
		int scopeInSecond = _scopeInSecond;
		
		if(unitsNumStr != null)
		{
			try
			{
				unitsNum = new Integer(unitsNumStr);
			}catch(Exception e)
			{
				LOGGER.warn(e);
			}
		}
		
		if(scopeStr != null)
		{
			try
			{
				scopeInSecond = new Integer(scopeStr);
			}catch(Exception e)
			{
				LOGGER.warn(e);
			}
			
		}
		
		// every unit must cover at least one second of the scope
		if(unitsNum > 0 && scopeInSecond > 0 && unitsNum <= scopeInSecond)
		{
			_unitsNum = unitsNum;
			_scopeInSecond = scopeInSecond;
		}
		else
		{
			LOGGER.warn("invalid units number " + unitsNum + " or scope " + scopeInSecond);
		}
	
		_showSecond = _scopeInSecond <= 60;
			
	}

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{		
		String metricsType;
		int unitsNum;
		int scopeInSecond;
		// Parsing writes shared fields, so it must hold the lock. Copying them to locals keeps a
		// concurrent request from changing the values while this one builds its response.
		synchronized(this)
		{
			parseRequest(request);
			metricsType = this._metricsType;
			unitsNum = this._unitsNum;
			scopeInSecond = this._scopeInSecond;
		}
		if(metricsType == null)
		{
			throw new ServletException("empty data type parameter.");
		}
		
		CountDao cd = (CountDao) NamedModelController.getDao(request);
		
		JSONObject jsonObj = new JSONObject();		
		try {
			jsonObj.put(TYPE_COUNTS_LIST, buildCounts(cd, unitsNum, scopeInSecond));
		} catch (JSONException e) {			
			throw new ServletException("initial error for json exception", e);
		}
		
		Writer  writer = null;
		try
		{
			// The finally block closes this writer, which also closes the response output stream.
			// A failure on close is only logged.
			writer = new PrintWriter(response.getOutputStream());
			String jsonStr = jsonObj.toString();
			System.out.println(jsonStr);
			writer.write(jsonStr);
			writer.flush();
		}catch(IOException ioe)
		{
			throw new ServletException(ioe);
		}finally
		{
			if(writer != null){
				try {
					writer.close();
				} catch (Exception e) {
					LOGGER.warn(e);
				}
				writer = null;
			}	
		}
	
		
	}

	private JSONArray buildCounts(CountDao cd, int unitsNumber, long previousTimeInSecond) {
		// Integer division sets the slice length. Scope 600 with 10 units gives 60-second slices.
		// Scope 100 with 30 units gives 3-second slices covering 90 seconds, so the last 10
		// seconds before now fall in no slice.
		long unitInSecond = previousTimeInSecond/unitsNumber;
		Timestamp startTime = new Timestamp(System.currentTimeMillis() - previousTimeInSecond * DateUtil.MILLIS_PER_SECOND);
		int[] counts = cd.selectCountsOverTime(startTime, unitInSecond * DateUtil.MILLIS_PER_SECOND, unitsNumber);
		JSONArray valList = new JSONArray((Collection)null);		
		// Walks the slices from last to first, so the array lists the newest slice first. Slice i
		// is labelled with start plus i slice lengths, at second precision when the scope is 60
		// seconds or less and at minute precision otherwise.
		for(int i=counts.length - 1; i >=0 ; i--){
			HashMap<String, Object> keyVal = new HashMap<String, Object>();
			if(previousTimeInSecond <= 60)
			    keyVal.put(TYPE_TIMESTAMPE, TimestampHelper.toSecondTime(new Timestamp(startTime.getTime() + i * unitInSecond * DateUtil.MILLIS_PER_SECOND)));
			else
				keyVal.put(TYPE_TIMESTAMPE, TimestampHelper.toMinuteTime(new Timestamp(startTime.getTime() + i * unitInSecond * DateUtil.MILLIS_PER_SECOND)));
			keyVal.put(TYPE_COUNTS, counts[i]);
						
			valList.put(keyVal);
		}		
		return valList;
	}

	/**
	 * POST is handled exactly like GET.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		doGet(request, response);
	}

}
