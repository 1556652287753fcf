package framework.persistence;

import java.io.IOException;

/**
 * A utility class on top of JetS3t for AWS S3 operation such as delete.
 */
public class UtilityJetS3 extends JetS3Base implements IFileUtility {

    /**
     * Public, unlike the uploaders, so each caller builds its own object and runs the JetS3Base
     * constructor again, which may throw PersistenceException.
     */
    public UtilityJetS3() throws PersistenceException {
        super();
    }

    @Override
    public void deleteFileRecursive(String pathToFile) throws IOException {
    }

    /**
     * Delete a single file entry.
     * 
     * @param pathToFile
     * @throws IOException
     */
    @Override
    public void deleteFile(String pathToFile) throws IOException {
    }

    @Override
    public void copy(String sourceBucket, String targetBucket, final String sourceKey, final String targetKey) throws IOException {
    }
    
    @Override
    public void copy(String sourceKey, final String targetKey) throws IOException {
    }
    
    public static void main(String[] args) {
    }

}
