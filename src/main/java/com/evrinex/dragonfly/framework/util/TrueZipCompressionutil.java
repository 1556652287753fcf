package com.evrinex.dragonfly.framework.util;

import de.schlichtherle.io.File;

/**
 * class for compress files with TrueZip open source zip library
 */
public class TrueZipCompressionutil {

    /**
     * method that uses de.schlichtherle.io.File, besides the same features
     * of {@link java.io.File}, this has some extension features.
     *
     * @param sourceDir source directory.
     * @param zipFile target zip file.
     * @throws Exception
     */
    public static void zipFolder(String sourceDir, String zipFile) throws Exception {
        // Copies the folder's whole tree and keeps modification times. A target name with an
        // archive suffix such as .zip is treated by TrueZip as an archive.
        new File(sourceDir).archiveCopyAllTo(new File(zipFile));
    }
}
