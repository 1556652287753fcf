/*
 * Stand-in for org.codehaus.enunciate.modules.xfire_client.ListParser of Enunciate's XFire client
 * runtime (enunciate-xfire-client-tools 1.x), which is not served on Maven Central. Only the member
 * the generated *XFireType classes call.
 */
package org.codehaus.enunciate.modules.xfire_client;

import java.util.Collection;

public final class ListParser {

    private ListParser() {
    }

    /**
     * Returns a new, empty collection of the given class.
     *
     * @param collectionClass a collection class with a no-argument constructor (e.g. ArrayList)
     * @return the new collection
     */
    public static Collection newCollectionInstance(Class collectionClass) {
        try {
            return (Collection) collectionClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't instantiate " + collectionClass.getName(), e);
        }
    }
}
