package com.evrinex.dragonfly.api.util;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.config.ConfigurationManager;
import com.evrinex.dragonfly.config.data.GalleryCategorySection;
import com.evrinex.dragonfly.config.data.GalleryGroup;
import com.evrinex.dragonfly.config.data.GalleryHeaderSection;
import com.evrinex.dragonfly.config.data.GalleryHeaderTemplateEnum;
import com.evrinex.dragonfly.config.data.GalleryTagsSection;
import com.evrinex.dragonfly.config.data.Tag;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * <p>
 *   Utility class that helps with the custom partner content
 * </p>
 */
public class PartnerDesignUtil {

    /**
     * The "${PARTNER}$" token is replaced literally by the partner id, for example partner "p1"
     * gives the key ending "login.iframe.p1".
     */
    final private static String PARTNER_LOGIN_IFRAME_PROPERTY_NAME="com.evrinex.homestyler.partner.login.iframe.${PARTNER}$";
    final private static String PARTNER_JOIN_IFRAME_PROPERTY_NAME="com.evrinex.homestyler.partner.join.iframe.${PARTNER}$";

    /**
     * Builds a Set of unique lower-cased Tag Names from the Gallery tags of a given partner.
     * If Gallery Group does not exist then it returns an empty set.
     * If partnerId is null, then it returns all tags of all partners combined
     * @param partnerId
     * @return a Set of Tag Names
     */
    public static Set<String> getGalleryTagNamesForPartner(String partnerId) {
        // Tag names are lower-cased, so names differing only in case count once; every tag must
        // have a non-null name.
        Set<String> partnerTagsSet = new HashSet<String>();

        // A null partnerId goes straight to the config loader; whatever it returns decides the
        // result.
        GalleryTagsSection tagsSection = getGalleryTagsSectionForPartner(partnerId);

        // Add Gallery Tags to set if there are any
        if(tagsSection != null) {
            List<Tag> partnerTags = tagsSection.getTag();

            if(partnerTags != null && !partnerTags.isEmpty()) {
                for(Tag partnerTag : partnerTags) {
                    // Duplicates across the list collapse in the set, so the result size can be
                    // smaller than the tag list.
                    partnerTagsSet.add(partnerTag.getName().toLowerCase());
                }
            }
        }

        return partnerTagsSet;
    }
    
    /**
     * Gets all Gallery Tag names across all partners Galleries.
     * @return the gallery tag names for all partners
     */
    public static Set<String> getGalleryTagNamesForAllPartners(){
    	return getGalleryTagNamesForPartner(null);
    }

    /**
     *  Loads the Partner Gallery Config and returns the
     *  GalleryTagsSection of the requested Partner. It returns null if not Gallery Tags Section exists.
     *
     * @param partnerId
     * @return GalleryTagSection
     */
    public static GalleryTagsSection getGalleryTagsSectionForPartner(String partnerId){
        GalleryTagsSection tagsSection = null;

        try {
            GalleryGroup galleryGroup = ConfigurationManager.loadGalleryConfig(partnerId);
            if(galleryGroup !=null) {
                tagsSection = galleryGroup.getTagsSection();
            }
        } catch (JAXBException e) {
            Logger.warn(PartnerDesignUtil.class, e);
            tagsSection = null;
        }

        return tagsSection;
    }

    /**
     * Loads the Partner Gallery Config and returns the
     * GalleryCategorySection of the requested Partner. It returns null if not GalleryCategorySection exists.
     * @param partnerId
     * @return GalleryCategorySection
     */
    public static GalleryCategorySection getGalleryCategorySectionForPartner(String partnerId) {
        // Same loading and error handling as getGalleryTagsSectionForPartner, returning the
        // category section instead.
        GalleryCategorySection categorySection = null;

        try {
            GalleryGroup galleryGroup = ConfigurationManager.loadGalleryConfig(partnerId);
            if(galleryGroup !=null) {
                categorySection = galleryGroup.getCategorySection();
            }
        } catch (JAXBException e) {
            Logger.warn(PartnerDesignUtil.class, e);
            categorySection = null;
        }

        return categorySection;
    }

    /**
     * Returns true if designSet is for the given partner.
     * @param dbDesignSet
     * @param partner
     * @return true if the designSet has info for the given partner
     */
    public static boolean isPartnerDesignSet(DesignSet dbDesignSet, String partner) {
        return getPartnerDesignInfo(dbDesignSet, partner) != null;
    }
    /**
     * Returns the PartnerDesignInfo object associated with the given partner.
     * @param dbDesignSet
     * @param partner
     * @return PartnerDesignInfo
     */
    public static PartnerDesignInfo getPartnerDesignInfo(DesignSet dbDesignSet, String partner) {
        // A null set, an empty partner or a set with no partner map all give null, so
        // isPartnerDesignSet reports false.
        if(dbDesignSet != null && StringUtil.isEmpty(partner) == false){
            Map<String, PartnerDesignInfo> partnderDesignInfoMap = dbDesignSet.getPartnerDesignInfoMap();
            if(partnderDesignInfoMap != null) {
                return partnderDesignInfoMap.get(partner);
            }
        }
        return null;
    }

    /**
     * This examines the gallery header section of a Partner's configuration
     * to see if it specifies the custom header option.
     * @param partner - the partner
     * @return true if the partner is configured to present a custom marketing header.
     */
    public static boolean doesPartnerHaveCustomHeader(String partner) {
        // An empty partner returns false without loading any configuration.
        if (StringUtil.isEmpty(partner)) {
            return false;
        }
        GalleryHeaderSection galleryHeaderSection = null;
        try {
            GalleryGroup galleryGroup = ConfigurationManager.loadGalleryConfig(partner);
            if (galleryGroup == null) {
                return false;
            }
            galleryHeaderSection = galleryGroup.getHeaderSection();
            // A missing header section means no custom header; otherwise only the CUSTOM template
            // counts.
            return galleryHeaderSection != null ?
                    galleryHeaderSection.getTemplate().equals(GalleryHeaderTemplateEnum.CUSTOM) : false;
        }
        catch (JAXBException e) {
            Logger.warn(PartnerDesignUtil.class, e);
            return false;
        }
    }

    /**
     * Returns the property that contains the login iframe source of a given Partner ID.
     * It will return an empty string in case there is no property that is matching the partner ID.
     * @param partnerId - the partner id
     * @return the property that contains the login iframe source
     */
    public static String getLoginIframeSourceForPartner(String partnerId) {
        return getPartnerProperty(partnerId, PARTNER_LOGIN_IFRAME_PROPERTY_NAME);
    }

    /**
     * Returns the property that contains the join iframe source of a given Partner ID.
     * It will return an empty string in case there is no property that is matching the partner ID.
     * @param partnerId - the partner id
     * @return the property that contains the join iframe source
     */
    public static String getJoinIframeSourceForPartner(String partnerId) {
        return getPartnerProperty(partnerId, PARTNER_JOIN_IFRAME_PROPERTY_NAME);
    }

    private static String getPartnerProperty(String partnerId, String propertyName){
        // An empty id or name gives "" without a lookup, matching the "" default for a missing
        // property.
        if(StringUtil.isEmpty(partnerId) || StringUtil.isEmpty(propertyName))
        {
            return "";
        }
        // String.replace is literal, so "$", "{" and "}" in the token need no escaping.
        return PropertiesManager.getProperties().getProperty(propertyName.replace("${PARTNER}$",partnerId), "");
    }

}
