/*
 * Exports a design by building a conversion request URL that points back at this server's own
 * servlet, then handing it to the file conversion service. The service returns an output location.
 * For "document" that location is handed straight to the view. For "flash" and "3dmax" it is
 * rewritten to a progress location, and a background checkThread polls that location once a
 * second. The thread then emails the user a success or timeout notice. The static initializer
 * loads the shared polling limit WAITING_SECONDS from resources when the class is first loaded.
 */
package struts;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.User;

@SuppressWarnings("nls")
public class ExportDesignAction extends BaseAction {

    private String designName;
    private String viewType;
    private String structureOnly;
    private String content;
    private String exportType;
    /**
     * Maximum number of polls a checkThread makes, at roughly one second each. If the resource is
     * missing or not numeric, Integer.valueOf throws during class initialization.
     */
    private static int WAITING_SECONDS = -1;
	
    // Waits in the background for a conversion to finish and mails the result to the user
    private class checkThread implements Runnable{

    	/**
    	 * Captured when the thread is created. For anonymous requests the user is the synthesized
    	 * "Dragonfly_User", not a session user.
    	 */
    	private User user;
    	private String outURL;
    	private String designName;
    	private String locale;
    
    	public checkThread (User user, String outURL, String designName, String locale) {
    		this.user = user;
    		this.outURL = outURL;
    		this.designName = designName;
    		this.locale = locale;
    	}

    	public void run () {
    		// Counts polls that did not report completion; both a plain miss and an IOException
    		// add one.
    		int totalSeconds = 0;
    		
    		// Polls the conversion output until it reports "Finished" or the waiting time runs out
    		while (totalSeconds < WAITING_SECONDS) {
		   		FileConversionService fileConv = FileConversionService.getService();
				IFileTranslator translatorReader = fileConv.getFileTranslator(IFileTranslator.FORMAT_TYPE.String);
 
				try {
					// Sleeps before each read, so the first check comes one second after start.
					// With a limit of 600, at most about 600 reads are made.
					Thread.sleep(1000*1);
					String progress = translatorReader.readFromLocation(outURL);
					// Completion is detected by the substring "Finished" anywhere in the returned
					// text.
					if (progress.indexOf("Finished") >=0) {
						SendEmail(true, "success", user, designName, locale);
						Logger.getLogger(this.getClass()).info("Conversion Finished");
						return;
					}
					totalSeconds++;
				} catch (IOException e) {
					totalSeconds++;
					Logger.getLogger(this.getClass()).error("Exception is " +e.getMessage());					
				} catch (InterruptedException e1) {
					Logger.getLogger(this.getClass()).error("Exception is " +e1.getMessage());				
				}
    		}
			// Reached only after the poll count hits WAITING_SECONDS without "Finished"; the
			// timeout resource text becomes the mail's result.
			SendEmail(false, ResourceManager.getResource("ExportDesign.Animation.Timeout.Message"), user, designName, locale);
			Logger.getLogger(this.getClass()).error("Cannot wait  more than 10 minutes");
    	}
 
    	/**
    	 * Builds the template parameters and sends through the PlayAnimation template on success
    	 * or AnimationFailure otherwise. Sending stops at the first call that does not throw.
    	 * After three failed attempts it gives up with only log entries.
    	 */
    	void SendEmail (Boolean success, String message, User user, String designName, String locale) {
    		HashMap user1 = new HashMap();
    		// A null user name falls back to the visitor resource text for the greeting; "fname"
    		// below still receives the raw, possibly null, name.
    		user1.put("name", user.getName() == null ? ResourceManager.getResource("Common.Site.Visitor") : user.getName());
    		user1.put("email", user.getEmail());
    		Locale userLocale = LocaleHelper.getLocaleFromString(locale);
    		// If the locale string cannot be turned into a Locale, the language defaults to "en",
    		// which also drives the date format language.
    		user1.put("lang", (userLocale == null) ? "en" : userLocale.getLanguage());

    		HashMap params = new HashMap();
    		params.put("user", user1);
    		params.put("result", success ? ResourceManager.getResource("ExportDesign.Animation.Success") : message);
    		params.put("designName", designName);
    		params.put("fname", user.getName());
    		params.put("date", StringUtil.formatString(ResourceManager.getResource("ExportDesign.Animation.Date.Format"), user1.get("lang")) );
    			
    		SendEmail sendEmail = new SendEmail(user.getUserIdAsLong());
    		int retry = 0;
    		// retry takes the values 0, 1 and 2, so sendNotification is called at most three
    		// times.
    		while (retry <3) {
    			try {
					if (success)
						sendEmail.sendNotification("PlayAnimation", params);
					else
						sendEmail.sendNotification("AnimationFailure", params);
					Logger.getLogger(this.getClass()).info("send Email successfully: " +  user.getPrimaryEmail());
	    			break;
				} catch (Exception e) {
					retry++;
					Logger.getLogger(this.getClass()).error("Cannot send email, retry (" +retry+")  SendEmail.sendNotification is " +e.getMessage());
				}
    		}
		}
    }
    
	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getStructureOnly() {
		return structureOnly;
	}

