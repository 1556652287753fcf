/*
 * Wraps one conversion's data as the JAXB root element dff3d, so marshalling it writes metadata,
 * the raw conversion data, mesh geometry, the mesh-to-material mapping, a material library and
 * content entries. The one-argument constructor parses the input XML into a Scene once, and the
 * getters are what JAXB reads; several of them return null when that scene or the data is absent.
 * Two nested helpers take the scene or the data. The material helper runs the manifest cache as it
 * is built, the content helper runs its builder on first read, and both keep what they compute for
 * later reads.
 */
package com.evrinex.dragonfly.framework.raas.jaxb;

import com.evrinex.dragonfly.design.MeshGenerator;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Scene;
import com.evrinex.dragonfly.framework.raas.convertor.ConvertedDataBuilder;
import com.evrinex.dragonfly.framework.raas.convertor.MaterialManifestCache;
import com.evrinex.dragonfly.framework.raas.data.Content;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;
import com.evrinex.dragonfly.framework.util.pipeline.data.ManifestEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 * JAXB structure for the converted scene.
 *
 * dff3d : called Scene3D now
 *     common meta data : version, the Up for coordinate, creation time, the unit of the scale, keywords.
 *
 *  scene : the original conversion data of the scene.
 *  geometry : the mesh information.
 *  mesh-material-mapping : how the mesh and material are tied together.
 *  material-library : the material information per material id
 *  assembly-content : the content list built from the input data
 *
 */
@XmlRootElement(name="dff3d")
public class Scene3D {
    
    /**
     * Both stay null when the no-argument constructor is used, which JAXB needs in order to create
     * the object; the getters then return null or a helper that has nothing to build from.
     */
    private ConversionData  _data = null;
    private Scene           _scene = null;
    
    public Scene3D() {}
    public Scene3D(ConversionData rawData) {
        _data = rawData;
        // A null ConversionData leaves _scene null rather than failing, so the geometry and
        // mapping elements are left out.
        if (_data != null)
            _scene = MeshGenerator.buildScene(_data.getInputDffXml());
    }
        
    /**
     * Created together with the Scene3D, so the created time inside it is when this object was
     * built, not when it is marshalled.
     */
    @XmlElement(name = "meta", required = true)
    public MetaData _metadata = new MetaData();
    
    @XmlElement(name = "scene")
    public ConversionData getConversionData() {
        return _data;
    }
    
    @XmlElement(name = "geometry")
    public String getGeometry() {
        if (_scene == null)
            return null;
        
        // The geometry element carries Scene.toString() as text, so its format is whatever Scene
        // produces.
        return _scene.toString();
    }

    @XmlElement(name = "mesh-material-mapping")
    public Scene getMaterialMapping() {
        if (_scene == null)
            return null;
        
        return _scene;
    }
    
    @XmlElement(name = "material-library")
    public DummyMaterialLibrary getMaterialLibrary() {
        // A new helper is made on every call, and its constructor runs the manifest cache each
        // time, so reading this element twice repeats that work.
        return new DummyMaterialLibrary(_scene);
    }
    
    @XmlElement(name = "assembly-content")
    public DummyContentAssembly getAssemblyContent() {
        return new DummyContentAssembly(_data);
    }
    
    
    // Little helper classes to kick off other needed parsers 
    public static class DummyMaterialLibrary {
        
        private Scene   _scene = null;
        private MaterialManifestCache matManifest = null;
        /**
         * Filled on the first getMaterialEntry call and returned as is on later calls.
         */
        private HashMap<String,ManifestEntry>  overrides = null;

        public DummyMaterialLibrary() {}
        public DummyMaterialLibrary(Scene s) {
            _scene = s;
            // run is called here, before any getUCDMaterialInfo lookup made in getMaterialEntry.
            matManifest = MaterialManifestCache.getSingleton();
            matManifest.run();
        }
        
        @XmlElement(name = "material-entry")
        public HashMap<String,ManifestEntry> getMaterialEntry() {
            
            if (overrides != null)
                return overrides;
            if (_scene == null)
                return null;
            
            overrides = new HashMap<String, ManifestEntry>();
            
            // One entry per distinct material id: meshes with ids A, B, A give two lookups and two
            // entries, the second A being skipped.
            for (Mesh mesh : _scene.meshes) {
                String hsMatId = mesh.getMaterialId();
                
                if (overrides.containsKey(hsMatId))
                    continue;

                // Whatever the cache returns, null included, is stored, and containsKey still
                // finds the id afterwards, so it is not looked up again.
                ManifestEntry entry = matManifest.getUCDMaterialInfo(hsMatId);
                
                overrides.put(hsMatId, entry);
            }
            
            return overrides;
        }
    }
    public static class DummyContentAssembly {
        
        private ConversionData  _data = null;
        private List<Content>   _contents = null;
        
        public DummyContentAssembly() {}
        public DummyContentAssembly(ConversionData d) {
            _data = d;
        }

        @XmlElement(name = "content-entry")
        public List<Content> getAssemblies() {
            // Cached after the first build; if the builder's list comes back null, the next call
            // builds again.
            if (_contents != null)
                return _contents;
            if (_data == null)
                return null;

            // Built from the same input XML the scene was made from, and run is called before
            // getContentList is read.
            ConvertedDataBuilder    dataBuilder = new ConvertedDataBuilder(_data.getInputDffXml());
            dataBuilder.run();
            _contents = dataBuilder.getContentList();

            return _contents;
        }        
    }
    
    public static class MetaData  {

        @XmlElement(name = "version")
        public String version = "1.0";

        @XmlElement(name = "up_axis")
        public String up = "z_up";
        
        @XmlElement(name = "created")
        public String time = new Date().toString();

        @XmlElement(name = "unit")
        public Unit unit = new Unit();
        
        @XmlElement(name = "keywords")
        public String keywords = "Homestyler interchange";
        
        public static class Unit {
            
            @XmlAttribute()
            public String name = "inches";
            
            /**
             * Metres per inch, matching the unit name above: 1 inch = 0.0254 m.
             */
            @XmlAttribute()
            public float meter = 0.0254f;
        }
    }

}
