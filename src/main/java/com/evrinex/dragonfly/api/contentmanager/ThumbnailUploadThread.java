/*
 * Uploads the entries of a url-keyed byte map through the uploader from FileFactory, one pooled
 * task per entry, deriving each storage key from its url via ContentManager.getKeyFromUrl. Entries
 * ending in .dff are skipped unless the three-argument constructor asked for them. run returns
 * right after scheduling the tasks; the uploads carry on in the pool, and each failure is only
 * logged.
 */
package com.evrinex.dragonfly.api.contentmanager;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.dragonfly.framework.persistence.IFileUploader;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThumbnailUploadThread implements Runnable {

	private HashMap<String, byte[]> designData;
    /**
     * Upper bound on pool threads, read once when the class loads, with 100 passed as the
     * fallback.
     */
    private static final int maxThreadCount = (int) PropertiesManager.getProperties().getLongProperty("com.evrinex.aws.maxthread", 100L);
    private static final String DFF = ".dff";
    private Boolean needSaveDff = false;
    private String designId = "";
    private Boolean statusUpdated = false;
    
    public ThumbnailUploadThread(HashMap<String, byte[]> designData) {
    	this.designData = designData;
    }
    
    public ThumbnailUploadThread(HashMap<String, byte[]> designData, Boolean saveDff, String id) {
    	this.designData = designData;
    	needSaveDff = saveDff;
    	designId = id;
    }

	public void run() {
		Set<String> keys = designData.keySet();
        int size = 0;
        if (keys == null) {
            return;
        }
        size = keys.size();
        if (size < 1) {
            return;
        }
        // Pool size is the smaller of the key count and the cap, e.g. 3 keys with a cap of 100
        // gives 3 threads. The count includes .dff keys that are later skipped.
        ExecutorService pool = Executors.newFixedThreadPool((maxThreadCount > size) ? size : maxThreadCount);
        for (final String key : designData.keySet()) {
        	if (key.endsWith(DFF) && !needSaveDff) {
        		continue;
        	}
            final String url = key;
            final byte[] objData = designData.get(key);
            pool.execute(new Runnable() {

                public void run() {
                    try {
                        IFileUploader uploader = FileFactory.getUploaderInstance();
                        uploader.upload(ContentManager.getKeyFromUrl(url), objData);
                    } catch (PersistenceException e) {
                        Logger.error(ContentManager.class, "Issue in ContentManager saving images for URL " + url, e);
                    }
                }
            });
        }
        // shutdown lets the queued uploads finish but does not wait for them, and the pool threads
        // stop once the queue drains.
        pool.shutdown();
	}
}
