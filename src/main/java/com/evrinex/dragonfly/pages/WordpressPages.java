/*
 * Builds, once at class load, the fixed set of URLs and names used to reach pages and include
 * files of a WordPress site, each piece read from the shared properties with a fallback value.
 * Static fields initialise in textual order, so each derived path can only use fields declared
 * above it: the host root comes first, then the theme root, then the locale-bound include paths.
 * Theme include files join theme root, locale folder and file name, while page addresses join host
 * root and a slug ending in a slash. Prefixes and group names are kept unjoined.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

/**
 * Holds only static constants, so every value is settled on first access to the class and stays
 * fixed for as long as the class stays loaded; a property changed later is not seen here.
 */
public class WordpressPages {
	
    /**
     * No default is given, so this is null when the key is absent; WORDPRESS_HOST_ROOT supplies
     * the fallback host instead.
     */
    public final static String WORDPRESS_HOST_SERVER = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.host");
	/**
	 * The default applies only when the key is absent, as with java.util.Properties.getProperty; a
	 * key set to an empty value leaves the folder empty and the root becomes the bare host.
	 */
	public final static String WORDPRESS_FOLDER = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.folder", "/wordpress");
	/**
	 * Read once, when the class loads, so every locale-based path below is fixed to the locale
	 * current at that moment. A later locale change does not reach these constants. For example, a
	 * locale of "en_US" gives "/en_us/default".
	 */
	private final static String LOCALE_DEFAULT = "/" + ResourceManager.getCurrentLocale().toLowerCase() + "/default";
	public final static String WORDPRESS_HOST_ROOT = (StringUtil.isEmpty(WORDPRESS_HOST_SERVER)? "http://localhost" : WORDPRESS_HOST_SERVER) + WORDPRESS_FOLDER;
	/**
	 * Reads the same theme_folder key and default as WORDPRESS_THEME_ROOT but without the host
	 * root; the two defaults must stay equal or the relative and absolute theme paths will
	 * disagree.
	 */
	public final static String WORDPRESS_THEME_ROOT_AB = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.theme_folder", "/wp-content/themes/homestyler");
	public final static String WORDPRESS_THEME_ROOT = WORDPRESS_HOST_ROOT + PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.theme_folder", "/wp-content/themes/homestyler");
	//Pages
	public final static String HEADER_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.header", "/hs-include-header.php");
	public final static String DS_HEADER_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.ds.header", "/hs-include-ds-header.php");
	public final static String HEADER_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + HEADER_PHP_NAME;
	/**
	 * Same pattern as HEADER_PATH, differing only in the file name read from the ds.header key.
	 */
	public final static String DS_HEADER_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + DS_HEADER_PHP_NAME;
	public final static String INIT_JS_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.initjs", "/hs-include-init-js.php");
	public final static String INIT_JS_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + INIT_JS_PHP_NAME;
	public final static String FOOTER_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.footer", "/hs-include-footer.php");
	public final static String FOOTER_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + FOOTER_PHP_NAME;
	public final static String FOOTER_MAIN_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.footermain", "/hs-include-footer-main.php");
	public final static String FOOTER_MAIN_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + FOOTER_MAIN_PHP_NAME;	
	public final static String FOOTER_DIALOGS_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.footer.dialogs", "/hs-include-footer-dialogs.php");
	public final static String FOOTER_DIALOGS_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + FOOTER_DIALOGS_PHP_NAME;
	public final static String HEADER_DIALOGS_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.header.dialogs", "/hs-include-header-dialogs.php");
	public final static String HEADER_DIALOGS_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + HEADER_DIALOGS_PHP_NAME;
	//Home
	public final static String HOME_FOLDER_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.home.footer", "/hs-include-home-footer.php"); 
	/**
	 * Built like the other theme include paths, so it too is bound to the locale seen at class
	 * load.
	 */
	public final static String HOME_FOLDER_PATH = WORDPRESS_THEME_ROOT + LOCALE_DEFAULT + HOME_FOLDER_PHP_NAME;
	//Mobile Mode
	public final static String FOOTER_MOBILE_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.footermobile", "/footer-mobile/");
	public final static String FOOTER_MOBILE_PATH = WORDPRESS_HOST_ROOT + FOOTER_MOBILE_PHP_NAME;
	//Partner prefixes
	public final static String PARTNER_HEADER_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.partnerheader", "/wp-content/themes/homestyler/hs-include-head-");
	/**
	 * A page slug prefix that is not joined to the host root in this class; it ends in a hyphen
	 * and needs a tail appended.
	 */
	public final static String GALLERY_PARTNER_HEADER_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.gallerypartnerheader", "/gallery-header-");
	public final static String PARTNER_INITJS_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.partnerinitjs", "/wp-content/themes/homestyler/hs-include-init-js-");
	/**
	 * Group names are bare words with no slashes, and none of them is joined into a path in this
	 * class.
	 */
	public final static String HOME_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.home_group_name", "home");
	public final static String HOME_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.homemeta", "/home-meta/");
	public final static String HOME_META_PATH = WORDPRESS_HOST_ROOT + HOME_META_PHP_NAME;
	public final static String HOME_CONTENT_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.homecontent", "/home-content/");
	public final static String HOME_CONTENT_PATH = WORDPRESS_HOST_ROOT + HOME_CONTENT_PHP_NAME;
	public final static String DESIGNER_ENTRANCE_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designerentrance", "/designer-entrance/");
	public final static String DESIGNER_ENTRANCE_PATH = WORDPRESS_HOST_ROOT + DESIGNER_ENTRANCE_PHP_NAME;
	public final static String BUSINESSMAN_ENTRANCE_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.businessmanentrance", "/businessman-entrance/");
	public final static String BUSINESSMAN_ENTRANCE_PATH = WORDPRESS_HOST_ROOT + BUSINESSMAN_ENTRANCE_PHP_NAME;
	//gallery
	public final static String GALLERY_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.gallery_group_name", "gallery");
	public final static String GALLERY_HEADER_MOBILE_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.galleryheadermobile", "/gallery-header-mobile/");
	public final static String GALLERY_HEADER_MOBILE_PATH = WORDPRESS_HOST_ROOT + GALLERY_HEADER_MOBILE_PHP_NAME;
	public final static String GALLERY_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.gallerymeta", "/gallery-meta/");
	public final static String GALLERY_META_PATH = WORDPRESS_HOST_ROOT + GALLERY_META_PHP_NAME;
	/**
	 * Only the name is read here; GALLERY_HEADER_PATH is built from it further down, which is
	 * allowed because that field is declared after this one.
	 */
	public final static String GALLERY_HEADER_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.galleryheader", "/gallery-header/");
	/**
	 * The my designs entries repeat the gallery set: a group name, a mobile header slug with its
	 * path, a meta slug with its path, and a header slug with no path built in this class.
	 */
	public final static String MY_DESIGNS_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.mydesigns_group_name", "mydesigns");
	public final static String MYDESIGNS_HEADER_MOBILE_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.mydesignsheadermobile", "/mydesigns-header-mobile/");
	public final static String MYDESIGNS_HEADER_MOBILE_PATH = WORDPRESS_HOST_ROOT + MYDESIGNS_HEADER_MOBILE_PHP_NAME;
	public final static String MYDESIGNS_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.mydesignsmeta", "/mydesigns-meta/");
	public final static String MYDESIGNS_META_PATH = WORDPRESS_HOST_ROOT + MYDESIGNS_META_PHP_NAME;
	public final static String MYDESIGNS_HEADER_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.mydesignsheader", "/mydesigns-header/");
	public final static String DESIGNER_PROFILE_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designprofile_group_name", "designprofile");
	public final static String DESIGNER_PROS_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designpros_group_name", "designpros");
	public final static String DESIGNPROFILE_HEADER_MOBILE_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designprofileheadermobile", "/designprofile-header-mobile/");
	public final static String DESIGNPROFILE_HEADER_MOBILE_PATH = WORDPRESS_HOST_ROOT + DESIGNPROFILE_HEADER_MOBILE_PHP_NAME;
	public final static String DESIGNPROFILE_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designprofilemeta", "/designprofile-meta/");
	public final static String DESIGNSTREAM_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designstream_group_name", "designstream");
	/**
	 * Needs only to come after DESIGNPROFILE_META_PHP_NAME; moving it above that field would make
	 * the simple-name reference an illegal forward reference.
	 */
	public final static String DESIGNPROFILE_META_PATH = WORDPRESS_HOST_ROOT + DESIGNPROFILE_META_PHP_NAME;
	public final static String DESIGNSTREAM_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designstreammeta", "/designstream-meta/");
	public final static String DESIGNSTREAM_META_PATH = WORDPRESS_HOST_ROOT + DESIGNSTREAM_META_PHP_NAME;
	public final static String DESIGNER_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designer_group_name", "designer");
	/**
	 * The designerro group name is read from its own key, separate from the designer group name
	 * above, and has its own meta slug below.
	 */
	public final static String DESIGNERRO_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designerro_group_name", "designerro");
	public final static String DESIGNER_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designermeta", "/designer-meta/");
	public final static String DESIGNER_META_PATH = WORDPRESS_HOST_ROOT + DESIGNER_META_PHP_NAME;
	/**
	 * The brand, facebook and ro meta slugs each get their own key and are each joined to the host
	 * root in the same way as the designer meta slug.
	 */
	public final static String DESIGNERBRAND_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designerbrandmeta", "/designerbrand-meta/");
	public final static String DESIGNERBRAND_META_PATH = WORDPRESS_HOST_ROOT + DESIGNERBRAND_META_PHP_NAME;
	public final static String DESIGNERFACEBOOK_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designerfacebookmeta", "/designerfacebook-meta/");
	public final static String DESIGNERFACEBOOK_META_PATH = WORDPRESS_HOST_ROOT + DESIGNERFACEBOOK_META_PHP_NAME;
	public final static String DESIGNERRO_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designerrometa", "/designerro-meta/");
	public final static String DESIGNERRO_META_PATH = WORDPRESS_HOST_ROOT + DESIGNERRO_META_PHP_NAME;
	
