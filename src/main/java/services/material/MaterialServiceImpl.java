/*
 * Implements MaterialService through getMaterial, which takes a material id and an env string and
 * returns a Material, and a private loadMaterial that takes only the id. All of its state is
 * static: a settable configuration root, a fixed file name, a fixed default env value and one
 * HashMap. Every instance therefore reads and writes the same values.
 */
package services.material;

import java.util.HashMap;

import unnamed.Material;

public class MaterialServiceImpl implements MaterialService {

	
    /**
     * Public, static and non-final with no initializer, so it reads as null until some code
     * assigns it. Any class can replace it, and the new value is then seen by every instance.
     */
    public static String CONFIG_FILE_ROOT;

    /**
     * MATERIAL_FILE and DEFAULT_ENV are compile-time constants, unlike CONFIG_FILE_ROOT, so of
     * these three only the root can vary at run time.
     */
    private static final String MATERIAL_FILE = "material-picker.xml";
    private static final String DEFAULT_ENV = "HOMESTYLER";
    /**
     * Raw HashMap shared by every instance and null until assigned, so a reader must check for
     * null first. Because the type is raw, keys and values come back as Object and need casts.
     */
    private static HashMap MaterialMap = null;
    

    /**
     * Default Constructor
     */
    public MaterialServiceImpl() {
        throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.services.material\" does not match the expected package \"services.material\"\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.opensymphony cannot be resolved\n\tConstants cannot be resolved to a variable\n\tMaterial cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tThe method loadMaterial(String) from the type MaterialServiceImpl refers to the missing type Material\n\tThe method loadMaterial(String) from the type MaterialServiceImpl refers to the missing type Material\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tLogger cannot be resolved\n");
    }

    @Override
    public Material getMaterial(String materialId, String env) {
        throw new Error("Unresolved compilation problems: \n\tMaterial cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tThe method loadMaterial(String) from the type MaterialServiceImpl refers to the missing type Material\n\tThe method loadMaterial(String) from the type MaterialServiceImpl refers to the missing type Material\n");
    }

    /**
     * Private and keyed only by material id; the env that getMaterial receives is not among its
     * arguments.
     */
    private Material loadMaterial(String materialId) {
        throw new Error("Unresolved compilation problems: \n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tLogger cannot be resolved\n");
    }

}
