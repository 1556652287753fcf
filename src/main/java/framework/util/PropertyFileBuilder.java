/*
 * Regenerates property files by filling in their values. For each file found, its keys are read
 * and each value is resolved through placeholder substitution, a locale inheritance chain and
 * per-environment files named prefix_ENV.properties. The resulting key=value lines are appended to
 * a file of the same name. main drives three passes: language inheritance builds when more than
 * one locale is given, one build per locale, then a per-locale copy or hashing of source folders.
 * The static environments list sets the priority of environment files and is trimmed in place for
 * the current environment, while envMap caches loaded files for the whole run; every instance
 * shares both.
 */
package framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Properties file builder for property file management
 * Cleaning, comparison, replication
 */
public class PropertyFileBuilder {
    String propFileName;
    String sourceDir;
    String targetDir;
    /**
     * Locale handed to buildPropFile by PropBuilder; it selects the {{locale:...}} notation and
     * the locale inheritance chain, and decides whether original values are echoed as comments.
     */
    String locale;

    /**
     * Values gathered from the files this instance reads. buildPropFile clears them before each
     * file, so only direct readPropFile calls add to what earlier ones left.
     */
    HashMap propMap = new HashMap();
    /**
     * Keys in read order, which is the key enumeration order of Properties (hash order, not file
     * order). buildPropFile clears it before each file, so a key is written once per file.
     */
    ArrayList propList = new ArrayList();
    Map envInheritance;

    /**
     * Captured at class load and again at the start of main; used as defaults for placeholder
     * lookup and put back into System after each locale chain walk.
     */
    static Properties systemProps = System.getProperties();
    /**
     * Environment names in priority order: the first environment file with a non-blank value for a
     * key supplies it, and empty names are skipped.
     */
    static List<String> environments = new ArrayList();
    /**
     * Maps a file name such as app_DEV.properties to its loaded, placeholder-resolved Properties,
     * shared by all instances; a missing environment file is stored as null, which reads the same
     * as not cached, so its existence is checked again on each lookup.
     */
    static HashMap envMap = new HashMap();
    /**
     * Set once system properties have been logged, so the dump happens only for the first
     * environment file loaded in the JVM.
     */
    static boolean systemPropLoaded = false;
    /**
     * Upper-cased environment suffixes seen in file names but absent from environments, kept
     * sorted and without duplicates.
     */
    static SortedSet<String> m_unknownEnvs = new TreeSet<String>();
    static {
        // add commonly used environment names, for priority only
        String envName = DragonflyConstants.dragonflyEnvironmentName;
        if (StringUtil.isEmpty(envName)) {
            envName = System.getProperty("env");
        }
        // With no environment name from the constants or the env system property, the empty name
        // and SANDBOX go first; the empty name is later skipped during lookups.
        if (StringUtil.isEmpty(envName)) {
            environments.add("");
            environments.add("SANDBOX");
        }
        environments.add("DEV");
        environments.add("QA");
        environments.add("STAGE");
        environments.add("PROD");
        environments.add("GP");
        environments.add("AP");
        environments.add("CAN");
        environments.add("EU");
        environments.add("IN");
        environments.add("AU");
        environments.add("JP");
        environments.add("GE");
        environments.add("BR");
        environments.add("CN");
        environments.add("CHN1");
        environments.add("CHN2");
    }

    /**
     * Constructor
     *
     * @param propFileName target property file name
     * @param sourceDir    source directory for property comparison
     * @param targetDir    target directory for property comparison
     * @param locale       current locale
     * @throws java.io.IOException
     */
    public PropertyFileBuilder(String propFileName, String sourceDir, String targetDir, String locale) throws IOException {
        this.propFileName = propFileName;
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
        this.locale = locale;
        Logger.info("----------------------------------");
        Logger.info("property file name : " + propFileName);
        Logger.info("source directory : " + sourceDir);
        Logger.info("target directory : " + targetDir);
        Logger.info("locale : " + locale);
        Logger.info("----------------------------------");
        // A blank source directory, or the literal text null, is only logged; construction still
        // succeeds.
        if (StringUtil.isEmpty(sourceDir) || sourceDir.equalsIgnoreCase("null")) {
            Logger.info("source directory not defined!");
        }
    }

