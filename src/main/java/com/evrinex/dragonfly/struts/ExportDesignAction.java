/*
 * Handles a design export request: it fills in the user's email and name from the session when the
 * request lacks them, runs the request content through a translator chosen by export type, and
 * answers the client at once with a wrapped status. A request with no export type is treated as a
 * completion callback and only gets a fixed text reply. When the translator reports an output URL,
 * a background runnable polls that URL and then emails the user a success or failure notice, so
 * the HTTP response never waits for the output to become reachable.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.wsconsumer.FileConversionService;
import com.evrinex.dragonfly.wsconsumer.IFileTranslator;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

public class ExportDesignAction extends BaseAction {


	private String content;

	private String exportType;
	private String viewType = null;
	private String structureOnly = null;
	private String designName = null;
	private String userEmail = null;
	private String userName = null;
	private String currentLocale = "";
	/**
	 * Number of one-second poll attempts the checker makes before giving up; it is read once when
	 * the class is loaded and defaults to 40.
	 */
	private static int WAITING_SECONDS = PropertiesManager.getProperties().getIntProperty("com.evrinex.drg.cvws.client.waiting.seconds", 40);

	
	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String name) {
		this.designName = name;
	}
	public String getViewType(){
		return this.viewType;
	}
	
	public void setViewType(String view) {
		this.viewType = view;
	}
	
	public String getStructureOnly(){
		return this.structureOnly;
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

	/**
	 * @return the userEmail
	 */
	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * @param email the userEmail to set
	 */
	public void setUserEmail(String email) {
		this.userEmail = email;
	}
	
	public String getCurrentLocale() {
		return currentLocale;
	}

	public void setCurrentLocale(String locale) {
		this.currentLocale = locale;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		this.userName = name;
	}


	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		PrintWriter out = response.getWriter();

		
		// The session lookup only happens when no email came with the request; a supplied email
		// skips it, and a missing user context ends the action with null and no body.
		if (StringUtil.isEmpty(getUserEmail())) {
			User user = User.getUserContext(request, response);
			if (user == null)
				return null;
	
			setUserEmail(user.getEmailAddress());
			setUserName(user.getUserName());
		}
		
		// Falls back to the email as the display name, so the notification greeting uses the
		// address when no name is known.
		if (StringUtil.isEmpty(getUserName())) setUserName(getUserEmail());
		
		String exportedType = this.getExportType();
		
		/*
		 * no export type: this is the callback after the
		 * Seek CV api translation finished
		 */
		if(null == exportedType || exportedType.equals("")){
			
			// This path returns the message as the result, unlike every other path here, which
			// returns null.
			String msg="Seek CV api callback return successfully!";
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/xml"); 		
			out.print(msg);
			out.flush();
			return msg;
			
		}else{
		
		String msg = null; // send response to client
		
		
		// The export type picks the translator and is passed again to translate; the view type and
		// structure flag are forwarded as string parameters, possibly null.
		IFileTranslator translator = FileConversionService.getTranslatorInstance(this.getExportType());
		try{
			translator.setParameter("viewtype", viewType);
			translator.setParameter("structureonly", structureOnly);
			// The content is turned into bytes with the platform default charset.
			translator.translate(this.getContent().getBytes(), this.getExportType());
		}catch(Exception e){
			
			String err = " Error when dff2xxx translate: " + e.getMessage() + " at \n:" + e.getStackTrace().toString();
			Logger.error(ExportDesignAction.class, err);
			// On translation failure the client gets an Error status with a localized message; the
			// exception text goes only to the log.
			msg=wrapStatus("Error", ResourceManager.getString("struts_persistence_error"));
			out.write(msg);
			return null;
		}

		
		if(translator.getOutputData() != null){
			try {
				// Translators that return bytes have them saved to a file named by the current
				// millisecond time plus the export type, e.g. type pdf at time 1234 gives
				// 1234.pdf, relative to the process working directory; the Success status carries
				// that file name.
				String filename = String.valueOf(System.currentTimeMillis())+"." + this.getExportType();
				Logger.debug(ExportDesignAction.class, filename);
				FileOutputStream writer = new FileOutputStream(filename);
				try {
					writer.write(translator.getOutputData());
				} finally {
					writer.close();
				}
				msg=wrapStatus("Success", filename);
				out.write(msg);
			} catch (Exception e) {
				Logger.error(ExportDesignAction.class, e);
				msg = wrapStatus("Error", ResourceManager.getString("struts_persistence_error"));
				out.write(msg);
				return null;
			}

		}
		
		// A null URL is carried through: the submitted status is still sent and a checker thread
		// still starts, but its run does nothing for null.
		String outURL = translator.getOutputURL();
		Logger.debug(ExportDesignAction.class, outURL);
		
		// point the download link at the download host instead of the storage host
		if (outURL != null)
			outURL = outURL.replace("content-store.example", "downloads.example");
		msg = wrapStatus("Success", ResourceManager.getString("export_design_prompt_exportsubmitted"));  // server received request successfully
		
		out.write(msg);
		// Flushing before the checker starts lets the client see the submitted status right away.
		out.flush();
		
	
		// An explicit locale from the request wins; otherwise the resource manager's current
		// locale is captured here, on the request thread, and handed to the checker.
		String locale = StringUtil.isEmpty(getCurrentLocale())? ResourceManager.getCurrentLocale() : getCurrentLocale();
					
		Thread check = new Thread(new checkThread(this.getUserEmail(), this.getUserName(), outURL, designName, locale));
		check.start(); // not blocking the return to user
		
		}
	
		return null;
	}
	
	/*
	 * check if download URL is valid
	 */
	private class checkThread implements Runnable{

		/**
		 * The runnable's fields are copied from the action at construction, so the thread never
		 * reads the action itself; locale stays en_US when the passed one is empty.
		 */
		private String userName;
		private String userEmail;
		private String outURL;
		private String designName = null;
		private String locale = "en_US";
		
		public checkThread(String userEmail, String userName, String url, String design, String locale){
			this.userEmail = userEmail;
			this.userName = userName;
			this.outURL = url;
			this.designName = design;
			if(!StringUtil.isEmpty(locale))
				this.locale = locale;
				
		}

		@Override
		public void run() {
			
			try{
			 if(outURL != null){
				 Boolean fileExist = false;
				 int trying = 0;
				 // Each pass opens and closes a stream on the URL; success stops the loop, and
				 // each failure waits one second, so with the default of 40 the wait is about 40
				 // seconds before the failure notice. An interrupt during the sleep is only logged
				 // and still counts as a try.
				 while(trying < WAITING_SECONDS){
					 try{
						 URL url=new URL(outURL);
						 url.openStream().close();
						 fileExist = true;
						 break;
					 }catch(Exception e){
						 try {
							Thread.currentThread();
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
							Logger.error(ExportDesignAction.class, ex);
						}
					}
					
					trying += 1;
					
				 }
				
				 // Called once whether or not the file appeared; the flag picks the success or
				 // failure wording.
				 SendEmail(fileExist, outURL,this.userEmail, this.userName, this.designName, locale);
					
			 }
			}catch (Exception ex){
				Logger.error(ExportDesignAction.class, ex);
			}
		}
		
			/**
			 * send email notification to user
			 */
			private void SendEmail(Boolean fileExist, String exportedURL, String userEmail, String userName, String designNamem, String locale)
			{
				// Sets the locale on this background thread before any message text is fetched.
				LocaleHelper.setThreadLocale(locale);
				String[] recipients = new String[1];
				recipients[0] = userEmail;
				String from = ActionConstant.SENDER;
				String designs = null;
				// Reads the designName field, not the designNamem parameter; both hold the same
				// value because run passes the field. An empty name shows as a dash, otherwise as
				// the HTML-escaped name in a blue font tag.
				if(StringUtil.isEmpty(designName))
					designs = "- ";
				else
					designs = "<font color=\"blue\">"+StringEscapeUtils.escapeHtml(designName)+"</font>";
				String subject = null;
				String body = null;
				// the body is HTML and takes the escaped name; the subject is plain text and takes it as given
				if(fileExist){
					subject = String.format(ActionConstant.getExportSuccessTitle(), StringEscapeUtils.unescapeHtml(designs));
					// The success body is formatted with the design markup and the output URL,
					// while the failure body takes no arguments.
					body = String.format(ActionConstant.getExportSuccessBody(), designs, exportedURL);
				}else{
					subject = String.format(ActionConstant.getExportFailTitle(), StringEscapeUtils.unescapeHtml(designs));
					body = ActionConstant.getExportFailBody();
				}
				// The message carries both newline and br breaks around the greeting and body.
				String message = "\n<br/>"+ ActionConstant.getGreeting() +" " + userName
						    +",\n\n<br/><br/>" + body
							+ "\n\n<br/><br/>";
	
				Logger.info(ExportDesignAction.class, "send email: subject=" + subject);
				Logger.info(ExportDesignAction.class, "send email: message=" + message);
				
				// Sending runs on yet another thread, so this checker thread ends without waiting
				// for delivery.
				Thread emailThread = new Thread(new SendEmail(recipients, subject, message, from));
				emailThread.start();
			}

		
		
	}

}
