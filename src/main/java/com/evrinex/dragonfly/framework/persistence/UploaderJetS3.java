package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.jets3t.Jets3tUtils;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.commons.io.IOUtils;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.model.S3Object;

/**
 * Singleton S3 uploader built on JetS3t. Every overload ends in upload(String, InputStream,
 * boolean, String), which returns the object's URL.
 */
public class UploaderJetS3 extends JetS3Base implements IFileUploader {

	private static final String DEFAULT_ENCODING = "UTF-8";

	
	private static volatile UploaderJetS3 instance;
	private static volatile boolean initialized;
	
	
	private UploaderJetS3() throws PersistenceException {
		super();
	}
	
	/**
	 * If the constructor throws, initialized stays false and the next call tries to build the
	 * instance again.
	 */
	public static UploaderJetS3 getInstance() throws PersistenceException {
		if (!initialized) {
			synchronized (UploaderJetS3.class) {
				if (!initialized) {
					instance = new UploaderJetS3();
				
					initialized = true;
				}
			}
		}
		return instance;
	}

	@Override
	public String upload(String fileName, byte[] data)
			throws PersistenceException {
		// Defaults used by the shorter overloads: AWSConstants.FORCE_UPLOAD for overwriting and
		// UTF-8 for the encoding.
		return upload(fileName, data, AWSConstants.FORCE_UPLOAD);
	}

	/**
	 * Uploads the data object to the given filename
	 * @param filename The file canonical filename by which to upload
	 * @param data The file data object
	 * @param forceUpload True if to force upload and override existing file
	 * @return
	 * @throws PersistenceException
	 */
	public String upload(String filename, byte[] data, boolean forceUpload) throws PersistenceException {		
		return upload(filename, data, forceUpload, DEFAULT_ENCODING);
	}
	
	@Override
	public String upload(String filename, byte[] data, String encoding)
			throws PersistenceException {
		return upload(filename, data, AWSConstants.FORCE_UPLOAD, encoding);
	}
	
	/**
	 * Uploads the InputStream object to the given filename
	 * @param fileName The file canonical filename by which to upload
	 * @param dataStream The file InputStream object
	 * @return Returns url for the uploaded file
	 * @throws PersistenceException
	 */
	@Override
	public String upload(String fileName, InputStream dataStream, String encoding)
			throws PersistenceException {
		return upload(fileName, dataStream, AWSConstants.FORCE_UPLOAD, encoding);
	}

