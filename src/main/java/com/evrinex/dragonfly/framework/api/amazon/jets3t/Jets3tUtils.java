package com.evrinex.dragonfly.framework.api.amazon.jets3t;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jets3t.service.S3Service;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.security.AWSCredentials;

/**
 * Jets3tUtils - Utility class to access Persistence functionality.
 */
public final class Jets3tUtils
{
    // Static section - Begin

    // Identifies supported S3 Service types
    @SuppressWarnings("unused")
    public enum S3ServiceType
    {
        /**
         * Only REST_S3_SERVICE is accepted by getS3Service; UNKNOWN_S3_SERVICE falls into its
         * default branch.
         */
        UNKNOWN_S3_SERVICE(-1), REST_S3_SERVICE(0);

        int serviceType = -1;

        S3ServiceType(int type)
        {
            this.serviceType = type;
        }
    }

    // Mapping of extension name and associated content type
    private static HashMap<String, String> extensionToContentTypeMap = new HashMap<String, String>();

    private static HashMap<String, String> extensionToContentEncodingMap = new HashMap<String, String>();

    private static String defaultContentType = null;

    private static String defaultContentEncoding = null;

    private static final String CONTENT_TYPES = "content.types";

    private static final String CONTENT_ENCODINGS = "content.encodings";

    /**
     * The maps and defaults are filled once here, when the class loads, and only read afterwards.
     * Property changes made later are not picked up.
     */
    static
    {
        Jets3tUtils.initializeEncodingAndTypeMaps();
    }

    // Static section - End

