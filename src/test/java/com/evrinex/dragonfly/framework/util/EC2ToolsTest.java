/*
 * Runs the EC2 scaling, metrics, image and MySQL watch dog mains against local servers whose state
 * lives in files. The tests write a mod_jk worker.properties under a per-run folder, add instance
 * lines to a shared instances.txt and metric rows to CloudWatch CSV files, then read back what the
 * tools changed or printed. An eight-character run id keeps host names and folders apart, so the
 * appended shared files stay usable across tests. PersistenceManager settings give both the
 * folders to write and the status page port.
 */
package com.evrinex.dragonfly.framework.util;

import static com.evrinex.dragonfly.framework.util.ToolRun.out;
import static com.evrinex.dragonfly.framework.util.ToolRun.read;
import static com.evrinex.dragonfly.framework.util.ToolRun.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.util.ReportToolsTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.Test;

/**
 * The EC2 and watch dog tools through their mains, on the EC2/CloudWatch stand-ins (folders of
 * com.evrinex.aws.ec2.dir and com.evrinex.aws.cloudwatch.dir) and the mod_jk status page stand-in
 * started by bin/servers.sh, which shows the worker.properties of target/jk/<name>.
 */
public class EC2ToolsTest {

	/**
	 * Looks up a key in the PropertiesManager settings, the same ones the tools read, so test and
	 * tool agree on folders and ports.
	 */
	private static String setting(String key) {
		return PropertiesManager.getProperties().getProperty(key);
	}

