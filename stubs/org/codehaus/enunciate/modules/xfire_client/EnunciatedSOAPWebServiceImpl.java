/*
 * Stand-in for org.codehaus.enunciate.modules.xfire_client.EnunciatedSOAPWebServiceImpl of
 * Enunciate's XFire client runtime (enunciate-xfire-client-tools 1.x), which is not served on Maven
 * Central. It hands on to XFire (served): the base of the generated SOAP client proxies builds an
 * XFire client proxy of the service interface, document/literal wrapped, with the Aegis binding and
 * the generated *XFireType classes as the types of the service's beans.
 *
 * The real runtime reads the service's metadata from classpath resources named by the uuid; this
 * stand-in works it out instead: the namespace is the JAX-WS default of the interface's package
 * (com.example.service -> http://service.example.com/), the service name is the interface name
 * followed by "Service", and a bean class C gets the EnunciatedType named C + "XFireType" in C's
 * package or, for a bean kept in another package, in the package of the types found before it.
 * The uuid is not used.
 */
package org.codehaus.enunciate.modules.xfire_client;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.aegis.type.DefaultTypeMappingRegistry;
import org.codehaus.xfire.aegis.type.TypeMapping;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;

public abstract class EnunciatedSOAPWebServiceImpl {

    /** Suffix of the generated Aegis type of a bean class. */
    private static final String TYPE_SUFFIX = "XFireType";

    private final Object proxy;

    /**
     * Builds the XFire client proxy of the interface for the endpoint.
     *
     * @param iface the service interface
     * @param uuid the id of the service's metadata in the real runtime (not used)
     * @param endpoint the URL of the SOAP endpoint
     */
    protected EnunciatedSOAPWebServiceImpl(final Class iface, String uuid, String endpoint) {
        XFire xfire = XFireFactory.newInstance().getXFire();
        AegisBindingProvider binding = new AegisBindingProvider(new DefaultTypeMappingRegistry(true)) {
            @Override
            protected TypeMapping createTypeMapping(Service service) {
                TypeMapping typeMapping = super.createTypeMapping(service);
                registerGeneratedTypes(iface, typeMapping);
                return typeMapping;
            }
        };
        ObjectServiceFactory factory = new ObjectServiceFactory(xfire.getTransportManager(), binding);
        Service service = factory.create(iface, iface.getSimpleName() + "Service", namespaceOf(iface), null);
        try {
            this.proxy = new XFireProxyFactory(xfire).create(service, endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Endpoint " + endpoint + " is not a supported SOAP endpoint.", e);
        }
    }

    /**
     * The XFire proxy that implements the service interface and makes the web service calls.
     *
     * @return the proxy
     */
    public final Object getProxy() {
        return this.proxy;
    }

    /**
     * The JAX-WS default namespace of the interface's package.
     */
    private static String namespaceOf(Class iface) {
        String[] parts = iface.getPackage().getName().split("\\.");
        StringBuilder namespace = new StringBuilder("http://");
        for (int i = parts.length - 1; i >= 0; i--) {
            namespace.append(parts[i]);
            if (i > 0) {
                namespace.append('.');
            }
        }
        return namespace.append('/').toString();
    }

    /**
     * Registers the generated type of every bean class the interface's methods take or return,
     * and of the beans those refer to through their properties, so that the generated types find
     * each other in the type mapping.
     */
    private static void registerGeneratedTypes(Class iface, TypeMapping typeMapping) {
        Set<Class> seen = new HashSet<Class>();
        Set<String> typePackages = new LinkedHashSet<String>();
        Method[] methods = iface.getMethods();
        for (int i = 0; i < methods.length; i++) {
            register(methods[i].getGenericReturnType(), typeMapping, seen, typePackages);
            Type[] parameters = methods[i].getGenericParameterTypes();
            for (int j = 0; j < parameters.length; j++) {
                register(parameters[j], typeMapping, seen, typePackages);
            }
        }
    }

    private static void register(Type type, TypeMapping typeMapping, Set<Class> seen, Set<String> typePackages) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            for (int i = 0; i < arguments.length; i++) {
                register(arguments[i], typeMapping, seen, typePackages);
            }
            return;
        }
        if (!(type instanceof Class)) {
            return;
        }
        Class beanClass = (Class) type;
        while (beanClass.isArray()) {
            beanClass = beanClass.getComponentType();
        }
        if (beanClass.isPrimitive() || beanClass.getName().startsWith("java.") || !seen.add(beanClass)) {
            return;
        }
        org.codehaus.xfire.aegis.type.Type generated = loadGeneratedType(beanClass.getName() + TYPE_SUFFIX, beanClass);
        for (Iterator<String> it = typePackages.iterator(); generated == null && it.hasNext();) {
            generated = loadGeneratedType(it.next() + "." + beanClass.getSimpleName() + TYPE_SUFFIX, beanClass);
        }
        if (generated == null) {
            return;
        }
        typePackages.add(generated.getClass().getPackage().getName());
        typeMapping.register(beanClass, generated.getSchemaType(), generated);
        try {
            BeanInfo info = Introspector.getBeanInfo(beanClass, Object.class);
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].getReadMethod() != null) {
                    register(properties[i].getReadMethod().getGenericReturnType(), typeMapping, seen, typePackages);
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException("can't read the properties of " + beanClass.getName(), e);
        }
    }

    /**
     * Returns a new instance of the named generated type if it exists and is the type of the bean
     * class, else null.
     */
    private static org.codehaus.xfire.aegis.type.Type loadGeneratedType(String typeClassName, Class beanClass) {
        Class typeClass;
        try {
            typeClass = Class.forName(typeClassName, true, beanClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (!EnunciatedType.class.isAssignableFrom(typeClass)) {
            return null;
        }
        org.codehaus.xfire.aegis.type.Type generated;
        try {
            generated = (org.codehaus.xfire.aegis.type.Type) typeClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("can't instantiate " + typeClass.getName(), e);
        }
        return beanClass.equals(generated.getTypeClass()) ? generated : null;
    }
}
