/*
 * Stand-in for ListDomainsResult of the typica Amazon SimpleDB client (used here under the package
 * name com.cymelia.amazonws.sdb), which is not served on Maven Central under that name.
 */
package com.cymelia.amazonws.sdb;

import java.util.List;

public class ListDomainsResult {

    private final List<Domain> domainList;

    ListDomainsResult(List<Domain> domainList) {
        this.domainList = domainList;
    }

    public List<Domain> getDomainList() {
        return domainList;
    }
}
