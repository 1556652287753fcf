/*
 * Builds a catalog of categories and items from the Seek accessor client and serves it from static
 * CatalogCache instances keyed by a lower-cased locale plus an id. A category tree is built either
 * from category facets (queryCategory, populateSubCategories, createSubCat) or from a content-ID
 * search that fills a category with items (populateCategoryFromQuery). saveCategoryToCache then
 * stores each node and its items recursively. getFullItemFromSeek turns a content node's parts
 * into an Item, with each part decoded by applyItemAttributes. Readers get trimmed, paged copies
 * through fillCategoryFromCache. Every cache and the initialized flag are static, so all instances
 * share one catalog state.
 */
package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.config.ConfigurationManager;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.catalog.data.AlternateImage;
import com.evrinex.dragonfly.services.catalog.data.AttributeNode;
import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.data.CategoryNode;
import com.evrinex.dragonfly.services.catalog.data.CategoryValueNode;
import com.evrinex.dragonfly.services.catalog.data.ContentDetailsNode;
import com.evrinex.dragonfly.services.catalog.data.Item;
import com.evrinex.dragonfly.services.catalog.data.PartNode;
import com.evrinex.dragonfly.util.CatalogFamiliesCacheHelper;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jettison.mapped.MappedXMLOutputFactory;

/**
 * Implements CatalogManager. Holds no instance state, so separate instances read and write the
 * same static caches.
 */
public class SeekCatalogManager implements CatalogManager {
    /**
     * Set only at the end of initCatalogCache, after every root tree has been built and saved, so
     * later calls return at once.
     */
    static boolean initialized = false;
    /**
     * rootID and rootDescription are parallel arrays: index i pairs a root id with its
     * description. rootCategories is sized from rootID to match them.
     */
    private static String[] rootID;
    private static String[] rootDescription;
    private static Category[] rootCategories;
    /**
     * categoryCache holds one-level trimmed Category copies keyed by "locale:UPPER-CASE-ID". The
     * item caches are keyed by the item id exactly as given.
     */
    private static CatalogCache categoryCache = null;
    private static CatalogCache fullItemCache = null;
    private static CatalogCache fullItemXMLCache = null;
    private static CatalogCache fullItemJsonCache = null;
    private static CatalogCache basicItemCache = null;
    private static CatalogCache tempCache = null;
    /**
     * Filled lazily on the first isSpecificPartnerTag call and reused after that.
     */
    private static List<String> PartnerList = null;

    static {
        String CAT_ID_BUILD = "BUILD";
        String CAT_ID_FURNISH = "FURNISH";
        String CAT_ID_DECORATE = "DECORATE";
        String CAT_ID_LANDSCAPE_OUTDOOR = "Landscape_&amp;_Outdoor";
        String CAT_ID_BRANDS = "BRANDS";

        String CAT_DESC_BUILD = "BUILD";
        String CAT_DESC_FURNISH = "FURNISH";
        String CAT_DESC_DECORATE = "DECORATE";
        String CAT_DESC_LANDSCAPE_OUTDOOR = "Landscape_&amp;_Outdoor";
        String CAT_DESC_BRANDS = "BRANDS";

        // These five ids are the roots that initCatalogCache builds and caches in this order.
        rootID = new String[]{CAT_ID_BUILD, CAT_ID_FURNISH,
                CAT_ID_DECORATE,
                CAT_ID_LANDSCAPE_OUTDOOR, CAT_ID_BRANDS};

        rootDescription = new String[]{CAT_DESC_BUILD, CAT_DESC_FURNISH,
                CAT_DESC_DECORATE,
                CAT_DESC_LANDSCAPE_OUTDOOR, CAT_DESC_BRANDS};
        rootCategories = new Category[rootID.length];


        // Each cache takes its capacity from the same property, with a default of 20000. tempCache
        // reads that property too but defaults to 100, so the sizes differ only when the property
        // is unset.
        categoryCache = new CatalogCacheImpl(PropertiesManager.getProperties().getIntProperty("com.evrinex.catalog.cache.size", 20000));
        fullItemCache = new CatalogCacheImpl(PropertiesManager.getProperties().getIntProperty("com.evrinex.catalog.cache.size", 20000));
        fullItemXMLCache = new CatalogCacheImpl(PropertiesManager.getProperties().getIntProperty("com.evrinex.catalog.cache.size", 20000));
        fullItemJsonCache = new CatalogCacheImpl(PropertiesManager.getProperties().getIntProperty("com.evrinex.catalog.cache.size", 20000));
        basicItemCache = new CatalogCacheImpl(PropertiesManager.getProperties().getIntProperty("com.evrinex.catalog.cache.size", 20000));
        tempCache = new CatalogCacheImpl(PropertiesManager.getProperties().getIntProperty("com.evrinex.catalog.cache.size", 100));
    }

    /**
     * Served from the category cache. A category not cached yet is looked up after its root
     * segment's tree has been built and cached, as initCatalogCache does for the root categories;
     * an id found under no root gives an empty category.
     */
    public Category getCategory(String catId, int startIndex, int maxResults, int maxChildLevel, String locale) {

        // The id is upper-cased to match the key saveCategoryToCache writes. For example,
        // "build/walls" with locale "en_US" becomes "en_us:BUILD/WALLS".
        String cacheKey = buildCacheKey(catId.toUpperCase(), locale);
        Category parentCat = (Category) categoryCache.getFromCache(cacheKey);
        if (parentCat == null) {
            // Only the first path segment is rebuilt. For "BUILD/Walls/Tile" this is "BUILD".
            // Saving that root tree caches every descendant under its own key, so the second
            // lookup can find the deeper id.
            String rootId = catId.split("/")[0];
            Category rootCat = new Category();
            rootCat.setId(rootId);
            rootCat.setDescription(rootId);
            // Building this tree queries Seek and fetches every leaf's item details, so a cache
            // miss here can cost many remote calls.
            populateCategoryChildren(rootCat, locale);
            saveCategoryToCache(rootCat, locale);
            parentCat = (Category) categoryCache.getFromCache(cacheKey);
        }
        // Reached when the rebuilt root holds no category with the requested id.
        if (parentCat == null) {
            return new Category();
        }
        return fillCategoryFromCache(parentCat, startIndex, maxResults, maxChildLevel, locale);
    }