	public void setStructureOnly(String structureOnly) {
		this.structureOnly = structureOnly;
	}

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExportType() {
        return exportType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    @Override
    public String executeAction(HttpServletRequest request,
                    HttpServletResponse response) throws Exception {

        // Stays empty when exportType matches none of the three known types.
        String result = "";
        User user = (User) request.getSession().getAttribute(IRequestParameters.USER_INFORMATION);
        String locale = request.getParameter("locale");       
        // Uses the local host name and port of this request, so the conversion service calls back
        // into this same server.
        String imageURL = "http://"+ request.getLocalName() + ":" + request.getLocalPort() + "/DragonflyServlet?action=";
        // exportType is compared case-insensitively and must not be null here.
        if (exportType.equalsIgnoreCase("document")) {
        	imageURL += "exportDocumentWCatalogue&designXML="; 
        } else if (exportType.equalsIgnoreCase("flash")) {
        	imageURL += "ShowdsPrintOrder3&designXML="; 
        } else if (exportType.equalsIgnoreCase("3dmax")) { 
        	imageURL += "Export3DAnim&designXML="; 
        }
        // Done before URL encoding so the replaced markup is what gets encoded; content must be
        // non-null.
        content = fixContent(content);
        // String.valueOf turns a null designName into the text "null" rather than failing the
        // encode.
        imageURL += URLEncoder.encode(content, "UTF-8") + "&fileName=" + URLEncoder.encode(String.valueOf(designName), "UTF-8") + "&modelId=DF-3D ink jet printer";
        if(viewType != null) {
        	imageURL += "&viewType=" + URLEncoder.encode(viewType, "UTF-8");
        }
        if(structureOnly != null) {
        	imageURL += "&structureOnly=" + URLEncoder.encode(structureOnly, "UTF-8");
        }    

        // Registered users are identified by primary email. Otherwise a fixed name is sent and a
        // fresh User is created so the background thread has a user to mail.
        if (user != null && user.getLoginState() != User.ANONYMOUS ) {
        	imageURL += "&userName=" + URLEncoder.encode(String.valueOf(user.getPrimaryEmail()), "UTF-8");        	
        } else {
    		imageURL += "&userName=Dragonfly_User";
    		user = new User();
    		user.setLoginName("Dragonfly_User");
        }
        
        Logger.getLogger(this.getClass()).info("Use fileService");
        FileConversionService fileConv = FileConversionService.getService();
        IFileTranslator translatorReader = fileConv.getFileTranslator(IFileTranslator.FORMAT_TYPE.String);
        Logger.getLogger(this.getClass()).info("Get the download URL, imageURL is "+imageURL);
		// A blocking call; its returned text is used directly as the output URL.
		String outURL = translatorReader.readFromLocation(imageURL);
		Logger.getLogger(this.getClass()).info("Get the download URL, outURL is "+outURL);


	 	if (exportType.equalsIgnoreCase("document")) {
            result = "doc";
    		imageURL = outURL;
        } else if (exportType.equalsIgnoreCase("flash")) {
        	// Keeps everything up to and including the last underscore, then appends "output". For
        	// example "/x/job_42_result" becomes "/x/job_42_output". With no underscore,
        	// lastIndexOf gives -1 and the result is just "output".
        	outURL = outURL.substring(0,outURL.lastIndexOf("_")+1);
        	outURL += "output";
        	// Calls the checkThread 
        	Thread t = new Thread(new checkThread(user, outURL,designName, locale));
        	t.start();
            result = "flash";
    		// The flash player page on the qaServer host gets the progress location as its surl
    		// parameter.
    		imageURL = "http://"+ ResourceManager.getResource("qaServer") + "flash/player.html" + "?surl=" + outURL; 
        } else if (exportType.equalsIgnoreCase("3dmax")) { 
        	outURL = outURL.substring(0,outURL.lastIndexOf("_")+1);
        	outURL += "output";
        	Thread t = new Thread(new checkThread(user, outURL,designName, locale));
        	t.start();
            result = "3dmax";   
    		imageURL = outURL;
        }
    
        // The view reads the final URL from this request attribute, and the returned result string
        // selects the forward.
        request.setAttribute(IRequestHelper.DOWN_LOAD_URL, imageURL);
        return result;
    }

    // Strips the class from printable-edges groups in the design markup
    private String fixContent(String c) {
        String content = c;
        // Pattern.quote makes the tag a literal match, and replaceAll replaces every occurrence.
        // For example <g class="printable-edges"><path/></g> becomes <g><path/></g>.
        content = content.replaceAll(Pattern.quote("<g class=\"printable-edges\">"), "<g>");
        return content;
    }
    
    static {
		WAITING_SECONDS = Integer.valueOf(ResourceManager.getResource("ExportDesign.Animation.Waiting.Seconds")).intValue();
		Logger.getLogger(ExportDesignAction.class).info("WAITING_SECONDS is " + WAITING_SECONDS );
	}
}
