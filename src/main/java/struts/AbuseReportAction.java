package struts;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Implement actions related to abuse reporting
 */

public class AbuseReportAction extends BaseAction {

	/**
	 * The failure text below carries error code 1043 inside the string itself, so a client
	 * matching on it depends on the exact wording.
	 */
	String responseStr;
	// Error description and code
	/** Failed to report abuse */
	public static final String REPORT_FAILED_ERROR = "Error(code=1043): Abuse report failed.";
	// Statements for inserting a report and counting the reports of a design
	private static String INSERT_REPORT;
	/**
	 * Like INSERT_REPORT, this is static and not final. It is shared by every instance and is null
	 * until assigned.
	 */
	private static String QUERY_DESIGN_REPORT_COUNT;
	// This normally is design Id
	private String designId;
	// Comment on the design from user
	private String comment;
	// Token for authentication
	private String auth;
	// Reporter's userId
	private String reporter;

	/**
	 * Constructor for class AbuseReportAction
	 */
	public AbuseReportAction() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe hierarchy of the type AbuseReportAction is inconsistent\n\tThe type AbuseReportAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tResourceManager cannot be resolved\n\tEncodingUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tResourceManager cannot be resolved\n\tThe method runInsert() from the type AbuseReportAction refers to the missing type PersistenceException\n\tPersistenceException cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tResourceManager cannot be resolved\n\tLogger cannot be resolved\n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * @return the design ID
	 */
	public String getDesignId() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param designId
	 */
	public void setDesignId(String designId) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * @return the auth code
	 */
	public String getAuth() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param auth
	 */
	public void setAuth(String auth) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Override the abstract method defined in base class of AbuseReportAction
	 * 
	 * @param request
	 *            the request
	 * @param response
	 *            the response
	 */
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Implements the abstract hook from BaseAction. It returns a String result, and any
		// Exception it throws propagates to the caller.
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tResourceManager cannot be resolved\n\tEncodingUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tResourceManager cannot be resolved\n\tThe method runInsert() from the type AbuseReportAction refers to the missing type PersistenceException\n");
	}

	/**
	 * Insert the abuse report record
	 * 
	 * @throws PersistenceException
	 */
	private String runInsert() throws PersistenceException {
		// A failed insert surfaces as PersistenceException, not SQLException, and the result comes
		// back as a String.
		throw new Error("Unresolved compilation problems: \n\tPersistenceException cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tResourceManager cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * Run SQL queries for abuse report
	 */
	private int runQuery() {
		// Declares no checked exception, so database failures cannot reach the caller as
		// SQLException. The result is an int.
		throw new Error("Unresolved compilation problems: \n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * Set parameters for the statement.
	 * 
	 * @throws SQLException
	 */
	private static void setStatementParams(PreparedStatement statement,
			List<Object> params) throws SQLException {
		// The list order must follow the statement's placeholders. JDBC parameter indexes start at
		// 1, so element 0 binds to parameter 1 and element 2 binds to parameter 3.
		throw new Error("Unresolved compilation problem: \n");
	}

}
