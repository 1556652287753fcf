package framework.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;

/**
 * Utility class used to copy lowercase versions of CSS and JS files to their reskinned places.
 *
 */
public class LowercaseUtility {
    /**
     * Names are separated by ';'. The English and Chinese sets share their first entry.
     */
    private static final String EN_CSS = "skins-min.css;dwell-skin.css";
    private static final String EN_JS = "common-min.js;dwell-common-min.js";
    
    private static final String ZH_CSS = "skins-min.css;jia-skin.css;redstar-skin.css";
    private static final String ZH_JS = "common-min.js;jia-common-min.js;redstar-common-min.js";
    
    /**
     * Main script.
     * @param args the source directory and the destination directory.
     */
    public static void main(String[] args) throws Exception {
        // Only lowercase.jsp is copied, and any existing copy is replaced. args[0] is the source
        // directory and args[1] the destination; fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        copyFile(args[0], args[1], "lowercase.jsp", true);
    }
    
    /**
     * Copys a file from one path to another.
     * 
     * @param rootPath (input) the directory to copy the file from.
     * @param toPath (output) the directory to save the file to.
     * @param name the name of the file to copy
     * @param overwrite if false, will write to file only if it doesn't exist
    */
    private static void copyFile(String rootPath, String toPath, String name, boolean overwrite)
    {
        try {
            File file = new File(toPath, name);
            Logger.debug(LowercaseUtility.class, "looking for " + file.getPath());
            // With overwrite false, an existing target is left untouched.
            if (!overwrite && file.exists())
            {    
                return;
            }                
            Files.copy(new File(rootPath, name).toPath(), file.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
        } catch (Throwable th) {
            // Every failure ends here, including a missing source. Only the name is logged, not
            // the throwable, and the method never throws.
            Logger.error(LowercaseUtility.class, "Error copying file to " + name);
        }            
    }
    
    /**
     * Copys all images from a path to another without overwriting.
     * 
     * @param rootPath (output) the path to save the images to.
     * @param fromPath (input) where to copy the images from.
    */
    private static void copyImages(String rootPath, String fromPath)
    {
        File dir = new File(fromPath);
        // listFiles returns null when fromPath is not a readable directory, and this loop then
        // throws.
        for (File f : dir.listFiles()) {
            copyFile(fromPath, rootPath, f.getName(), false);
        }
    }
    
    /**
     * Walks the directory tree and copies the skin files from <code>root</code>
     * next to each stylesheet.jsp or javascript.jsp found.
     */
    @SuppressWarnings("deprecation")
    private static void readCopy(File file, String root, String path) {
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                Logger.debug(LowercaseUtility.class, "reading " + f.getPath());
                readCopy(f, root, path);
            } else {
                boolean copyCSS = false;
                boolean copyJS = false;
                if (f.getName().equals("stylesheet.jsp")) {
                    copyCSS = true;
                } else if (f.getName().equals("javascript.jsp")) {
                    copyJS = true;
                }
                
                String name = "";
                // Both target directories are the file's own parent, so the English and Chinese
                // lists land together. The shared first name is copied once and then skipped
                // because it already exists.
                String enCodeDir = f.getParent();
                String zhCodeDir = f.getParent();
                if (copyCSS) {   
                    // copy css en
                    StringTokenizer tokens = new StringTokenizer(EN_CSS, ";");
                    while (tokens.hasMoreTokens())
                    {
                        name = tokens.nextToken();
                        copyFile(root, enCodeDir, name, false);
                    }

                    // copy css zh
                    tokens = new StringTokenizer(ZH_CSS, ";");
                    while (tokens.hasMoreTokens())
                    {
                        name = tokens.nextToken();
                        copyFile(root, zhCodeDir, name, false);
                    }
                } else if (copyJS) {
                    StringTokenizer tokens = new StringTokenizer(EN_JS, ";");
                    while (tokens.hasMoreTokens())
                    {
                        name = tokens.nextToken();
                        copyFile(root, enCodeDir, name, false);
                    }
                    
                    tokens = new StringTokenizer(ZH_JS, ";");
                    while (tokens.hasMoreTokens())
                    {
                        name = tokens.nextToken();
                        copyFile(root, zhCodeDir, name, false);
                    }
                }
            }
        }
    }
}
