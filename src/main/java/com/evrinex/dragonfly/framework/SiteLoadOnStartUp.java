package com.evrinex.dragonfly.framework;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * This servlet is set up to initialize the logging system. It is called only once and immediately at application start
 * up.
 * 
 */
public class SiteLoadOnStartUp extends HttpServlet
{
    /*
     * Initializes the properties-based and the XML-based logging configuration
     * 
     * @see javax.servlet.GenericServlet#init()
     */
    @Override
    public void init() throws ServletException
    {
        // The XML configuration runs second, so it is applied on top of the properties-based one.
        Initializer.init();
        Initializer.xmlLogInit();
    }

}
