/*
 * Sends conversion jobs to a web app that is started once for the class and shared by the HTTP
 * tests, then reads the queue folder to see what the servlet queued. Each HTTP test wraps its jobs
 * in a JobContext and sends it. It then matches each answered job, by its id, against the message
 * files that queued returns. The SQS test checks that invalid jobs are refused before sending,
 * then polls the queue server with raw ReceiveMessage calls. The last test parses what the sample
 * mains print back into jobs, and random UUID folders keep one run's messages from matching
 * another's.
 */
package com.evrinex.cv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrinex.cv.api.job.Dff2Dwf;
import com.evrinex.cv.api.job.Dff2Dwg;
import com.evrinex.cv.api.job.Dff2Revit;
import com.evrinex.cv.api.job.ResizeImage;
import com.evrinex.cv.api.job.Revit2DWF;
import com.evrinex.cv.api.seek.SeekJobBuilder;
import com.evrinex.cv.api.transport.HttpEntityTransport;
import com.evrinex.cv.api.transport.HttpGetTransport;
import com.evrinex.cv.api.transport.SQSTransport;
import com.evrinex.cv.api.util.SQSConnector;
import com.evrinex.cv.api.validator.InvalidJobException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.ToolRun;
import com.evrinex.dragonfly.struts.WebAppServer;
import com.evrinex.site.servlet.MultiFileDownloader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The conversion-job client: jobs built, sent through HttpGetTransport and HttpEntityTransport to the
 * program's ConversionServiceServlet (web.xml, /convert), which answers the predicted outputs and puts
 * the jobs on the queue folder (com.evrinex.queue.dir); validated and sent through SQSTransport to the
 * SQS server (ElasticMQ, com.evrinex.sqs.url); and the mains that print sample jobs.
 */
public class ConversionJobsTest {

	/**
	 * Shared by all tests: start creates it before the first test and stop ends it after the last,
	 * so convertUrl works only between the two.
	 */
	private static WebAppServer app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebAppServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	private static String convertUrl() {
		return "http://localhost:" + app.port() + "/convert";
	}

	/** The message on the queue topic that holds the text, or null. */
	private static String queued(String topic, String text) throws Exception {
		// listFiles returns null when the topic folder does not exist, and the loop guard turns
		// that into a null result. Files are scanned in listing order and the first whose UTF-8
		// text contains the fragment wins, so callers pass a fragment unique to one job, the
		// id="..." attribute.
		java.io.File[] messages = new java.io.File(PropertiesManager.getProperties().getProperty("com.evrinex.queue.dir"), topic).listFiles();
		for (int i = 0; messages != null && i < messages.length; i++) {
			String message = new String(Files.readAllBytes(messages[i].toPath()), StandardCharsets.UTF_8);
			if (message.contains(text)) {
				return message;
			}
		}
		return null;
	}

	@Test
	public void eachJobSentByHttpGetIsQueuedAndAnsweredWithItsPredictedOutputs() throws Exception {
		// A fresh folder per run, so predicted URIs and queued messages never collide with those
		// of earlier runs.
		String out = "http://localhost/out/" + UUID.randomUUID() + "/";
		File dff = new File("http://localhost/designs/room.dff");
		// Built with the no-argument constructor, with its input and output resources added by
		// hand.
		Revit2DWF revit = new Revit2DWF();
		revit.getInput().addResource(new File("http://localhost/families/chair.rfa"));
		revit.getOutput().addResource(new File(out + "chair.dwf"));
		// The answer keeps this order of five jobs, and the parallel arrays below index into it.
		Job[] jobs = { new Dff2Dwg(dff, new File(out), true, true, null), new Dff2Dwf(dff, new File(out), false, false, null),
				new Dff2Revit(dff, new File(out + "room.rfa"), false, true, null), revit,
				new ResizeImage("http://localhost/i.jpg", out + "i.jpg.thumb", "http://localhost/cb", 120, 64, "jpg") };

		JobContext answer = new HttpGetTransport(convertUrl()).send(JobContext.createJobContext(jobs));

		assertEquals(5, answer.getJobCount());
		// Dff2Dwg and Dff2Dwf were given a folder, so their output is named after the id the
		// server assigned, for example out + id + ".dwg". The other jobs were given a full file
		// URI and keep it unchanged.
		String[] predicted = { out + answer.getJob(0).getId() + ".dwg", out + answer.getJob(1).getId() + ".dwf",
				out + "room.rfa", out + "chair.dwf", out + "i.jpg.thumb" };
		// The topic folder each job should land in, by index: only the Revit2DWF job is expected
		// under "Revit".
		String[] topics = { "Image", "Image", "Image", "Revit", "Image" };
		for (int i = 0; i < jobs.length; i++) {
			Job job = answer.getJob(i);
			assertEquals(jobs[i].getClass(), job.getClass());
			assertEquals(predicted[i], job.getOutput().getResource(0).getUri());
			// Resource 1 of every answered output should carry an "id" param equal to the job id
			// plus ".error".
			assertEquals(job.getId() + ".error", job.getOutput().getResource(1).getParameter().getParam("id"));
			String message = queued(topics[i], "id=\"" + job.getId() + "\"");
			assertTrue(topics[i] + " has no message of job " + i, message != null);
			// Parsing the queued XML back checks that the message decodes to the same job class
			// that was sent.
			assertEquals(jobs[i].getClass(), JobContext.fromXML(message).getJob(0).getClass());
		}
		// The 120 and 64 passed to the ResizeImage constructor must show up as its Width and
		// Height params in the queued XML.
		String resize = queued("Image", "id=\"" + answer.getJob(4).getId() + "\"");
		assertTrue(resize, resize.contains("<Param name=\"Height\">64</Param>") && resize.contains("<Param name=\"Width\">120</Param>"));
		// The Dff2Dwg job, built with both boolean flags true, must be queued with viewtype 2d.
		assertTrue(queued("Image", "id=\"" + answer.getJob(0).getId() + "\"").contains("<Param name=\"viewtype\">2d</Param>"));
	}