    /**
     * Returns AWS Credentials based on the access id and secret access key.
     * 
     * @return AWS Credentials
     */
    public static AWSCredentials getAWSCredentials()
    {
        // Values are passed on as read at load time, including null when the keys are missing.
        return new AWSCredentials(AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
    }

    /**
     * Returns S3Service of the requested type.
     * 
     * @param serviceType
     *            Type of S3Service. Valid value is REST_S3_SERVICE for the Rest version of S3Service (RestS3Service).
     * @param awsCredentials
     *            AWS credentials bean
     * @throws IllegalArgumentException
     *             Exception raised when argument passed to the method is not valid.
     * @throws S3ServiceException
     *             Exception raised when S3 Service throws an exception.
     * 
     * @return S3Service instance
     */
    public static S3Service getS3Service(S3ServiceType serviceType, AWSCredentials awsCredentials)
            throws IllegalArgumentException, S3ServiceException
    {

        S3Service returnService = null;
        // A null serviceType throws NullPointerException from the switch, not the
        // IllegalArgumentException below.
        switch (serviceType)
        {
        case REST_S3_SERVICE:
            returnService = new RestS3Service(awsCredentials);
            break;

        default:
            throw new IllegalArgumentException("Service type is invalid");
        }
        return returnService;
    }

    /**
     * Returns the MIME type against a particular extension.
     * 
     * @param extension
     *            The file extension of a particular file.
     * @return The MIME content type.
     */
    public static String getContentType(String extension)
    {
        return Jets3tUtils.getContentEncodingOrType(extension, true);
    }

    /**
     * Returns the content encoding against a particular extension.
     * 
     * @param extension
     *            The file extension of a particular file.
     * @return The content encoding of the file.
     */
    public static String getContentEncoding(String extension)
    {
        return Jets3tUtils.getContentEncodingOrType(extension, false);
    }

    /**
     * Ensures that a valid file name/file identifier is generated. If <b>/</b> is specified at the start of the file
     * component, it is stripped off.
     * 
     * @param fileName
     *            File name including the entire path.
     * @return A valid file identifier to be used for upload/download.
     */
    public static String ensureValidFileName(String fileName)
    {
        // Removes at most one leading separator and then turns every backslash into "/". So
        // "\a\b.txt" becomes "a/b.txt", while "//a" becomes "/a". Null or empty input gives null.
        String returnFileName = null;

        if (StringUtil.isEmpty(fileName))
        {
            return null;
        }

        returnFileName = fileName;
        if (fileName.startsWith("/") || fileName.startsWith("\\"))
        {
            returnFileName = fileName.substring(1);
        }
        returnFileName = returnFileName.replace("\\", "/");

        return returnFileName;
    }

    /**
     * @param bucketName
     *            Amazon S3 bucket name
     * @param objectKey
     *            Amazon S3 object key
     * @return S3 object-specific URL
     */
    public static String getAmazonS3ObjectUrl(String bucketName, String objectKey)
    {
        if (StringUtil.isEmpty(bucketName))
        {
            return null;
        }
        if (StringUtil.isEmpty(objectKey))
        {
            return null;
        }
        return AWSConstants.URL_S3_PROTOCOL + bucketName + "." + AWSConstants.URL_S3 + "/" + objectKey;
    }

    /**
     * Returns a list of file identifiers from the given store having the path prefix as "folderPath". This is
     * equivalent of a listing the contents of a folder. <br>
     * A root folder contents can be obtained by passing "/" as "folderPath".
     * 
     * @param service
     *            Amazon S3 service instance
     * @param bucket
     *            Amazon S3 bucket instance
     * @param folderPath
     *            Filter string which is used to filter the file identifiers by prefix.
     * @param exclusionStringList
     *            Keys ending with any of these strings are left out.
     * @return List of file identifiers
     * @throws S3ServiceException
     * @throws PersistenceException
     */
    @SuppressWarnings("static-access")
    public static List<String> getFileIdentifiers(S3Service service, S3Bucket bucket, String folderPath,
            String[] exclusionStringList) throws IllegalArgumentException, S3ServiceException, PersistenceException
    {
        // Folder path needs to be specified
        if (StringUtil.isEmpty(folderPath))
        {
            // The folder path is checked before the bucket, so a call missing both reports the
            // path.
            throw new IllegalArgumentException("Folder Path cannot be null or empty");
        }
        if (bucket == null)
        {
            throw new PersistenceException("bucket is null");
        }

        S3Object[] allObjects = null;
        try
        {

            // At this point, we're sure that folderPath has at least one character.
            // Pick the last 5 characters from the folderPath.
            // This will help to check if the given folderPath represents a folder or a file.
            String tempString = folderPath.substring((folderPath.length() > 5) ? (folderPath.length() - 5) : 0);
            // Only the part after the last separator belongs to the final path component.
            tempString = tempString.substring(Math.max(tempString.lastIndexOf('/'), tempString.lastIndexOf('\\')) + 1);
            // The last five characters above were taken from the path as passed in, before this
            // normalization. "docs/a.txt" ends in "a.txt", so it is treated as a file and used as
            // the prefix unchanged. "my.dir/test" ends in "/test" and becomes "my.dir/test/".
            folderPath = ensureValidFileName(folderPath);

            // The assumption is that a file name has an "." in the name
            // E.g. myfolder/my.file.name.doc will be treated as a file. Whereas
            // myfolder.dir/test will be treated as a folder
            if (!tempString.contains(".") && !folderPath.endsWith("/") && !folderPath.endsWith("\\"))
            {
                folderPath = folderPath + "/";
            }
            // Since root would be treated as "/" here, list all objects of the bucket without a prefix
            if (folderPath.equals("/"))
            {
                allObjects = service.listObjects(bucket);
            }
            else
            {
                // With a null delimiter, keys in nested folders under the prefix are returned as
                // well. The prefix also matches keys that merely start with it, so "a/b.txt" lists
                // "a/b.txt.bak" too.
                allObjects = service.listObjects(bucket, folderPath, null);
            }
        }
        catch (S3ServiceException e)
        {
            // The S3 error text goes into the message, and the original exception is kept as the
            // cause.
            allObjects = null;
            throw new PersistenceException(String.format("Exception caught while listing objects in bucket.\n%s",
                    e.getS3ErrorMessage()), e);
        }
        // Stays null, not an empty list, when the listing returns nothing; callers have to check
        // for null.
        ArrayList<String> objectKeys = null;
        if (allObjects != null && allObjects.length > 0)
        {
            objectKeys = new ArrayList<String>();
            for (int i = 0; i < allObjects.length; i++)
            {
                S3Object currentObject = allObjects[i];
                String objectKey = currentObject.getKey();

                boolean canAdd = true;
                if (exclusionStringList != null && exclusionStringList.length >= 1)
                {
                    String stringToBeChecked = null;
                    for (int j = 0; j < exclusionStringList.length; j++)
                    {
                        stringToBeChecked = exclusionStringList[j];
                        // Plain case-sensitive suffix match; the first match is enough to drop the
                        // key.
                        if (objectKey.endsWith(stringToBeChecked))
                        {
                            canAdd = false;
                            break;
                        }
                    }
                }
                if (canAdd)
                {
                    objectKeys.add(currentObject.getKey());
                }

            }
        }

        return objectKeys;

    }

    /**
     * Deletes file at a particular location (optionally filtered with a match criteria).
     * 
     * @param service
     *            AmazonS3 service
     * @param bucket
     *            AmazonS3 bucket
     * @param deleteLocation
     *            Location of the file to delete. A file store location always ends with a /
     * @param deleteFilter
     *            Filter to apply for delete operation.
     * @param isContained
     *            If set to true, files which contain the filter string (deleteFilter) are to be deleted. Otherwise,
     *            files which do not contain the filter string (deleteFilter) are to be deleted.
     * @param exclusionStringList
     *            Keys ending with any of these strings are not deleted.
     * 
     * @throws S3ServiceException
     * @throws IllegalArgumentException
     * @throws PersistenceException
     * 
     */
    public static void deleteFromBucket(S3Service service, S3Bucket bucket, String deleteLocation,
            String deleteFilter, boolean isContained, String[] exclusionStringList) throws IllegalArgumentException,
            S3ServiceException, PersistenceException
    {

        // Here the bucket is checked before the location, and both raise IllegalArgumentException.
        // getFileIdentifiers, by contrast, raises PersistenceException for a null bucket.
        if (bucket == null)
        {
            throw new IllegalArgumentException("Bucket is null");
        }
        if (StringUtil.isEmpty(deleteLocation))
        {
            throw new IllegalArgumentException("Delete location cannot be null or empty");
        }

        List<String> fileNames = null;

        // The location goes through the same file-or-folder guess as in getFileIdentifiers.
        // Excluded keys are dropped there, so they never reach the delete loop.
        fileNames = Jets3tUtils.getFileIdentifiers(service, bucket, deleteLocation, exclusionStringList);

        List<String> filteredFileNames = null;
        if (fileNames != null && fileNames.size() > 0)
        {
            if (StringUtil.isEmpty(deleteFilter))
            {
                filteredFileNames = fileNames;
            }
            else
            {
                filteredFileNames = StringUtil.filterList(fileNames, deleteFilter, isContained);
            }
        }
        if (filteredFileNames != null && filteredFileNames.size() > 0)
        {
            // A failed delete is recorded and the loop goes on with the remaining files. One
            // PersistenceException listing every failure is thrown at the end, without a cause.
            // Only S3ServiceException is caught, so any other exception stops the loop.
            StringBuffer nonDeletableFileNames = new StringBuffer();
            for (String fileToBeDeleted : filteredFileNames)
            {
                if (StringUtil.isEmpty(fileToBeDeleted))
                {
                    continue;
                }

                try
                {
                    // Each key is normalized again before the delete, which strips one leading
                    // separator and converts backslashes.
                    service.deleteObject(bucket.getName(), Jets3tUtils.ensureValidFileName(fileToBeDeleted));
                }
                catch (S3ServiceException e)
                {
                    nonDeletableFileNames.append("File Name - " + fileToBeDeleted + "Exception: " + e.getMessage());
                }
            }
            if (nonDeletableFileNames != null && nonDeletableFileNames.length() > 0)
            {
                throw new PersistenceException(String.format("Following files could not be deleted\n%s",
                        nonDeletableFileNames.toString()));
            }

        }

    }


    // private methods

    /**
     * Returns content type or encoding, based on the input
     * 
     * @param extension
     * @param isContentType
     *            Specify 'true' if content type is needed. Specify 'false' if content encoding is needed.
     * @return content type or content encoding, based on the input
     */
    private static String getContentEncodingOrType(String extension, boolean isContentType)
    {

        HashMap<String, String> mapToBeLookedUp = null;
        String defaultValue = null;
        if (isContentType == true)
        {
            mapToBeLookedUp = Jets3tUtils.extensionToContentTypeMap;
            defaultValue = Jets3tUtils.defaultContentType;

        }
        else
        {
            mapToBeLookedUp = Jets3tUtils.extensionToContentEncodingMap;
            defaultValue = Jets3tUtils.defaultContentEncoding;

        }

        String returnValue = null;
        // Lookup is by exact, case-sensitive key, as written in the property. A null or empty
        // extension, a missing key or an empty mapped value all give the default. That default is
        // itself null when the property had no bare entry.
        if (extension == null || extension.length() <= 0)
        {
            returnValue = defaultValue;
        }
        else
        {

            returnValue = mapToBeLookedUp.get(extension);

            if (returnValue == null || returnValue.length() <= 0)
            {
                returnValue = defaultValue;
            }
        }
        return returnValue;
    }

    /**
     * Initializes the encoding and type mapping of file extensions
     */
    private static void initializeEncodingAndTypeMaps()
    {
        // Each comma-separated entry is either "ext|value", which adds a mapping, or a bare value,
        // which sets the default. So "txt|text/plain,application/octet-stream" maps txt to
        // text/plain, with application/octet-stream as the default. A later entry for the same
        // extension, or a later bare value, replaces the earlier one. Entries with more than two
        // parts are skipped.
        String[] contentTypeArray = StringUtil.stringToArray(
                PropertiesManager.getProperties().getProperty(Jets3tUtils.CONTENT_TYPES, ""), ",");
        if (contentTypeArray != null)
        {
            for (int i = 0; i < contentTypeArray.length; i++)
            {
                // "[|]" is a character class matching a literal bar. A bare "|" would be a regex
                // alternation of two empty patterns and would split between every character. Since
                // split drops trailing empty strings, "txt|" yields one element and becomes the
                // default.
                String[] elements = contentTypeArray[i].split("[|]");
                if (elements.length == 1)
                {
                    // Default content type
                    Jets3tUtils.defaultContentType = elements[0];
                }
                else if (elements.length == 2)
                {
                    // Found extension to content type map
                    Jets3tUtils.extensionToContentTypeMap.put(elements[0], elements[1]);
                }
            }
        }
        // Same format as content.types, for example "gz|gzip".
        String[] contentEncodingArray = StringUtil.stringToArray(
                PropertiesManager.getProperties().getProperty(Jets3tUtils.CONTENT_ENCODINGS, ""), ",");
        if (contentEncodingArray != null)
        {
            for (int i = 0; i < contentEncodingArray.length; i++)
            {
                String[] elements = contentEncodingArray[i].split("[|]");
                if (elements.length == 1)
                {
                    // Default content encoding
                    Jets3tUtils.defaultContentEncoding = elements[0];
                }
                else if (elements.length == 2)
                {
                    // Found extension to encoding type map
                    Jets3tUtils.extensionToContentEncodingMap.put(elements[0], elements[1]);
                }
            }
        }
    }
}
