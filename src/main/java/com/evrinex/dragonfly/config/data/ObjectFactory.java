package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to discover the classes of this package when a context is built from the
 * package name or from this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.evrinex.dragonfly.config.data
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Category }
     */
    public Category createCategory() {
        return new Category();
    }

    /**
     * Create an instance of {@link Module }
     */
    public Module createModule() {
        // The returned Module has every attribute null and no section list yet. isIsFixed reads
        // false until a value is set.
        return new Module();
    }

    /**
     * Create an instance of {@link GalleryTagsSection }
     */
    public GalleryTagsSection createGalleryTagsSection() {
        return new GalleryTagsSection();
    }

    /**
     * Create an instance of {@link GetStarted }
     */
    public GetStarted createGetStarted() {
        return new GetStarted();
    }

    /**
     * Create an instance of {@link GalleryGroup }
     */
    public GalleryGroup createGalleryGroup() {
        return new GalleryGroup();
    }

    /**
     * Create an instance of {@link Title }
     */
    public Title createTitle() {
        return new Title();
    }

    /**
     * Create an instance of {@link Configuration }
     */
    public Configuration createConfiguration() {
        return new Configuration();
    }

    /**
     * Create an instance of {@link Lks }
     */
    public Lks createLks() {
        // A new Lks holds no Lk entries. The required flag on its list does not add one, so
        // callers add the entries themselves.
        return new Lks();
    }

    /**
     * Create an instance of {@link GalleryCategorySection }
     */
    public GalleryCategorySection createGalleryCategorySection() {
        return new GalleryCategorySection();
    }

    /**
     * Create an instance of {@link SearchBar }
     */
    public SearchBar createSearchBar() {
        return new SearchBar();
    }

    /**
     * Create an instance of {@link HomeGroup }
     */
    public HomeGroup createHomeGroup() {
        return new HomeGroup();
    }

    /**
     * Create an instance of {@link ItemModule }
     */
    public ItemModule createItemModule() {
        return new ItemModule();
    }

    /**
     * Create an instance of {@link Categories }
     */
    public Categories createCategories() {
        return new Categories();
    }

    /**
     * Create an instance of {@link NavigationBar }
     */
    public NavigationBar createNavigationBar() {
        return new NavigationBar();
    }

    /**
     * Create an instance of {@link Menu }
     */
    public Menu createMenu() {
        return new Menu();
    }

    /**
     * Create an instance of {@link GalleryContentSection }
     */
    public GalleryContentSection createGalleryContentSection() {
        return new GalleryContentSection();
    }

    /**
     * Create an instance of {@link ToolbarSection }
     */
    public ToolbarSection createToolbarSection() {
        // ToolbarSection declares no fields of its own, so everything it carries comes from
        // ConfigSection.
        return new ToolbarSection();
    }

    /**
     * Create an instance of {@link GalleryCategory }
     */
    public GalleryCategory createGalleryCategory() {
        return new GalleryCategory();
    }

    /**
     * Create an instance of {@link EditorSection }
     */
    public EditorSection createEditorSection() {
        return new EditorSection();
    }

    /**
     * Create an instance of {@link Lk }
     */
    public Lk createLk() {
        // All three attributes of the new Lk start null.
        return new Lk();
    }

    /**
     * Create an instance of {@link Content }
     */
    public Content createContent() {
        return new Content();
    }

    /**
     * Create an instance of {@link MyDesignsGroup }
     */
    public MyDesignsGroup createMyDesignsGroup() {
        // A new MyDesignsGroup still reads its name as "" and its theme as DEFAULT, because those
        // getters substitute values for null fields.
        return new MyDesignsGroup();
    }

    /**
     * Create an instance of {@link DashBoard }
     */
    public DashBoard createDashBoard() {
        return new DashBoard();
    }

    /**
     * Create an instance of {@link CatalogSection }
     */
    public CatalogSection createCatalogSection() {
        return new CatalogSection();
    }

    /**
     * Create an instance of {@link ConfigSection }
     */
    public ConfigSection createConfigSection() {
        return new ConfigSection();
    }

    /**
     * Create an instance of {@link GalleryHeaderSection }
     */
    public GalleryHeaderSection createGalleryHeaderSection() {
        return new GalleryHeaderSection();
    }

    /**
     * Create an instance of {@link SubCategoryModule }
     */
    public SubCategoryModule createSubCategoryModule() {
        return new SubCategoryModule();
    }

    /**
     * Create an instance of {@link CatalogTabs }
     */
    public CatalogTabs createCatalogTabs() {
        return new CatalogTabs();
    }

    /**
     * Create an instance of {@link ConfigSections }
     */
    public ConfigSections createConfigSections() {
        return new ConfigSections();
    }

    /**
     * Create an instance of {@link ModuleSection }
     */
    public ModuleSection createModuleSection() {
        // The index of a new ModuleSection starts null, not zero. It is never set automatically
        // from the section's position in a list.
        return new ModuleSection();
    }

    /**
     * Create an instance of {@link Tag }
     */
    public Tag createTag() {
        return new Tag();
    }

    /**
     * Create an instance of {@link DesignerGroup }
     */
    public DesignerGroup createDesignerGroup() {
        return new DesignerGroup();
    }

    /**
     * Create an instance of {@link CatalogTab }
     */
    public CatalogTab createCatalogTab() {
        return new CatalogTab();
    }

}
