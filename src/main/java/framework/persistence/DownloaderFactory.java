/*
 * Declares a factory whose getInstance maps a class-name string to an IFileDownloader, plus a main
 * entry point; its constructor and both methods throw java.lang.Error, so no downloader is
 * produced.
 */
package framework.persistence;

public class DownloaderFactory {

    public DownloaderFactory() {
        throw new Error("Unresolved compilation problems: \n" +
                "\tThe declared package \"com.evrinex.dragonfly.framework.persistence\" does not match the expected package \"framework.persistence\"\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tThe import com.evrinex cannot be resolved\n" +
                "\tStringUtil cannot be resolved\n" +
                "\tLogger cannot be resolved\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * ClassNotFoundException and Exception are declared, but the thrown Error is not a subclass of
     * either, so a catch of Exception around this call does not stop it.
     */
    public static IFileDownloader getInstance(String className) throws ClassNotFoundException, Exception {
        throw new Error("Unresolved compilation problems: \n" +
                "\tStringUtil cannot be resolved\n" +
                "\tLogger cannot be resolved\n");
    }

    /**
     * When run as a program, the Error leaves main uncaught and the default handler prints its
     * stack trace to standard error.
     */
    public static void main(String[] arg) {
        throw new Error("Unresolved compilation problem: \n" +
                "\tLogger cannot be resolved\n");
    }

}
