package com.evrinex.dragonfly.framework.util.pipeline.materials;

import static com.evrinex.dragonfly.framework.util.ToolRun.read;
import static com.evrinex.dragonfly.framework.util.ToolRun.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * CompressUCD and DecompressUCD through their mains. Both name fixed Windows paths, which on Linux are
 * single names in the working folder: the wallpaper library folder and its zip are made there.
 */
public class MaterialsToolsTest {

	private static final String BASE = "C:\\task\\spd\\material_ucd2spd\\workspace\\Wallpaper_lib_taobao";
	private final File folder = new File(BASE);
	private final File zip = new File(BASE + ".zip");

	@Before
	public void noLeftovers() {
		Assume.assumeFalse(folder.exists() || zip.exists());
	}

	@After
	public void cleanUp() throws Exception {
		FileUtils.deleteQuietly(folder);
		FileUtils.deleteQuietly(zip);
		FileUtils.deleteQuietly(new File(BASE + "\\a.ucd"));
		FileUtils.deleteQuietly(new File(BASE + "\\sub"));
	}

	@Test
	public void compressUcdZipsTheLibraryFolder() throws Exception {
		write(new File(folder, "a.ucd"), "ucd-a");
		write(new File(folder, "sub/b.ucd"), "ucd-b");
		CompressUCD.main(new String[0]);
		de.schlichtherle.io.File.umount();
		Set<String> entries = new TreeSet<String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				entries.add(e.getName());
			}
		}
		assertEquals("[a.ucd, sub/, sub/b.ucd]", entries.toString());
	}

	@Test
	public void decompressUcdUnzipsTheLibraryNextToIt() throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "sub/", "a.ucd", "sub/b.ucd" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.endsWith("/") ? new byte[0] : ("ucd " + name).getBytes(StandardCharsets.UTF_8));
			}
		}
		DecompressUCD.main(new String[0]);
		// the output folder ends in a Windows separator, so each entry name is appended to one name
		assertEquals("ucd a.ucd", read(new File(BASE + "\\a.ucd")));
		assertEquals("ucd sub/b.ucd", read(new File(BASE + "\\sub/b.ucd")));
	}
}
