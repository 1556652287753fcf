package framework.persistence;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.PersistenceException;

/**
 * Holds only static methods. A null array throws NullPointerException, and an empty array still
 * fetches the uploader or downloader.
 */
public final class BatchUploadDownloadUtil {

	/**
	 * Array of files to be uploaded, uploads using the uploader instance
	 * obtained from {@link FileFactory#getUploaderInstance()}.
	 * 
	 * Upload target functionality is not yet supported
	 * 
	 * @param files
	 *            - Array of fully qualified local file paths
	 * @throws {@link
	 *             PersistenceException} - Exception occurring during the file
	 *             loop IO operations
	 */
	public static void batchUpload(String[] files) throws PersistenceException {

		batchUpload(files, null);
	}

	/**
	 * Array of files to be uploaded, uploads using the uploader instance
	 * obtained from {@link FileFactory#getUploaderInstance()}.
	 * 
	 * @param files
	 *            - Array of fully qualified local file paths
	 * @param UploadTarget
	 *            - target identifier of desired destination
	 * @throws {@link
	 *             PersistenceException} - Exception occurring during the file
	 *             loop IO operations
	 */
	public static void batchUpload(String[] files, String UploadTarget)
			throws PersistenceException {

		// Get the uploader instance
		Object uploader = FileFactory.getUploaderInstance();

		// Loop thru all files being uploaded
		for (String file : files) {

			// The factory result must implement IFileUploader or the cast fails. Files are handled
			// in array order.
			InputStream inputfile = null;

			// A file that cannot be opened aborts the batch, and earlier files have already been
			// passed to the uploader.
			try {
				inputfile = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				String msg = "Source file cannot be opened" + e.getMessage();
				throw new PersistenceException(msg, e);
			}

			try {
				// Upload this specific file
				((IFileUploader) uploader).upload(file, inputfile);
			} finally {
			// Close source file
			try {
				inputfile.close();
			} catch (IOException e) {
				// Just log
				String msg = "Source file cannot be closed" + e.getMessage();
				// A close failure is logged at debug level only, since the upload has already
				// returned.
				Logger.debug(msg, e);
			}
			}

			Logger.debug("Final Stage file:" + file);

		} // end file loop

	}

	/**
	 * Array of files to be downloaded, using the downloader instance obtained
	 * from {@link FileFactory#getDownloaderInstance()}.
	 * 
	 * @param files
	 *            - Array of fully qualified local file paths
	 * @throws {@link PersistenceException}
	 *             - Exception occurring during the file loop IO operations
	 */
	public static void batchDownload(String[] files) throws PersistenceException {
		batchDownload(files, null);
	}

	/**
	 * Array of files to be downloaded, using the downloader instance obtained
	 * from {@link FileFactory#getDownloaderInstance()}.
	 * 
	 * @param files
	 *            - Array of fully qualified local file paths
	 * @param UploadTarget
	 *            - target identifier of source origin
	 * @throws {@link PersistenceException}
	 *             - Exception occurring during the file loop IO operations
	 */
	public static void batchDownload(String[] files, String UploadTarget)
			throws PersistenceException {

		// Get the downloader instance
		Object downloader = FileFactory.getDownloaderInstance();

		// Loop thru all files being downloaded
		for (String file : files) {
			// Log the initial staging file
			Logger.debug("START Staging file:" + file);

			// Download this specific file
			((IFileDownloader) downloader).download(file);

			// Logged only after download returns, so a missing END line marks the failing file.
			// Any exception stops the remaining files.
			Logger.debug("END Staging file:" + file);

		} // end file loop

	}
}
