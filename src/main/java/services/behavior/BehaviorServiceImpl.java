/*
 * Implements BehaviorService with path and delimiter constants, a public getBehavior(String) and a
 * private loadBehavior(String), both typed to return Behavior. The constructor and both methods
 * throw java.lang.Error on entry, so no instance can be created and neither method returns
 * normally.
 */
package services.behavior;

import unnamed.Behavior;

public class BehaviorServiceImpl implements BehaviorService {
	/**
	 * Root path with a leading slash, the same character that URL_CONTEXT_DELIMITER holds below.
	 */
	private static final String DEFAULT_ROOT_URL = "/behavior";

	/** The name of the behavior file. */
	private static final String BEHAVIOR_FILE = "behavior.xml";
	/**
	 * A regular expression: the escaped plus matches one literal '+' character, since a bare "+"
	 * is a dangling quantifier that Pattern rejects.
	 */
	private static final String BEHAVIOR_CONTEXT_DELIMITER = "\\+";
	/**
	 * A plain one-character string; a slash needs no escaping in Java regular expressions either.
	 */
	private static final String URL_CONTEXT_DELIMITER = "/";

	// Built from sources that failed to compile; every member only reports the compiler errors.
	public BehaviorServiceImpl() {
		// Thrown unconditionally, so new BehaviorServiceImpl() never completes, and because Error
		// is not a subclass of Exception, a catch (Exception) block around the construction does
		// not intercept it.
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.services.behavior\" does not match the expected package \"services.behavior\"\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.opensymphony cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import org.apache cannot be resolved\n\tThe import org.apache cannot be resolved\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tThe method loadBehavior(String) from the type BehaviorServiceImpl refers to the missing type Behavior\n\tBehavior cannot be resolved to a type\n\tLogger cannot be resolved\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tServletActionContext cannot be resolved\n\tBehavior cannot be resolved to a type\n\tLogger cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * Declared to throw Exception, but every call raises an Error instead, and the scope argument
	 * is never read.
	 */
	@Override
    public Behavior getBehavior(String scope) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tThe method loadBehavior(String) from the type BehaviorServiceImpl refers to the missing type Behavior\n\tBehavior cannot be resolved to a type\n\tLogger cannot be resolved\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n");
    }

	/**
	 * Same shape as getBehavior, and it also throws Error before touching its argument, so null or
	 * empty scopes behave alike.
	 */
	private Behavior loadBehavior(String scope) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tServletActionContext cannot be resolved\n\tBehavior cannot be resolved to a type\n\tLogger cannot be resolved\n\tLogger cannot be resolved\n");
	}
}
