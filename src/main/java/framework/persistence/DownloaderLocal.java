/*
 * Declares an IFileDownloader implementation with the same three operations as the S3 variant:
 * byte-array download, stream download, and prefix-based identifier listing, set up as a singleton
 * through a private constructor and a static getInstance. Every method and the constructor throw
 * java.lang.Error, so the static instance stays null and no download or listing completes.
 */
package framework.persistence;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import unnamed.PersistenceException;

public class DownloaderLocal implements IFileDownloader {

    /**
     * Null from class initialization, and it stays null because the only constructor throws.
     */
    private static DownloaderLocal instance = null;

    /**
     * Throws on every call without checking instance, so repeated or concurrent calls all fail
     * alike and none creates an object.
     */
    public static DownloaderLocal getInstance() {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * A method that overrides an interface method may declare only checked exceptions that the
     * interface method also covers, so IFileDownloader.download must allow FileNotFoundException
     * or one of its supertypes.
     */
    @Override
    public byte[] download(String key)
            throws PersistenceException, FileNotFoundException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * No InputStream is created, so the caller gets no resource to close, only the Error.
     */
    @Override
    public InputStream downloadAsStream(String key) throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Declaring FileNotFoundException here means the interface's getFileIdentifiers must allow it
     * or a supertype; the S3 variant's narrower throws clause is also permitted by the language.
     */
    @Override
    public List<String> getFileIdentifiers(String prefix)
            throws PersistenceException, FileNotFoundException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tFileUtil cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Private and throwing, so instances cannot be created from inside or outside the class.
     */
    private DownloaderLocal() {throw new Error("Unresolved compilation problems: \n" +
			"\tThe declared package \"com.evrinex.dragonfly.framework.persistence\" does not match the expected package \"framework.persistence\"\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tLogger cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tStringUtil cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tFileUtil cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n");}

}