	/** Adds lines to a stand-in's data file. */
	private static void append(File file, String lines) throws Exception {
		file.getParentFile().mkdirs();
		// CREATE with APPEND keeps lines written by earlier tests in these shared files; each test
		// adds lines tagged with its own run id.
		Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static String minutesAgo(int minutes) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		// minutes is multiplied by 60000L as a long, e.g. 3 gives 180000 ms earlier, and the
		// result is formatted as an ISO timestamp in UTC for the CSV rows.
		return iso.format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** A mod_jk worker.properties with two Dragonfly nodes and one Seek node on hosts named after the run. */
	private static String workers(String run) {
		// Lines end in CRLF and worker blocks are indented with spaces, so the tools' edits are
		// checked against that layout; worker1 and worker2 balance router_df, workerseek1 balances
		// router_seek.
		return "worker.list=router_df,router_seek\r\n# Dragonfly\r\nworker.router_df.type=lb\r\nworker.router_df.balance_workers=worker1, worker2\r\n"
				+ " # Dragonfly\r\n  worker.worker1.port=9009\r\n  worker.worker1.host=df1-" + run + "\r\n\r\n"
				+ " # Dragonfly\r\n  worker.worker2.port=9009\r\n  worker.worker2.host=df2-" + run + "\r\n\r\n"
				+ "# Seek\r\nworker.router_seek.type=lb\r\nworker.router_seek.balance_workers=workerseek1\r\n"
				+ " # Seek\r\n  worker.workerseek1.port=9009\r\n  worker.workerseek1.host=seek1-" + run + "\r\n\r\n# end\r\n";
	}

	@Test
	public void ec2ScaleUtilScalesUpAddsANodeAndScalesDown() throws Exception {
		String run = UUID.randomUUID().toString().substring(0, 8);
		File dir = new File(setting("com.evrinex.jk.status.dir"), run);
		write(new File(dir, "worker.properties"), workers(run));
		// server.xml starts with jvmRoute worker1 so the later add step can be seen rewriting it.
		write(new File(dir, "server.xml"), "<Engine name=\"jboss.web\" jvmRoute=\"worker1\">\n");
		String status = "http://localhost:" + setting("com.evrinex.jk.status.port") + "/" + run + "/jkstatus";

		// Scaling df up to 4 from two balanced workers needs two more; the tool writes their
		// names, worker3,worker4, to dragonflyScale.properties in the same folder.
		EC2ScaleUtil.main(new String[] { status, dir.getPath(), "worker.properties", "df", "4", "up" });
		assertEquals("newInstanceList=worker3,worker4", read(new File(dir, "dragonflyScale.properties")));

		// The five-argument form adds one named worker with its host: it is appended to
		// balance_workers, and server.xml's jvmRoute becomes that worker, written back with CRLF.
		EC2ScaleUtil.main(new String[] { dir.getPath(), "worker.properties", "worker3", "df3-" + run, "df" });
		String added = read(new File(dir, "worker.properties"));
		assertTrue(added, added.contains("balance_workers=worker1, worker2, worker3\r\n") && added.contains("worker.worker3.host=df3-" + run + "\r\n"));
		assertEquals("<Engine name=\"jboss.web\" jvmRoute=\"worker3\">\r\n", read(new File(dir, "server.xml")));

		File instances = new File(setting("com.evrinex.aws.ec2.dir"), "instances.txt");
		// Registers tab-separated running instances whose hosts match df2 and df3 of this run, so
		// scaling down can find and terminate them.
		append(instances, "i-" + run + "\tdf2-" + run + "\trunning\ni-3" + run + "\tdf3-" + run + "\trunning\n");
		// Scaling down to 1 keeps worker1, removes worker2 and worker3 from the file and marks
		// both instances terminated.
		EC2ScaleUtil.main(new String[] { status, dir.getPath(), "worker.properties", "df", "1", "down" });
		String left = read(new File(dir, "worker.properties"));
		assertTrue(left, left.contains("balance_workers=worker1\r\n") && !left.contains("worker2.") && !left.contains("worker3."));
		assertTrue(read(instances).contains("i-" + run + "\tdf2-" + run + "\tterminated\ni-3" + run + "\tdf3-" + run + "\tterminated\n"));
	}

	@Test
	public void ec2ScaleUtilScalesDownTheFirstListedOfTenNodes() throws Exception {
		String run = UUID.randomUUID().toString().substring(0, 8);
		File dir = new File(setting("com.evrinex.jk.status.dir"), run);
		StringBuilder list = new StringBuilder();
		StringBuilder blocks = new StringBuilder();
		// Builds workers 10 down to 1, so the balance list begins worker10, worker9 and worker10
		// is listed first.
		for (int i = 10; i >= 1; i--) {
			list.append(i == 10 ? "" : ", ").append("worker").append(i);
			blocks.append(" # Dragonfly\r\n  worker.worker").append(i).append(".port=9009\r\n  worker.worker").append(i).append(".host=df").append(i).append("-").append(run).append("\r\n\r\n");
		}
		write(new File(dir, "worker.properties"), "worker.list=router_df\r\n# Dragonfly\r\nworker.router_df.type=lb\r\nworker.router_df.balance_workers="
				+ list + "\r\n" + blocks + "# end\r\n");
		String status = "http://localhost:" + setting("com.evrinex.jk.status.port") + "/" + run + "/jkstatus";

		// Going from 10 down to 9 removes one node; the asserts expect worker10, the first listed,
		// to go while worker1's block stays, so a match on worker1 as a prefix of worker10 would
		// fail the test.
		EC2ScaleUtil.main(new String[] { status, dir.getPath(), "worker.properties", "df", "9", "down" });
		String left = read(new File(dir, "worker.properties"));
		// The substring drops the leading "worker10, " (10 characters) to give the expected
		// remaining list.
		assertTrue(left, left.contains("balance_workers=" + list.substring("worker10, ".length()) + "\r\n"));
		assertTrue(left, !left.contains("worker10") && left.contains("worker.worker1.host=df1-" + run + "\r\n"));
	}

	@Test
	public void ec2ScaleUtilKeepsANodeItCannotTakeOutOfTheBalancer() throws Exception {
		String run = UUID.randomUUID().toString().substring(0, 8);
		File dir = new File(setting("com.evrinex.jk.status.dir"), run);
		String workers = workers(run);
		// Keeps only the Dragonfly part of the workers text, cut just before "# Seek".
		write(new File(dir, "worker.properties"), workers.substring(0, workers.indexOf("# Seek")));
		File instances = new File(setting("com.evrinex.aws.ec2.dir"), "instances.txt");
		append(instances, "i-" + run + "\tdf2-" + run + "\trunning\n");
		String status = "http://localhost:" + setting("com.evrinex.jk.status.port") + "/" + run + "/jkstatus";

		// Both the balance list and df2's running instance line are expected to stay unchanged
		// after this scale-down.
		EC2ScaleUtil.main(new String[] { status, dir.getPath(), "worker.properties", "df", "1", "down" });
		assertTrue(read(new File(dir, "worker.properties")).contains("balance_workers=worker1, worker2\r\n"));
		assertTrue(read(instances).contains("i-" + run + "\tdf2-" + run + "\trunning\n"));
	}

	@Test
	public void ec2GetMetricsUtilPrintsTheCpuOfEachBalancedNode() throws Exception {
		String run = UUID.randomUUID().toString().substring(0, 8);
		write(new File(new File(setting("com.evrinex.jk.status.dir"), run), "worker.properties"), workers(run));
		append(new File(setting("com.evrinex.aws.ec2.dir"), "instances.txt"), "i-" + run + "\tdf1-" + run + "\trunning\n");
		// A random whole-number average from 10 to 89, printed by the tool as a double such as
		// 42.0; the randomness keeps a row from another run from matching.
		double average = 10 + new java.util.Random().nextInt(80);
		// Row layout: a timestamp three minutes back, then 5, the average, 1.5, 97.25 and the
		// instance id; the printed worker1 line shows the average, 97.25 and 1.5 in that order.
		append(new File(setting("com.evrinex.aws.cloudwatch.dir"), "SPM/CPUUtilization.csv"),
				minutesAgo(3) + ",5," + average + ",1.5,97.25,i-" + run + "\n");
		String printed = out(() -> EC2GetMetricsUtil.main(new String[] { "10",
				"localhost:" + setting("com.evrinex.jk.status.port") + "/" + run + "/jkstatus" }));
		assertTrue(printed, printed.contains("worker1        " + average + "        97.25      1.5\n"));
		// No instance is registered for df2 or seek1 of this run, so worker2 and workerseek1 print
		// NULL, the Seek node under its own heading.
		assertTrue(printed, printed.contains("worker2      NULL") && printed.contains("seek nodes:\nworkerseek1  NULL"));
	}

	@Test
	public void ec2InstanceUtilRegistersTheBucketsImage() throws Exception {
		// The tool writes its result to this temp file; the random bucket name keeps runs apart,
		// and the file must hold exactly one image line with an eight-hex-digit ami id.
		File out = File.createTempFile("ami", ".properties");
		EC2InstanceUtil.main(new String[] { "registerAMI", "bucket-" + UUID.randomUUID(), out.getPath() });
		assertTrue(read(out), read(out).matches("image=ami-[0-9a-f]{8}"));
	}

	@Test
	public void mySqlWatchDogRestartsTheInstanceAndMailsWhenConnectionsRunHigh() throws Exception {
		// conf/watchdog.properties: instance i-mysql01, restart above an average of 5 connections
		double average = (600 + new java.util.Random().nextInt(90000)) / 100.0;
		append(new File(setting("com.evrinex.aws.cloudwatch.dir"), "SPM/MySQLUptime.csv"),
				minutesAgo(1) + ",3," + average + ",1.0," + (average + 1) + ",i-mysql01\n");
		// The mail count taken before the run is passed to newestMail together with the expected
		// subject.
		int before = ReportToolsTest.mailCount("admin@localhost");
		String printed = out(() -> MySQLWatchDogUtil.main(new String[0]));
		assertTrue(printed, printed.contains(",Average: " + average + "\n"));
		String mail = ReportToolsTest.newestMail("admin@localhost", "MySQL watch dog restarted an instance", before);
		assertTrue(mail, mail.contains("Instance i-mysql01 has been rebooted!") && mail.contains("Average: " + average));
	}
}