    public Category getQueryResults(String queryString, int startIndex, int maxResults, String locale) {

        Category searchCategory = new Category();
        try {
            // If decoding fails, the raw string is kept and the search goes on with it.
            queryString = URLDecoder.decode(queryString, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.warn(SeekCatalogManager.class, "UTF-8 decoding not supported, this should not be the case anytime!" + queryString, ex);
        }
        // The id is the fixed prefix plus the decoded query, for example
        // "cat_searched_result/sofa".
        searchCategory.setId("cat_searched_result/" + queryString);
        populateCategoryFromQuery(queryString, searchCategory, locale);

        return searchCategory;


    }

    /**
     * Makes a lightweight copy for search listings. It copies the display and geometry fields and
     * shares the alternate-image array by reference. It does not copy familyProperties, the
     * attribute maps or imageVersion.
     */
    private Item copySimpleItemForSearch ( Item item ) {
        Item simpleItem = new Item ();
        simpleItem.setAngleStartIndex(item.getAngleStartIndex());
        simpleItem.setBehaviorID(item.getBehaviorID());
        simpleItem.setCategoryTag(item.getCategoryTag());
        simpleItem.setDescription(item.getDescription());
        simpleItem.setHasFullFamilyProperties(item.getHasFullFamilyProperties());
        simpleItem.setId(item.getId());
        simpleItem.setIsSearchForDetail(item.getIsSearchForDetail());
        simpleItem.setLongDescription(item.getLongDescription());
        simpleItem.setManufacturer(item.getManufacturer());
        simpleItem.setMaterial(item.getMaterial());
        simpleItem.setNeedsZDepth(item.getNeedsZDepth());
        simpleItem.setRevitFamily(item.getRevitFamily());
        simpleItem.setRevitMappingAngle(item.getRevitMappingAngle());
        simpleItem.setContentType(item.getContentType());
        simpleItem.setSortKey(item.getSortKey());
        simpleItem.setUnit(item.getUnit());
        simpleItem.setWidth(item.getWidth());
        simpleItem.setXLength(item.getXLength());
        simpleItem.setHeight(item.getHeight());
        simpleItem.setYLength(item.getYLength());
        simpleItem.setDepth(item.getDepth());
        simpleItem.setZLength(item.getZLength());
        simpleItem.setProductURL(item.getProductURL());
        simpleItem.setSubCategory(item.getSubCategory());
        simpleItem.setAlternateImages(item.getAlternateImages());
        
        // A family with several parts keeps only its first part. For example, five parts become a
        // one-element array holding parts[0]. A null, empty or single-part array is passed through
        // as the same reference.
        if(item.getPartItems() != null && item.getPartItems().length > 1) {
            Item [] partItems = new Item [1];
            partItems [0] = item.getPartItems() [0];
            simpleItem.setPartItems(partItems);
        } else {
            simpleItem.setPartItems(item.getPartItems());
        }
        return simpleItem;
    }

    public void updateCache() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deleteCache() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Tells whether a category id's first segment is in the pipe-separated partner list, which is
     * read from a property and upper-cased.
     */
    private boolean isSpecificPartnerTag(String categorytag) {
        if (PartnerList == null) {
            String partners = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partners").toUpperCase();
            // The split takes a regex, so the pipe is escaped. "ACME|FOO" gives ["ACME", "FOO"].
            String[] partnerArr = partners.split("\\|");
            PartnerList = Arrays.asList(partnerArr);
        }

        //remove "/sub categorytag"
        if (categorytag.indexOf("/") > -1) {
            // An id with a slash is cut to its first segment and upper-cased, so "acme/sofas" is
            // checked as "ACME". An id without a slash is compared as it stands, and the match is
            // case-sensitive against the upper-case list.
            categorytag = categorytag.substring(0, categorytag.indexOf("/")).toUpperCase();
        }

        if (PartnerList.indexOf(categorytag) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Builds and caches each root tree once. The flag is tested before taking the lock, and the
     * whole build runs while holding the categoryCache monitor.
     */
    public void initCatalogCache(String locale) {
        if (initialized) {
            return;
        }

        synchronized (categoryCache) {

            for (int i = 0; i < rootID.length; i++) {
                rootCategories[i] = new Category();
                rootCategories[i].setId(rootID[i]);
                rootCategories[i].setDescription(rootDescription[i]);
                // A root marked as a tag search is filled by the categorytag query branch of
                // populateCategoryChildren instead of a facet query.
                if (rootID[i].equals("STRETCHABLE_ITEMS")) {
                    rootCategories[i].setIsTagSearch(true);
                }

                // This must run before saving, because saveCategoryToCache caches only the
                // subcategories or items already attached.
                populateCategoryChildren(rootCategories[i], locale);

                saveCategoryToCache(rootCategories[i], locale);
            }
            initialized = true;
        }
    }

    /**
     * Caches a node whose subcategories are stubs, so a lookup of any node returns only one level
     * below it.
     */
    private void saveCategoryToCache(Category cat, String locale) {
        if(cat==null) {
            return;
        }
        // Keyed by the upper-case id, as fillCategoryFromCache and getCategory look categories up.
        String cacheKey = buildCacheKey(cat.getId().toUpperCase(),locale);
        // fillCategory with maxChildLevel 1 drops to level 0, so each subcategory becomes a stub
        // holding only id, description and display text. The recursion then stores every real
        // subcategory under its own key.
        Category[] subCats = cat.getSubCategories();
        if (subCats != null) {
            cat = fillCategory(cat, 0, subCats.length, 1 );
            categoryCache.addToCache(cacheKey, cat);
            for (int i = 0; i < subCats.length; i++) {
                saveCategoryToCache(subCats[i], locale);
            }
        }
        // cat now refers to the trimmed copy, and fillCategory attaches items only when there are
        // no subcategories. The item pass therefore runs only for leaf categories. A node with
        // neither subcategories nor items is not cached at all.
        Item[] itms = cat.getItems();
        if (itms != null) {
            // The full range is copied, and fillCategory also clears the detail flag on the shared
            // item objects. Each item is then stored in both the basic and full caches.
            cat = fillCategory(cat, 0, itms.length, 1 );
            categoryCache.addToCache(cacheKey, cat);
            for (int i = 0; i < itms.length; i++) {
                saveBasicItemToCache(itms[i], locale);
                saveFullItemToCache(itms[i], locale);
            }
        }
    }

    /**
     * copyItemSnapShotOnly does not carry hasFullFamilyProperties, and any item with part items is
     * fetched again from Seek. The cache entry is skipped when that fetch returns null. The JSON
     * cache is filled under the same key as the full item.
     */
    private void saveFullItemToCache(Item itm, String locale) {        
        Item copyItem = copyItemSnapShotOnly(itm);
        String cacheKey = buildCacheKey(copyItem.getId(),locale);
        if (copyItem.getPartItems() != null) {
            copyItem = getFullItemFromSeek(copyItem.getId(), locale);
            if(copyItem!=null) {
                fullItemCache.addToCache(cacheKey, copyItem);
                fullItemJsonCache.addToCache(cacheKey, convertItemToJsonString(copyItem));
            }            
        } else {
            fullItemCache.addToCache(cacheKey, copyItem);
            fullItemJsonCache.addToCache(cacheKey, convertItemToJsonString(copyItem));
        }
    }

    private void saveBasicItemToCache(Item itm, String locale) {
        Item copyItem = copyItemSnapShotOnly(itm);
        basicItemCache.addToCache(buildCacheKey(copyItem.getId(),locale), copyItem);
    }

    /**
     * Reads from the locale-specific family map of CatalogFamiliesCacheHelper, not from this
     * class's caches. Ids not found there are skipped. Output order follows the input list, and a
     * repeated id appears once per occurrence.
     */
    public List<Item> getContentSnapshotOnly(List<String> contentIDList) {
        List<Item> items = new ArrayList<>();
        if (contentIDList == null || contentIDList.size() < 1) {
            return items;
        }

        Map<String, Item> familyCache = CatalogFamiliesCacheHelper.getCatalogItemsByLocale();

        for (String id : contentIDList) {
            Item item = familyCache.get(id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * On a hit, the detail flag is set on the cached object itself, so every holder of that
     * instance sees it. On a miss, the item is fetched from Seek and cached only when non-null, so
     * an id that resolves to nothing is queried again on each call.
     */
    public Item getContentDetails(String contentID, String locale) {

        String cacheKey = buildCacheKey(contentID, locale);
        Item item = (Item) fullItemCache.getFromCache(cacheKey);
        if (item != null) {
            item.setIsSearchForDetail(true);
            return item;
        }
        
        item = getFullItemFromSeek(contentID, locale);

        if (item != null) {
            fullItemCache.addToCache(cacheKey, item);
        }
        return item;
    }

    /**
     * The key uses the thread's current locale, not a locale argument. An XML string that fails to
     * marshal comes back as null and is not cached.
     */
    public String getContentXMLDetails(Item item) {

        String cacheKey = buildCacheKey(item.getId(), LocaleHelper.getThreadLocale().toString());
        Object itemXMLObj = fullItemXMLCache.getFromCache(cacheKey);
        if (itemXMLObj != null) {
            return itemXMLObj.toString();
        }

        String itemXMLStr = convertItemToXMLString(item);
        if(itemXMLStr != null){
            fullItemXMLCache.addToCache(cacheKey, itemXMLStr);
        }

        return itemXMLStr;
    }

    /**
     * Uses the same cache that saveFullItemToCache fills, so items saved during initialization are
     * served as strings without marshalling again.
     */
    public String getContentJsonDetails(Item item) {

        String cacheKey = buildCacheKey(item.getId(), LocaleHelper.getThreadLocale().toString());
        Object itemJsonObj = fullItemJsonCache.getFromCache(cacheKey);
        if (itemJsonObj != null) {
            return itemJsonObj.toString();
        }

        String itemJsonStr = convertItemToJsonString(item);
        if(itemJsonStr != null){
            fullItemJsonCache.addToCache(cacheKey, itemJsonStr);
        }

        return itemJsonStr;
    }

    /**
     * A null or blank locale falls back to the ResourceManager current locale. The locale is
     * lower-cased and the id is kept as given. For example, ("BUILD", "") with current locale
     * "fr_FR" gives "fr_fr:BUILD".
     */
    private String buildCacheKey(String id, String locale) {
        if (locale == null || locale.trim().equals("")) {
            locale = ResourceManager.getCurrentLocale();
        }
        return String.format("%s:%s", locale.toLowerCase(), id);
    }

    private String convertItemToXMLString(Item item) {
        try {
            // A new JAXB context is created on every call. Any failure is logged and null is
            // returned.
            JAXBContext context = JAXBContext.newInstance(Item.class);
            Marshaller marshaller = context.createMarshaller();
            StringWriter sw = new StringWriter();
            marshaller.marshal(item, sw);
            String result = sw.toString();
            sw.close();

            return result;
        } catch (Exception e) {
            Logger.error(SeekCatalogManager.class, "Error in Item JAXB Marshaller - " + e);
            return null;
        }
    }
     
    private String convertItemToJsonString(Item item) {
        try {
            JAXBContext context = JAXBContext.newInstance(Item.class);
            Marshaller marshal = context.createMarshaller();
            StringWriter sw = new StringWriter();
            Map<String, String> mapProp = new HashMap<String, String>();
            // Jettison's mapped factory, given an empty namespace map, writes the JAXB events to
            // the StringWriter as JSON text instead of XML.
            XMLStreamWriter xsw = new MappedXMLOutputFactory(mapProp).createXMLStreamWriter(sw);
            marshal.marshal(item, xsw);
            String result = sw.toString();
            xsw.close();
            sw.close();
            return result;
        } catch (Exception e) {
            Logger.error(SeekCatalogManager.class, "Error in Item json Marshaller - " + e);
            return null;
        }       

    }

    /**
     * Returns null when Seek has no content node. Otherwise the first part describes the family
     * itself, and any further parts become sorted part items.
     */
    private Item getFullItemFromSeek(String contentID, String locale) {

        Item item = null;

        ISeekAccessorClient seekAccessorClient = SeekAccessorClientFactory.getInstance();
        ContentDetailsNode contentNode = seekAccessorClient.getContentDetails(contentID, locale);

        if (contentNode != null) {

            // The content node must have at least one part.
            PartNode part = contentNode.getParts()[0];

            AttributeNode[] attributeNodes = part.getAttributes();
            String categoryTag = "";
            
            // Every categorytag value is joined with a trailing ";". Tags "BUILD/Doors" and
            // "ACME/Doors" become "BUILD/Doors;ACME/Doors;".
            for (int i = 0; i < attributeNodes.length; i++) {

                AttributeNode attribute = attributeNodes[i];
                String str = attribute.getLabel().toLowerCase();

                if (str.equals("categorytag")) {
                    if (item == null) {
                        item = new Item();
                        item.setIsSearchForDetail(true);
                        item.setId(contentNode.getId());
                    }
                    categoryTag += attribute.getValue() + ";";
                }                
            }
                      
            // Without a categorytag attribute, the item is created here with no detail flag set.
            if (item == null) {
                item = new Item();
                item.setId(contentNode.getId());
                Logger.info(SeekCatalogManager.class, "This item doesn't have categorytag attribute - " + contentID);
            }
            // An item without any categorytag attribute gets an empty string here.
            item.setCategoryTag(categoryTag);
            applyItemAttributes(item, part);

            item.setManufacturer(contentNode.getManufacturer());
            if(item.getManufacturer().equalsIgnoreCase("taobao")) {
                String taobaoURL = item.getProductURL();
            }
            // Only the second and later parts become part items. A single-part family keeps
            // partItems unset and hasFullFamilyProperties false.
            PartNode[] pnode = contentNode.getParts();
            if (pnode.length > 1) {
                // The TreeMap orders the parts. Whether to use Integer index keys or String
                // sort-key keys is decided from part 1 alone and then applied to every part, so
                // the two key types are never mixed.
                SortedMap<Object, Item> map = new TreeMap<Object, Item>();
                boolean useDefaultOrder = false;
                for (int i = 1; i < pnode.length; i++) {
                    Item itm = new Item();
                    // Each part item inherits the family's id and detail flag, and then takes its
                    // own attributes from its part.
                    itm.setIsSearchForDetail(item.getIsSearchForDetail());
                    itm.setId(item.getId());
                    applyItemAttributes(itm, pnode[i]);

                    if (i == 1) {
                        useDefaultOrder = StringUtil.isEmpty(itm.getSortKey());
                        if(useDefaultOrder) {
                            //in this case all items in this family are missing sortKey
                            Logger.warn(SeekCatalogManager.class, "Items in this family are missing " + "SORT_KEY" + " parameter in the spreadsheet. Item Description " + item.getDescription());
                        }                        
                    }
                    if (useDefaultOrder) {
                        //if no sort key found for the item just return the default order
                        map.put(i, itm);
                    } else {
                        // Sort keys compare as strings, so "10" sorts before "9". A missing key
                        // becomes "". Two parts with the same key leave only the later one in the
                        // map.
                        map.put(itm.getSortKey() == null ? "" : itm.getSortKey(), itm);
                    }
                }
                item.setPartItems(map.values().toArray(new Item[0]));
                item.setHasFullFamilyProperties(true);
            }
        }

        return item;
    }

    /**
     * The facet query is made with the description, not the id. Roots and categories built by
     * getCategory set the description equal to the id.
     */
    private void queryCategory(Category category, String locale) {

        ISeekAccessorClient seekAccessorClient = SeekAccessorClientFactory.getInstance();

        CategoryNode node = seekAccessorClient.getCategory(category.getDescription(), locale);

        populateSubCategories(category, node, locale);
    }

    /**
     * Chooses how to fill a category. A two-segment partner id such as "ACME/SOFAS" gets a facet
     * query. Any other id containing a slash, or a tag-search category, gets an item query on
     * categorytag. A plain id gets a facet query. The partner test comes first so that two-segment
     * partner ids are not sent to the item query.
     */
    private void populateCategoryChildren(Category category, String locale) {

        String catID = category.getId();

        if (isSpecificPartnerTag(catID) && catID.split("/").length == 2) {
            queryCategory(category, locale);
        } else if (catID != null && (catID.indexOf("/") > -1 || category != null && category.getIsTagSearch())) {
            String query = "categorytag:" + catID;
            populateCategoryFromQuery(query, category, locale);
        } else if (catID != null) {
            queryCategory(category, locale);
        }
    }

    /**
     * Fetches content ids in pages of 100 and resolves each one to full details. It stores them as
     * search items, sorts them by sort key and records the total count.
     */
    private void populateCategoryFromQuery(String querystring, Category category, String locale) {
        ISeekAccessorClient seekAccessorClient = SeekAccessorClientFactory.getInstance();


        try {
            // Encoding comes before lower-casing, so the percent-escapes are lower-cased too.
            // "categorytag:BUILD/Walls" is sent as "categorytag%3abuild%2fwalls".
            querystring = URLEncoder.encode(querystring, "UTF-8");
        } catch (Exception ex) {
            Logger.warn(SeekCatalogManager.class, "UTF-8 decoding not supported, this should not be the case anytime!" + querystring, ex);
        }
        List<String> itemIdList = seekAccessorClient.getContentIDList(querystring.toLowerCase() + "&startIndex=0&count=100", locale);
        // first entry holds the total number of results
        int entrySize = Integer.parseInt(itemIdList.get(0));
        itemIdList.remove(0);
        // The array is sized from the reported total. Ids whose details come back null are
        // skipped, and the array is cut to the filled length after the loop.
        Item items [] = new Item[entrySize];
        int itemIndex = 0;
        for (String itemId : itemIdList) {
            Item item = getContentDetails(itemId, locale);
            if (item == null) {
                continue;
            }
            // Multi-part families are reduced to their first part for the listing. The full item
            // stays untouched in fullItemCache.
            if(item.getPartItems() != null && item.getPartItems().length > 1) {
                Item simpleItem = copySimpleItemForSearch(item);
                items[itemIndex] = simpleItem;
            } else {
                items[itemIndex] = item;
            }
            itemIndex++;
        }
        // Further pages start at 100, 200 and so on while below the total. A total of 250 requests
        // offsets 0, 100 and 200. Each page's first entry is the total again and is removed.
        for(int i = 100; i<entrySize; i+=100 ) {
             itemIdList = seekAccessorClient.getContentIDList(querystring.toLowerCase() + "&startIndex="+i+"&count=100", locale);
             itemIdList.remove(0);
             for (String itemId : itemIdList) {
                Item item = getContentDetails(itemId, locale);
                if (item == null) {
                    continue;
                }
                if(item.getPartItems() != null && item.getPartItems().length > 1) {
                    Item simpleItem = copySimpleItemForSearch(item);
                    items[itemIndex] = simpleItem;
                } else {
                    items[itemIndex] = item;
                }
                itemIndex++;
            }
        }
        //sort items by sort key
        items = Arrays.copyOf(items, itemIndex);
        Comparator<Item> sortKeyComparator = new ItemSortKeyComparator();
        // Arrays.asList is backed by the array, so this sorts items in place.
        Collections.sort(Arrays.asList(items), sortKeyComparator);
        // The count is the total Seek reported, which can exceed the number of items kept when
        // some details were missing.
        category.setItemCount(entrySize);
        category.setItems(items);

    }

    /**
     * Builds the subcategory tree from facet values. Only values whose id starts with the parent
     * id, ignoring case, are used. For example, parent "BUILD" keeps "BUILD/Doors/Interior". A
     * failure on one value is logged, and the remaining values are still processed.
     */
    private void populateSubCategories(Category parentCat, CategoryNode node, String locale) {

        if (parentCat == null || node == null) {
            return;
        }

        CategoryValueNode[] categoryValues = node.getValues();
        for (int j = 0; j < categoryValues.length; j++) {
            CategoryValueNode valueNode = categoryValues[j];
            if (valueNode.getId().toUpperCase().startsWith(parentCat.getId().toUpperCase())) {

                try {
                    createSubCat(parentCat, valueNode.getId(), valueNode.getCount(), locale);
                } catch (Exception e) {
                    Logger.error(SeekCatalogManager.class, "Error in createSubCat");
                }
            }
        }
    }

    /**
     * Adds one path segment per call, then recurses. Parent "BUILD" with "BUILD/Doors/Interior"
     * gives the label "Doors" and the id "BUILD/Doors". The next call gives "Interior" and
     * "BUILD/Doors/Interior". The call after that finds the ids equal and fills that leaf through
     * populateCategoryChildren.
     */
    private void createSubCat(Category parentCat, String catID, int entryCount, String locale) {
        // Strips U+FFFD replacement characters before any comparison.
        catID = catID.replace("\uFFFD", "");
        // The end of the path has been reached. Filling here is what gives leaf categories their
        // items.
        if (parentCat.getId().equals(catID)) {

            populateCategoryChildren(parentCat, locale);
            return;
        }

        int subCatLabelStart = parentCat.getId().length() + 1;
        int subCatLabelEnd = catID.indexOf("/", subCatLabelStart);
        // indexOf returns -1 when no slash is left, and the rest of the id becomes the label.
        if (subCatLabelEnd <= 0) {
            subCatLabelEnd = catID.length();
        }
        String subcatLabel = catID.substring(subCatLabelStart, subCatLabelEnd);
        String subcatID = catID.substring(0, subCatLabelEnd);
        //remove unexpected char
        subcatID = subcatID.replace("\uFFFD", "");
        // An existing node is reused, so sibling values share their intermediate categories. The
        // count is set only when a node is created, so a shared node keeps the count of the first
        // value that made it.
        Category cat = parentCat.getSubCategory(subcatID);
        if (cat == null) {
            cat = new Category();
            cat.setDescription(subcatLabel);
            cat.setId(subcatID);
            cat.setDisplayText(subcatLabel);
            cat.setItemCount(entryCount);
            parentCat.addSubCategory(cat);
        }
        createSubCat(cat, catID, entryCount, locale);
    }

    /**
     * Copies field values into a new Item. The attribute maps, part items, family properties and
     * alternate images are shared by reference. The detail flag, hasFullFamilyProperties,
     * contentType and imageVersion are not copied.
     */
    public Item copyItemSnapShotOnly(Item item) {
        Item copy = new Item();
        if (item.getAttribute() != null) {
            for (HashMap map : item.getAttribute()) {
                copy.addAttributel(map);
            }
        }

        copy.setRevitFamily(item.getRevitFamily());
        copy.setRevitMappingAngle(item.getRevitMappingAngle());
        copy.setUnit(item.getUnit());
        copy.setWidth(item.getWidth());
        copy.setXLength(item.getXLength());
        copy.setHeight(item.getHeight());
        copy.setYLength(item.getYLength());
        copy.setDepth(item.getDepth());
        copy.setZLength(item.getZLength());
        copy.setFamilyProperties(item.getFamilyProperties());
        copy.setProductURL(item.getProductURL());
        copy.setBehaviorID(item.getBehaviorID());
        copy.setSubCategory(item.getSubCategory());
        copy.setLongDescription(item.getLongDescription());
        copy.setSortKey(item.getSortKey());

        copy.setId(item.getId());
        copy.setDescription(item.getDescription());
        copy.setPartItems(item.getPartItems());
        copy.setCategoryTag(item.getCategoryTag());
        copy.setAlternateImages(item.getAlternateImages());
        copy.setManufacturer(item.getManufacturer());
        copy.setMaterial(item.getMaterial());
        copy.setAngleStartIndex(item.getAngleStartIndex());
        copy.setNeedsZDepth(item.getNeedsZDepth());

        return copy;
    }

    /**
     * Decodes one part's attributes into the item. Every attribute is first recorded as a
     * Label/name map, and its lower-cased label then selects a field. Family properties, display
     * values and alternate images are collected while scanning and attached at the end.
     */
    private void applyItemAttributes(Item item, PartNode node) {
        if (item == null || node == null) {
            return;
        }
        AttributeNode[] attributeNodes = node.getAttributes();

        ArrayList<AttributeNode> familyProperties = null;
        ArrayList<AttributeNode> displayFP = null;
        ArrayList<String> alternateImages = null;
        ArrayList<String> alternateImagesCaption = null;

        for (int i = 0; i < attributeNodes.length; i++) {

            AttributeNode attribute = attributeNodes[i];

            HashMap map = new HashMap();
            map.put("Label", attribute.getLabel());
            map.put("name", attribute.getName());
            item.addAttributel(map);

            String str = attribute.getLabel().toLowerCase();

            // Tested outside the chain below, although "item name" matches none of those labels
            // anyway.
            if (str.equals("item name")) {
                item.setDescription(attribute.getValue());
            }

            if (str.equals("revit_family")) {
                item.setRevitFamily(attribute.getValue());
            } else if (str.equals("revit_mapping_rotation")) {
                // A non-numeric value throws NumberFormatException out of this method.
                item.setRevitMappingAngle(Double.parseDouble(attribute.getValue()));
            } else if (str.equals("unit")) {
                item.setUnit(attribute.getValue());
            } else if (str.equals("width")) {
                item.setWidth(attribute.getValue());
            }else {
                // The xlength test sits outside the chain, so an xlength label also falls through
                // the checks below without matching any of them.
                if (str.equals("xlength")) {
                    item.setXLength(attribute.getValue());                    
                }                
                if (str.equals("height")) {
                    item.setHeight(attribute.getValue());
                } else if (str.equals("ylength")) {
                    item.setYLength(attribute.getValue());
                } else if (str.equals("depth")) {
                    item.setDepth(attribute.getValue());
                } else if (str.equals("zlength")) {
                    item.setZLength(attribute.getValue());
                } else if (str.equals("material")) {
                    item.setMaterial(attribute.getValue());
                } else if (str.equals("needs_zdepth_image")) {                
                    // Only "true", in any case, gives true. Any other value gives false.
                    item.setNeedsZDepth( (attribute.getValue().toUpperCase().equals("TRUE")) ? true:false);
                } else if (str.equals("behavior")) {
                    item.setBehaviorID(attribute.getValue());
                } else if (str.equals("subcategory")) {
                    item.setSubCategory(attribute.getValue());
                } else if (str.equals("product_url")) {

                    // For example, "...?taobao=123" is stored as "...?id=123".
                    String productURL = attribute.getValue().replace( "taobao=", "id=" );
                    item.setProductURL( productURL );
                } else if (str.equals("detail description")) {
                    item.setLongDescription(attribute.getValue());
                } else if (str.equals("sort_key")) {
                    //item order
                    item.setSortKey(attribute.getValue());
                } else if (str.startsWith("image_version")) {
                    // A null version is stored as an empty string.
                    String imageVer = attribute.getValue();
                    if(imageVer==null) {
                        item.setImageVersion("");
                    } else {
                        item.setImageVersion(imageVer);
                    }
                } else {
                    // Labels such as "fp_color" are family properties. "display_fp_color" does not
                    // start with "fp", so it is collected only as a display value.
                    if (str.startsWith("fp")) {
                        if (familyProperties == null) {
                            familyProperties = new ArrayList<AttributeNode>();
                        }

                        familyProperties.add(attribute);
                    }

                    if (str.startsWith("display_fp")) {
                        if (displayFP == null) {
                            displayFP = new ArrayList<AttributeNode>();
                        }

                        displayFP.add(attribute);
                    }

                    if (str.equals("alternate images")) {
                        if (alternateImages == null) {
                            alternateImages = new ArrayList<String>();
                        }

                        alternateImages.add(attribute.getValue());
                    }
                    if (str.equals("alternate images caption")) {
                        if (alternateImagesCaption == null) {
                            alternateImagesCaption = new ArrayList<String>();
                        }

                        alternateImagesCaption.add(attribute.getValue());
                    }
                    if (str.equals("angle_start_index")) {
                        String value = attribute.getValue();
                        // A null or blank index counts as 0. A non-numeric index throws
                        // NumberFormatException.
                        if(value==null || value.trim().length()==0) {
                            value = "0";
                        }
                        item.setAngleStartIndex(Integer.parseInt(value));
                    }
                }
            }

        }

        // Sets the name on the part's own AttributeNode objects and stores them in label order.
        if (familyProperties != null) {
            AttributeNode[] objs = new AttributeNode[familyProperties.size()];
            for (int j = 0; j < familyProperties.size(); j++) {
                objs[j] = familyProperties.get(j);

                // Outside en_us, the name is looked up with the key "<id with = as _>.<label with
                // (, space and ) as _>". For example, id "a=b" with label "fp_Seat (cm)" gives
                // "a_b.fp_Seat__cm_". If the lookup throws, the en_us rule below is used instead.
                if (!ConfigurationManager.getNormalizedLocale().equalsIgnoreCase("en_us")) {
                    String tmp = item.getId().replaceAll("=", "_");
                    String localizedName = tmp + "." + objs[j].getLabel().replaceAll("[( )]", "_");
                    if (localizedName.indexOf("/") >= 0) {
                        // case when resource key has one or more slash(es)
                        localizedName = localizedName.replaceAll("/", "OR");
                    }
                    try {
                        localizedName = ResourceManager.getString(localizedName);
                        objs[j].setName(localizedName);
                    } catch (Exception ex) {
                        Logger.warn(SeekCatalogManager.class, "UTF-8 decoding not supported, this should not be the case anytime!", ex);
                        objs[j].setName(objs[j].getLabel().substring(objs[j].getLabel().indexOf("_") + 1));   
                    }
                } else {
                    // The name is the label after its first underscore, so "fp_Seat Height"
                    // becomes "Seat Height". A label with no underscore is used whole, because
                    // indexOf returns -1 and 1 is added.
                    objs[j].setName( objs[j].getLabel().substring( objs[j].getLabel().indexOf( "_" ) + 1 ) );
                }

                // The value of the first display attribute labelled "display_" plus this label,
                // ignoring case, is stored through setBin.
                if (displayFP != null) {
                    String displayName = "display_" + objs[j].getLabel();
                    for (int k = 0; k < displayFP.size(); k++) {
                        if (displayName.equalsIgnoreCase(displayFP.get(k).getLabel())) {
                            objs[j].setBin(displayFP.get(k).getValue());
                            break;

                        }
                    }
                }
            }
            item.setFamilyProperties(objs);
        }

        if (alternateImages != null) {
            // A single image is padded with a blank second entry, so the array always holds at
            // least two images. Captions pair with images by position. Extra captions are ignored,
            // and an image without a caption keeps none.
            int size = alternateImages.size() ==1 ? 2 : alternateImages.size();
            AlternateImage[] imgs = new AlternateImage[size];
            
            for (int j = 0; j < alternateImages.size(); j++) {
                AlternateImage alImage = new AlternateImage();
                alImage.setName(alternateImages.get(j));
                if (alternateImagesCaption != null) {
                    if (alternateImagesCaption.size() > j) {
                        alImage.setCaption(alternateImagesCaption.get(j));
                    }
                }
                imgs[j] = alImage;
            }
            if(alternateImages.size() ==1) {
                AlternateImage img = new AlternateImage();
                img.setName("");
                img.setCaption("");
                imgs[1] = img;
            }
            item.setAlternateImages(imgs);
        }
    }

    /**
     * Capitalizes each non-empty piece and joins the pieces with the separator. ("WALL_TILES",
     * "_") gives "Wall_" plus "Tiles_", and the last character is dropped to give "Wall_Tiles".
     * Only one trailing character is removed, so the result is clean only for a one-character
     * separator.
     */
    private String replaceString(String srcStr, String regx) {
        String[] labels = srcStr.split(regx);
        String label = "";
        for (int i = 0; i < labels.length; i++) {
            if (!labels[i].equals("")) {
                String replaced = labels[i].substring(0, 1).toUpperCase();
                replaced = replaced.concat(labels[i].substring(1).toLowerCase());
                label += replaced + regx;
            }
        }
        return label.substring(0, label.length() - 1);
    }

    /**
     * Searches depth-first and returns the first category whose subcategory lookup matches. Each
     * level checks its direct children and then their children before recursing. It returns null
     * when nothing matches or there are no subcategories.
     */
    public Category findSubCategory(Category rootCategory, String categoryID) {

        Category subcat = rootCategory.getSubCategory(categoryID);
        if (subcat != null) {
            return subcat;
        }

        if (rootCategory.getSubCategories() != null) {
            for (Category cat : rootCategory.getSubCategories()) {
                subcat = cat.getSubCategory(categoryID);
                if (subcat != null) {
                    return subcat;
                } else {
                    subcat = findSubCategory(cat, categoryID);
                    if (subcat != null) {
                        return subcat;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Makes a trimmed copy for a depth limit and an item window. Each call lowers maxChildLevel by
     * one, and children are expanded only while it stays positive, so level 1 gives stubs only.
     * Subcategories take precedence over items.
     */
    private Category fillCategory(Category rootCategory, int startIndex, int maxResults, int maxChildLevel) {

        Category partialCat = new Category();
        partialCat.setId(rootCategory.getId());
        partialCat.setDescription(rootCategory.getDescription());
        partialCat.setDisplayText(rootCategory.getDisplayText());
        maxChildLevel--;

        if (rootCategory.getSubCategories() != null) {
            // some categories inside root categories

            Category[] cats = rootCategory.getSubCategories();
            Category[] subCategories = new Category[cats.length];

            for (int i = 0; i < subCategories.length; i++) {
                if (maxChildLevel > 0) {
                    subCategories[i] = fillCategory(cats[i], startIndex, maxResults, maxChildLevel);
                } else {
                    subCategories[i] = new Category();
                    subCategories[i].setDescription(cats[i].getDescription());
                    subCategories[i].setId(cats[i].getId());
                    subCategories[i].setDisplayText(cats[i].getDisplayText());
                }
            }
            partialCat.setSubCategories(subCategories);

        } else if (rootCategory.getItems() != null) {
            // items inside root categories

            Item[] parentCatItems = rootCategory.getItems();

            // An out-of-range start or a maxResults below -1 returns the copy with no items.
            if (startIndex < 0 || startIndex > parentCatItems.length || maxResults < -1) {
                return partialCat;
            }

            // A maxResults of -1 means all items to the end. With 30 items, start 20 and max 20,
            // the end is min(40, 30) = 30, giving 10 items.
            int endIndex = (maxResults == -1) || (startIndex + maxResults > parentCatItems.length) ? parentCatItems.length : startIndex + maxResults;
            Item[] items = new Item[endIndex - startIndex];

            for (int i = startIndex; i < endIndex; i++) {

                items[i - startIndex] = parentCatItems[i];
                // The items are the shared objects, not copies, so clearing the flag changes them
                // everywhere they are referenced.
                items[i - startIndex].setIsSearchForDetail(false);
            }

            partialCat.setItems(items);
            partialCat.setItemCount(items.length);
        }

        return partialCat;
    }

    /**
     * Works like fillCategory, except that a node without subcategories, such as a stub from
     * saveCategoryToCache, is looked up again in categoryCache by its upper-case id. That is how
     * stubs expand to the requested depth. The cached entry is used before any items the node
     * carries itself.
     */
    private Category fillCategoryFromCache(Category rootCategory, int startIndex, int maxResults, int maxChildLevel, String locale) {

        Category partialCat = new Category();
        partialCat.setId(rootCategory.getId());
        partialCat.setDescription(rootCategory.getDescription());
        partialCat.setDisplayText(rootCategory.getDisplayText());
        maxChildLevel--;

        if (rootCategory.getSubCategories() != null) {
            // some categories inside root categories

            Category[] cats = rootCategory.getSubCategories();
            Category[] subCategories = new Category[cats.length];

            for (int i = 0; i < subCategories.length; i++) {
                if (maxChildLevel > 0) {
                    subCategories[i] = fillCategoryFromCache(cats[i], startIndex, maxResults, maxChildLevel, locale);
                } else {
                    subCategories[i] = new Category();
                    subCategories[i].setDescription(cats[i].getDescription());
                    subCategories[i].setId(cats[i].getId());
                    subCategories[i].setDisplayText(cats[i].getDisplayText());
                }
            }
            partialCat.setSubCategories(subCategories);

        } else if (categoryCache.getFromCache(buildCacheKey(rootCategory.getId().toUpperCase(), locale)) != null) {
            Category subCatFromCache = (Category) categoryCache.getFromCache(buildCacheKey(rootCategory.getId().toUpperCase(), locale));
            Category[] cats = subCatFromCache.getSubCategories();

            if (cats != null) {
                Category[] subCategories = new Category[cats.length];
                for (int i = 0; i < subCategories.length; i++) {
                    if (maxChildLevel > 0) {
                        subCategories[i] = fillCategoryFromCache(cats[i], startIndex, maxResults, maxChildLevel, locale);
                    } else {
                        subCategories[i] = new Category();
                        subCategories[i].setDescription(cats[i].getDescription());
                        subCategories[i].setId(cats[i].getId());
                        subCategories[i].setDisplayText(cats[i].getDisplayText());
                    }
                }
                partialCat.setSubCategories(subCategories);
            } else if (subCatFromCache.getItems() != null) {
                Item[] parentCatItems = subCatFromCache.getItems();
                // Paging follows the same window rules as fillCategory, with -1 meaning all items.
                if (startIndex < 0 || startIndex > parentCatItems.length || maxResults < -1) {
                    return partialCat;
                }
                int endIndex = (maxResults == -1) || (startIndex + maxResults > parentCatItems.length) ? parentCatItems.length : startIndex + maxResults;
                Item[] items = new Item[endIndex - startIndex];

                for (int i = startIndex; i < endIndex; i++) {
                    items[i - startIndex] = parentCatItems[i];
                    items[i - startIndex].setIsSearchForDetail(false);
                }

                partialCat.setItems(items);
                partialCat.setItemCount(items.length);
            }
        } else if (rootCategory.getItems() != null) {
            // items inside root categories

            Item[] parentCatItems = rootCategory.getItems();

            // Reached only for uncached nodes that carry items directly, such as a search result
            // category.
            if (startIndex < 0 || startIndex > parentCatItems.length || maxResults < -1) {
                return partialCat;
            }

            int endIndex = (maxResults == -1) || (startIndex + maxResults > parentCatItems.length) ? parentCatItems.length : startIndex + maxResults;
            Item[] items = new Item[endIndex - startIndex];

            for (int i = startIndex; i < endIndex; i++) {

                items[i - startIndex] = parentCatItems[i];
                items[i - startIndex].setIsSearchForDetail(false);
            }

            partialCat.setItems(items);
            partialCat.setItemCount(items.length);
        }

        return partialCat;
    }
}
