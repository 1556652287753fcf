package com.evrinex.dragonfly.framework.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Builds properties files based on a set of environments and a feature for environment
 * inheritance.  For instance, if you want to create properties files for various
 * environments including dev, devlive, stage, and live then you can construct a properties
 * file that contains environment variables (ie. "dev>someVariable=noodles) and normal
 * variables ("someVariable2=geordi").  If a normal variable is overridden by an
 * environment variable then the environment variable will be used in that environment.
 *
 * Call the PropertyFileBuilder main method passing in 5 arguments:
 *
 * <pre><code>
 * java PropertyFileBuilder {path to source properties files}
 * {path to place finished properties files}
 * {name pattern of files within each environment}
 * {directory containing properties.{env} files}
 * {locale}
 * </code></pre>
 */
public class PropertyFileBuilder
{
	/**
	 * Static state shared by every builder in the run. EnvFinder fills environments, and
	 * PropBuilder resets envMap once per server file.
	 */
	static HashMap envMap = new HashMap();
	static List<String> environments = new ArrayList<String>();
	static Properties systemProps = new Properties();
	static boolean systemPropLoaded = false;

	// unknown environments
	static SortedSet<String> m_unknownEnvs = new TreeSet<String>();

	//internal properties
	String propFileName = null;
	String sourceDir = null;
	String targetDir = null;
	String locale = null;
	HashMap propMap = null;
	ArrayList propList = null;
	Map envInheritance = null;

	/**
	 *
	 * @param propFileName name of the properties file written for each environment
	 * @param sourceDir directory that contains nested property files
	 * @param targetDir directory to write properties file to
	 * @param locale the locale to use
	 * @throws IOException
	 */
	public PropertyFileBuilder(String propFileName, String sourceDir, String targetDir, String locale) throws IOException
	{
		this.propFileName = propFileName;
		this.sourceDir = sourceDir;
		this.targetDir = targetDir;
		this.locale = locale;

		// load system properties only once
		if(!systemPropLoaded)
		{
			FileInputStream in = new FileInputStream(sourceDir + File.separator + "system.properties");
			try
			{
				systemProps.load(in);
			}
			finally
			{
				in.close();
			}
			System.out.println("!! Loading system.properties");
			systemPropLoaded = true;
		}
	}

	/**
	 * @param file source properties file to read
	 * @param server server name used for the target directory
	 * @throws IOException
	 */
	public void buildPropFile(File file, String server) throws IOException
	{
		// Per-file state is reset here, so one server's properties and inheritance rules do not
		// carry into the next.
		propList = new ArrayList();
		propMap = new HashMap();
		envInheritance = new HashMap();

		readPropFile(file);

		// construct directories for writing
		File serverDir = new File(targetDir + File.separator + server);
		serverDir.mkdir();
		File configDir = new File(serverDir, "conf");
		configDir.mkdir();

		// write properties files out for certain environments
		Iterator<String> itt = environments.iterator();
		String env = null;
		while(itt.hasNext())
		{
			env = itt.next();
			writePropFile(env, targetDir + File.separator + server + File.separator + "conf"
				+ File.separator + env, propFileName);
		}
	}

	public void readPropFile(File file) throws IOException
	{
		String line = "";
		BufferedReader reader = new BufferedReader(new FileReader(file));

		line = null;

		try
		{
		// read the properties line by line
		while((line = reader.readLine()) != null)
		{
			// if this line is a #include statement then read in the nested properties
			// file.  some include statements have {locale} in them. {locale} is substituted for the "locale" property
			// given in the main method.
			if(line.startsWith("#include"))
			{
				if(line.indexOf("{locale}") >= 0)
				{
					line = line.replace("{locale}", this.locale);
				}

				// recursively read the property file
				readPropFile(new File(sourceDir + File.separator + line.substring(9, line.length()).trim()));

			}
			// if this line is a inheritenvironment statement then build up the lookup sequence for environment
			// inheritance.  "inheritenvironment {env} from {inheritFromEnv}"
			else if(line.startsWith("#inheritenvironment"))
			{
				// get child env and inherit env and add to the map
				StringTokenizer tokens = new StringTokenizer(line, " ");
				tokens.nextToken();
				String childEnv = tokens.nextToken();
				tokens.nextToken();
				String parentEnv = tokens.nextToken();
				envInheritance.put(childEnv, parentEnv);

			}
			else if(line.startsWith("#"))
			{
				propList.add(line);
			}
			// add newline
			else if(line.trim().length() == 0)
			{
				propList.add("");
			}
			else
			{
				// if this line is a multi-line prop then read in the entire prop
                String tmp = null;
                // A line ending in a single backslash continues onto the next line. A line ending
                // in a doubled backslash is a literal backslash and is not joined.
                if(line.endsWith("\\") && !line.endsWith("\\\\"))
                {
                     tmp = reader.readLine();
                     line = line.substring(0,line.length()-1) + (tmp == null ? "" : stripContinuation(tmp));
                }
                while(tmp != null && tmp.endsWith("\\"))
                {
                    tmp = reader.readLine();
                    if(tmp == null) break;
                    tmp = tmp.trim();
                    if(tmp.length() > 0) {
                        line = line + stripContinuation(tmp);
                    }
                }

                // treat the line as properties
                int start = line.indexOf("=");
                String name = line.substring(0, start).trim();
                String value = line.substring(start + 1, line.length()).trim();

				// if prop name contains an environment then pull out the env and name
				start = name.indexOf(">");
				String env = null;
				if(start != -1)
				{
					env = name.substring(0, start).trim();
					name = name.substring(start + 1, name.length()).trim();

					// store the env in case we want it for later control
					if(!environments.contains(env))
					{
						m_unknownEnvs.add(env);
					}

					// if the environment has never been seen before
					// then add a new hashmap for that environment
					if(env != null && envMap.get(env) == null)
					{
						HashMap envHash = new HashMap();
						envMap.put(env, envHash);
					}
				}

				// remember this property
				if(propMap.get(name) == null)
				{
					propList.add(name);
				}

				// save prop map based on specialized env
				if(env != null)
				{
					// if this is an inherited environment then set the default
					if(propMap.get(name) == null)
					{
						// A property first seen only as an override gets an empty default, so
						// every environment's file still lists it.
						propMap.put(name, "");
					}
				}
				else
				{
					propMap.put(name, value);
				}

				// if we have an environment, let's save that in a specialized hashmap for that env
				if(env != null)
				{
					((HashMap)envMap.get(env)).put(name, value);
				}
				else
				// this is not an environment prop so we can make sure each environment has a default value
				{
					// Defaults fill only environments that lack the name, so an override read
					// earlier is not replaced by a later default.
					Iterator iter = envMap.entrySet().iterator();
					while(iter.hasNext())
					{
						Map.Entry entry = (Map.Entry)iter.next();
						if(((HashMap)entry.getValue()).get(name) == null)
						{
							((HashMap)entry.getValue()).put(name, value);
						}
					}
				}
			}
		}
		}
		finally
		{
			reader.close();
		}
	}

	private static String stripContinuation(String s)
	{
		return s.endsWith("\\") ? s.substring(0, s.length() - 1) : s;
	}

	public void writePropFile(String env, String baseDir, String fileName)
	{
		try
		{
			File file = new File(baseDir);
			file.mkdir();
			BufferedWriter writer = new BufferedWriter(new FileWriter(baseDir + File.separator + fileName));
			try
			{

			// write all of the properties of the property map in the order that we
			// saw them
			Iterator iter = propList.iterator();
			while(iter.hasNext())
			{
				String line = (String)iter.next();

				// if line is not a comment then add the property for this environment
				if(line.length() != 0 && !line.startsWith("#"))
				{
					// write the name
					writer.write(line);
					writer.write("=");

					// write the value
					String name = null;

					// look in environment first then in overall prop
					String currentEnv = env;
					while(currentEnv != null)
					{
						HashMap envHash = (HashMap)envMap.get(currentEnv);

						if(envHash != null)
						{
							name = (String)envHash.get(line);
						}

						if(name != null)
						{
							break;
						}

						currentEnv = (String)envInheritance.get(currentEnv);
					}

					if(name != null)
					{
						writer.write(replaceSystemProps(fileName, baseDir, env, name));
					}
					else
					{
						writer.write(replaceSystemProps(fileName, baseDir, env, (String)propMap.get(line)));
					}
				}

				// if a comment
				else
				{
					writer.write(line);
				}

				// write a line separator no matter what we wrote
				writer.write(System.getProperty("line.separator"));

			}
			writer.flush();
			}
			finally
			{
			writer.close();
			}

		}
		catch(Exception e)
		{
			Logger.error(PropertyFileBuilder.class, e);
			throw new RuntimeException(e);
		}
	}

	/*
	 * Take a value such as ${logcontext.foo}/bin and let's try to replace logcontext.foo in our system properties
	 *
	 * finds the best system property value assuming there are no errors already
	 */
	public String replaceSystemProps(String fileName, String baseDir, String env, String value)
	{
		int start = value.indexOf("${");
		String newValue = "";
		int index = 0;

		while(start != -1)
		{
			// matching closing brace
			int end = value.indexOf("}", start + 2);
			if(end == -1)
			{
                throw new RuntimeException("Invalid system property. No matching '}' found");
			}

			// get system property name
			String varName = value.substring(start + 2, end);

			if(env != null)
			{
				// if env is specified then systemprop name must be prepended with env
				String valueString = null;
				String currentEnv = env;
				while(currentEnv != null)
				{
					if(systemProps.getProperty(currentEnv + ">" + varName) != null)
					{
						valueString = value.substring(index, start)
							+ systemProps.getProperty(currentEnv + ">" + varName);
						break;

					}
					currentEnv = (String)envInheritance.get(currentEnv);
				}

				// still don't have a value so look for a default setting for this env
				if(valueString == null)
				{
					// check for global env by checking without env prefix
					if(systemProps.getProperty(varName) != null)
					{
						valueString = value.substring(index, start) + systemProps.getProperty(varName);
					}
					// no global environment found and no default specified (return to original and keep trying)
					else
					{
						valueString = value.substring(index, start) + "${" + varName + "}";
					}
				}
				newValue += valueString;
			}
			else
			{
				if(systemProps.getProperty(varName) != null)
				{
					newValue += value.substring(index, start) + systemProps.getProperty(varName);
				}
				else
				{
					System.out.println("Failed to replace:" + varName + " for " + value + " in file:" + baseDir + "/"
						+ fileName);
					newValue += value.substring(index, start) + "${" + varName + "}";
				}
			}

			index = end + 1;
			start = value.indexOf("${", index);
			// After the last placeholder, the text following it is appended once.
			if(start == -1)
			{
				newValue = newValue + value.substring(end + 1, value.length());
			}
		}

		// When there was no placeholder, the value is returned
		// unchanged.
		if(value.indexOf("${") != -1)
		{
			return newValue;
		}

		return value;
	}

	public static void main(String[] argv) throws Exception
	{
		if(argv.length < 5)
		{
			System.out.println("Usage : PropertyFileBuilder sourceDir targetDir propFileNamePattern baseDir locale");
			return;
		}

		System.out.print("### Env Found - ");
		System.out.print(argv[0]);
		System.out.print(argv[1]);
		System.out.print(argv[2]);
		System.out.print(argv[3]);
		System.out.print(argv[4]);

		// find all environments
		DirBrowser browser = new DirBrowser(argv[3], new EnvFinder(), argv, false);
		browser.scanDirectory();
		System.out.println("");

		// build properties files
		DirBrowser browser2 = new DirBrowser(argv[0], argv[2], new PropBuilder(), argv);
		browser2.scanDirectory();

		if(!m_unknownEnvs.isEmpty())
		{
			System.out.println("Warning!!! Unknown Environments Found. Please add appropriate properties.env files");
			for(String e: m_unknownEnvs)
			{
				System.out.println("\t Unknown environment : " + e);
			}
		}
	}

	private static class EnvFinder implements DirBrowser.FileAction
	{
		public void execute(DirBrowser browser, File file)
		{
			String filename = file.getName();
			if(filename.startsWith("properties."))
			{
				System.out.println(filename);
				// "properties.live" registers environment "live". Everything after the first dot
				// is kept.
				String environment = filename.substring(filename.indexOf(".") + 1);
				System.out.print(environment + " ");
				environments.add(environment);
				envMap.put(environment, new HashMap());
			}
		}
	}

	private static class PropBuilder implements DirBrowser.FileAction
	{
		public void execute(DirBrowser browser, File file)
		{
			String argv[] = (String[])browser.getParameters();
			String server = file.getName();
			// Names starting with ".#" are skipped.
			if(server.startsWith(".#"))
			{
				return;
			}
			// The server is the part of the file name before the first "_", so
			// "web_app.properties" builds for "web". A name without "_" throws
			// StringIndexOutOfBoundsException.
			server = server.substring(0, server.indexOf("_"));
			System.out.println("## Building property files for : " + server);

			// Cleared so one server's overrides do not appear in the next server's files.
			// Environment maps are recreated as overrides are read.
			envMap = new HashMap();

			try
			{
				// The first character of the name pattern is dropped, so "*app.properties" writes
				// files named "app.properties".
				PropertyFileBuilder builder = new PropertyFileBuilder(
					argv[2].substring(1, argv[2].length()), argv[0], argv[1], argv[4]);
				builder.buildPropFile(file, server);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
