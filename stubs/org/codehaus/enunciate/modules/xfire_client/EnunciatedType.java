/*
 * Stand-in for org.codehaus.enunciate.modules.xfire_client.EnunciatedType of Enunciate's XFire
 * client runtime (enunciate-xfire-client-tools 1.x), which is not served on Maven Central. Marks
 * the generated Aegis types (the *XFireType classes) that EnunciatedSOAPWebServiceImpl registers
 * for the beans of a service.
 */
package org.codehaus.enunciate.modules.xfire_client;

public interface EnunciatedType {
}