    /**
     * defined an internal file action to collect environment names from property file names
     */
    private static class EnvFinder implements DirBrowser.FileAction {
        @Override
        public void execute(DirBrowser browser, File file) {
            String name = file.getName();
            // The suffix is the text between the last underscore and the last .properties, e.g.
            // app_eu.properties gives EU, which is known, while app_test.properties adds TEST to
            // m_unknownEnvs; names without both markers in that order are ignored.
            int start = name.lastIndexOf('_');
            int end = name.lastIndexOf(".properties");
            if (start >= 0 && end > start) {
                String env = name.substring(start + 1, end).toUpperCase();
                if (!environments.contains(env)) {
                    m_unknownEnvs.add(env);
                }
            }
        }
    }

    /**
     * defined an internal file action to capture property value
     */
    private static class PropBuilder implements DirBrowser.FileAction {
        @Override
        public void execute(DirBrowser browser, File file) {
            // The browser carries the builder as its meta entity, so main calls setMetaEntity
            // before each scan.
            PropertyFileBuilder builder = (PropertyFileBuilder) browser.getMetaEntity();
            try {
                builder.buildPropFile(file, builder.locale);
            } catch (IOException ie) {
                // An IOException only skips this file; the scan goes on with the next one.
                Logger.info("PropBuilder.Error building:" + file.getName() + ie.getMessage());
            }
        }
    }

    /**
     * build a property entry
     */
    public void buildPropFile(File propFile, String locale) throws IOException {
        // Clearing first keeps each output file limited to the keys of the file just read.
        propMap.clear();
        propList.clear();
        readPropFile(propFile);
        // The output goes into sourceDir under the same file name, not into the targetDir field,
        // and is appended to any existing content.
        writePropFile(propFile.getName(), sourceDir, locale);
    }

    /**
     * read target property entries
     *
     * @param propFile target property file
     * @throws java.io.IOException
     */
    public void readPropFile(File propFile) throws IOException {
        try {
            Properties myProp = new Properties();
            FileInputStream in = new FileInputStream(propFile);
            try {
                myProp.load(in);
            } finally {
                in.close();
            }
            // Each key is both mapped to its value and appended to propList, so a key read again
            // by a later direct call appears twice in the list but once in the map.
            Enumeration em = myProp.keys();
            while (em.hasMoreElements()) {
                String name = (String) em.nextElement();
                String value = myProp.getProperty(name);
                propMap.put(name, value);
                propList.add(name);
            }
        } catch (IOException ie) {
            // A missing or unreadable file is only logged and leaves propMap and propList
            // unchanged, so callers never see this IOException.
            Logger.info("IOEXCEPTION in readPropFile!");
        }
    }

