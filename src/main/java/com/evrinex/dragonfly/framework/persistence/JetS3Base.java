package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.api.amazon.jets3t.Jets3tUtils;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.S3Service;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.model.S3Bucket;

/**
 * 
 * 
 * Base class for the UploaderJetS3, DownloaderJetS3 and UtilityJetS3 classes. Holds the S3Service used by the subclasses. 
 * 
 * It sets up three fields:  s3Service, adskBucketName, adskBucket
 * 
 * Each of the components in the framework uses a single bucket. 
 * 
 *  
 */
public class JetS3Base {
	protected static final String ADSK_BUCKET_NAME = "com.evrinex.bucket";
	
	protected String adskBucketName = null;
	protected S3Service s3Service = null;
	protected S3Bucket adskBucket = null;
	
	public JetS3Base() throws PersistenceException 
	{
		 
		 try 
		 {
			 // These settings are written into the shared jets3t.properties instance, and each new
			 // instance writes them again. The values are timeouts of 500000 ms (500 s), 30
			 // threads, 30 connections, and a 1024 * 1024 = 1 MiB retry buffer.
			 Jets3tProperties.getInstance("jets3t.properties").setProperty("httpclient.connection-timeout-ms", 
		                Integer.toString(500000));
			 Jets3tProperties.getInstance("jets3t.properties").setProperty("httpclient.socket-timeout-ms", 
		                Integer.toString(500000));
	         Jets3tProperties.getInstance("jets3t.properties").setProperty("s3service.max-thread-count", 
		                Integer.toString(30));
	          Jets3tProperties.getInstance("jets3t.properties").setProperty("httpclient.max-connections", 
		                Integer.toString(30));
			 Jets3tProperties.getInstance("jets3t.properties").setProperty("s3service.stream-retry-buffer-size", 
		                Integer.toString(1024 * 1024));
	         
			 s3Service = Jets3tUtils.getS3Service(Jets3tUtils.S3ServiceType.REST_S3_SERVICE, 
					Jets3tUtils.getAWSCredentials());
			 
			 // The bucket name comes from the "com.evrinex.bucket" property. getOrCreateBucket
			 // creates the bucket when it does not exist yet.
			 adskBucketName = PropertiesManager.getProperties().getProperty(ADSK_BUCKET_NAME);
		
			 adskBucket = s3Service.getOrCreateBucket(adskBucketName); 
		} 
		catch (S3ServiceException e) 
		 {
			// We catch this and throw PersistenceException
			adskBucketName = null;
			// On an S3 failure all three fields are reset to null before the PersistenceException
			// is thrown. The subclasses' validateState checks test exactly these fields.
			s3Service = null;
			adskBucket = null;
			throw new PersistenceException(e);
		}
	}
	 
}
