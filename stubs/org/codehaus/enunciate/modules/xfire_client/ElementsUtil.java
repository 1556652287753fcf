/*
 * Stand-in for org.codehaus.enunciate.modules.xfire_client.ElementsUtil of Enunciate's XFire
 * client runtime (enunciate-xfire-client-tools 1.x), which is not served on Maven Central. Only the
 * member the generated *XFireType classes call.
 */
package org.codehaus.enunciate.modules.xfire_client;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public final class ElementsUtil {

    private ElementsUtil() {
    }

    /**
     * Returns the elements of a repeated property as a collection: an array's items in order, or
     * the collection itself.
     *
     * @param elements an array or a collection
     * @return the elements
     */
    public static Collection asCollection(Object elements) {
        if (elements instanceof Collection) {
            return (Collection) elements;
        }
        int length = Array.getLength(elements);
        Collection collection = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            collection.add(Array.get(elements, i));
        }
        return collection;
    }
}
