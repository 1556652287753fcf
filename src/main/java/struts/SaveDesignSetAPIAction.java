/*
 * Extends DesignApiAction, and its method names describe saving a design set. It has an
 * executeAction entry point, helpers that take a DesignState, a DesignSet, a property map and a
 * User, separate owner and non-owner save methods, and design-id updates. Every body, the
 * constructor's included, throws an Error without reading its arguments, so no data moves through
 * these methods and no call order matters. Because construction itself fails, the instance helpers
 * cannot be reached, and the same holds for any subclass. Callers never receive the declared
 * DesignException or the boolean results of the save methods.
 */
package struts;

import java.util.Map;

import unnamed.Design;
import unnamed.DesignException;
import unnamed.DesignSet;
import unnamed.DesignState;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.User;

/**
 *  Action for internal use.  Used by the embedded labs workspace page.
 *  Compiled with unresolved dependencies: every member throws an Error.
 */


public class SaveDesignSetAPIAction extends DesignApiAction {
	
	/**
	 * Public compile-time constant, so its value is copied into each referencing class at compile
	 * time, and changing it requires recompiling those classes. It can be read without an
	 * instance.
	 */
	public static final String IS_COPY = "IS_COPY";
	/**
	 * Private compile-time constants, so any change to them affects only this class.
	 */
	private static final String NEW_DESIGN_SET_ID = "NEW_DESIGN_SET_ID";
	private static final int TRY_TIMES = 5;
	private static final int SLEEP_INTERVAL = 2000;
	/**
	 * Defaults to false. It would back the hasRealProperty bean property but is never assigned,
	 * because construction fails first.
	 */
	private boolean hasRealProperty;

	/**
	 * Throws on every call, so neither this class nor any subclass can be instantiated.
	 */
	public SaveDesignSetAPIAction() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import org.json cannot be resolved\n\tThe import org.json cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe hierarchy of the type SaveDesignSetAPIAction is inconsistent\n\tThe type SaveDesignSetAPIAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tInitializer cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tResourceManager cannot be resolved\n\tDesignState cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tJSONObject cannot be resolved to a type\n\tJSONObject cannot be resolved to a type\n\tJSONException cannot be resolved to a type\n\tLogger cannot be resolved\n\tOpenGraphUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tOpenGraphUtil cannot be resolved to a variable\n\tOpenGraphUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tLogger cannot be resolved\n\tDesignState cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignState cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignException cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesignRelationship cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignRelationship cannot be resolved to a type\n\tDesignRelationship cannot be resolved to a type\n\tDesignState cannot be resolved to a type\n\tDesignException cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignState cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesignRDBPersister cannot be resolved\n\tDesignRelationship cannot be resolved to a type\n\tDesignRelationship cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n");
	}
	
	/**
	 * Under JavaBeans naming, a boolean property may use a get-prefixed reader, so this setter and
	 * getHasRealProperty form the property hasRealProperty. Both throw without touching the field.
	 */
	public void setHasRealProperty(boolean hasRealProperty) {
		throw new Error("Unresolved compilation problem: \n");
	}
	public boolean getHasRealProperty() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Declared public, so classes outside the package could call it directly. It throws an Error
	 * before reading request or response, and a catch block for Exception will not intercept that
	 * Error.
	 */
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tResourceManager cannot be resolved\n\tDesignState cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tJSONObject cannot be resolved to a type\n\tJSONObject cannot be resolved to a type\n\tJSONException cannot be resolved to a type\n\tLogger cannot be resolved\n\tOpenGraphUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tOpenGraphUtil cannot be resolved to a variable\n\tOpenGraphUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tLogger cannot be resolved\n");
	}

	/**
	 * Package-private, so it is callable from other classes in package struts. state and
	 * properties are ignored, so a null or empty map gives the same Error as a full one.
	 */
	void updateDesignState(DesignState state, Map<String, String> properties) {
		throw new Error("Unresolved compilation problems: \n\tDesignState cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n");
	}

	/**
	 * Declares DesignException, but the body never raises it. isOwner does not select different
	 * behaviour: true and false both lead to the same Error.
	 */
	void setDefaultDesignId(DesignState state, DesignSet designSet, Map<String, String> properties, boolean isOwner) throws DesignException {
		throw new Error("Unresolved compilation problems: \n\tDesignState cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignException cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesignRelationship cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignRelationship cannot be resolved to a type\n\tDesignRelationship cannot be resolved to a type\n");
	}

	/**
	 * index arrives as a String and is never parsed here, so a malformed or null value causes no
	 * NumberFormatException, only the Error.
	 */
	void setDesignIndex(DesignState state, String index, Map<String, String> properties) throws DesignException {
		throw new Error("Unresolved compilation problems: \n\tDesignState cannot be resolved to a type\n\tDesignException cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n");
	}

	/**
	 * Declared to return boolean but never returns, so no true or false result reaches the caller,
	 * and any code branching on it is never reached.
	 */
	boolean saveDesignSetAsOwner(DesignSet designSet, DesignSet newDesignSet, DesignState state, Map<String, String> properties, User user) {
		throw new Error("Unresolved compilation problems: \n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignState cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesign cannot be resolved to a type\n\tDesignRDBPersister cannot be resolved\n\tDesignRelationship cannot be resolved to a type\n\tDesignRelationship cannot be resolved to a type\n");
	}

	/**
	 * Takes the same parameters as saveDesignSetAsOwner and, like it, throws whatever user or
	 * state is passed, so choosing between the two does not change the outcome.
	 */
	boolean saveDesignSetAsNonOwner(DesignSet designSet, DesignSet newDesignSet, DesignState state, Map<String, String> properties,
			User user) {
		throw new Error("Unresolved compilation problems: \n\tDesignSet cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tUser cannot be resolved to a type\n");
	}

	/**
	 * Declared to return a Design but always ends by throwing, so callers never receive a value,
	 * null or otherwise.
	 */
	Design getOriginalDesign(DesignSet designSet, String designId) {
		throw new Error("Unresolved compilation problem: \n\tDesignSet cannot be resolved to a type\n");
	}

	/**
	 * Even when oldDesignId equals newDesignId, or either one is null, the result is the same
	 * Error, and designSet and design are left unchanged.
	 */
	void updateDesignIdInDesignSet(DesignSet designSet, String oldDesignId, String newDesignId, Design design) {
		throw new Error("Unresolved compilation problem: \n\tDesignSet cannot be resolved to a type\n");
	}

	/**
	 * Throws without reading designSet, so it cannot modify it.
	 */
	void updateDesignSetWithPartnerInformation(DesignSet designSet) {
		throw new Error("Unresolved compilation problem: \n\tDesignSet cannot be resolved to a type\n");
	}

	/**
	 * Protected, so a subclass may override it. A subclass still cannot run its override, because
	 * the inherited constructor throws first.
	 */
	protected void initDesignSet(DesignSet designSet, User user) {
		throw new Error("Unresolved compilation problem: \n\tDesignSet cannot be resolved to a type\n");
	}


}
