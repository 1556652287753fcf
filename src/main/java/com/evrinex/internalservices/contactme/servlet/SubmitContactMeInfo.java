/*
 * Handles a contact form request by emailing its fields to the address in the mfg_email parameter
 * and storing them through a persister bean from the Spring web context, with both tasks submitted
 * to one AsynchronousActionManager. Request parameters are split in two: names in
 * ContactMeConstants.CONTACT_ME_AUTO_PARAMS form the auto map, and every other non-empty
 * parameter, HTML-escaped, forms the contact map. Each task is an ActionWithMessages that collects
 * Message objects and an error status. After both finish, their messages are merged into one
 * ServiceResponse, which is ERROR if either failed and is written back as XML. The static
 * contentType and messageFormatter are set in init and used when each email is built.
 */
package com.evrinex.internalservices.contactme.servlet;

import com.evrinex.framework.action.Action;
import com.evrinex.framework.action.ActionParameters;
import com.evrinex.framework.action.AsynchronousActionManager;
import com.evrinex.framework.api.response.ServiceResponse;
import com.evrinex.framework.app.reporting.AbstractMessage.Status;
import com.evrinex.framework.app.reporting.Message;
import com.evrinex.framework.app.reporting.Messages;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.framework.servlets.EmailUtil;
import com.evrinex.framework.servlets.messaging.MessageFormatter;
import com.evrinex.dragonfly.framework.exception.ActionException;
import com.evrinex.framework.util.IOUtils;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.internalservices.contactme.ContactMeConstants;
import com.evrinex.internalservices.contactme.model.ContactMeInfoHolder;
import com.evrinex.internalservices.contactme.persistence.IContactMeInfoPersister;
import com.evrinex.plato.common.ActionParams;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SubmitContactMeInfo extends HttpServlet 
{
	/**
	 * This bean name is looked up in the web application context by PersistContactInfoAction.
	 */
	private static final String CONTACT_ME_BEAN_ID = "contactMeDao";
	private final static Logger LOGGER = Logger.getLogger(SubmitContactMeInfo.class);
	
	private static final String SERVICE_RESPONSE_MESSAGE_ID = "ContactMe";
	private static final String SEND_EMAIL_MESSAGE_ID = "SendEmail";
	private static final String PERSIST_CONTACT_ME_MESSAGE_ID = "SaveContactMe";
	private static final String EMAIL_CONTACT_ME_MESSAGE_ID = "EmailContactMe";
	
	/**
	 * A single static instance serves every request; marshalToCompactXml uses it to turn the
	 * contact map into XML.
	 */
	private static final XStream xstream = new XStream(new DomDriver());
	private static MessageFormatter messageFormatter;
	private static String contentType;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException 
	{
		super.init(servletConfig);
		// Each static is checked again inside the class lock. When several servlet instances
		// initialise at once, only the first to take the lock sets the value, and the others keep
		// it.
		if (contentType == null)
		{
			synchronized (SubmitContactMeInfo.class)
			{
				if (contentType == null)
				{
					contentType = EmailUtil.getContentType(this);
				}
			}
		}
		if (messageFormatter == null)
		{
			synchronized (SubmitContactMeInfo.class)
			{
				if (messageFormatter == null)
				{
					messageFormatter = EmailUtil.getMessageFormatter(this);
				}
			}
		}
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException 
	{
		// GET requests take exactly the same path as POST.
		this.doPost(request, response);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException 
	{
		PrintWriter responseWriter = null;
		try 
		{
			// The writer is obtained before the actions run. If anything later throws, the
			// exception is only logged and the finally block still closes the writer, leaving the
			// client an empty body.
			responseWriter = response.getWriter();
			
			final ServiceResponse serviceResponse = this.performActionsAsynchronously(request);
			if (serviceResponse != null)
			{
				responseWriter.write(serviceResponse.toXML());
				responseWriter.flush();
			}
		} 
		catch (final Exception exception) 
		{
			LOGGER.error(exception);
			return;
		} 
		finally 
		{
			IOUtils.close(responseWriter);
		}
	}
	
	/**
	 * First will get all contact me information from the request and fire 2 parallel tasks
	 * @param request servlet request with contact me information
	 * @return status of the overall result
	 */
	private ServiceResponse performActionsAsynchronously(final HttpServletRequest request)
	{
		// The map is empty when every non-auto parameter is missing or blank. In that case no
		// action runs and the error branch below answers.
		final Map<String, String> contactMeInfoMap = this.extractContactMeInformation(request);
		if (contactMeInfoMap != null && !contactMeInfoMap.isEmpty())
		{
			final Map<String, String> autoParamsMap = this.getAutoParamInfoMap(request);
			
			final AsynchronousActionManager asyncManager = new AsynchronousActionManager(2);
			ServiceResponse serviceResponse = null;
			Messages sendEmailMessages = null;
			final SendEmailAction sendEmailAction = new SendEmailAction();
			try 
			{
				// If submission itself throws, the error becomes this task's Messages at once, and
				// the action's own messages are never read.
				asyncManager.execute(sendEmailAction, new SendEmailActionParams(contactMeInfoMap, autoParamsMap));
			} 
			catch (final ActionException actionException) 
			{
				LOGGER.error(actionException);
				sendEmailMessages = new Messages(SubmitContactMeInfo.SEND_EMAIL_MESSAGE_ID, "", 
													actionException.getMessage(), Status.ERROR);
			}
			
			Messages persistContactMessages = null;
			final PersistContactInfoAction persistContactAction = new PersistContactInfoAction();
			try 
			{
				// getContactInfoHolder runs on the request thread before submission, so the XML
				// marshalling and c_time parsing happen here rather than inside the action.
				asyncManager.execute(persistContactAction, 
						new PersistContactInfoActionParams(this.getContactInfoHolder(contactMeInfoMap, autoParamsMap)));
			} 
			catch (final ActionException actionException) 
			{
				LOGGER.error(actionException);
				persistContactMessages = new Messages(PERSIST_CONTACT_ME_MESSAGE_ID, "", 
														actionException.getMessage(), Status.ERROR);
			}
			
			// This must come before getMessages is read, because each action adds its messages
			// only while execute runs.
			asyncManager.waitUntilExecuted();
			
			if (sendEmailMessages == null)
			{
				sendEmailMessages = sendEmailAction.getMessages();
			}
			
			if (persistContactMessages == null)
			{
				persistContactMessages = persistContactAction.getMessages();
			}
			
			// Either task in ERROR makes the whole response ERROR. For example, a failed email
			// with a successful save still yields ERROR, and the messages of both tasks are
			// attached.
			if ((persistContactMessages != null && persistContactMessages.getStatus().equals(Status.ERROR))
					|| (sendEmailMessages != null && sendEmailMessages.getStatus().equals(Status.ERROR)))
			{
				serviceResponse = new ServiceResponse(SubmitContactMeInfo.SERVICE_RESPONSE_MESSAGE_ID, "", "", Status.ERROR);
			}
			else
			{
				serviceResponse = new ServiceResponse(SubmitContactMeInfo.SERVICE_RESPONSE_MESSAGE_ID, "", "", Status.SUCCESS);
			}
			
			if (sendEmailMessages != null)
			{
				// Email messages are added before persistence messages, so they come first in the
				// response.
				serviceResponse.addMessages(sendEmailMessages.getMessages());
			}
			if (persistContactMessages != null)
			{
				serviceResponse.addMessages(persistContactMessages.getMessages());
			}
			
			return serviceResponse;
		}
		else
		{
			LOGGER.warn("No contact me information found in the request");
			// This response has an empty id, unlike the "ContactMe" id used when actions ran.
			return new ServiceResponse("", "", 
					"No contact me information found in the request.", 
					Status.ERROR);
		}
	}
	
	/**
	 * Only listed names with non-empty values are put in the map. A missing entry later reads as
	 * null: c_time then falls back to the current time, and mfg_email to an error message.
	 */
	private Map<String, String> getAutoParamInfoMap(final HttpServletRequest request)
	{
		final Map<String, String> autoParamInfoMap = new HashMap<String, String>();
		for (final String paramName : ContactMeConstants.CONTACT_ME_AUTO_PARAMS)
		{
			final String paramValue  = request.getParameter(paramName);
			if (!StringUtil.isEmpty(paramValue))
			{
				autoParamInfoMap.put(paramName, paramValue);
			}
		}
		
		return autoParamInfoMap;
	}

	/**
	 * parses contact me xml object as compact XML
	 * @param object contact me object to be converted to xml
	 * @return contact me xml
	 */
	private String marshalToCompactXml(final Object object)
	{
		ByteArrayOutputStream outStream = null;
		try 
		{
			outStream = new ByteArrayOutputStream();
			final OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
			xstream.marshal(object, new CompactWriter(writer));
			// The writer buffers encoded bytes, so it is flushed before the byte array is read;
			// otherwise the end of the XML could be missing.
			writer.flush();
			outStream.flush();
			return outStream.toString("UTF-8");
		} 
		catch (final UnsupportedEncodingException encodingException) 
		{
			LOGGER.warn(encodingException);
			
			// fall back on default character set encoding if UTF-8 is not handled properly
			return outStream.toString();
		}
		catch (final IOException ioException) 
		{
			LOGGER.error(ioException);
			// On I/O failure null is returned, and the holder then stores null as its XML.
			return null;
		}
		finally
		{
			IOUtils.close(outStream);
		}
	}
	
	private Map<String, String> extractContactMeInformation(final HttpServletRequest request)
	{
		final Map<String, String> contactMeInfoMap = new HashMap<String, String>();
		
		@SuppressWarnings("unchecked")
		final Enumeration<String> params = request.getParameterNames();
		
		if (params != null)
		{
			while (params.hasMoreElements())
			{
				final String paramName = params.nextElement();
				// Auto parameters are kept out of this map, so they appear neither in the emailed
				// table nor in the stored XML.
				if (!ContactMeConstants.CONTACT_ME_AUTO_PARAMS.contains(paramName))
				{
					final String paramValue = request.getParameter(paramName);
					if (!StringUtil.isEmpty(paramValue))
					{
						// Both name and value are escaped before storing. For example, the value
						// "Tom & Jerry" is stored as "Tom &amp; Jerry".
						contactMeInfoMap.put(StringEscapeUtils.escapeHtml(paramName), StringEscapeUtils.escapeHtml(paramValue));
					}
				}
			}
		}
		
		return contactMeInfoMap;
	}
	
	/**
	 * The string is read as milliseconds since the epoch, so "0" gives 1970-01-01 00:00 UTC. A
	 * null, empty or non-integer value such as "1.5" gives the current time.
	 */
	private Date extractDate(final String dateString)
	{
		if (!StringUtil.isEmpty(dateString))
		{
			try
			{
				return new Date(Long.valueOf(dateString));
			}
			catch(final NumberFormatException exception)
			{
				LOGGER.warn("Invalid contact time. Will default to current time instead", exception);
			}
		}
		
		return new Date();
	}
	
	private ContactMeInfoHolder getContactInfoHolder(final Map<String, String> contactInfoMap, 
													final Map<String, String> autoParamsMap)
	{
		// The holder gets the contact map as compact XML, the contact time from c_time and the IP
		// address from c_ip.
		final ContactMeInfoHolder info = new ContactMeInfoHolder();
		
		info.setContactMeXml(this.marshalToCompactXml(contactInfoMap));
		
		final Date contactTime = this.extractDate(autoParamsMap.get("c_time"));
		info.setContactTime(contactTime);
		
		info.setIpAddress(autoParamsMap.get("c_ip"));
		return info;
	}
	
	/**
	 * Collects messages across one action run. Status starts at SUCCESS and can only move to
	 * ERROR, never back.
	 */
	private abstract class ActionWithMessages extends Action
	{
		private final List<Message> messages = new ArrayList<Message>();
		
		private Status status = Status.SUCCESS;
		/**
		 * adds a new message
		 * @param message new message
		 */
		protected void addMessage(final Message message)
		{
			if (message == null)
			{
				return; // fail silently
			}
			this.messages.add(message);
			
			// Once the status is ERROR, later messages are still stored but cannot change it.
			if (this.status == Status.ERROR)
			{
				return; // do not change anymore 
			}
			
			if (message.getStatus().equals(Status.ERROR))
			{
				this.status = Status.ERROR; // upgrade status to error
			}
		}
		
		/**
		 * returns the accumulated messages from calls to addMessage
		 * @return messages for the entire action
		 */
		public Messages getMessages()
		{
			// Builds a new Messages on each call, carrying the current status and every stored
			// message. It is SUCCESS with an empty list when nothing was added.
			Messages messagesObj = null;
			if (this.status == Status.SUCCESS)
			{
				messagesObj = new Messages("", "", "", Status.SUCCESS);
			}
			else
			{
				messagesObj = new Messages("", "", "", Status.ERROR);
			}
			if (this.messages != null && !this.messages.isEmpty())
			{
				messagesObj.addMessages(this.messages);	
			}
			return messagesObj;
		}	
	}

	/**
	 * Action used in sending email
	 */
	private class SendEmailAction extends ActionWithMessages
	{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object execute(final ActionParameters params) throws ActionException 
		{
			// Params must be a SendEmailActionParams, or the cast throws ClassCastException.
			final Map<String, String> contactMeInfoMap = ((SendEmailActionParams) params).contactMeInfoMap;
			final Map<String, String> autoParamsMap = ((SendEmailActionParams) params).autoParamInfoMap;
			
			LOGGER.info("Sending lead to manufacturer: '" + autoParamsMap.get("mfg_name") 
					+ "'  email: '" + autoParamsMap.get("mfg_email")
					+ "' from: '" + contactMeInfoMap.get("first_name") 
					+ " " + contactMeInfoMap.get("last_name") + "'.");
			// A missing manufacturer email records an error message and sends nothing. No
			// exception leaves execute.
			if (StringUtil.isEmpty(autoParamsMap.get("mfg_email")))
			{
				this.addMessage(new Message(EMAIL_CONTACT_ME_MESSAGE_ID, "", "manufacturer email not provided",
							Status.ERROR, null));
			}
			else
			{
				final Map parameters = new HashMap();
				final Date date = SubmitContactMeInfo.this.extractDate(autoParamsMap.get("c_time"));
				// The table entry is put before putAll, so a contact field named "table" would
				// replace it. c_time is put after, so the formatted date replaces any contact
				// field of that name.
				parameters.put("table", 
						SubmitContactMeInfo.this.getTableFromContactMe(contactMeInfoMap));
				parameters.putAll(contactMeInfoMap);
				parameters.put("c_time", 
						date.toString());
				// A configured cc address is appended with a comma. For example, mfg_email "a@x"
				// and cc "b@y" give RECIPIENTS "a@x,b@y".
				final String ccEmail = PropertiesManager.getProperties().getProperty("com.evrinex.contactme.cc");
				if (StringUtil.isEmpty(ccEmail))
				{
					parameters.put("RECIPIENTS", autoParamsMap.get("mfg_email"));
				}
				else
				{
					parameters.put("RECIPIENTS", 
							autoParamsMap.get("mfg_email") + "," + ccEmail);
				}
				try
				{
					parameters.put("CONTENT_TYPE", SubmitContactMeInfo.contentType);
					// The formatter receives the map after RECIPIENTS and CONTENT_TYPE are added,
					// so it can use them.
					parameters.put("FORMATTED", 
							SubmitContactMeInfo.messageFormatter.format(parameters));
					
					EmailUtil.sendEmail(parameters);
					LOGGER.info("Email has been sent.");
				}
				catch(final Exception exception)
				{
					// Any exception from formatting or sending becomes an error message instead of
					// propagating.
					LOGGER.error("Email could not be sent.", exception);
					this.addMessage(new Message(EMAIL_CONTACT_ME_MESSAGE_ID, "", "Could not send contact as email",
													Status.ERROR, exception));
				}
			}
			return null;
		}
	}
	
	/**
	 * Each entry becomes "KEY:\tvalue\n<BR>", so first_name=Ann gives "FIRST_NAME:\tAnn\n<BR>".
	 * HashMap order means the line order is not fixed. A null or empty map gives "".
	 */
	private String getTableFromContactMe(final Map<String, String> contactMeInfoMap)
	{
		if (contactMeInfoMap != null && !contactMeInfoMap.isEmpty())
		{
			final StringBuffer buffer = new StringBuffer();
			for (final String key : contactMeInfoMap.keySet())
			{
				if (key != null)
				{
					buffer.append(key.toUpperCase())
						  .append(":\t").append(contactMeInfoMap.get(key)).append("\n<BR>");
				}
			}
			return buffer.toString();
		}
		
		return "";
	}
	
	private class PersistContactInfoAction extends ActionWithMessages
	{
			
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object execute(ActionParameters params) throws ActionException
		{
			IContactMeInfoPersister persister = null;
			try
			{
				// The context and bean lookup runs under the class-wide lock, so concurrent
				// requests perform it one at a time.
				synchronized (SubmitContactMeInfo.class) 
				{
					final ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
					if (context != null)
					{
						persister = (IContactMeInfoPersister) context.getBean(SubmitContactMeInfo.CONTACT_ME_BEAN_ID);
					}
					else
					{
						// With no context, the persister stays null and the save below is skipped,
						// leaving only this error message.
						LOGGER.error("context is null!");
						this.addMessage(new Message(SubmitContactMeInfo.PERSIST_CONTACT_ME_MESSAGE_ID, "", 
								"Could not load context", Status.ERROR, null));
					}
				}
			}
			catch (final BeansException beansException)
			{
				LOGGER.error(beansException);
				this.addMessage(new Message(SubmitContactMeInfo.PERSIST_CONTACT_ME_MESSAGE_ID, "", 
												"Could not load contact me bean", Status.ERROR, beansException));
			}
			// The save is attempted only when the bean was found; a PersistenceException from it
			// becomes an error message.
			if (persister != null)
			{
				try
				{
					persister.saveContactMeInfoHolder(((PersistContactInfoActionParams) params).contactMeInfoHolder);	
				}
				catch (final PersistenceException persistenceException)
				{
					LOGGER.error(persistenceException);
					this.addMessage(new Message(SubmitContactMeInfo.PERSIST_CONTACT_ME_MESSAGE_ID, "", 
												"Could not persist contact me bean", Status.ERROR, persistenceException));
				}
			}
			
			return null;
		}
	}
	
	/**
	 * The fields are read directly by SendEmailAction.execute after casting its parameters.
	 */
	private class SendEmailActionParams extends ActionParams
	{	
		private final Map<String, String> contactMeInfoMap;
		private final Map<String, String> autoParamInfoMap; 
		
		private SendEmailActionParams(final Map<String, String> contactMeInfoMap,
											final Map<String, String> autoParamInfoMap)
		{
			this.contactMeInfoMap = contactMeInfoMap;
			this.autoParamInfoMap = autoParamInfoMap;
		}
	}
	
	private class PersistContactInfoActionParams extends ActionParams
	{
		/**
		 * Built on the request thread by getContactInfoHolder and read by
		 * PersistContactInfoAction.execute.
		 */
		private final ContactMeInfoHolder contactMeInfoHolder;
		
		private PersistContactInfoActionParams(final ContactMeInfoHolder contactMeInfoHolder)
		{
			this.contactMeInfoHolder = contactMeInfoHolder;
		}
	}
}