    /**
     * write to target property file
     */
    public void writePropFile(String fileName, String targetDir, String locale) {
        FileOutputStream stream = null;
        try {
            String compareKey = null;
            String skipKey = null;
            int counter = 0;
            File storedFile = new File(targetDir + "/" + fileName);
            // Opened in append mode, so running a build twice adds a second set of lines to the
            // same file.
            stream = new FileOutputStream(storedFile, true);
            boolean entryFound = false;
            // Find the first key that has no = and does not start with # or P. If there is none,
            // the method returns and writes nothing.
            while (counter < propList.size()) {
                skipKey = (String) propList.get(counter);
                // Keys starting with # or P, or containing =, do not count as a real entry here;
                // reaching the end without one leaves entryFound true and counter equal to the
                // list size.
                if (skipKey.startsWith("#") || skipKey.startsWith("P") || skipKey.indexOf("=") != -1) {
                    entryFound = true;
                } else {
                    entryFound = false;
                    break;
                }
                if (entryFound) {
                    counter++;
                }
            }
            if (counter < propList.size() && !entryFound) {
                Logger.info("put property value: " + skipKey);
            } else if (counter >= propList.size()) {
                // The finally block still closes the stream, so a file with no qualifying key is
                // created or left as it was, with nothing appended.
                return;
            }
            // Writing restarts from the first key, so skipped keys such as ones beginning with P
            // are written too; propList is known to be non-empty here.
            counter = 0;
            compareKey = (String) propList.get(counter);
            do {
                // Only keys without = get their value resolved. Any other key is written on
                // its own line with no value.
                if (compareKey.indexOf("=") == -1) {
                    String propValue = (String) propMap.get(compareKey);
                    String propValueOriginal = propValue;
                    if (propValueOriginal == null) {
                        propValueOriginal = "";
                    }
                    String propLocalizedPrefix = "%";
                    String propLocalizedSuffix = "";
                    String propLocalizedPrefixTag = "{{";
                    String propLocalizedSuffixTag = "}}";
                    String propMachineFlag = "^";
                    // replaceSystemProps returns the text unchanged when nothing matches, so the
                    // fallbacks below only run when the value is null or blank, or when
                    // substitution leaves it blank.
                    String propReplacement = replaceSystemProps(propValue, "%", "", "");
                    if (StringUtil.isEmpty(propReplacement)) {
                        // check the ${env:...} notation
                        propReplacement = replaceSystemProps(propValue, "${env:", "}", "");
                        if (StringUtil.isEmpty(propReplacement)) {
                            // support extended notation for multi-locales
                            propReplacement = replaceSystemProps(propValue, "{{" + locale + ":", "}}", "");
                        }
                    }
                    // define environment priority order for the current environment
                    if (DragonflyConstants.dragonflyEnvironmentName.equalsIgnoreCase("CN")) {
                        // These removals change the static list, so for the rest of the run the
                        // removed environments are never consulted for any key or file; in CN, for
                        // example, CHN1 and CHN2 files are ignored.
                        environments.remove("CHN1");
                        environments.remove("CHN2");
                    } else if (DragonflyConstants.dragonflyEnvironmentName.equalsIgnoreCase("CHN1")) {
                        environments.remove("CN");
                        environments.remove("CHN2");
                    } else if (DragonflyConstants.dragonflyEnvironmentName.equalsIgnoreCase("CHN2")) {
                        environments.remove("CN");
                        environments.remove("CHN1");
                    } else if (DragonflyConstants.dragonflyEnvironmentName.equalsIgnoreCase("JP") || DragonflyConstants.dragonflyEnvironmentName.equalsIgnoreCase("GE")) {
                        environments.remove("IN");
                    } else if (DragonflyConstants.dragonflyEnvironmentName.equalsIgnoreCase("IN")) {
                        environments.remove("JP");
                        environments.remove("GE");
                    }
                    // locale inheritance chain of the global region
                    List<String> localeChain = null;
                    // The chain comes from a global map keyed by the exact locale string; a locale
                    // absent from it goes straight to the environment files.
                    if (SPAA_Constants.globalRegionLocaleInheritance.containsKey(locale)) {
                        localeChain = SPAA_Constants.globalRegionLocaleInheritance.get(locale);
                    }
                    if (localeChain != null) {
                        int depth = localeChain.size() - 1;
                        // The chain is walked from its last entry to its first and stops at the
                        // first file giving a non-blank value for the key, so later entries take
                        // priority.
                        while (StringUtil.isEmpty(propReplacement) && depth >= 0) {
                            String curLocale = localeChain.get(depth);
                            if (!StringUtil.isEmpty(propFileName)) {
                                // load properties to replace the values
                                String envPropertyFile = propFileName + "_" + curLocale + ".properties";
                                try {
                                    Properties curProps = (Properties) envMap.get(envPropertyFile);
                                    if (curProps == null) {
                                        curProps = new Properties();
                                        // The path is the file prefix plus _locale.properties,
                                        // resolved against the working directory rather than
                                        // sourceDir; a missing file throws FileNotFoundException,
                                        // which is only logged.
                                        File curFile = new File(propFileName + "_" + curLocale + ".properties");
                                        FileInputStream curIn = new FileInputStream(curFile);
                                        try {
                                            curProps.load(curIn);
                                        } finally {
                                            curIn.close();
                                        }
                                        envMap.put(envPropertyFile, curProps);
                                    }
                                    if (!StringUtil.isEmpty((String)curProps.getProperty(compareKey))) {
                                        propReplacement = curProps.getProperty(compareKey);
                                    }
                                } catch (IOException ie) {
                                    Logger.info("getProperties IOError:" + ie.getMessage() + "@file=" + ((File) storedFile).getCanonicalPath());
                                }
                            }
                            depth--;
                        }
                        // Reinstalls the properties captured at class load or in main as the JVM's
                        // system properties.
                        System.setProperties(systemProps);
                    }
                    if (!StringUtil.isEmpty(propReplacement)) {
                        propValue = propReplacement;
                    } else {
                        // check if value is defined in any other environment as specific values
                        if (!StringUtil.isEmpty(propFileName)) {
                            // Tried in list order, stopping at the first non-blank value, e.g.
                            // with no environment configured, a key empty in the file is taken
                            // from prefix_SANDBOX.properties if that file has it, else from
                            // prefix_DEV.properties, and so on.
                            for (String env : environments) {
                                if (!StringUtil.isEmpty(env)) {
                                    // load properties to replace the values
                                    String envPropertyFile = propFileName + "_" + env + ".properties";
                                    try {
                                        String md5Key = null;
                                        Properties curProps = (Properties) envMap.get(envPropertyFile);
                                        if (curProps == null) {
                                            curProps = new Properties();
                                            File curFile = new File(propFileName + "_" + env + ".properties");
                                            // Only existing files are loaded, and the placeholder
                                            // pass below runs once per loaded file because the
                                            // resolved Properties is cached.
                                            if (curFile.exists()) {
                                                FileInputStream curIn = new FileInputStream(curFile);
                                                try {
                                                    curProps.load(curIn);
                                                } finally {
                                                    curIn.close();
                                                }
                                                String key;
                                                if (!systemPropLoaded) {
                                                    Enumeration systemKeys = systemProps.keys();
                                                    while (systemKeys.hasMoreElements()) {
                                                        Logger.info("System props");
                                                        key = (String) systemKeys.nextElement();
                                                        Logger.info(key + ":" + systemProps.getProperty(key));
                                                    }
                                                    systemPropLoaded = true;
                                                }
                                                // resolve the placeholders of the loaded values
                                                Enumeration curKeys = curProps.keys();
                                                // Any system or config property name found in a
                                                // loaded value is replaced by that property's value,
                                                // since prefix and suffix are empty.
                                                while (curKeys.hasMoreElements()) {
                                                    key = (String) curKeys.nextElement();
                                                    String opt = null;
                                                    // md5Key starts null for each file and is set only
                                                    // once a key named md5Key has come earlier in hash
                                                    // order. After that, a key named md5 takes its value
                                                    // from the environment variable named by md5Key, and
                                                    // keeps its value when that variable is unset.
                                                    if (!StringUtil.isEmpty(md5Key) && key.equalsIgnoreCase("md5")) {
                                                        opt = System.getenv(md5Key);
                                                    } else {
                                                        opt = replaceSystemProps(curProps.getProperty(key), "", "", "");
                                                    }
                                                    if (opt != null) {
                                                        curProps.setProperty(key, opt);
                                                    }
                                                    if (key.equalsIgnoreCase("md5Key")) {
                                                        md5Key = opt;
                                                    }
                                                }
                                                envMap.put(envPropertyFile, curProps);
                                            } else {
                                                envMap.put(envPropertyFile, null);
                                            }
                                        }
                                        if (curProps != null) {
                                            if (!StringUtil.isEmpty((String)curProps.getProperty(compareKey))) {
                                                propReplacement = curProps.getProperty(compareKey);
                                            }
                                        }
                                    } catch (IOException ie) {
                                        Logger.info("getProperties IOError:" + ie.getMessage() + "@" + fileName);
                                    }
                                    // The loop ends at the first environment that supplied a
                                    // value; otherwise propValue keeps the value read from the
                                    // file.
                                    if (!StringUtil.isEmpty(propReplacement)) {
                                        propValue = propReplacement;
                                        break;
                                    }
                                }
                            }

                            // Any value starting with ^ or % qualifies, since every string ends
                            // with the empty suffix, as does one wrapped in {{ and }}.
                            while (propValue != null && ((propValue.startsWith(propMachineFlag)) || (propValue.startsWith(propLocalizedPrefix) && propValue.endsWith(propLocalizedSuffix)) || (propValue.startsWith(propLocalizedPrefixTag) && propValue.endsWith(propLocalizedSuffixTag)))) {
                                String previousValue = propValue;
                                String opt = "";
                                // handle the environment variable scenario
                                if (propValue.startsWith(propMachineFlag)) {
                                    // A ^ value is rewritten into a ${...} form with a fixed
                                    // closing text; that form matches none of the checks, so the
                                    // loop then ends with it as the value.
                                    propValue = "${" + propValue.substring(1).trim() + "????????}";
                                }
                                if ((propValue.startsWith(propLocalizedPrefix) && propValue.endsWith(propLocalizedSuffix))) {
                                    opt = replaceSystemProps(propValue, propLocalizedPrefix, propLocalizedSuffix, "");
                                    propValue = opt;
                                    // If substitution blanks the value, the earlier replacement is
                                    // used; the equality check below ends the loop once a pass
                                    // changes nothing, e.g. %unknown.key stays as it is.
                                    if (StringUtil.isEmpty(opt) && propReplacement != null) {
                                        propValue = propReplacement;
                                    }
                                } else if ((propValue.startsWith(propLocalizedPrefixTag) && propValue.endsWith(propLocalizedSuffixTag))) {
                                    opt = replaceSystemProps(propValue, propLocalizedPrefixTag, propLocalizedSuffixTag, "");
                                    propValue = opt;
                                    if (StringUtil.isEmpty(opt) && propReplacement != null) {
                                        propValue = propReplacement;
                                    }
                                }
                                // stop when nothing could be replaced any more
                                if (previousValue.equals(propValue)) {
                                    break;
                                }
                            }
                        }
                    }
                    if (!StringUtil.isEmpty(propValue)) {
                        // Every line break in the value is doubled, e.g. a, newline, b is written
                        // as a, an empty line, then b.
                        propValue = propValue.replaceAll("\n", "\n\n");
                    }
                    // Each entry starts with a line break, so the file's existing last line is
                    // never joined to the new key.
                    stream.write("\n".getBytes());
                    if (propValue == null) {
                        propValue = "";
                    }
                    String output = compareKey + "=" + propValue;
                    // getBytes below uses the platform default charset; when unicode writing is
                    // off, the line first passes through UnicodeUtil.
                    if (!DragonflyConstants.propertyFileUnicodeWriting) {
                        output = UnicodeUtil.unicodeToEscapedNative(output);
                    }
                    stream.write(output.getBytes());
                    if (!propValueOriginal.equals(propValue)) {
                        // For locales other than EN, ENG, EN-US and EN_US in any case, and whose
                        // name does not contain sandbox, a changed value is followed by a comment
                        // with the original, e.g. locale FR with key title read empty and filled
                        // with Home gives title=Home, then a line holding # and a space.
                        boolean check = locale.equalsIgnoreCase("EN") || locale.equalsIgnoreCase("ENG") || locale.equalsIgnoreCase("EN-US") || locale.equalsIgnoreCase("EN_US") || locale.contains("sandbox");
                        if (!check) {
                        stream.write(("\n# " + propValueOriginal).getBytes());
                        }
                    }
                } else {
                    stream.write("\n".getBytes());
                    stream.write(compareKey.getBytes());
                }
                counter++;
                // compareKey is set to empty after the last key, but the loop condition ends the
                // loop before it is used.
                if (propList.size() > counter) {
                    compareKey = (String) propList.get(counter);
                } else {
                    compareKey = "";
                }
            } while (counter < propList.size());
            stream.close();
        } catch (IOException fe) {
            // Any open or write failure is only logged; the finally block closes the stream, which
            // the normal path has already closed once.
            Logger.info("writePropFile file not found exception");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ce) {
                    Logger.info("writePropFile close exception");
                }
            }
        }
    }

    /**
     * replace any system property with configured values.
     * read two ways.
     *
     * @param text string to be replaced
     * @param prefix prefix string
     * @param suffix suffix string
     * @param defaultValue default value
     * @return string with replaced value
     */
    public String replaceSystemProps(String text, String prefix, String suffix, String defaultValue) {
        if (text == null) {
            return text;
        }
        Properties myProp;
        // The property source is rebuilt on every call: a config file located through PathUtil
        // when file properties are off, otherwise a view with the system properties as defaults,
        // whose propertyNames includes those defaults.
        if (!DragonflyConstants.useFileProperties) {
            String configFile = PathUtil.rebuildFilePath("../META-INF/config.properties");
            myProp = (Properties) FileUtil.getObject(Properties.class, configFile);
        } else {
            myProp = new Properties(systemProps);
        }

        if (myProp != null) {
            Enumeration e = myProp.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key != null) {
                    // escape regular expression keywords
                    String escapedKey = key.replaceAll("\\\\", "/");
                    escapedKey = escapedKey.replaceAll("\\$", "\\\\\\$");
                    escapedKey = escapedKey.replaceAll("\\{", "\\\\{");
                    escapedKey = escapedKey.replaceAll("\\}", "\\\\}");
                    escapedKey = escapedKey.replaceAll("\\.", "\\\\\\.");
                    escapedKey = Pattern.quote(prefix) + escapedKey + Pattern.quote(suffix);
                    Pattern pattern = Pattern.compile(escapedKey);
                    Matcher matcher = pattern.matcher(text);
                    String value = myProp.getProperty(key);
                    if (value == null) {
                        value = defaultValue;
                    }
                    // Keys are applied one after another to the running text, so a value inserted
                    // for one key can itself be matched by a later key, and a key with no value
                    // inserts defaultValue. E.g. prefix % and key user.dir turn %user.dir/conf
                    // into the working directory followed by /conf.
                    text = matcher.replaceAll(Matcher.quoteReplacement(value));
                }
            }
        }
        return text;
    }

    /**
     * method to generate the property files
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        Logger.info("Version 1.0-2 Optimized by Jordan Blake");
        systemProps = System.getProperties();
        // With fewer than five arguments the usage is printed and the JVM exits with status 0, so
        // hash is always args[4] below.
        if (args.length < 5) {
            Logger.info("----------------------------");
            Logger.info("Proper Usage is: java PropertyFileBuilder [Root Dir] [Target Dir] [FilePrefix] [Locales] [SubDir]");
            Logger.info("ie: java PropertyFileBuilder sourcedir targetdir application CAN,EN,FR,JP");
            Logger.info("java PropertyFileBuilder src dst application AU,EN,FR,JP per none|md5|crc|hash|sha-1|sha1|sha-256|sha256|sha-384|sha384|sha-512|sha512");
            Logger.info("java PropertyFileBuilder src dst application sandbox,eu,jp,cn none|md5|crc|hash|sha-1|sha1|sha-256|sha256|sha-384|sha384|sha-512|sha512");
            Logger.info("----------------------------");
            System.exit(0);
        }
        String rootDir = args[0];
        String desDir = args[1];
        String fileName = args[2];
        String localeList = args[3];
        String subDir = "";
        String hash = DragonflyConstants.none;
        if (args.length > 4) {
            hash = args[4];
        }
        // Locales are split on commas and trimmed; an argument made only of commas gives an empty
        // list, which is rejected below.
        List<String> localeArraylist = Arrays.asList(StringUtil.stringToArray(localeList, ","));
        Map<String, List<String>> localeLanguageInheritance = new HashMap<String, List<String>>();
        // initialize locale-languageInheritance
        localeLanguageInheritance.put(Locale.ENGLISH.getISO3Language(), new ArrayList() {
            {
                add("ENG");
            }
        });
        // Keys are three-letter language codes, eng and fra. Each list names the locales to build
        // for that language in inheritance order, and an entry equal to the key itself is skipped.
        localeLanguageInheritance.put(Locale.FRENCH.getISO3Language(), new ArrayList() {
            {
                add("ENG");
                add("FRA");
            }
        });
        if (localeArraylist.size() < 1) {
            throw new Exception("A minimum of one locale is required!!!");
        }
        // An optional sixth argument is appended to both directories with no separator added, e.g.
        // src and /web give src/web.
        if (!StringUtil.isEmpty(rootDir) && args.length > 5) {
            subDir = args[5];
            rootDir = rootDir + subDir;
            desDir = desDir + subDir;
        }
        // directory browser for the property file scans
        DirBrowser browser = new DirBrowser();
        PropertyFileBuilder builder = null;
        PathUtil.rebuildFilePath("");
        // Counts the locales given; the inheritance pass runs only when there are two or more.
        int cnt = localeArraylist.size();
        int counter = 0;
        // language inheritance
        if (cnt > 1) {
            // process the remaining property files by language sequence
            for (String lang : localeLanguageInheritance.keySet()) {
                Logger.info("Processing:" + lang);
                // The eng key equals ENG ignoring case, so only fra is processed here; the order
                // of keys in the HashMap is not defined.
                if (!lang.equalsIgnoreCase("ENG")) {
                    counter++;
                    Logger.info("Processing " + lang + " Counter:[ " + counter + " / " + (cnt - 1) + " ]");
                    // alllanguages except English or English US (mapped to English)
                    Logger.info("Processing:" + localeLanguageInheritance.get(lang).size());
                    List currentLanguageInheritance = localeLanguageInheritance.get(lang);
                    if (currentLanguageInheritance == null) {
                        continue;
                    }
                    // deal with the language inheritance here with priority
                    int depth = currentLanguageInheritance.size()-1;
                    while (depth>=0) {
                        String prevlang = (String) currentLanguageInheritance.get(depth);
                        // For fra the list is walked from FRA down to ENG; FRA equals the language
                        // and is skipped, so one build runs with locale ENG.
                        if (prevlang.equalsIgnoreCase(lang)) {
                            Logger.info("Skipping prevlang=" + prevlang);
                            depth--;
                            continue;
                        }
                        Logger.info("-----------------------------------");
                        Logger.info("Processing Language: " + lang.toUpperCase() + "With inheritance:" + args[3]);
                        Logger.info("-----------------------------------");
                        Logger.info("RootDir: " + rootDir);
                        Logger.info("DesDir: " + desDir);
                        Logger.info("FileName: " + fileName);
                        Logger.info("Locale: " + prevlang + "");
                        Logger.info("----------------------------");
                        builder = new PropertyFileBuilder(fileName, rootDir, desDir, prevlang);
                        browser.setMetaEntity(builder);
                        // The scan runs over desDir itself, and PropBuilder rebuilds each file
                        // found into rootDir, the builder's sourceDir.
                        browser.scanDirectory(desDir, new PropBuilder(), fileName, true, true);
                        depth--;
                    }
                }
            }
        }
        counter = 0;
        // replaceAll treats subDir as a regular expression and removes every match in the path,
        // not only the suffix added above; an empty subDir leaves the path unchanged.
        rootDir = rootDir.replaceAll(subDir, "");
        desDir = desDir.replaceAll(subDir, "");
        // process the property file for rootdir include it self
        for (String locale : localeArraylist) {
            counter++;
            Logger.info("Processing " + locale + " Counter:[ " + counter + " / " + cnt + " ]");
            // Each locale gets its own builder and scans desDir/locale, while the rebuilt files
            // are appended under rootDir.
            builder = new PropertyFileBuilder(fileName, rootDir, desDir + "/" + locale, locale);
            browser.setMetaEntity(builder);
            browser.scanDirectory(desDir + "/" + locale, new PropBuilder(), fileName, true, true);
        }
        rootDir = rootDir + subDir;
        desDir = desDir + subDir;
        String baseRootDir = rootDir;
        String baseDesDir = desDir;
        counter = 0;
        for (String locale : localeArraylist) {
            // rootDir restarts from the subDir-free root and desDir from the full destination for
            // every locale, so the locale folder is added once per pass.
            rootDir = baseRootDir.replaceAll(subDir, "");
            desDir = baseDesDir;
            counter++;
            Logger.info("Processing " + locale + " Counter:[ " + counter + " / " + cnt + " ]");
            if (!StringUtil.isEmpty(rootDir)) {
                rootDir = rootDir + File.separator + locale.toUpperCase();
                desDir = desDir + "/" + locale.toUpperCase();
                // Retries with the whole path upper-cased, e.g. src/FR becomes SRC/FR.
                if (!FileUtil.directoryExists(rootDir)) {
                    rootDir = rootDir.toUpperCase();
                }
                if (!FileUtil.directoryExists(rootDir)) {
                    // A locale with no source folder ends main, so the locales after it are not
                    // copied.
                    return;
                }
                // With hash none, the environment subfolder is copied as is; any other value sends
                // each entry of the locale folder, with desDir and that hash name, to useZipHash.
                if (hash.trim().equalsIgnoreCase(DragonflyConstants.none)) {
                    FileUtil.copyDirectory(rootDir + "/" + DragonflyConstants.dragonflyEnvironment, desDir);
                } else {
                    rootDir = PathUtil.getCanonicalPath(rootDir);
                    File[] files = new File[0];
                    if (new File(rootDir).isDirectory()) {
                        files = new File(rootDir).listFiles();
                    }
                    for (File file : files) {
                            TrueZipCompressionUtil.useZipHash(file.getAbsolutePath(), desDir, hash);
                    }
                }
            } else {
                Logger.info("Directory is null, skipping");
            }
        }
    }
}