	@Override
	public String upload(String filename, byte[] data, boolean forceUpload, String encoding)
		throws PersistenceException {

		// Wrapping the bytes in a stream lets both input kinds share one upload path. Closing a
		// ByteArrayInputStream has no effect, so the finally block only logs.
		ByteArrayInputStream inputStream = null;

		try {
			inputStream = new ByteArrayInputStream(
					data);
			
			return upload(filename, inputStream, forceUpload, encoding);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception eClosingInputStream) {
				Logger.error(
						UploaderJetS3.class,
						"Exception caught while closing byte stream during upload",
						eClosingInputStream);
			}
		}
        
	}
	
	/**
	 * Uploads the InputStream object to the given filename
	 * @param fileName The file canonical filename by which to upload
	 * @param dataStream The file InputStream object
	 * @return Returns url for the uploaded file
	 * @throws PersistenceException
	 */
	@Override
	public String upload(String fileName, InputStream dataStream)
			throws PersistenceException {
		
		return upload(fileName, dataStream, AWSConstants.FORCE_UPLOAD);
	}

	/**
	 * Uploads the InputStream object to the given filename
	 * @param fileName The file canonical filename by which to upload
	 * @param dataStream The file InputStream object
	 * @param forceUpload True if to force upload and override existing file
	 * @return Returns url for the uploaded file
	 * @throws PersistenceException
	 */
	public String upload(String fileName, InputStream dataStream, boolean forceUpload)
			throws PersistenceException {
		
		return upload(fileName, dataStream, forceUpload, DEFAULT_ENCODING);
	}

	/**
	 * Uploads the InputStream object to the given filename
	 * @param fileName The file canonical filename by which to upload
	 * @param dataStream The file InputStream object
	 * @param forceUpload True if to force upload and override existing file
	 * @param encoding The mime-type encoding to be used in the upload process.
	 * @return Returns url for the uploaded file
	 * @throws PersistenceException
	 */
	public String upload(String fileName, InputStream dataStream, boolean forceUpload, String encoding)
			throws PersistenceException {
		
		// Checks run in this order: configured state, then non-empty name, then a non-empty and
		// known charset, then the existence check. No network call happens before all of them
		// pass.
		validateState();
		
		if (StringUtil.isEmpty(fileName)) {
			throw new PersistenceException(
					new IllegalArgumentException(
							"Input file name for file to be uploaded is invalid"));
		}
		
		if (StringUtil.isEmpty(encoding)) {
			throw new PersistenceException(
					new IllegalArgumentException(
							"Input encoding for file to be uploaded is invalid"));
		}
		try {
            // The result is discarded; the call exists only so an unknown or malformed charset
            // name fails here.
            Charset.forName(encoding);
		} catch (IllegalCharsetNameException eIllegalCharsetName) {
			throw new PersistenceException(eIllegalCharsetName);
		} catch (UnsupportedCharsetException eUnsupportedCharset) {
			throw new PersistenceException(eUnsupportedCharset);
		}
		
		// Check for file existence on S3
		if (!forceUpload) {
			try {
				S3Object alreadyUploadedObject = null;
				
				// The key is normalized the same way as on upload, so the lookup matches the
				// stored key.
				alreadyUploadedObject = this.s3Service.getObjectDetails(this.adskBucket, Jets3tUtils.ensureValidFileName(fileName));
				
				if (alreadyUploadedObject!=null) {
					return Jets3tUtils.getAmazonS3ObjectUrl(this.adskBucket.getName(), alreadyUploadedObject.getKey());
				} 
			} catch (S3ServiceException e) {
				Logger.error(UploaderJetS3.class, "Exception while trying to check for object existence on S3", e);
				if (e.getResponseCode() != 404) {
					throw new PersistenceException(String.format("Cannot check whether file %s already exists", fileName), e);
				}
			}
		}
		
		return uploadInternal(fileName, dataStream, encoding);
	}
	
	/**
	 * Perform the actual uploading of the object to the given file name
	 * @param fileName The file name by which to store the file on S3
	 * @param dataStream The object containing the actual data to be uploaded
	 * @param encoding The mime-type encoding to be used in the upload process.
	 * @return
	 */
	private String uploadInternal(String fileName, InputStream dataStream, String encoding)
			throws PersistenceException {
		
		S3Object objectToBeUploaded = null;
		S3Object uploadedObject = null;
		int dotIndex = -1;
		String extension = null;
		// The extension is the text after the last dot: "a.b.png" gives "png" and "a." gives "". A
		// name without a dot passes null to getContentType.
		dotIndex = fileName.lastIndexOf(".");
		if (dotIndex != -1) {
			extension = fileName.substring(dotIndex + 1);
		}
		String contentType = Jets3tUtils.getContentType(extension);

		try {
			// Generate an S3 object to be uploaded
			objectToBeUploaded = new S3Object(this.adskBucket, Jets3tUtils.ensureValidFileName(fileName));
			objectToBeUploaded.setBucketName(this.adskBucketName);
			objectToBeUploaded.setContentEncoding(encoding);
			// The stream is read to its end first, so the length is its whole size; available() is
			// only what a file or network stream can give without blocking.
			byte[] data = IOUtils.toByteArray(dataStream);
			objectToBeUploaded.setContentLength(data.length);
			objectToBeUploaded.setDataInputStream(new ByteArrayInputStream(data));
			objectToBeUploaded.setKey(Jets3tUtils.ensureValidFileName(fileName));
			objectToBeUploaded.setContentType(contentType);
			// Objects are public-read when URL access is allowed, otherwise readable only by
			// authenticated requests.
			if (AWSConstants.ALLOW_URL_ACCESS) {
				objectToBeUploaded.setAcl(AccessControlList.REST_CANNED_PUBLIC_READ);
			} else {
				objectToBeUploaded.setAcl(AccessControlList.REST_CANNED_AUTHENTICATED_READ);
			}
			// Upload the object to S3
			uploadedObject = this.s3Service.putObject(this.adskBucket, objectToBeUploaded);
			objectToBeUploaded = null;

				
		} catch (S3ServiceException eS3Service) {
			uploadedObject = null;
			throw new PersistenceException(String.format("Exception caught while uploading file %s", fileName), eS3Service);
		} catch (IOException eIO) {
			uploadedObject = null;
			throw new PersistenceException(eIO);
		}
		finally {
			objectToBeUploaded = null;
		}

		// A null result from putObject is turned into an exception rather than returning a null
		// URL.
		if (uploadedObject==null) {
			throw new PersistenceException("Cannot upload file for unknown reason");
		}
		
		// The URL uses the stored key, which is the normalized file name rather than the raw one.
		return Jets3tUtils.getAmazonS3ObjectUrl(this.adskBucket.getName(), uploadedObject.getKey());
	}

	/**
	 * Validates the internal state of this object to assure that it was initialized properly and is ready for uploading
	 * @throws PersistenceException
	 */
	private void validateState() throws PersistenceException {
		if (StringUtil.isEmpty(this.adskBucketName)) {
			throw new PersistenceException("No bucket specified in properties file.");
		}
		
		if (this.s3Service==null) {
			throw new PersistenceException(
					"Exception was caught while creating S3Service cannot proceed");
		}

		if (this.adskBucket==null) {
			throw new PersistenceException(
				"Exception was caught while getting amazon bucket, cannot proceed");
		}
	}   

}