	//features
	public final static String FEATURES_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.features_group_name", "features");
	/**
	 * Features come in two forms: prefixes ending in a hyphen with no path built from them here,
	 * and full slugs joined to the host root.
	 */
	public final static String FEATURES_META_PAGE_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.features_meta_prefix", "/features-meta-");
	public final static String FEATURES_META_PAGE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.features_meta", "/features-meta/");
	public final static String FEATURES_META_PAGE_PATH = WORDPRESS_HOST_ROOT + FEATURES_META_PAGE;
	/**
	 * The content prefix /features- is itself a prefix of the meta prefix /features-meta-, so
	 * /features- plus a tail such as meta-x gives the same string as /features-meta- plus x.
	 */
	public final static String FEATURES_CONTENT_PAGE_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.features_content_prefix", "/features-");
	public final static String FEATURES_CONTENT_PAGE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.features_content", "/features-content/");
	public final static String FEATURES_CONTENT_PAGE_PATH = WORDPRESS_HOST_ROOT + FEATURES_CONTENT_PAGE;
		
	/**
	 * Built from GALLERY_HEADER_PHP_NAME declared far above; any join here may only use fields
	 * declared earlier, because textual order decides initialisation.
	 */
	public final static String GALLERY_HEADER_PATH = WORDPRESS_HOST_ROOT + GALLERY_HEADER_PHP_NAME;
	public final static String DESIGNPROS_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designprosmeta", "/designpros-meta/");
	public final static String DESIGNPROS_META_PATH = WORDPRESS_HOST_ROOT + DESIGNPROS_META_PHP_NAME;
	public final static String DESIGNPROS_CONTENT_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.designproscontent", "/designpros-content/");
	public final static String DESIGNPROS_CONTENT_PATH = WORDPRESS_HOST_ROOT + DESIGNPROS_CONTENT_PHP_NAME;
	/**
	 * Manufacturers, like design pros above, pair a meta slug and a content slug, both joined to
	 * the host root.
	 */
	public final static String MANUFACTURERS_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.manufacturers_group_name", "manufacturers");
	public final static String MANUFACTURERS_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.manufacturersmeta", "/manufacturers-meta/");
	public final static String MANUFACTURERS_META_PATH = WORDPRESS_HOST_ROOT + MANUFACTURERS_META_PHP_NAME;
	public final static String MANUFACTURERS_CONTENT_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.manufacturerscontent", "/manufacturers-content/");
	public final static String MANUFACTURERS_CONTENT_PATH = WORDPRESS_HOST_ROOT + MANUFACTURERS_CONTENT_PHP_NAME;
	
	/**
	 * Video follows the same group name, meta slug and content slug pattern.
	 */
	public final static String VIDEO_GROUP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.video_group_name", "video");
	public final static String VIDEO_META_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.videometa", "/video-meta/");
	public final static String VIDEO_META_PATH = WORDPRESS_HOST_ROOT + VIDEO_META_PHP_NAME;
	public final static String VIDEO_CONTENT_PHP_NAME = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.util.wordpress.videocontent", "/video-content/");
	public final static String VIDEO_CONTENT_PATH = WORDPRESS_HOST_ROOT + VIDEO_CONTENT_PHP_NAME;
	
}
