/*
 * Stand-in for SimpleDB, the service client of the typica Amazon SimpleDB client (used here under the
 * package name com.cymelia.amazonws.sdb), which is not served on Maven Central under that name.
 * Instead of calling Amazon it keeps the domains on this machine: one folder per domain under the
 * folder named by the setting com.evrinex.aws.sdb.dir, one file per item (see Domain). The access
 * keys are accepted and not checked. Only the members the project calls.
 */
package com.cymelia.amazonws.sdb;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleDB {

    /** Setting that names the folder holding the domains. */
    static final String FOLDER_SETTING = "com.evrinex.aws.sdb.dir";

    private final File root;

    public SimpleDB(String awsAccessId, String awsSecretKey) {
        String folder = PropertiesManager.getProperties().getProperty(FOLDER_SETTING);
        this.root = (folder == null || folder.trim().length() == 0) ? null : new File(folder.trim());
    }

    /**
     * Creates a domain; creating one that exists does nothing, as on SimpleDB.
     */
    public Domain createDomain(String domainName) throws SDBException {
        Domain domain = getDomain(domainName);
        File folder = domain.getFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SDBException("Cannot create the folder of domain " + domainName + ": " + folder);
        }
        return domain;
    }

    /**
     * Deletes a domain and all its items; deleting a missing domain does nothing, as on SimpleDB.
     */
    public void deleteDomain(String domainName) throws SDBException {
        File folder = getDomain(domainName).getFolder();
        synchronized (Domain.LOCK) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if (folder.exists() && !folder.delete()) {
                throw new SDBException("Cannot delete the folder of domain " + domainName + ": " + folder);
            }
        }
    }

    public ListDomainsResult listDomains() throws SDBException {
        List<Domain> domains = new ArrayList<Domain>();
        File[] folders = rootFolder().listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    domains.add(new Domain(root, folder.getName()));
                }
            }
        }
        return new ListDomainsResult(domains);
    }

    /**
     * Returns the domain object without checking that the domain exists (as typica does); item
     * operations on a missing domain fail with "The specified domain does not exist".
     */
    public Domain getDomain(String domainName) throws SDBException {
        rootFolder();
        return new Domain(root, Domain.checkDomainName(domainName));
    }

    private File rootFolder() throws SDBException {
        if (root == null) {
            throw new SDBException("No SimpleDB folder set: the setting " + FOLDER_SETTING + " is empty");
        }
        return root;
    }
}
