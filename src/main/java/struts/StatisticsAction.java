/*
 * Records design usage statistics for HTTP requests whose design id and request type arrive
 * through setters, with executeAction choosing one branch by type. View and use requests increment
 * a counter column on Designs through runUpdate and setStatementParams. Share requests write XML
 * describing the design and session user, and tell-a-friend requests insert a TellAFriend row.
 * Rating requests store the session user's vote, recompute the design's mean and write a display
 * string back. Only a rating without a session user or with a failed update returns ERROR; every
 * other path returns SUCCESS, with database errors logged instead of thrown.
 */
package struts;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

import unnamed.ActionException;
import unnamed.DBManagerFactory;
import unnamed.DragonflyDBUtil;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.HttpUtils;
import unnamed.IDBManager;
import unnamed.Logger;
import unnamed.PersistenceException;
import unnamed.ResourceManager;
import unnamed.StringUtil;
import unnamed.User;

public  class StatisticsAction extends BaseAction
{
    private static final String REQTYPE_VIEWGALLERY = "VIEWGALLERY";
    private static final String REQTYPE_USEGALLERY = "USEGALLERY";
    private static final String REQTYPE_VIEWFEATURE = "VIEWFEATURE";
    private static final String REQTYPE_USEFEATURE = "USEFEATURE";
    private static final String REQTYPE_SHARE = "SHARE";
    private static final String REQTYPE_TELL = "TELL";
    private static final String REQTYPE_RATING = "RATING";
    /**
     * The increment happens inside the UPDATE, so each request adds one without first reading the
     * count into Java. An unknown DesignId matches no row and changes nothing, without raising an
     * error.
     */
    private static String UPDATE_DESIGN_VIEW_TIME = "UPDATE Designs SET View_Times = View_Times + 1 WHERE DesignId = ?";
    private static String UPDATE_DESIGN_USED_TIME = "UPDATE Designs SET Used_Times = Used_Times + 1 WHERE DesignId = ?";
    private static String UPDATE_DESIGN_NEW_RATING;
    private static String SELECT_DESIGN_VOTE_RATING;
    private static String INSERT_DESIGN_VOTE_RATING;
    private static String UPDATE_DESIGN_VOTE_RATING;
    private static String SELECT_DESIGN_RATING;
    private static String UPDATE_DESIGN_RATING;
    /**
     * id is the design id used by every branch. ratingValue is read only by the RATING branch,
     * where it is bound to SQL as a string.
     */
    private String id;
    private String requestType;
    private String ratingValue;

    public  String getRatingValue() {
        return  this.ratingValue;
    }

    public  void setRatingValue(String ratingValue) {
        this.ratingValue = ratingValue;
    }

    public  String getId() {
        return  this.id;
    }

    public  StatisticsAction() {
        super();
    }

    public  void setId(String id) {
        this.id = id;
    }

    public  String getRequestType() {
        return  this.requestType;
    }

