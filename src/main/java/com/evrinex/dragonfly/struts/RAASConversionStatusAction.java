/*
 * Reports the convertor's current status. It asks the monitoring context's convertor monitor for a
 * status, wraps that status's JSON together with the current time in a ConversionServiceStatus,
 * and writes the result's JSON to the response. If the lookup throws a RAASException or returns
 * null, only an error is logged and the response body stays empty.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.monitoring.ConvertorMonitoringContext;
import com.evrinex.dragonfly.framework.raas.monitoring.data.ConversionServiceStatus;
import com.evrinex.dragonfly.framework.raas.monitoring.data.ConvertorStatus;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RAASConversionStatusAction extends BaseAction
{

    @Override
    protected String executeAction(final HttpServletRequest request, final HttpServletResponse response) throws Exception
    {
        ConversionServiceStatus csStatus = null;
        ConvertorStatus cvStatus = null;
        try
        {
            cvStatus = ConvertorMonitoringContext.getConvertorMonitor().getConvertorStatus();
        }
        catch (RAASException ex)
        {
            Logger.error(RAASConversionStatusAction.class, ex);
        }
        
        // cvStatus is null both after the exception and after a null return, so this one check
        // covers both cases.
        if(cvStatus != null)
        {
            csStatus = new ConversionServiceStatus( new Date(), cvStatus.toJSON());
            PrintWriter out = response.getWriter();
            out.write(csStatus.toJSON());
        }
        else
        {
            Logger.error(RAASConversionStatusAction.class, "No convertor status.");
        }  
        return null;
    }

}
