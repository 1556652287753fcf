package com.evrinex.dragonfly.api.util;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.locale.Location;
import com.evrinex.dragonfly.framework.locale.Location_CN;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.social.OpenGraphUtil;
import com.opensymphony.xwork2.ActionContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignActionUtil {
    /**
     * Session attribute key shared by getDesignState, createDesignState and clearDesignState, so
     * all three always see the same DesignState.
     */
    final private static String DESIGN_SET_KEY = "DESIGN_SET_KEY";
    public static String CENTIMETERS_SHORT_STRING = "cm";
    public static String INCHES_SHORT_STRING = "in.";

    /**
     * Returns the given DesignSetState from the given Http Session
     * if request is not null. Otherwise it checks for an instance
     * of DesignSetStance in the user's http session and returns it.
     * @param request               The current HttpServletRequest
     * @return The current instance of DesignSetState
     */
    public static DesignState getDesignState(HttpServletRequest request) {
        DesignState designState;

        // Without a request, the session comes from the XWork ActionContext, so callers passing
        // null must run inside an action with a live context.
        if (request == null) {
            designState = (DesignState)ActionContext.getContext().getSession().get(DESIGN_SET_KEY);
        }
        else {
            designState = (DesignState)request.getSession().getAttribute(DESIGN_SET_KEY);
        }
        return designState;
    }

    /**
     * Creates a new DesignSetState with the given designSet
     * object and saves it in the user's http session
     * @param request               The current HttpServletRequest
     * @param designSet             The current instance of DesignSet
     * @return The current instance of DesignSetState
     */
    public static DesignState createDesignState(HttpServletRequest request, DesignSet designSet) {
        // Any existing DesignState is replaced, not merged, and the returned value is read back
        // from the session.
        request.getSession().setAttribute(DESIGN_SET_KEY, new DesignState(designSet));
        return getDesignState(request);
    }

    /**
     * Clears the current instances of DesignState from the user's http session
     * @param request
     */
    public static void clearDesignState(HttpServletRequest request) {
        // A null value here empties the attribute the same way removeAttribute does, so
        // getDesignState returns null afterwards.
        request.getSession().setAttribute(DESIGN_SET_KEY, null);
    }

    /**
     * The function will load the DesignSet by id. The logic decides which DesignSet to return by checking:
     * 1. If id is null or empty and no DesignSet is stored in the session -> returns null
     * 2. If id is null or empty and the ID of the DesignSet stored in the session is null or empty
     *    -> returns the current instance of DesginSet; otherwise the ID of the session DesignSet is used
     * 3. The function will load the DesignSet from the database by ID, and then will check
     *    if the current user is the original designer of the DesignSet.
     * 3.1 If the user is not the original designer of the DesignSet:
     *     The function will compare between the DesignSet in the database and the current DesginSet
     *     in the session, if both have the same id, then the function will return instance
     *     stored in the session, otherwise it will return the instance retrieved from the database.
     * 3.2 If the user is the original designer:
     *     The function will compare between the current DesignSet in the session and the DesignSet from
     *     the DB by comparing the last update date, only if the session one is not older,
     *     then returns from the session, otherwise returns the one from the DB.
     * 4. If no DesignSet is returned, the DesignState is cleared from the session. Otherwise the
     *    DesignState in the session is replaced when it holds a different DesignSet, and it is
     *    marked as saved when the current user is the owner.
     * @param id
     * @param request               the current Http Servlet Request
     * @return The final DesignSet Instance
     */
    public static DesignSet loadDesignSet(String id, HttpServletRequest request) {
        DesignSet dbDesignSet = null;
        DesignSet sessionDesignSet = null;
        DesignSet returnedDesignSet = null;

        // The session copy is read once, before any session changes below, and is the one compared
        // against the database copy.
        if(getDesignState(request) != null) {
            sessionDesignSet = getDesignState(request).getDesignSet();
        }

        // An empty id falls back to the session copy's id; a session copy without an id has never
        // been stored, so it is returned without a database lookup or any session update.
        if(StringUtil.isEmpty(id)) {
            if(sessionDesignSet == null) {
                return null;
            }
            else if(StringUtil.isEmpty(sessionDesignSet.getId())) {
                return sessionDesignSet;
            }

            id = sessionDesignSet.getId();
        }

        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        // The database copy may be null; isCurrentUserOwnerOfDesignSet then reports false and the
        // non-owner branch runs.
        dbDesignSet = impl.getDesignSet(id, true);

        boolean isOwner = DesignActionUtil.isCurrentUserOwnerOfDesignSet(dbDesignSet, request);

        // A non-owner keeps their session copy while it refers to the same id, so unsaved edits to
        // someone else's set survive a reload.
        if(isOwner == false) {
            if(sessionDesignSet != null && sessionDesignSet.getId() != null && id.equals(sessionDesignSet.getId())) {
                returnedDesignSet = sessionDesignSet;
            }
            else {
                returnedDesignSet = dbDesignSet;
            }
        }
        else {
            if(sessionDesignSet != null && sessionDesignSet.getId() != null && id.equals(sessionDesignSet.getId())) {
                // The owner gets the session copy only when its date is equal to or later than the
                // database date; a session copy with no date always loses to the database copy.
                if(sessionDesignSet.getLastUpdateDate() != null &&
                   sessionDesignSet.getLastUpdateDate().before(dbDesignSet.getLastUpdateDate()) == false)
                {
                    returnedDesignSet = sessionDesignSet;
                }
                else {
                    returnedDesignSet = dbDesignSet;
                }
            }
            else {
                returnedDesignSet = dbDesignSet;
            }
        }

        // Nothing to return, so the stale state is dropped; the next two checks then only create a
        // state when there is a set.
        if(returnedDesignSet == null) {
            DesignActionUtil.clearDesignState(request);
        }

        DesignState state = DesignActionUtil.getDesignState(request);

        // This is an identity check, not equals: a different instance with the same id still gets
        // a fresh DesignState.
        if(DesignActionUtil.getDesignState(request) != null &&
           DesignActionUtil.getDesignState(request).getDesignSet() != returnedDesignSet) {
            state = DesignActionUtil.createDesignState(request, returnedDesignSet);
        }

        if(DesignActionUtil.getDesignState(request) == null && returnedDesignSet != null) {
            state = DesignActionUtil.createDesignState(request, returnedDesignSet);
        }

        // isOwner implies the database copy was non-null, so returnedDesignSet is non-null and
        // state was set by one of the steps above.
        if(isOwner) {
            state.setDesignSetSaved(true);
        }

        return returnedDesignSet;
    }

    /**
     * Returns true only if the current user in session is the
     * original owner of the given DesignSet.
     * @param designSet             The DesignSet
     * @param request
     * @return true if the current user is the designer of the DesignSet
     */
    public static boolean isCurrentUserOwnerOfDesignSet(DesignSet designSet, HttpServletRequest request) {
        // An anonymous request owns nothing.
        User user = User.getUserContext(request, null);
        if(user == null) {
            return false;
        }

        // Ownership is an equals match between the set's designer and the user id; a set with no
        // designer has no owner.
        if(designSet == null                     ||
           designSet.getDesigner() == null        ||
           designSet.getDesigner().equals(user.getUserId()) == false) {

            return false;
        }
        return true;
    }

    /**
     * Same as the three-argument form with no extra designs and the stored design order.
     */
    public static String toJSONString(DesignSet designSet) throws PersistenceException
    {
        return toJSONString(designSet, null, null);
    }

    public static String toJSONString(DesignSet designSet,
                                      Map<String, Design> additionalDesignsToAdd) throws PersistenceException
    {
        return toJSONString(designSet, additionalDesignsToAdd, null);
    }


    public static String toJSONString(DesignSet designSet,
                                      Map<String, Design> additionalDesignsToAdd,
                                      Map<String, String> designIndexMap) throws PersistenceException
    {
        if (designSet == null)
        {
            return "{\"totalCount\":0, \"items\":[]}";
        }
        //  Get the class of the content object
        Class<? extends DesignSet> c = designSet.getClass();

        //  Get all of the public methods
        AnnotatedElement[] elements = c.getMethods();

        //  Looping through all of the methods
        JSONObject json = new JSONObject();
        for(AnnotatedElement element : elements)
        {
            if(element instanceof Method)
            {
                Annotation annotation = element.getAnnotation(PersistAttribute.class);

                if(annotation instanceof PersistAttribute)
                {
                    //  Get the name of the attribute annotation
                    PersistAttribute attributeAnnotation = (PersistAttribute)annotation;
                    String name = attributeAnnotation.name();

                    if(!StringUtil.isEmpty(name))
                    {
                        //  Invoke the method
                        Method method = (Method)element;

                        // Annotated methods with other prefixes are skipped and never invoked.
                        if(method.getName().startsWith("get") || method.getName().startsWith("generate"))
                        {
                            try
                            {
                                // The null argument array means no arguments, so only
                                // zero-argument methods can be listed here.
                                Object value = method.invoke(designSet, null);
                                // Null attribute values are left out of the JSON rather than
                                // written as null.
                                if(value != null)
                                {
                                    if("lastUpdateDate".equals(name))
                                    {
                                        Date date = (Date)value;
                                        // A new formatter per call, since SimpleDateFormat is not
                                        // thread-safe; month names follow the default locale.
                                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                                        value = sdf.format(date);
                                    }

                                    if("designs".equals(name))
                                    {
                                        Collection relations = (Collection)value;
                                        // Keyed by design id, so duplicates collapse: a repeated
                                        // id keeps its first position but takes the later value.
                                        Map<String, Design> designsMap = new LinkedHashMap<String, Design>();
                                        for(Object obj : relations)
                                        {
                                            DesignRelationship relation = (DesignRelationship) obj;
                                            Design design = (Design) relation.getRelationshipValue();
                                            designsMap.put(design.getId(), design);
                                        }

                                        if(additionalDesignsToAdd != null)
                                        {
                                            Collection<Design> designList = additionalDesignsToAdd.values();
                                            for(Design additionalDesignObj : designList)
                                            {
                                                // Extra designs with an empty name are ignored;
                                                // extra designs whose id is already present replace
                                                // that entry in place, and new ids go at the end.
                                                if(!StringUtil.isEmpty(additionalDesignObj.getName()))
                                                {
                                                    designsMap.put(additionalDesignObj.getId(), additionalDesignObj);
                                                }
                                            }
                                        }

                                        // When an index map is given, designs with no index entry
                                        // are dropped from the output.
                                        Map<String, Design> sortedDesignsMap = getSortedDesignIndexMap(designsMap, designIndexMap);

                                        JSONArray designsArray = new JSONArray();
                                        for (Design uniqueDesigns : sortedDesignsMap.values()) {
                                            designsArray.put(toJSONObject(uniqueDesigns));
                                        }
                                        value = designsArray;
                                    }
                                    if("defaultDesign".equals(name))
                                    {
                                        // Only the id of the default design is written, not the
                                        // whole object.
                                        DesignRelationship defaultRelation = (DesignRelationship) value;
                                        Design design = (Design) defaultRelation.getRelationshipValue();
                                        value = design.getId();
                                    }
                                    // no design count attribute
                                    if("designCount".equals(name))
                                    {
                                        // designCount is always written as an empty string.
                                        value = "";
                                    }
                                    if("location".equals(name)){
                                        Location loc = (Location)value;
                                        JSONObject jsObj = toJSONObject(loc);
                                        value = jsObj;
                                    }
                                    json.put(name, value);
                                }
                            } catch (IllegalAccessException e) {
                                Logger.error(DesignActionUtil.class, e);
                            } catch (InvocationTargetException e) {
                                Logger.error(DesignActionUtil.class, e);
                            } catch (JSONException e) {
                                Logger.error(DesignActionUtil.class, e);
                                throw new PersistenceException(e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        // update saved flag in json
        if(json != null) {
            // The saved flag comes from the session state through ActionContext, not from the set
            // passed in.
            DesignState state = getDesignState(null);
            if(state != null && state.isDesignSetSaved()) {
                try {
                    json.put("saved", true);
                }
                catch(JSONException e) {
                    Logger.error(DesignActionUtil.class, e);
                    throw new PersistenceException(e.getMessage());
                }
            }
        }

        return json.toString();
    }

    /**
     * Returns design ids in relation order. A null set gives an empty list.
     */
    public static List<String> getDesignIds(DesignSet designSet) throws PersistenceException
    {
        List<String> contentIds = new ArrayList<String>();

        if (designSet == null)
        {
            return contentIds;
        }
        //  Get the class of the content object
        Class<? extends DesignSet> c = designSet.getClass();

        //  Get all of the public methods
        AnnotatedElement[] elements = c.getMethods();

        //  Looping through all of the methods
        JSONObject json = new JSONObject();
        for(AnnotatedElement element : elements)
        {
            if(element instanceof Method)
            {
                Annotation annotation = element.getAnnotation(PersistAttribute.class);

                if(annotation instanceof PersistAttribute)
                {
                    //  Get the name of the attribute annotation
                    PersistAttribute attributeAnnotation = (PersistAttribute)annotation;
                    String name = attributeAnnotation.name();

                    if(!StringUtil.isEmpty(name))
                    {
                        //  Invoke the method
                        Method method = (Method)element;

                        if(method.getName().startsWith("get") || method.getName().startsWith("generate"))
                        {
                            try
                            {
                                Object value = method.invoke(designSet, null);
                                if(value != null)
                                {
                                    if("designs".equals(name))
                                    {
                                        Collection relations = (Collection)value;
                                        Map<String, Design> designsMap = new LinkedHashMap<String, Design>();
                                        for(Object obj : relations)
                                        {
                                            DesignRelationship relation = (DesignRelationship) obj;
                                            Design design = (Design) relation.getRelationshipValue();
                                            designsMap.put(design.getId(), design);
                                            // The list is filled per relation, so repeated ids
                                            // appear once for each relation, unlike the
                                            // de-duplicated map.
                                            contentIds.add(design.getId());
                                        }

                                        JSONArray designsArray = new JSONArray();
                                        for (Design uniqueDesigns : designsMap.values()) {
                                            designsArray.put(toJSONObject(uniqueDesigns));

                                        }
                                        value = designsArray;
                                    }
                                    json.put(name, value);
                                }
                            } catch (IllegalAccessException e) {
                                Logger.error(DesignActionUtil.class, e);
                            } catch (InvocationTargetException e) {
                                Logger.error(DesignActionUtil.class, e);
                            } catch (JSONException e) {
                                Logger.error(DesignActionUtil.class, e);
                                throw new PersistenceException(e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        return contentIds;
    }
    public static float convertInchesToCentimeters(float value) {
        // 2.54 cm per inch, for example 10 in. becomes 25.4.
        value = value * 2.54f;
        return value;
    }

    /**
     * Only zh_CN shows centimetres; every other locale keeps inches. Math.round rounds halves up,
     * so 10 in. gives "25" under zh_CN and 12.5 in. gives "13" elsewhere.
     */
    public static String getConvertedInt(float num) {
        String currentLocale = ResourceManager.getCurrentLocale();
        if ("zh_CN".equalsIgnoreCase(currentLocale)) {
            // convert inches to centimeters
            return Integer.toString(Math.round(convertInchesToCentimeters(num)));
        } else {
            return Integer.toString(Math.round(num) );
        }
    }
    /**
     * Uses the same locale test as getConvertedInt, so the unit label matches the converted
     * number; change both together.
     */
    public static String getShortStringForCurrentUnit()
    {
        String currentLocale = ResourceManager.getCurrentLocale();
        if ("zh_CN".equalsIgnoreCase(currentLocale)) {
            return CENTIMETERS_SHORT_STRING;
        } else
        {
            return INCHES_SHORT_STRING;
        }
    }

    /**
     * The per-design shape written into the "designs" array; image references come from the
     * generate* methods.
     */
    public static JSONObject toJSONObject(Design design) throws JSONException
    {
        JSONObject designObj = new JSONObject();
        designObj.put("id", design.getId());
        designObj.put("name", design.getName());
        designObj.put("description", design.getDescription());
        designObj.put("largeImgRef", design.generateLargeImgRef());
        designObj.put("smallImgRef", design.generateSmallImgRef());
        designObj.put("twoDRef", design.generateTwoDRef());
        return designObj;
    }

    public static JSONObject toJSONObject(Location location) throws JSONException
    {
        JSONObject locationObj = new JSONObject();

        locationObj.put("location", location.getName());
        locationObj.put("locationId", location.getLocationId());
        // Chinese locations add province, city and area; all three must be set, since each is
        // dereferenced.
        if(location instanceof Location_CN){
            Location_CN loc = (Location_CN)location;
            locationObj.put("province", loc.getProvince().getName());
            locationObj.put("provinceId", loc.getProvince().getId());
            locationObj.put("city", loc.getCity().getName());
            locationObj.put("cityId", loc.getCity().getId());
            locationObj.put("area", loc.getArea().getName());
            locationObj.put("areaId", loc.getArea().getId());
        }

        return locationObj;
    }
    /**
     * Sorts entries ascending by their value read as an int, so values must parse as integers or a
     * NumberFormatException is thrown. Numeric order puts {a=2, b=10} as a, b, whereas string
     * order would not.
     */
    public static Map.Entry[] getSortedHashtableByValue(Map h) {
        Set set = h.entrySet();
        Map.Entry[] entries =
                (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);
        Arrays.sort(entries, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                int key1 = Integer.valueOf(((Map.Entry)arg0).getValue().toString());
                int key2 = Integer.valueOf(((Map.Entry)arg1).getValue().toString());

                return Integer.compare(key1, key2);
            }
        } );
        return entries;
    }

    /**
     * Parses "id:index" items. split is a regex, and lastIndexOf lets ids contain colons. Items
     * with no colon or an empty id are skipped, as are ids missing from designIdMap; matches are
     * re-keyed to the mapped value.
     */
    public static Map<String, String> getDesignIndexMap(Map<String, String> designIdMap, String designIndexStr, String split) {
        Map<String, String> designIndexMap = new HashMap<String, String>();
        String[] designIndexes = designIndexStr.split(split);
        for (String designIndex : designIndexes) {
            int index = designIndex.lastIndexOf(":");
            if (index > 0) {
                String designId = designIndex.substring(0, index);
                String designIndexValue = designIndex.substring(index + 1);
                Object obj = designIdMap.get(designId);
                if (obj != null) {
                    designIndexMap.put(obj.toString(), designIndexValue);
                }
            }
        }
        return designIndexMap;
    }

    /**
     * Same parsing as above but keeps the raw ids as keys; "a:1,b:2" with "," gives {a=1, b=2}.
     * designIndexStr must not be null.
     */
    public static Map<String, String> getDesignIndexMap(String designIndexStr, String split) {
        Map<String, String> designIndexMap = new HashMap<String, String>();
        String[] designIndexes = designIndexStr.split(split);
        for (String designIndex : designIndexes) {
            int index = designIndex.lastIndexOf(":");
            if (index > 0) {
                String designId = designIndex.substring(0, index);
                String designIndexValue = designIndex.substring(index + 1);
                designIndexMap.put(designId, designIndexValue);
            }
        }
        return designIndexMap;
    }

    public static Map<String, Design> getSortedDesignIndexMap(Map<String, Design> designMap, Map<String, String> designIndexMap) {
        // With no index map the input map itself is returned unchanged.
        if (designIndexMap == null || designIndexMap.size() == 0) {
            return designMap;
        }
        Map<String, Design> newDesignMap = new LinkedHashMap<String, Design>();
        Map.Entry[] entries = getSortedHashtableByValue(designIndexMap);

        // Output follows ascending index; index keys with no matching design are skipped, and
        // designs with no index are dropped.
        for (int i = 0; i < entries.length; i++) {
            String key = entries[i].getKey().toString();
            Design design = designMap.get(key);
            if (design != null) {
                newDesignMap.put(key, design);
            }
        }
        return newDesignMap;
    }

    public static void postToFacebook( HttpServletRequest request, HttpServletResponse response, String designSetId)
    {
		User user = User.getUserContext(request, response);
		// Only signed-in users with a non-empty id get a post; otherwise the call does nothing.
		if(user != null && (StringUtil.isEmpty(user.getUserId()) == false))
		{
			// Build the url of the item so Facebook can linkback
			String urlToPost = "/designer";
			// The link is "/designer" or, with an id, "/designer/" followed by that id.
			if(!StringUtil.isEmpty(designSetId)){
				urlToPost += "/" + designSetId;
			}

			OpenGraphUtil.postActionToFacebook(user.getUserId(), "use", "design",
						OpenGraphUtil.getPostActionUrlForPage(request, urlToPost, "usedesign", ResourceManager.getCurrentLocale(), true));
		}
    }
}