    public  void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @Override
    public  String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String requestType;
        // A request lacking either id or type records nothing and still reports SUCCESS, so the
        // client sees no error status.
        if (StringUtil.isEmpty(this.id) || StringUtil.isEmpty(this.requestType)) {
            return  ResourceManager.SUCCESS;
        } else {
            // Upper-casing makes the type match case-insensitive, so viewGallery and VIEWGALLERY
            // take the same branch.
            requestType = this.requestType.toUpperCase();
        }
        // Gallery and feature views increment the same View_Times column, so storage does not tell
        // the two apart.
        if (requestType.equals("VIEWGALLERY") || requestType.equals("VIEWFEATURE")) {
            // updateDesignViewTimes logs persistence failures itself. The ActionException catch
            // keeps a declared failure from escaping, and the result is SUCCESS either way.
            try {
                this.updateDesignViewTimes(this.id);
            } catch(ActionException e) {
                return  ResourceManager.SUCCESS;
            }
            return  ResourceManager.SUCCESS;
        } else if (requestType.equals("USEGALLERY") || requestType.equals("USEFEATURE")) {
            try {
                this.updateDesignUsedTimes(this.id);
            } catch(ActionException e) {
                return  ResourceManager.SUCCESS;
            }
            return  ResourceManager.SUCCESS;
        } else if (requestType.equals("SHARE")) {
            this.trackShareDesign(request, response);
            return  ResourceManager.SUCCESS;
        } else if (requestType.equals("TELL")) {
            this.trackTellAFriend(request, response);
            return  ResourceManager.SUCCESS;
        } else if (requestType.equals("RATING")) {
            // Votes are keyed by user name, so rating needs a logged-in session user; without one
            // the client gets 403.
            User userObj = (User)request.getSession().getAttribute(ResourceManager.SESSION_USER_OBJECT);
            if (userObj == null) {
                response.setStatus(403);
                return  ResourceManager.ERROR;
            }
            String userName = userObj.getUserName();
            String newRatingVal = this.updateDesignRating(this.getId(), this.getRatingValue(), userName);
            // updateDesignRating returns null when any SQL step fails, so a database failure also
            // reaches the client as 403.
            if (StringUtil.isEmpty(newRatingVal)) {
                response.setStatus(403);
                return  ResourceManager.ERROR;
            } else {
                try {
                    // The response body is only the display text built by updateDesignRating. A
                    // failed write is logged, and the method still returns SUCCESS.
                    PrintWriter writer = response.getWriter();
                    writer.print(newRatingVal);
                    writer.flush();
                } catch(IOException e) {
                    Logger.StatisticsAction.logError("Failed in updating design rating", e);
                }
                return  ResourceManager.SUCCESS;
            }
        } else {
            return  ResourceManager.SUCCESS;
        }
    }

    /**
     * Builds an XML document whose root DesignId element carries the id attribute, adds two
     * children named by USERNAME_KEY and FULLDESIGNID_KEY that hold the session user's name and
     * the design id, and writes it as the response body. Nothing is stored. Any exception, such as
     * a session without a user, is caught and logged, and the body is left unwritten.
     */
    void trackShareDesign(HttpServletRequest request, HttpServletResponse response) {
        String designId = this.getId();
        if (StringUtil.isEmpty(designId)) {
            return;
        }
        Document document = DocumentHelper.createDocument();
        Element designTag = document.addElement("DesignId");
        designTag.addAttribute("id", designId);
        try {
            PrintWriter writer = response.getWriter();
            String userName = ((User)request.getSession().getAttribute(ResourceManager.SESSION_USER_OBJECT)).getUserName();
            String fullId = designId;
            Node root = document.getRootElement();
            if (root != null && (root instanceof Element)) {
                ((Element)root).addElement(ResourceManager.USERNAME_KEY).setText(userName);
                ((Element)root).addElement(ResourceManager.FULLDESIGNID_KEY).setText(fullId);
            }
            writer.print(document.asXML());
            writer.flush();
        } catch(Throwable throwable1) {
            Logger.BaseAction.logError("Exception thrown in handling the share request", throwable1);
        }
    }

    /**
     * Inserts one TellAFriend row per call holding the design id, the sender's user name (null for
     * a session without a user) and the current server time; no duplicate check is made. Success
     * answers 204 with no body, while an empty id or any failure answers 404.
     */
    void trackTellAFriend(HttpServletRequest request, HttpServletResponse response) {
        IDBManager dbm = null;
        Connection connection1 = null;
        String designId = this.getId();
        if (StringUtil.isEmpty(designId)) {
            response.setStatus(404);
            return;
        }
        try {
            User sessUser = (User)request.getSession().getAttribute(ResourceManager.SESSION_USER_OBJECT);
            String from = sessUser != null ? sessUser.getUserName() : null;
            long time = System.currentTimeMillis();
            dbm = DBManagerFactory.getDBManagerInstance();
            connection1 = dbm.getConnection(DBManagerFactory.MAIN_DB);
            PreparedStatement statement = dbm.getPreparedStatement("INSERT INTO TellAFriend (DesignId, UserName, SendTime) VALUES (?, ?, ?)", connection1);
            statement.setString(1, designId);
            statement.setString(2, from);
            statement.setTimestamp(3, new Timestamp(time));
            statement.executeUpdate();
            response.setStatus(204);
        } catch(Throwable throwable1) {
            Logger.StatisticsAction.logError("Exception thrown in handling the tell-a-friend request", throwable1);
            response.setStatus(404);
        } finally {
            // Runs on success and failure alike; dbm or connection1 may still be null if obtaining
            // them failed.
            HttpUtils.closeConnection(dbm,  connection1);
        }
    }

    /**
     * Stores the user's vote and returns the design's new mean rating as display text, or null if
     * an SQL step fails. On one connection it checks for an existing vote by user and design,
     * inserts or updates it, reads the rating sum and vote count, and writes the sum divided by
     * the count to Designs.
     */
    private String updateDesignRating(String designId, String ratingValue, String userName) {
        String newRatingDisp = null;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet res = null;
        try {
            connection = DragonflyDBUtil.getConnection();
            preparedStatement = connection.prepareStatement(SELECT_DESIGN_VOTE_RATING);
            preparedStatement.setString(1, userName);
            preparedStatement.setString(2, designId);
            res = preparedStatement.executeQuery();
            // voteFlag becomes true when no earlier vote row was found, which selects the insert
            // below.
            boolean voteFlag = false;
            if (res != null) {
                if (res.next()) {
                    voteFlag = false;
                } else {
                    voteFlag = true;
                }
                res.close();
                res = null;
            } else {
                throw new SQLException("Query \'" + SELECT_DESIGN_VOTE_RATING + "\' returned no result.");
            }
            preparedStatement.close();
            // A repeat rating by the same user updates the existing row instead of adding one, so
            // it changes the sum but not the count.
            if (voteFlag) {
                preparedStatement = connection.prepareStatement(INSERT_DESIGN_VOTE_RATING);
                preparedStatement.setString(1, userName);
                preparedStatement.setString(2, designId);
                preparedStatement.setString(3, ratingValue);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            } else {
                preparedStatement = connection.prepareStatement(UPDATE_DESIGN_VOTE_RATING);
                preparedStatement.setString(1, ratingValue);
                preparedStatement.setString(2, userName);
                preparedStatement.setString(3, designId);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
            // The rating query yields the summed rating and the number of votes
            float newRating = 0.0F;
            float ratingCount = 0.0F;
            preparedStatement = connection.prepareStatement(SELECT_DESIGN_RATING);
            preparedStatement.setString(1, designId);
            res = preparedStatement.executeQuery();
            if (res != null) {
                if (res.next()) {
                    newRating = res.getFloat(1);
                    ratingCount = res.getFloat(2);
                } else {
                    throw new SQLException("Query \'" + SELECT_DESIGN_RATING + "\' returned no result.");
                }
                res.close();
                res = null;
            } else {
                throw new SQLException("Query \'" + SELECT_DESIGN_RATING + "\' returned no result.");
            }
            preparedStatement.close();
            preparedStatement = connection.prepareStatement(UPDATE_DESIGN_NEW_RATING);
            // The stored rating is the mean: votes of 4 and 5 give a sum of 9 over a count of 2,
            // so 4.5 is written.
            preparedStatement.setFloat(1, newRating / ratingCount);
            preparedStatement.setString(2, designId);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            // Formats the mean with one decimal and the count with none, followed by the
            // RatingVote resource text. For a mean of 4.5 from 2 votes this gives 4.5, two spaces,
            // then 2 and that text inside parentheses. String.format uses the default locale,
            // which decides the decimal separator.
            newRatingDisp = String.format("%1$3.1f  (%2$1.0f %3$s)", Float.valueOf(newRating / ratingCount), Float.valueOf(ratingCount), ResourceManager.getString("RatingVote"));
        } catch(SQLException e) {
            Logger.StatisticsAction.logError("SQL exception thrown in updating design rating", e);
        } finally {
            // The result set, statement and connection are closed here. A failure to close is
            // logged and does not change the returned text.
            try {
                if (res != null) {
                    res.close();
                }
            } catch (SQLException e) {
                Logger.StatisticsAction.logError("Failed closing result set", e);
            }
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                Logger.StatisticsAction.logError("Failed closing statement", e);
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                Logger.StatisticsAction.logError("Failed closing db connection", e);
            }
        }
        return newRatingDisp;
    }

    /**
     * Wraps the id in a one-element parameter list for runUpdate and logs a PersistenceException
     * instead of rethrowing it, so a database failure just leaves the count unchanged.
     */
    private void updateDesignViewTimes(String designId) throws ActionException {
        List<Object> params = new ArrayList<Object>();
        params.add(designId);
        try {
            runUpdate(UPDATE_DESIGN_VIEW_TIME, params);
        } catch (PersistenceException e) {
            Logger.StatisticsAction.logError("Failed updating design view times", e);
        }
    }

    /**
     * Same flow as updateDesignViewTimes, applied to the Used_Times counter.
     */
    private void updateDesignUsedTimes(String designId) throws ActionException {
        List<Object> params = new ArrayList<Object>();
        params.add(designId);
        try {
            runUpdate(UPDATE_DESIGN_USED_TIME, params);
        } catch (PersistenceException e) {
            Logger.StatisticsAction.logError("Failed updating design used times", e);
        }
    }

    /**
     * Opens a connection for this one update, binds params and returns the affected row count. An
     * SQLException is logged and rethrown wrapped in PersistenceException. The finally block
     * closes the statement and then the connection, logging any close failure.
     */
    private static int runUpdate(String sql, List<Object> params) throws PersistenceException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DragonflyDBUtil.getConnection();
            ps = con.prepareStatement(sql);
            setStatementParams(ps, params);
            return  ps.executeUpdate();
        } catch(SQLException e) {
            Logger.Dragonfly.logError("Failed running update", e);
            throw new PersistenceException(e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Throwable throwable) {
                Logger.Dragonfly.logError("Monitoring Failed closing db connection", throwable);
            }
        }
    }

    /**
     * Binds params in list order to the 1-based JDBC indexes: Long and Integer values use setLong
     * and setInt, and anything else is bound as its toString() text. For example, ["42", 7] binds
     * the string 42 at index 1 and the int 7 at index 2. A null list binds nothing.
     */
    private static void setStatementParams(PreparedStatement statement, List<Object> params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            Object param = params.get(i);
            if (param instanceof Long) {
                statement.setLong(i + 1, ((Long)param).longValue());
            } else if (param instanceof Integer) {
                statement.setInt(i + 1, ((Integer)param).intValue());
            } else {
                statement.setString(i + 1, param.toString());
            }
        }
    }
}
