package com.evrinex.dragonfly.framework.raas.convertor;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.pipeline.data.ManifestEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The material manifest: which render-library material (library and material name, texture scale)
 * stands for each material id of the design. It is read from the file named by
 * com.evrinex.dragonfly.framework.raas.convertor.material.manifest, relative to the root
 * directory, one material a line:
 * <pre>
 * designMaterialId,libraryName,materialName[,scaleX,scaleY]
 * </pre>
 * Blank lines and lines starting with '#' are skipped. run() reads the file again when it has
 * changed since the last read.
 */
public final class MaterialManifestCache implements Runnable {

	private static final String MANIFEST_FILE = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.material.manifest", "appConfig/raas/materialManifest.csv");

	private static final MaterialManifestCache singleton = new MaterialManifestCache();

	private volatile Map<String, ManifestEntry> entries = null;
	private long loadedFileTime = -1;

	private MaterialManifestCache() {
	}

	public static MaterialManifestCache getSingleton() {
		return singleton;
	}

	@Override
	public synchronized void run() {
		File file = new File(Constants.ROOT_DIR, MANIFEST_FILE);
		if (!file.isFile()) {
			if (entries == null) {
				Logger.warn(MaterialManifestCache.class, "No material manifest at " + file.getAbsolutePath());
				entries = new HashMap<String, ManifestEntry>();
			}
			return;
		}
		if (entries != null && file.lastModified() == loadedFileTime) {
			return;
		}

		Map<String, ManifestEntry> loaded = new HashMap<String, ManifestEntry>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split(",");
				if (fields.length < 3 || StringUtil.isEmpty(fields[0].trim())) {
					Logger.warn(MaterialManifestCache.class, "Skipped material manifest line: " + line);
					continue;
				}
				ManifestEntry entry = new ManifestEntry();
				entry.setLibraryName(fields[1].trim());
				entry.setMaterialName(fields[2].trim());
				if (fields.length >= 5) {
					entry.setScaleX(Double.parseDouble(fields[3].trim()));
					entry.setScaleY(Double.parseDouble(fields[4].trim()));
				}
				loaded.put(fields[0].trim(), entry);
			}
			entries = loaded;
			loadedFileTime = file.lastModified();
			Logger.info(MaterialManifestCache.class, "Material manifest read: " + loaded.size() + " materials");
		} catch (IOException e) {
			Logger.error(MaterialManifestCache.class, "Could not read material manifest " + file.getAbsolutePath(), e);
			if (entries == null) {
				entries = new HashMap<String, ManifestEntry>();
			}
		} catch (NumberFormatException e) {
			Logger.error(MaterialManifestCache.class, "Bad texture scale in material manifest " + file.getAbsolutePath(), e);
			if (entries == null) {
				entries = new HashMap<String, ManifestEntry>();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error(MaterialManifestCache.class, e.getMessage());
				}
			}
		}
	}

	/**
	 * The manifest entry of a design material id, or null when the manifest has none. The
	 * manifest is read on first use.
	 */
	public ManifestEntry getUCDMaterialInfo(String materialId) {
		if (entries == null) {
			run();
		}
		if (materialId == null) {
			return null;
		}
		return entries.get(materialId);
	}
}
