/*
 * Stand-in for org.codehaus.enunciate.modules.xfire_client.GeneratedWrapperBean of Enunciate's XFire
 * client runtime (enunciate-xfire-client-tools 1.x), which is not served on Maven Central. The
 * interface of the generated request/response wrapper beans (the service's jaxws package); this
 * stand-in runtime lets XFire build the wrappers itself and does not use them.
 */
package org.codehaus.enunciate.modules.xfire_client;

import javax.xml.namespace.QName;

public interface GeneratedWrapperBean {

    /**
     * The qualified name of the wrapper element.
     */
    QName getWrapperQName();

    /**
     * The names of the wrapped properties, in the order they are written.
     */
    String[] getPropertyOrder();
}
