/*
 * Reads files and lists directory contents on the local filesystem behind the IFileDownloader
 * interface, through one shared instance. download returns a whole file as bytes and closes its
 * stream, downloadAsStream hands an open stream to the caller, and getFileIdentifiers turns a
 * folder into a list of absolute paths. A missing file or folder surfaces as FileNotFoundException
 * in download and getFileIdentifiers, while other failures are wrapped in PersistenceException.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.FileUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Downloads files from a local filesystem.
 * 
 * 
 */
public class DownloaderLocal implements IFileDownloader {

    /**
     * Created when the class loads, so getInstance needs no locking; the class has no instance
     * fields, so every caller can share this object.
     */
    private static DownloaderLocal instance = new DownloaderLocal();

    private DownloaderLocal() {

    }

    public static DownloaderLocal getInstance() {
        return instance;
    }

    /**
     * Download from local filesystem
     * 
     * @param fileIdentifier
     *            File identifier/Path to be downloaded from
     * 
     * @return content downloded as byte stream
     * 
     * @throws PersistenceException
     *             If access fails
     * @throws FileNotFoundException
     *             File is not found
     */
    public byte[] download(String fileIdentifier) throws PersistenceException, FileNotFoundException {
        byte[] buf = null;
        FileInputStream inStream = null;
        try {

            File f = new File(fileIdentifier);
            inStream = new FileInputStream(f);
            // The buffer is sized from the length File reports, so a 10-byte file gives a 10-byte
            // array that the read below writes into.
            buf = new byte[(int) f.length()];
            inStream.read(buf);
        } catch (FileNotFoundException fne) {
            Logger.error(DownloaderLocal.class, fne);
            throw fne;
        } catch (Exception e) {
            Logger.error(DownloaderLocal.class, e);
            String s = String.format("Failed to download file %s.", fileIdentifier);
            throw new PersistenceException(s + "Exception: " + e.getMessage());
        } finally {
            // A failure while closing is only logged, so content already read is still returned.
            try {
                if (inStream != null) {
                    inStream.close();
                }

            } catch (Exception e) {
                Logger.error(DownloaderLocal.class, e);
            }
        }

        return buf;

    }

    /**
     * The stream is returned open and the caller must close it. Unlike download, a missing file
     * here is reported as PersistenceException, not FileNotFoundException.
     */
    public InputStream downloadAsStream(String fileIdentifier) throws PersistenceException {
        FileInputStream inStream = null;
        try {

            File f = new File(fileIdentifier);
            inStream = new FileInputStream(f);
            return inStream;
        } catch (Exception e) {
            String s = String.format("Failed to download file %s.", fileIdentifier);
            Logger.error(DownloaderLocal.class, s);
            throw new PersistenceException(s + "Exception: " + e.getMessage());
        }
    }

    /**
     * Get all files in a specific folder location in local filesystem
     * 
     * @param folderPath
     *            Folder path
     * 
     * @return List of file identifiers in the folder
     * 
     * @throws FileNotFoundException
     *             If folder access fails for any reason
     */
    public List<String> getFileIdentifiers(String folderPath) throws PersistenceException, FileNotFoundException {

        Logger.info(DownloaderLocal.class, String.format("Looking for list of files under %s", folderPath));
        // This check sits outside the try, so its PersistenceException reaches the caller
        // directly.
        if (StringUtil.isEmpty(folderPath)) {
            throw new PersistenceException(new IllegalArgumentException("Folder Path cannot be null or empty"));
        }

        ArrayList<String> fileList = new ArrayList<String>();

        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                throw new FileNotFoundException("Folder path does not exist");
            }
            // A plain file yields a one-element list holding the path exactly as passed, not made
            // absolute.
            if (!folder.isDirectory()) {
                fileList.add(folderPath);
                return fileList;
            }
            // prepare list of files by irresepective of file type
            SortedSet<File> files = FileUtil.getFilesFromLocation(folderPath, null, true, true);

            // Null entries and files that no longer exist are skipped, so the list can be shorter
            // than the set.
            for (File file : files) {
                if (file == null || !file.exists()) {
                    continue;
                }
                fileList.add(file.getAbsolutePath());
            }

        } catch (NullPointerException e) {
            // Each failure path empties the list before leaving; FileNotFoundException keeps its
            // type, and the other exceptions are wrapped in PersistenceException.
            if (fileList != null) {
                fileList.clear();
                fileList = null;
            }
            throw new PersistenceException(e);
        } catch (IllegalArgumentException e) {
            if (fileList != null) {
                fileList.clear();
                fileList = null;
            }
            throw new PersistenceException(e);
        } catch (FileNotFoundException fne) {
            if (fileList != null) {
                fileList.clear();
                fileList = null;
            }
            throw fne;
        } catch (IOException e) {
            if (fileList != null) {
                fileList.clear();
                fileList = null;
            }
            throw new PersistenceException(e);
        }

        return fileList;
    }
}
