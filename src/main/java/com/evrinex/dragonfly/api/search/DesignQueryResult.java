/*
 * Holds one page of search results, the total hit count and the matching objects, and turns it
 * into a JSON string with a totalCount and an items array. Each object is serialized by
 * reflection. Its public get and generate methods that carry a PersistAttribute with a non-empty
 * name are called, and their non-null values are written under that name. The methods are sorted
 * first so that the defaultDesign attribute is read before the image reference attributes, which
 * are rebuilt from that design's id and thumbnail version. The two serializers differ only in how
 * they fill smallImgRef.
 */
package com.evrinex.dragonfly.api.search;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query result from the search engine.
 * 
 */
public class DesignQueryResult {
    /**
     * Total number of hits for the query. It can exceed the number of objects in this page, as
     * when SearchEngine builds a page from its cached list.
     */
    private int totalCount;
    /**
     * Objects of this page, serialized in iteration order; each is reflected over using its own
     * runtime class.
     */
    private Collection<Object> objects;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Collection<Object> getObjects() {
        return objects;
    }

    public void setObjects(Collection<Object> objects) {
        this.objects = objects;
    }

    /**
     * Sorts the array in place and returns the same array, with any method annotated as
     * defaultDesign ahead of all others. Arrays.sort on objects is stable, so the remaining
     * methods keep the order getMethods gave them. The serializers depend on this so that
     * defaultId and defaultThumbnailVersion are set before smallImgRef, largeImgRef and twoDRef
     * are handled.
     */
    private static AnnotatedElement[] defaultDesignFirst(AnnotatedElement[] elements) {
        Arrays.sort(elements, new Comparator<AnnotatedElement>() {
            public int compare(AnnotatedElement a, AnnotatedElement b) {
                return designRank(a) - designRank(b);
            }
        });
        return elements;
    }

    /**
     * Gives rank 0 to an element whose PersistAttribute is named defaultDesign and rank 1 to every
     * other element, including ones without the annotation. The comparator subtracts ranks in the
     * range 0 to 1, so the difference cannot overflow.
     */
    private static int designRank(AnnotatedElement element) {
        PersistAttribute attribute = element.getAnnotation(PersistAttribute.class);
        return attribute != null && "defaultDesign".equals(attribute.name()) ? 0 : 1;
    }

    /**
     * Serializes each object into its own JSON object under items. On a null or empty collection
     * it returns a fixed string with totalCount 0 and no items, whatever totalCount holds. A
     * JSONException is logged and rethrown as PersistenceException. A getter that cannot be
     * accessed, or that throws, is logged and its attribute is left out of that item.
     */
    public String toJSONString() throws PersistenceException {
        if (getObjects() == null || getObjects().isEmpty()) {
            return "{\"totalCount\":0, \"items\":[]}";
        }

        // append always stores items as an array, even for one element. accumulate stores a bare
        // object on its first call and turns it into an array on the second. So one object needs
        // append to still yield an array, while two or more end as an array with accumulate as
        // well.
        boolean single = getObjects().size() <= 1;
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("totalCount", getTotalCount());
        } catch (JSONException e) {
            Logger.error(DesignQueryResult.class, e);
            throw new PersistenceException(e.getMessage());
        }

