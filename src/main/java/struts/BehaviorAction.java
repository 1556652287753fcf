package struts;

import java.io.IOException;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * The action to download behavior files.
 **/

public class BehaviorAction extends BaseAction {

	/**
	 * An empty, self-closing Behavior XML element.
	 */
	private static final String NO_BEHAVIOR_OUTPUT = "<Behavior/>";
	/**
	 * Name of the request parameter that carries the behavior ID. It is matched with this exact
	 * case.
	 */
	private static final String ID_PARAM = "ID";
	/**
	 * These four fields are static and not final. Each starts as null, and one assignment is seen
	 * by every instance.
	 */
	private static String BEHAVIOR_FILE;// the behavior file name
	private static String BEHAVIOR_ROOT;// This is the folder name that has the
										// behavior files
	private static String BEHAVIOR_CONTEXT_DELIMITER;// This is the separator
														// between context and
														// the hashed file name
	private static String S3_CONTEXT_DELIMITER;// This is the separator between
												// context and the hashed file
												// name in S3

	public BehaviorAction() {
		throw new Error("Unresolved compilation problems: \n" + //
				"	The declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The hierarchy of the type BehaviorAction is inconsistent\n" + //
				"	The type BehaviorAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n" + //
				"	DownloaderJetS3 cannot be resolved\n" + //
				"	Logger cannot be resolved\n" + //
				"	PersistenceException cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}

	/**
	 * This downloads a behavior file based on the passed in ID param
	 **/
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
		throw new Error("Unresolved compilation problems: \n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Behavior cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}

	/**
	 * This retrieves the behavior file from the data store
	 **/
	private byte[] getBehaviorFile(String id) {
		throw new Error("Unresolved compilation problems: \n" + //
				"	DownloaderJetS3 cannot be resolved\n" + //
				"	Logger cannot be resolved\n" + //
				"	PersistenceException cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}
}
