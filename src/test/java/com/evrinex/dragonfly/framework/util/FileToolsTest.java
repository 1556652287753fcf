/*
 * Runs the file-handling mains of framework.util on inputs built in a JUnit TemporaryFolder and
 * checks the files or printed text they produce. Archives are made with the system tar, so those
 * tests need tar with gzip and bzip2 on the path. Two tools read fixed locations, c:\pictures and
 * /data/partatom/initial. Their tests use Assume to skip when that location can't be used and
 * delete what they created afterwards. The HelpJSUtil test relies on backslash-joined paths
 * forming a single file name on Linux.
 */
package com.evrinex.dragonfly.framework.util;

import static com.evrinex.dragonfly.framework.util.ToolRun.out;
import static com.evrinex.dragonfly.framework.util.ToolRun.read;
import static com.evrinex.dragonfly.framework.util.ToolRun.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.exception.CompressingException;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file tools of framework.util, each through its main on files made here.
 */
public class FileToolsTest {

	/**
	 * A new folder for each test, removed after it; path resolves names inside it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void compressionUtilUnpacksTarGzAndTarBz2() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "d/a.txt"), "hello");
		for (String ext : new String[] { "tar.gz", "tar.bz2" }) {
			// z selects gzip and j selects bzip2 for tar, matching the extension.
			String flag = ext.endsWith("gz") ? "z" : "j";
			Process tar = new ProcessBuilder("tar", "c" + flag + "f", path("x." + ext), "-C", src.getPath(), "d").start();
			// A non-zero exit means tar failed, leaving the unpack below with no valid archive.
			assertEquals(0, tar.waitFor());
			// The output folder comes first and the archive second.
			CompressionUtil.main(new String[] { path("out-" + ext), path("x." + ext) });
			assertEquals(ext, "hello", read(new File(path("out-" + ext), "d/a.txt")));
		}
	}

	@Test(expected = CompressingException.class)
	public void compressionUtilRefusesAnArchiveThatFailsItsChecksum() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "d/a.txt"), "hello");
		assertEquals(0, new ProcessBuilder("tar", "czf", path("x.tar.gz"), "-C", src.getPath(), "d").start().waitFor());
		byte[] gz = FileUtils.readFileToByteArray(new File(path("x.tar.gz")));
		// Raising the first byte of the CRC32, which sits before the four-byte size, leaves the
		// compressed data intact, so only the checksum check can reject the archive.
		gz[gz.length - 8]++; // the gzip trailer's CRC
		FileUtils.writeByteArrayToFile(new File(path("x.tar.gz")), gz);
		CompressionUtil.main(new String[] { path("out"), path("x.tar.gz") });
	}

	@Test
	public void copyFamilyPropertiesNamesAppendsEveryNamedFileWithDotKeysRenamed() throws Exception {
		// Keys with one and two '=' signs; the expected output turns each '=' into '_', e.g.
		// Size==.Large becomes Size__.Large, and other.txt is not a family.properties file.
		write(new File(path("fam/a/family.properties")), "Color=.Red\nSize==.Large\n");
		write(new File(path("fam/b/c/family.properties")), "Finish=.Oak\n");
		write(new File(path("fam/a/other.txt")), "x=.y\n");
		CopyFamilyPropertiesNames.main(new String[] { path("fam"), "family.properties", path("out.properties") });
		String copied = read(new File(path("out.properties")));
		assertTrue(copied, copied.contains("Color_.Red\nSize__.Large\n") && copied.contains("Finish_.Oak\n"));
		// A count of 4 leaves room for one line besides the three renamed ones, so other.txt's
		// x=.y must not be copied.
		assertEquals(4, copied.split("\n").length);
	}

	@Test
	public void dirBrowserCountsTheJpgFilesOfItsFolder() throws Exception {
		// The tool scans c:\pictures; the test runs only when that folder is absent, creates it,
		// and deletes it in finally.
		File pictures = new File("c:\\pictures");
		Assume.assumeFalse(pictures.exists());
		try {
			write(new File(pictures, "a.JPG"), "");
			write(new File(pictures, "sub/b.JPG"), "");
			write(new File(pictures, "c.png"), "");
			// The two .JPG files, one in a subfolder, are counted and the .png is not.
			assertEquals("Scanned:2", out(() -> DirBrowser.main(new String[0])).trim());
		} finally {
			FileUtils.deleteDirectory(pictures);
		}
	}

	@Test
	public void fileUtilListsTheXmlFilesUnderTheInitialPartAtomFolder() throws Exception {
		File folder = new File("/data/partatom/initial/" + UUID.randomUUID());
		// Skips the test when the folder can't be created, e.g. without write access to /data.
		Assume.assumeTrue(folder.mkdirs() || folder.isDirectory());
		try {
			write(new File(folder, "part.xml"), "<part/>");
			write(new File(folder, "part.txt"), "");
			String listed = out(() -> FileUtil.main(new String[0]));
			assertTrue(listed, listed.contains("File name: " + folder.getPath() + "/part.xml\n"));
			// Only .xml files are listed, and the output ends with the tool's closing line.
			assertTrue(listed, !listed.contains("part.txt") && listed.endsWith("test done\n"));
		} finally {
			FileUtils.deleteDirectory(folder);
		}
	}

	@Test
	public void helpJsUtilTurnsHelpXmlIntoTheHelpPage() throws Exception {
		// the tool joins the folder and the file with Windows separators: on Linux these are one name
		String root = path("site");
		// The second topic's anchor attribute is appended to its link after '#', giving
		// openings.html#doors in the expected page.
		write(new File(root + "\\client\\WebSite\\resource\\help\\en_US\\Help.xml"), "<groups><group><header>Start</header><topics>"
				+ "<topic><header>Walls</header><link>walls.html</link><content>Click twice.</content></topic>"
				+ "<topic anchor=\"doors\"><header>Doors</header><link>openings.html</link><content>Drag.</content></topic>"
				+ "</topics></group></groups>");
		HelpJSUtil.main(new String[] { root });
		assertEquals("<p class=title>Acme Project Dragonfly - User Assistance</p><p class=group>Start</p>"
				+ "<p><a href=walls.html target=_blank class=item>Walls</a><br>Click twice.</p>"
				+ "<p><a href=openings.html#doors target=_blank class=item>Doors</a><br>Drag.</p>",
				read(new File(root + "\\client\\WebSite\\resource\\pages\\en_US\\DragonflyHelp.html")));
	}

	@Test
	public void lowercaseUtilityCopiesCssJsAndImagesToLowerCaseLocaleFolders() throws Exception {
		write(new File(path("site/resource/css/de_DE/main.css")), "body{}\n");
		// notes.txt sits beside main.css but is not expected in the output; app.js comes from
		// site/js/adsk, not from a locale folder.
		write(new File(path("site/resource/css/de_DE/notes.txt")), "x\n");
		write(new File(path("site/js/adsk/app.js")), "var a;\n");
		write(new File(path("site/resource/images/de_DE/logo.png")), "PNG");
		for (String dir : new String[] { "css", "js", "images" }) {
			// The target type folders are made first; the tool writes the lower-case locale
			// folders inside them.
			new File(path("web/" + dir)).mkdirs();
		}
		// The arguments are target root, source root and locale; de_DE becomes de_de in each
		// target path.
		LowercaseUtility.main(new String[] { path("web"), path("site"), "de_DE" });
		assertEquals("body{}\n", read(new File(path("web/css/de_de/main.css"))));
		assertEquals("var a;\n", read(new File(path("web/js/de_de/app.js"))));
		assertEquals("PNG", read(new File(path("web/images/de_de/logo.png"))));
		assertTrue(!new File(path("web/css/de_de/notes.txt")).exists());
	}

	@Test
	public void propertyFileBuilderWritesOneFilePerEnvironment() throws Exception {
		// A prefix such as live> overrides a key for that environment, so live gets db.live and
		// the others db.local.
		write(new File(path("src/system.properties")), "db.host=db.local\nlive>db.host=db.live\n");
		// Through #inheritenvironment, stage takes dev's overrides and gets debug=true, while
		// live, with no dev value, gets an empty debug; #include pulls in common_{locale}.inc,
		// filled from the last argument, ahead of the other keys.
		write(new File(path("src/web_site.properties")), "#inheritenvironment stage from dev\n#include common_{locale}.inc\n"
				+ "site.name=Dragonfly\ndb.url=jdbc://${db.host}/df\nlive>site.name=Dragonfly Live\ndev>debug=true\n");
		write(new File(path("src/common_en_US.inc")), "mail.from=noreply@${db.host}\n");
		for (String env : new String[] { "dev", "stage", "live" }) {
			// Empty files named properties.<env> decide which environments are built.
			write(new File(path("envs/properties." + env)), "");
		}
		new File(path("out")).mkdirs();
		// The suffix _site.properties picks web_site.properties, whose result lands in
		// out/web/conf/<env>/site.properties.
		PropertyFileBuilder.main(new String[] { path("src"), path("out"), "_site.properties", path("envs"), "en_US" });
		assertEquals("mail.from=noreply@db.local\nsite.name=Dragonfly\ndb.url=jdbc://db.local/df\ndebug=true\n",
				read(new File(path("out/web/conf/stage/site.properties"))));
		assertEquals("mail.from=noreply@db.live\nsite.name=Dragonfly Live\ndb.url=jdbc://db.live/df\ndebug=\n",
				read(new File(path("out/web/conf/live/site.properties"))));
	}

	@Test
	public void propertyFileBuilderJoinsTheLinesOfAMultiLineProperty() throws Exception {
		write(new File(path("src/system.properties")), "");
		// A backslash before the newline continues a property, so kitchen, bath, den join as
		// kitchen,bath,den and ground floor as groundfloor, with no space added.
		write(new File(path("src/web_site.properties")), "site.rooms=kitchen,\\\nbath,\\\nden\nsite.floor=ground\\\nfloor\n");
		write(new File(path("envs/properties.dev")), "");
		new File(path("out")).mkdirs();
		PropertyFileBuilder.main(new String[] { path("src"), path("out"), "_site.properties", path("envs"), "en_US" });
		assertEquals("site.rooms=kitchen,bath,den\nsite.floor=groundfloor\n", read(new File(path("out/web/conf/dev/site.properties"))));
	}
}
