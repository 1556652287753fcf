/*
 * HTTP endpoint that takes a conversion request as XML, splits it into job groups, queues each
 * group on a dispatcher topic and at once returns XML describing where each output will appear.
 * The static block initializes the framework and fetches the shared OutputNamingConversion; doGet
 * refuses to work if that failed. For each Jobs group, the contains checks pick the topic, the
 * group is sent as a Message, and buildJobResult predicts the output and error file locations. Any
 * failure gives HTTP 500 with the exception message.
 */
package com.evrinex.cv.site;

import com.evrinex.cv.Constants;
import com.evrinex.cv.client.ConversionContext;
import com.evrinex.cv.client.ConversionResult;
import com.evrinex.cv.dispatcher.DispatcherConstants;
import com.evrinex.cv.model.JobResult;
import com.evrinex.cv.model.Jobs;
import com.evrinex.cv.model.JobsResult;
import com.evrinex.cv.model.Operation;
import com.evrinex.cv.model.Output;
import com.evrinex.cv.model.job.Job;
import com.evrinex.cv.model.job.StackableJobs;
import com.evrinex.cv.naming.OutputFile;
import com.evrinex.cv.naming.OutputNamingConversion;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.InitializerException;
import com.evrinex.framework.queue.Message;
import com.evrinex.framework.spring.Spring;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ConversionServiceServlet extends HttpServlet {
	private static Logger LOGGER = Logger.getLogger(ConversionServiceServlet.class);

	/**
	 * Stays null if initialization fails, and doGet then answers every request with a 500.
	 */
	static OutputNamingConversion namingConversion = null;

	static {
		try {
            Initializer.init();
			namingConversion = (OutputNamingConversion) Spring.getBean("namingConversion");
		} catch (InitializerException e) {
			LOGGER.error("fail to get bean 'namingConversion' from spring", e);
		}
	}

    @Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			List<Jobs> allJobs = getAllJobs(request);
			// A missing or empty job list is reported as an error rather than as an empty result.
			if(allJobs == null || allJobs.size() == 0) {
				LOGGER.error("Get Empty jobs from xml '" + request.getParameter("xml"));
				throw new Exception("jobs is empty");
			}

			if(namingConversion == null) {
				throw new Exception("naming conversion is not initialized");
			}

			ConversionResult cvResult = new ConversionResult();
			LOGGER.info("Receive the conversion request, jobs number '" + allJobs.size() +"'.");
			for(Jobs oneJobs: allJobs) {
				Message msg = null;
				// The topic is chosen by priority: a group with any Revit operation goes to the
				// Revit topic even if it also holds ACAD or ZIP jobs. Only groups that match none
				// of the four checks fall back to the image topic.
				if(ConversionServiceServlet.this.containsRevitJob(oneJobs)) {
					msg = new Message(DispatcherConstants.Topic_Revit, oneJobs.toXML());
				} else if(ConversionServiceServlet.this.containsAcadJob(oneJobs)) {
					msg = new Message(DispatcherConstants.Topic_ACAD, oneJobs.toXML());
				}else if(ConversionServiceServlet.this.containsGeneralContentExtractJob(oneJobs)) {
					msg = new Message(DispatcherConstants.Topic_GeneralContentExtract, oneJobs.toXML());
				} else if(ConversionServiceServlet.this.containsZIPJob(oneJobs)) {
					msg = new Message(DispatcherConstants.Topic_ZIPExtract, oneJobs.toXML());
				} else {
					msg = new Message(DispatcherConstants.Topic_Image, oneJobs.toXML());
				}

				LOGGER.info("Sending jobs to dispatcher - " + msg.getTopic() + ":\r\n" + oneJobs.toXML());
				// The message is sent before the result is built, so a failure in buildJobResult
				// leaves the jobs queued while the client still gets a 500.
				msg.send();

				JobsResult result = buildJobResult(namingConversion, oneJobs);
				cvResult.add(result);

				LOGGER.info("Build the job result:\r\n"+result.toXML());
			}
			LOGGER.info("All jobs send over and jobs result build over.");

			response.setContentType("text/xml");
			response.getOutputStream().write(cvResult.toXML().getBytes("utf-8"));
			response.getOutputStream().flush();
		} catch (Throwable e) {
			LOGGER.error(e);
			try {
				response.sendError(500, e.getMessage());
			} catch (IOException e1) {
				LOGGER.error(e1);
			}
		}
	}

    /**
     * Each contains check scans the group and returns true at the first job whose operation
     * matches its list; an empty group matches none.
     */
    private boolean containsGeneralContentExtractJob(Jobs oneJobs) {
        for(int i=0;i<oneJobs.getJobSize();i++) {
            Job j = oneJobs.getJob(i);
            if(j.getOperation() == Operation.GeneralContentExtract) {
                return true;
            }
        }
        return false;
    }

	private boolean containsRevitJob(Jobs oneJobs) {
        for(int i=0;i<oneJobs.getJobSize();i++) {
            Job j = oneJobs.getJob(i);
            if(j.getOperation() == Operation.Revit2DWF
                    || j.getOperation() == Operation.Revit2PNG) {
                return true;
            }
        }
        return false;
    }

    private boolean containsAcadJob(Jobs oneJobs) {
        for(int i=0;i<oneJobs.getJobSize();i++) {
            Job j = oneJobs.getJob(i);
            if(j.getOperation() == Operation.DWG2DWF
                    || j.getOperation() == Operation.DWG2PNG
                    || j.getOperation() == Operation.DWF2BMP
                    || j.getOperation() == Operation.DWF2PNG) {
                return true;
            }
        }
        return false;
    }

    private boolean containsZIPJob(Jobs oneJobs) {
        for(int i=0;i<oneJobs.getJobSize();i++) {
            Job j = oneJobs.getJob(i);
            if(j.getOperation() == Operation.ZIP2PNG) { 
                return true;
            }
        }
        return false;
    }

	/**
	 * Pops jobs from a StackableJobs until it returns null, and pushes each result back before the
	 * next pop. It builds one JobResult per declared output, pairing the output's own id with the
	 * predicted file URL and an error file typed S3FileURL. A job with two outputs yields two
	 * results.
	 */
	static JobsResult buildJobResult(
			OutputNamingConversion namingConversion, Jobs jobs) {
		StackableJobs stackingJobs = new StackableJobs(jobs);
		JobsResult results=  new JobsResult();
		for(Job processedJob = stackingJobs.popJob(); processedJob != null; processedJob = stackingJobs.popJob()) {
			Output[] allOutsInJob = processedJob.getOutputs();
			for(Output outInJob : allOutsInJob) {
				OutputFile out = namingConversion.nameOutputFile(processedJob);
				JobResult result = new JobResult(processedJob.getOperation(), processedJob.getID(), processedJob.getTimeout(), new Output[] {
							new Output(outInJob.getId(), out.getOutputFileUrl(), out.getOutputType()),
							new Output(out.getOutputErrorFileId(), out.getOutputErrorFileUrl(), Output.Type.S3FileURL)});
				stackingJobs.pushJobResult(result);
				results.addJobResult(result);
			}
		}
		return results;
	}

	private List<Jobs> getAllJobs(HttpServletRequest request) throws IOException {
		// HttpGetTransport sends the form field job, HttpEntityTransport the XML as the body
		String xml = request.getParameter(Constants.JobXMLKey);
		// The form field wins when it is present; otherwise the whole request body is read. Either
		// way, surrounding whitespace is trimmed before parsing.
		xml = (xml != null ? xml : IOUtils.toString(request.getReader())).trim();
		ConversionContext context = ConversionContext.fromXML(xml);
		return context.getAllJobs();
	}

	/**
	 * POST is handled exactly like GET, so the job XML may come as a parameter or as the request
	 * body.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		doGet(request, response);		
	}
}
