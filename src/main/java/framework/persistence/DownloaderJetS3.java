/*
 * Pairs an IFileDownloader implementation with the JetS3Base superclass and offers whole-object
 * download as a byte array, download as an InputStream, and listing of identifiers by prefix.
 * Instances are meant to come only through the static getInstance, since the constructor is
 * private, with the static instance and initialized fields holding shared state. Every method
 * throws java.lang.Error, and so does the constructor after its implicit JetS3Base() call, so none
 * of the declared results or exceptions ever reach a caller. The static fields still get their
 * initial values when the class loads, because field initialization does not depend on these
 * bodies.
 */
package framework.persistence;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import unnamed.PersistenceException;

/**
 * Extends JetS3Base, so the superclass constructor runs before this class's constructor body on
 * every instantiation attempt.
 */
public class DownloaderJetS3 extends JetS3Base implements IFileDownloader {

    /**
     * Private, so only code inside this class can call it; after the implicit super() call the
     * body throws, so no object is returned.
     */
    private DownloaderJetS3() throws PersistenceException, FileNotFoundException {throw new Error("Unresolved compilation problems: \n" +
			"\tThe declared package \"com.evrinex.dragonfly.framework.persistence\" does not match the expected package \"framework.persistence\"\n" +
			"\tThe import org.jets3t cannot be resolved\n" +
			"\tThe import org.jets3t cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tThe import com.evrinex cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tThe constructor JetS3Base() refers to the missing type PersistenceException\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tThe constructor DownloaderJetS3() refers to the missing type PersistenceException\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tThe method downloadAsStream(String) from the type DownloaderJetS3 refers to the missing type PersistenceException\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tLogger cannot be resolved\n" +
			"\tStringUtil cannot be resolved\n" +
			"\tThe method validateState() from the type DownloaderJetS3 refers to the missing type PersistenceException\n" +
			"\tS3Object cannot be resolved to a type\n" +
			"\tS3Service cannot be resolved to a type\n" +
			"\tS3Bucket cannot be resolved to a type\n" +
			"\tJets3tUtils cannot be resolved\n" +
			"\tS3ServiceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tS3ServiceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tThe method validateState() from the type DownloaderJetS3 refers to the missing type PersistenceException\n" +
			"\tAWSConstants cannot be resolved to a variable\n" +
			"\tStringUtil cannot be resolved\n" +
			"\tJets3tUtils cannot be resolved\n" +
			"\tS3Service cannot be resolved to a type\n" +
			"\tS3Bucket cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tS3ServiceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tStringUtil cannot be resolved\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tS3Service cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n" +
			"\tS3Bucket cannot be resolved to a type\n" +
			"\tPersistenceException cannot be resolved to a type\n");}

    /**
     * The constructor throws on every path, and this method throws too, so instance is never
     * assigned through it and each call fails the same way.
     */
    public static DownloaderJetS3 getInstance() throws PersistenceException, FileNotFoundException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tThe constructor DownloaderJetS3() refers to the missing type PersistenceException\n");
    }

    /**
     * Declares PersistenceException and FileNotFoundException, but callers receive an Error
     * instead, which handlers for either exception do not catch.
     */
    @Override
    public byte[] download(String key) throws PersistenceException, FileNotFoundException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tThe method downloadAsStream(String) from the type DownloaderJetS3 refers to the missing type PersistenceException\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * No stream is opened before the throw, so a caller has nothing to close.
     */
    @Override
    public InputStream downloadAsStream(String key) throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tLogger cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tThe method validateState() from the type DownloaderJetS3 refers to the missing type PersistenceException\n" +
                "\tS3Object cannot be resolved to a type\n" +
                "\tS3Service cannot be resolved to a type\n" +
                "\tS3Bucket cannot be resolved to a type\n" +
                "\tJets3tUtils cannot be resolved\n" +
                "\tS3ServiceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tS3ServiceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Declares only PersistenceException, unlike the local variant, which also declares
     * FileNotFoundException; the call throws Error for any prefix, including null or empty.
     */
    @Override
    public List<String> getFileIdentifiers(String prefix)
            throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tThe method validateState() from the type DownloaderJetS3 refers to the missing type PersistenceException\n" +
                "\tAWSConstants cannot be resolved to a variable\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tJets3tUtils cannot be resolved\n" +
                "\tS3Service cannot be resolved to a type\n" +
                "\tS3Bucket cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tS3ServiceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

    /**
     * Private and throwing, so it cannot act as a precondition check that passes for any state.
     */
    private void validateState() throws PersistenceException {
        throw new Error("Unresolved compilation problems: \n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tS3Service cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n" +
                "\tS3Bucket cannot be resolved to a type\n" +
                "\tPersistenceException cannot be resolved to a type\n");
    }

	/**
	 * Starts null, and because the only constructor throws, no object can be stored here.
	 */
	private static DownloaderJetS3 instance = null;    
	/**
	 * Set to false by its initializer when the class is initialized.
	 */
	private static boolean initialized = false;
	/**
	 * A static final int with a constant initializer is a compile-time constant, so any class that
	 * refers to it inlines 1024 and must be recompiled if the value changes.
	 */
	private static final int DOWNLOAD_BLOCK_SIZE = 1024;
}