        for (Object obj : getObjects()) {
            Class c = obj.getClass();
            // Reset for each object, so an object without a defaultDesign value gets image refs
            // built from a null id and thumbnail version 0.
            String defaultId = null;
            int defaultThumbnailVersion = 0;

            AnnotatedElement[] elements = defaultDesignFirst(c.getMethods());

            if (elements == null) {
                continue;
            }
            JSONObject json = new JSONObject();
            for (AnnotatedElement element : elements) {
                if (!(element instanceof Method)) {
                    continue;
                }
                PersistAttribute annotation = element.getAnnotation(PersistAttribute.class);
                if (annotation instanceof PersistAttribute) {
                    PersistAttribute attribute = annotation;

                    String name = attribute.name();
                    if (StringUtil.isEmpty(name)) {
                        continue;
                    }
                    
                    Method method = (Method) element;
                    // Annotated methods whose names start with neither get nor generate, such as
                    // setters, are skipped. A null argument array invokes the method with no
                    // arguments.
                    if (method.getName().startsWith("get") || method.getName().startsWith("generate")) {
                        try {
                            Object value = method.invoke(obj, null);
                            // Null values are left out of the item rather than written as JSON
                            // null.
                            if (value != null) {
                                // The value must be a Date. It is formatted with the pattern
                                // yyyy-MM-dd HH:mm:ss in the JVM's default time zone.
                                if ("lastUpdateDate".equals(name)) {
                                    Date date = (Date) value;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    value = sdf.format(date);
                                }
                                // The relationship is replaced by the id of the Design it points
                                // to. That id and its thumbnail version are kept for the image
                                // refs handled after it.
                                if ("defaultDesign".equals(name)) {
                                    DesignRelationship defaultRelation = (DesignRelationship) value;
                                    Design design = (Design) defaultRelation.getRelationshipValue();
                                    value = design.getId();
                                    defaultId = design.getId();
                                    defaultThumbnailVersion = design.getThumbnailVersion();
                                }
                                // The getter's own value only decides whether the key is written.
                                // The stored value is generated from a new Design that holds just
                                // the default id and thumbnail version.
                                if ("smallImgRef".equals(name)) {
                                    Design design = new Design();
                                    design.setId(defaultId);
                                    design.setThumbnailVersion(defaultThumbnailVersion);

                                    value = design.generateSmallImgRef();
                                }
                                if ("largeImgRef".equals(name)) {
                                    Design design = new Design();
                                    design.setId(defaultId);
                                    design.setThumbnailVersion(defaultThumbnailVersion);

                                    value = design.generateLargeImgRef();
                                }
                                if ("twoDRef".equals(name)) {
                                    Design design = new Design();
                                    design.setId(defaultId);
                                    design.setThumbnailVersion(defaultThumbnailVersion);

                                    value = design.generateTwoDRef();
                                }
                                // put replaces any earlier value under the same name, so if two
                                // methods share an attribute name, the later one in sorted order
                                // wins.
                                json.put(name, value);
                            }
                        } catch (IllegalAccessException e) {
                            Logger.error(DesignQueryResult.class, e);
                        } catch (InvocationTargetException e) {
                            Logger.error(DesignQueryResult.class, e);
                        } catch (JSONException e) {
                            Logger.error(DesignQueryResult.class, e);
                            throw new PersistenceException(e.getMessage());
                        }
                    }

                }
            }
            try {
                if (single) {
                    jsonResult.append("items", json);
                } else {
                    jsonResult.accumulate("items", json);
                }
            } catch (JSONException e) {
                Logger.error(DesignQueryResult.class, e);
                throw new PersistenceException(e.getMessage());
            }
		}
        return jsonResult.toString();
    }

    /**
     * Same as toJSONString except for smallImgRef, which is taken from the object's own cover
     * image URL. Every object with a non-null smallImgRef must therefore be a DesignSet, or the
     * cast throws ClassCastException.
     */
    public String toJSONStringApi() throws PersistenceException {
        if (getObjects() == null || getObjects().isEmpty()) {
            return "{\"totalCount\":0, \"items\":[]}";
        }

        boolean single = getObjects().size() <= 1;
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("totalCount", getTotalCount());
        } catch (JSONException e) {
            Logger.error(DesignQueryResult.class, e);
            throw new PersistenceException(e.getMessage());
        }

        for (Object obj : getObjects()) {
            Class c = obj.getClass();
            String defaultId = null;
            int defaultThumbnailVersion = 0;

            AnnotatedElement[] elements = defaultDesignFirst(c.getMethods());

            if (elements == null) {
                continue;
            }
            JSONObject json = new JSONObject();
            for (AnnotatedElement element : elements) {
                if (!(element instanceof Method)) {
                    continue;
                }
                PersistAttribute annotation = element.getAnnotation(PersistAttribute.class);
                if (annotation instanceof PersistAttribute) {
                    PersistAttribute attribute = annotation;

                    String name = attribute.name();
                    if (StringUtil.isEmpty(name)) {
                        continue;
                    }
                    
                    Method method = (Method) element;
                    if (method.getName().startsWith("get") || method.getName().startsWith("generate")) {
                        try {
                            Object value = method.invoke(obj, null);
                            if (value != null) {
                                if ("lastUpdateDate".equals(name)) {
                                    Date date = (Date) value;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    value = sdf.format(date);
                                }
                                if ("defaultDesign".equals(name)) {
                                    DesignRelationship defaultRelation = (DesignRelationship) value;
                                    Design design = (Design) defaultRelation.getRelationshipValue();
                                    value = design.getId();
                                    defaultId = design.getId();
                                    defaultThumbnailVersion = design.getThumbnailVersion();
                                }
                                if ("smallImgRef".equals(name)) {
                                    Design design = new Design();
                                    design.setId(defaultId);
                                    design.setThumbnailVersion(defaultThumbnailVersion);

                                    DesignSet ds = (DesignSet)obj;
                                    value = ds.getCoverImageUrl();
                                }

                                if ("largeImgRef".equals(name)) {
                                    Design design = new Design();
                                    design.setId(defaultId);
                                    design.setThumbnailVersion(defaultThumbnailVersion);

                                    value = design.generateLargeImgRef();
                                }
                                if ("twoDRef".equals(name)) {
                                    Design design = new Design();
                                    design.setId(defaultId);
                                    design.setThumbnailVersion(defaultThumbnailVersion);

                                    value = design.generateTwoDRef();
                                }
                                json.put(name, value);
                            }
                        } catch (IllegalAccessException e) {
                            Logger.error(DesignQueryResult.class, e);
                        } catch (InvocationTargetException e) {
                            Logger.error(DesignQueryResult.class, e);
                        } catch (JSONException e) {
                            Logger.error(DesignQueryResult.class, e);
                            throw new PersistenceException(e.getMessage());
                        }
                    }

                }
            }
            try {
                if (single) {
                    jsonResult.append("items", json);
                } else {
                    jsonResult.accumulate("items", json);
                }
            } catch (JSONException e) {
                Logger.error(DesignQueryResult.class, e);
                throw new PersistenceException(e.getMessage());
            }
		}
        return jsonResult.toString();
    }
}
