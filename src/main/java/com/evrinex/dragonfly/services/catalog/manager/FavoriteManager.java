package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.catalog.data.AttributeNode;
import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.data.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FavoriteManager class is used to get favorite items from catalog manager
 */
public class FavoriteManager {

    private static FavoriteManager instance = null;
    /**
     * Shared by all callers and filled from the factory on first use.
     */
    private static CatalogManager catalogManager = null;
    private static List<String> genericCategory = null;

    /**
     * Returning the single instance
     *
     * @return the instance of the FavoriteManager class
     */
    public static FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    private FavoriteManager() {

    }

    /**
     * Get favorite Category
     *
     * @param ids : List of Id's for favorite Items
     * @param categoryTag : Category Tag for favorite search, empty or null for all
     * @return favorite category object
     */
    public Category getFavoriteCategory(String[] ids, String categoryTag) {
        // A failed factory lookup is logged and rethrown with its cause. catalogManager stays null,
        // and the next call tries again.
        if (catalogManager == null) {
            try {
                catalogManager = CatalogManagerFactory.getInstance();
            } catch (Exception e) {

                Logger.error(FavoriteManager.class, e.getMessage());
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        // An empty or null tag groups all favorites under the generic categories. Any other tag
        // filters the ids by substring.
        if ("".equals(categoryTag) || (categoryTag == null)) {
            return getAllFavoriteCategories(ids);
        } else {
            return getSpecificFavoriteCategory(ids, categoryTag);
        }
    }

    /**
     * Get favorite Category based on Category tag
     *
     * @param ids : List of Id's for favorite Items
     * @param categoryTag : Category Tag for favorite search
     * @return : return the specific Category object based on Category Tag
     */
    private Category getSpecificFavoriteCategory(String[] ids, String categoryTag) {
        Category category = new Category();

        category.setId(categoryTag);
        category.setDescription(categoryTag);

        List<Item> itemList = new ArrayList<Item>();

        for (String id : ids) {
            // Ids are "itemId" or "itemId/familyParts", split at the first slash only. For
            // example, "abc/2/red" gives item "abc" and family parts "2/red".
            int index = id.indexOf("/");
            String itemId = null;

            String familyParts = "";
            if (index != -1) {
                itemId = id.substring(0, index);
                familyParts = id.substring(index + 1);

            } else {
                itemId = id;
            }

            Item item = catalogManager.getContentDetails(itemId, null);
            // Case-insensitive substring match: tag "furn" matches an item tagged
            // "FURNISH/CHAIRS".
            if ((item != null) && (item.getCategoryTag().toUpperCase().indexOf(categoryTag.toUpperCase()) != -1)) {
                Item specificItem = getSpecificItemFromParts(item, familyParts);
                itemList.add(specificItem);
            }
        }

        Item[] items = new Item[itemList.size()];
        itemList.toArray(items);
        // Counts every matching id, so a repeated id is counted, and listed, more than once.
        category.setItemCount(itemList.size());
        category.setItems(items);

        return category;
    }

    /**
     * Get all Favorite Categories
     *
     * @param ids - list of id's
     * @return : return the favorite Category object
     */
    private Category getAllFavoriteCategories(String[] ids) {
        Category category = new Category();

        category.setId("FAVORITE");
        category.setDescription("FAVORITE");
        int excluded = 0;
        for (String id : ids) {

            int index = id.indexOf("/");
            String itemId = null;

            String familyParts = "";
            if (index != -1) {
                itemId = id.substring(0, index);
                familyParts = id.substring(index + 1);

            } else {
                itemId = id;
            }
            Item item = catalogManager.getContentDetails(itemId, null);

            // Ids with no details, and items whose tag contains DEPRECATE, are counted as
            // excluded.
            if ((item != null) && (item.getCategoryTag().toUpperCase().indexOf("DEPRECATE") <= -1)) {
                Item specificItem = getSpecificItemFromParts(item, familyParts);

                String categoryTag = specificItem.getCategoryTag().trim().toUpperCase();
                if (categoryTag.endsWith(";")) {
                    categoryTag = categoryTag.substring(0, categoryTag.length() - 1);
                }
                // Tags are semicolon-separated: "BUILD/WALLS;FURNISH" gives two tags, so one item
                // can land in several subcategories.
                String[] categoryTags = categoryTag.split(";");
                for (String tag : categoryTags) {
                    // Only tags whose first segment is one of the generic roots create a
                    // subcategory.
                    if (isGenericCategory(tag)) {
                        addItemToCategory(category, tag, specificItem);
                    }

                }
            } else {
                excluded++;
            }
        }
        // Each kept id counts once, whether it landed in several subcategories or in none.
        category.setItemCount(ids.length - excluded);
        return category;
    }

    /**
     * Add the item to the sub category of cat matching categoryTag
     *
     * @param cat : Category object
     * @param categoryTag : Category Tag
     * @param item : Item object
     */
    private void addItemToCategory(Category cat, String categoryTag, Item item) {
        // A subcategory id keeps at most the first two segments, so "BUILD/WALLS/BRICK" becomes
        // "BUILD/WALLS".
        String[] categoryTags = categoryTag.split("/");
        if (categoryTags.length > 1) {
            categoryTag = categoryTags[0] + "/" + categoryTags[1];
        }
        if (cat.getSubCategories() != null) {
            boolean isItemAdded = false;
            for (Category subCat : cat.getSubCategories()) {
                if (subCat.getId().equals(categoryTag)) {
                    Item[] items = subCat.getItems();
                    if (items != null) {
                        for (Item subCatItem : items) {
                            // An item with the same id is already in this subcategory, so it is
                            // not added twice.
                            if (subCatItem.getId().equals(item.getId())) {
                                return;
                            }
                        }
                    }
                    Item[] newItems = new Item[items.length + 1];

                    System.arraycopy(items, 0, newItems, 0, items.length);
                    newItems[items.length] = item;
                    subCat.setItems(newItems);
                    subCat.setItemCount(newItems.length);
                    isItemAdded = true;

                    break;
                }

            }
            // No subcategory with this id exists yet, so one is created holding just this item.
            if (!isItemAdded) {
                Category subCat = new Category();
                subCat.setId(categoryTag);
                subCat.setDescription(categoryTag);
                Item[] items = new Item[1];
                items[0] = item;
                subCat.setItems(items);
                subCat.setItemCount(1);
                cat.addSubCategory(subCat);
            }
        } else {
            Category subCat = new Category();
            subCat.setId(categoryTag);
            subCat.setDescription(categoryTag);
            Item[] items = new Item[1];
            items[0] = item;
            subCat.setItems(items);
            subCat.setItemCount(1);
            cat.addSubCategory(subCat);
        }

    }

    /**
     * Return Specific Item object based on Item parts and Family parts
     *
     * @param item : Item object
     * @param familyParts : Parts of Family
     * @return : return specific item object.
     */
    private Item getSpecificItemFromParts(Item item, String familyParts) {
        Item specificItem = item;
        // Picks the part whose joined family values equal familyParts, ignoring case. With no
        // match, the whole item is kept.
        if ((familyParts.length() > 0) && (item.getPartItems() != null)) {
            for (Item partItem : item.getPartItems()) {
                String familyPartStr = getItemFamilyPart(partItem);

                if (familyPartStr.equalsIgnoreCase(familyParts)) {
                    specificItem = copySimpleItemForFavorite(item, partItem);
                    break;
                }
            }
        }
        // If the item still holds more than one part, its first part is used, so each favorite
        // carries a single part.
        if (specificItem.getPartCount() > 1) {
            specificItem = copySimpleItemForFavorite(item, specificItem.getPartItems()[0]);
        }

        return specificItem;
    }

    /**
     * Get Item Family part
     *
     * @param partItem : Items part
     * @return : return Family Parts
     */
    private String getItemFamilyPart(Item partItem) {
        Map<String, String> familyPropMap = new HashMap<String, String>();
        List<String> familyPropNames = new ArrayList<String>();
        for (AttributeNode attr : partItem.getFamilyProperties()) {
            familyPropMap.put(attr.getName(), attr.getValue());
            familyPropNames.add(attr.getName());
        }

        // Values are joined in name order, so the result does not depend on attribute order:
        // {size=2, color=red} gives "red/2". A repeated name contributes its last value once per
        // occurrence.
        Collections.sort(familyPropNames);

        String familyParts = "";
        for (String name : familyPropNames) {
            String familyPartValue = familyPropMap.get(name);
            familyParts += familyPartValue + "/";
        }

        if (familyParts.length() > 0) {
            familyParts = familyParts.substring(0, familyParts.length() - 1);
        }

        return familyParts;
    }

    /**
     * Copy Item object for Favorite Search
     *
     * @param item : Item
     * @param partItem : Item part
     * @return : the copied item holding only partItem as its part
     */
    private Item copySimpleItemForFavorite(Item item, Item partItem) {
        // General fields come from item, while type, size and image fields come from partItem.
        // partItem becomes the only part.
        Item simpleItem = new Item();
        simpleItem.setId(item.getId());
        simpleItem.setCategoryTag(item.getCategoryTag());
        simpleItem.setAngleStartIndex(item.getAngleStartIndex());
        simpleItem.setBehaviorID(item.getBehaviorID());
        simpleItem.setDescription(item.getDescription());
        simpleItem.setHasFullFamilyProperties(item.getHasFullFamilyProperties());
        simpleItem.setIsSearchForDetail(item.getIsSearchForDetail());
        simpleItem.setLongDescription(item.getLongDescription());
        simpleItem.setManufacturer(item.getManufacturer());
        simpleItem.setMaterial(item.getMaterial());
        simpleItem.setNeedsZDepth(item.getNeedsZDepth());
        simpleItem.setRevitFamily(partItem.getRevitFamily());
        simpleItem.setRevitMappingAngle(partItem.getRevitMappingAngle());

        simpleItem.setContentType(partItem.getContentType());
        simpleItem.setSortKey(partItem.getSortKey());
        simpleItem.setUnit(partItem.getUnit());
        simpleItem.setWidth(partItem.getWidth());
        simpleItem.setXLength(partItem.getXLength());
        simpleItem.setHeight(partItem.getHeight());
        simpleItem.setYLength(partItem.getYLength());
        simpleItem.setDepth(partItem.getDepth());
        simpleItem.setZLength(partItem.getZLength());
        simpleItem.setProductURL(partItem.getProductURL());
        simpleItem.setSubCategory(partItem.getSubCategory());
        simpleItem.setAlternateImages(partItem.getAlternateImages());

        Item[] partItems = new Item[1];
        partItems[0] = partItem;

        simpleItem.setPartItems(partItems);
        return simpleItem;
    }

    /**
     * check for generic category
     *
     * @param categoryTag : Category Tags
     * @return : return true or false based on Category tag
     */
    private boolean isGenericCategory(String categoryTag) {
        // Built on first use and compared against the upper-cased first segment of a tag.
        if (genericCategory == null) {
            genericCategory = new ArrayList<String>();
            genericCategory.add("BUILD");
            genericCategory.add("FURNISH");
            genericCategory.add("DECORATE");
            genericCategory.add("LANDSCAPE_&_OUTDOOR");

        }
        // For example, "furnish/chairs" gives "FURNISH", which is generic.
        String firstTag = categoryTag.split("/")[0].toUpperCase();
        if (genericCategory.indexOf(firstTag) != -1) {
            return true;
        }
        return false;

    }

}