	@Test
	public void aJobPostedAsXmlByHttpEntityIsAnsweredToo() throws Exception {
		// The answered output URI must contain this random folder, which ties the answer to this
		// call.
		String folder = "out/" + UUID.randomUUID();
		ResizeImage job = SeekJobBuilder.buildResizeImageJob("http://localhost/p.jpg", "bucket", folder, 50, 40, "png");
		JobContext answer = new HttpEntityTransport(convertUrl(), null).send(JobContext.createJobContext(job));
		assertEquals(ResizeImage.class, answer.getJob(0).getClass());
		assertTrue(answer.getJob(0).getOutput().getResource(0).getUri().contains(folder));
		assertTrue(queued("Image", "id=\"" + answer.getJob(0).getId() + "\"") != null);
	}

	@Test
	public void aContextCarryingAnErrorHasItsJobAnswered() throws Exception {
		ResizeImage job = SeekJobBuilder.buildResizeImageJob("http://localhost/e.jpg", "bucket", "out/" + UUID.randomUUID(), 30, 20, "png");
		// The context carries an error from an earlier reply, and the servlet must still queue and
		// answer its job.
		JobContext sent = JobContext.createJobContextWithError(new Job[] { job }, new JobError("BadInput", "an earlier reply"));
		JobContext answer = new HttpEntityTransport(convertUrl(), null).send(sent);
		assertEquals(1, answer.getJobCount());
		assertTrue(queued("Image", "id=\"" + answer.getJob(0).getId() + "\"") != null);
	}

	@Test
	public void sqsTransportRefusesAJobMissingARequiredParameterAndQueuesAValidOne() throws Exception {
		String sqs = PropertiesManager.getProperties().getProperty("com.evrinex.sqs.url");
		String queue = PropertiesManager.getProperties().getProperty("com.evrinex.sqs.queue");
		// A static field, set before the transport is built so that it connects to the configured
		// server; it stays set for later tests in the same JVM.
		SQSConnector.URL_SQS = sqs;
		SQSTransport transport = new SQSTransport("local-access", "local-secret", "queue/" + queue);
		try {
			// the thumbnail of this constructor has no file name
			transport.send(JobContext.createJobContext(new ResizeImage("http://localhost/a.jpg", "http://localhost/a.thumb",
					"http://localhost/cb", 20, 20, "jpg")));
			// Reached only if send did not throw; the catch then pins the validator's exact
			// message.
			fail("a thumbnail without file name was sent");
		} catch (InvalidJobException e) {
			assertEquals("thumbnail should be given a file name", e.getMessage());
		}
		try {
			// A Revit2DWF with no input resource must be refused with error code BadInput.
			transport.send(JobContext.createJobContext(new Revit2DWF()));
			fail("a job without input was sent");
		} catch (InvalidJobException e) {
			assertEquals("BadInput", e.getErrorCode());
		}

		// A valid job; the context that send returns gives the id to look for on the queue.
		JobContext sent = transport.send(JobContext.createJobContext(SeekJobBuilder.buildRevit2ThumbJob(
				"http://localhost/f.rfa", "bucket", "out/" + UUID.randomUUID())));
		String id = sent.getJob(0).getId();
		String received = "";
		// Polls up to 20 times, asking for at most 10 messages each time. VisibilityTimeout 60
		// hides the messages already received, so later polls can reach others, and the loop stops
		// once the body contains the id.
		for (int i = 0; i < 20 && !received.contains(id); i++) {
			HttpURLConnection receive = (HttpURLConnection) new URL(sqs + "queue/" + queue
					+ "?Action=ReceiveMessage&MaxNumberOfMessages=10&VisibilityTimeout=60").openConnection();
			receive.setRequestMethod("POST");
			try (InputStream in = receive.getInputStream()) {
				received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		// The message body comes back XML-escaped inside the response, so its quotes appear as
		// &quot;.
		assertTrue(received, received.contains("Revit2DWF id=&quot;" + id + "&quot;"));
	}

	@Test
	public void theMainsPrintSampleJobsThatReadBack() throws Exception {
		// ToolRun.out captures what main prints. The output holds two jobs, each after a banner of
		// = signs around Revit2Thumb or ResizeImage. Splitting on the second banner and stripping
		// the first leaves the XML of each job.
		String seek = ToolRun.out(() -> SeekJobBuilder.main(new String[0]));
		String[] parts = seek.split("=+ResizeImage=+");
		assertEquals(Revit2DWF.class, Job.fromXML(parts[0].replaceFirst("=+Revit2Thumb=+", "").trim()).getClass());
		assertEquals(ResizeImage.class, Job.fromXML(parts[1].trim()).getClass());
		assertEquals(ResizeImage.class, Job.fromXML(ToolRun.out(() -> ResizeImage.main(new String[0]))).getClass());
		Job revit = Job.fromXML(ToolRun.out(() -> Revit2DWF.main(new String[0])));
		// The printed Revit2DWF sample should read back with 4 output resources.
		assertEquals(4, revit.getOutput().getResourceNum());
		// The output must be exactly 40 lowercase hex characters once trimmed.
		assertTrue(ToolRun.out(() -> MultiFileDownloader.main(new String[0])).trim().matches("[0-9a-f]{40}"));
	}
}
