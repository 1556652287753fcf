/*
 * Wraps the XStream library behind static methods. Callers register aliases and omitted fields
 * into shared synchronized tables. Each getXStream call builds a new library instance over one
 * shared DomDriver and replays every registration into it. toXML and fromXML go through
 * getXStream, so a registration made before a call applies to that call, and instances already
 * returned are not changed.
 */
package com.evrinex.dragonfly.framework.xstream;

import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.Reader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public final class XStream {
    
    private final static DomDriver driver = new DomDriver();
   
    private static final Hashtable omitFields = new Hashtable();
    private static final Hashtable aliases = new Hashtable();
    
    
    
    private XStream(){}
    
    public static void omitField(final String name, final Class clazz) {
        // The key is a two-element list of class then field name, so registering the same pair
        // again replaces the entry instead of adding one.
        omitFields.put(Arrays.asList(new Object[] {clazz, name}), clazz);
    }
    
    /**
     * A later alias with the same name replaces the earlier class.
     */
    public static void alias(final String name, final Class clazz) {
        aliases.put(name, clazz);
    }
    private static void setAliases(com.thoughtworks.xstream.XStream xStream) {
        Iterator i = aliases.keySet().iterator();
        
        while (i.hasNext()) {
            String name = (String) i.next();
            xStream.alias(name, (Class)aliases.get(name));
        }
      
    }
    
    
    private static void setOmitFields(com.thoughtworks.xstream.XStream xStream) {
        
        Iterator i = omitFields.keySet().iterator();
        while (i.hasNext()) {
            List key = (List) i.next();
            xStream.omitField((Class) key.get(0), (String) key.get(1));
        }
        
    }
    
    public static com.thoughtworks.xstream.XStream getXStream() {
        
        com.thoughtworks.xstream.XStream xstream = new com.thoughtworks.xstream.XStream(driver);
        setAliases(xstream);
        setOmitFields(xstream);
        
        return xstream;
    }

    
    public static String toXML(final Object o) {
        return getXStream().toXML(o);
    }
    
    public static Object fromXML(final String s) {
        return getXStream().fromXML(s);
    }
    
    public static Object fromXML(final Reader r) {
        return getXStream().fromXML(r);
    }
    
    
}
