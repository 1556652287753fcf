/*
 * Records usage statistics for design sets and handles rating votes. executeAction reads the
 * requestType, id and ratingValue properties and dispatches on a case-insensitive match of the
 * type. View and use requests add one to a counter column on the DesignSet row. SHARE updates
 * counters inside the signed-in user's XML profile and saves the user, and TELL stores the
 * caller's IP, time and name through IDBManager. RATING reads the design's totals and the user's
 * earlier vote, writes both tables, and prints a summary string to the response.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.dbmanager.DBManagerFactory;
import com.evrinex.dragonfly.api.dbmanager.IDBManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.api.amazon.sdb.Attribute;
import com.evrinex.dragonfly.framework.exception.ActionException;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.social.OpenGraphUtil;

import java.io.PrintWriter;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class StatisticsAction extends BaseAction {

    private static final long serialVersionUID = 4323264969820300148L;

    /**
     * Compared case-insensitively in executeAction; the gallery and feature pairs map to the same
     * view and use counter updates.
     */
    private static final String REQTYPE_VIEWGALLERY = "VIEWGALLERY";
    private static final String REQTYPE_USEGALLERY = "USEGALLERY";
    private static final String REQTYPE_VIEWFEATURE = "VIEWFEATURE";
    private static final String REQTYPE_USEFEATURE = "USEFEATURE";
    private static final String REQTYPE_SHARE = "SHARE";
    private static final String REQTYPE_TELL = "TELL";
    /**
     * Both counter statements also stamp syncDateTime; their first parameter is the GMT time
     * string and the second is the design id.
     */
    private static String UPDATE_DESIGN_VIEW_TIME = "UPDATE DesignSet ds set viewedTimes = viewedTimes + 1, "
            + "syncDateTime = ? where ds.id = ?";
    private static String UPDATE_DESIGN_USED_TIME = "UPDATE DesignSet ds set usedTimes = usedTimes + 1, "
            + "syncDateTime = ? where ds.id = ?";

    private static final String REQTYPE_RATING = "RATING";
    /**
     * Used for a first vote: ratingTimes is raised by the SQL itself, while the summary and score
     * are computed in Java from values read beforehand.
     */
    private static String UPDATE_DESIGN_NEW_RATING = "UPDATE DesignSet ds set ratingTimes = ratingTimes + 1, ratingSummary = ?, " +
                "ratingScore=?, syncDateTime=? where ds.id = ?";

    /**
     * With limit 1, MapHandler sees at most one earlier vote per design and user.
     */
    private static String SELECT_DESIGN_VOTE_RATING = "SELECT voteValue FROM DesignSetVote where designSetId = ? and userId = ? limit 1";
    private static String INSERT_DESIGN_VOTE_RATING = "INSERT DesignSetVote(designSetId,userId,voteDateTime,voteValue) VALUES (?,?,?,?)";
    /**
     * Repeat vote: the parameter order is value, time, userId, designSetId, which differs from the
     * insert's order.
     */
    private static String UPDATE_DESIGN_VOTE_RATING = "UPDATE DesignSetVote SET voteValue = ?, voteDateTime = ? WHERE userId = ? and designSetId = ?";

    /**
     * Supplies the running totals for a rating; when no row comes back, the design id is treated
     * as unknown.
     */
    private static String SELECT_DESIGN_RATING = "SELECT ratingSummary, ratingTimes FROM DesignSet where id = ? limit 1";
    /**
     * Writes summary, count and score as absolute values computed from the earlier read, unlike
     * UPDATE_DESIGN_NEW_RATING, which increments the count in SQL.
     */
    private static String UPDATE_DESIGN_RATING = "UPDATE DesignSet SET ratingSummary = ?, ratingTimes = ?, ratingScore=?, syncDateTime=? WHERE id = ?";

    private String id;
    private String requestType;
    private String ratingValue;

    static {
        // Runs once when the class loads, before any instance handles a request.
        Initializer.init();
    }

    public StatisticsAction() {}

    public String getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(String ratingValue) {
        this.ratingValue = ratingValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @Override
    public String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The view, use, share and tell paths never write to this writer, so those requests get an
        // empty body.
        PrintWriter out = response.getWriter();
        String type = getRequestType();
        // A missing requestType gets an error status and ends the request before any dispatch.
        if (StringUtil.isEmpty(type)) {
            String responseStr = wrapStatus("Error",
                    ResourceManager.getString("struts_bad_data"));
            out.write(responseStr);
            return null;
        }

        // A type that matches none of the branches falls through and returns null with nothing
        // written.
        if (type.compareToIgnoreCase(REQTYPE_VIEWGALLERY) == 0) {
            updateDesignViewTimes(getId());
        } else if (type.compareToIgnoreCase(REQTYPE_USEGALLERY) == 0) {
            updateDesignUsedTimes(getId());
        } else if (type.compareToIgnoreCase(REQTYPE_VIEWFEATURE) == 0) {
            updateDesignViewTimes(getId());
        } else if (type.compareToIgnoreCase(REQTYPE_USEFEATURE) == 0) {
            updateDesignUsedTimes(getId());
        } else if (type.compareToIgnoreCase(REQTYPE_SHARE) == 0) {
            trackShareDesign(request, response);
        } else if (type.compareToIgnoreCase(REQTYPE_TELL) == 0) {
            trackTellAFriend(request, response);
        } else if (type.compareToIgnoreCase(REQTYPE_RATING) == 0) {
            User user = User.getUserContext(request, response);
            double value = -1;
            try {
                value = Double.parseDouble(getRatingValue());
            } catch (NullPointerException e) {
                // no value: left out of range so nothing is recorded
            } catch (NumberFormatException e) {
                // not a number: left out of range so nothing is recorded
            }
            // Requires a signed-in user and a value from 0 to 5 inclusive: 4.5 passes, while 5.5
            // and the -1 default fail, and in that case nothing is written.
            if (user != null && value >= 0 && value <= 5) {
                // post action for share in SNS
                postActionToFacebook(request, user, this.getId());

                // update DB
                String output = updateDesignRating(this.getId(), user.getUserId(), this.getRatingValue());
                // The rating text is parsed again inside updateDesignRating; the output is either
                // the '#'-separated result or an error status.
                out.print(output);
            }
        }
        return null;
    }

    // share tracking
    private void trackShareDesign(HttpServletRequest request, HttpServletResponse response) {
        // Anonymous callers are ignored, because the counters live in the user's XML profile.
        User user = User.getUserContext(request, response);
        if (user == null){
            return;
        }
        String profile = user.getXmlProfile();
        try {
            // the profile never needs a DOCTYPE, so refuse one to keep external entities out
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(profile));
            Element profileElement = doc.getRootElement();

            // The XPath expects the root element to be xmlProfile. A first share appends
            // shareTimes=1 and recentShareDate; later shares increment and re-stamp them, so
            // shareTimes 3 becomes 4.
            Node shareTimesNode = doc.selectSingleNode("//xmlProfile/shareTimes");
            if (shareTimesNode == null) {//no share node
                Element shareTimesElement = profileElement.addElement("shareTimes");
                shareTimesElement.setText("1");

                Element recentDateTime = profileElement.addElement("recentShareDate");
                recentDateTime.setText(DateTimeUtil.GetCurrentGMTDateTimetoString());
            } else {
                // A non-numeric shareTimes throws here and is caught below, before profile is
                // reassigned, so the original text is kept.
                int shareTimes = Integer.parseInt(shareTimesNode.getText());
                ++shareTimes;
                shareTimesNode.setText(String.valueOf(shareTimes));

                Node recentDateNode = doc.selectSingleNode("//xmlProfile/recentShareDate");
                recentDateNode.setText(DateTimeUtil.GetCurrentGMTDateTimetoString());
            }

            // Serializes the root element alone, so the stored string has no XML declaration.
            profile = profileElement.asXML();
        } catch (Exception e) {
            Logger.error(StatisticsAction.class, e);
        }

        // Saved even when parsing failed; in that case the unchanged original profile is written
        // back.
        user.setXmlProfile(profile);
        try {
            user.save();
        } catch (com.evrinex.dragonfly.framework.security.SecurityException ex) {
            Logger.error(StatisticsAction.class, ex);
            // just for tracking purpose, swallow the error
        }
    }

    /**
     * Stores one record per tell, keyed by a random UUID, holding the caller's IP, the GMT time
     * and the user name, which is empty for anonymous callers.
     */
    private void trackTellAFriend(HttpServletRequest request, HttpServletResponse response) {
        try {
            IDBManager db = DBManagerFactory.getInstance();
            // setTable must come before insert so that the record goes to
            // ActionConstant.StatisticDomain.
            db.setTable(ActionConstant.StatisticDomain);

            // gather data for tells
            String ip = HttpUtils.getUserIPAddress(request);
            String name = "";
            User user = User.getUserContext(request, response);
            if (user != null) {
                name = user.getUserName();
            }

            Attribute attr1 = new Attribute("IP", ip, true);
            Attribute attr2 = new Attribute("Date", DateTimeUtil.GetCurrentGMTDateTimetoString(), true);
            Attribute attr3 = new Attribute("User", name, true);
            List<Attribute> attributes = new ArrayList<Attribute>();
            attributes.add(attr1);
            attributes.add(attr2);
            attributes.add(attr3);
            db.insert(UUID.randomUUID().toString(), attributes);
        } catch (PersistenceException e) {
            Logger.error(StatisticsAction.class, e);
            // Swallow the error
        }
    }

    /**
     * Applies one user's vote to a design's rating totals and returns a '#'-separated key=value
     * string for the client, or an error status when the design is unknown or the database
     * fails. A first vote adds to the summary and the count, and reports
     * designcontestRatingResult=1. A repeat vote replaces the earlier one, keeps the count, and
     * reports 0.
     */
    private String updateDesignRating(String id, String userId, String votingValueStr) {
        double oldSummary;
        int oldTimes;
        double newSummary = -1.0;
        int newTimes = -1;
        // executeAction has already parsed and range-checked this text, so this parse is expected
        // to succeed.
        double votingValue = Double.parseDouble(votingValueStr);
        int designcontestRatingResult = 0;
        try {
            Map<String, Object> rateInfoMap = getRateInfoByDesignsetId(id);
            // MapHandler returns null when no DesignSet row matches, so an unknown id yields the
            // error status.
            if (rateInfoMap == null) {
                return wrapStatus("Error", ResourceManager.getString("struts_bad_data"));
            }
            oldSummary = 0.0;
            // Null columns count as zero, so a design with no ratings starts from summary 0.0 and
            // count 0; the casts expect the driver to return Double and Integer.
            if (rateInfoMap.get("ratingSummary") != null) {
                oldSummary = (Double) rateInfoMap.get("ratingSummary");
            }
            oldTimes = 0;
            if (rateInfoMap.get("ratingTimes") != null) {
                oldTimes = (Integer) rateInfoMap.get("ratingTimes");
            }

            Map<String, Object> voteValueMap = getDesignSetVoteByDesignsetIdAndUserId(id, userId);
            // Repeat vote example: summary 12.0 over 3 votes, with an earlier vote of 2.0 replaced
            // by 5.0, gives summary 15.0 and count 3.
            if (voteValueMap != null && voteValueMap.size() > 0) {
                double oldVoteValue = (Double) voteValueMap.get("voteValue");
                newSummary = oldSummary - oldVoteValue + votingValue;
                newTimes = oldTimes;
                // update rating.
                designcontestRatingResult = 0;
                // The static overload repeats this arithmetic itself and writes both the design
                // totals and the vote row.
                updateDesignRating(oldSummary, oldVoteValue, oldTimes, votingValue, id, userId);
            } else {
                // new rating.
                newSummary = oldSummary + votingValue;
                // New vote example: summary 12.0 over 3 votes plus a new 4.0 gives 16.0 over 4.
                newTimes = oldTimes + 1;
                // insert new rating.
                designcontestRatingResult = 1;
                updateNewDesignRating(oldSummary, oldTimes, votingValue, id, userId);
            }
        } catch(PersistenceException pe) {
            Logger.error(StatisticsAction.class,
                    "updateDesignRating ERROR!! id=" + id + ",userId=" + userId + ",votingValueStr=" + votingValueStr, pe);
            return wrapStatus("Error", ResourceManager.getString("struts_bad_data"));
        }

        // Rounds the average to the nearest half: an average of 3.7 becomes round(7.4)=7 halves,
        // which is 3.5. setScale then only fixes one decimal for display, for example 4.0.
        double ratingvalue = newSummary / newTimes;
        double value = (Math.round(ratingvalue * 2)) * 0.5;
        BigDecimal bd = new BigDecimal(String.valueOf(value));
        String num = bd.setScale(1, RoundingMode.HALF_DOWN).toPlainString();
        // displayedText is the rounded number, the localized "out of" text, the vote count, and
        // the localized ratings word.
        String text = String.format("%s %s %s %s", num, ResourceManager.getString("dp_out_of"), newTimes, ResourceManager.getString("dp_ratings"));

        // Example output: ratingSummary=16.0#ratingTimes=4#displayedText=4.0 ... 4
        // ...#designcontestRatingResult=1.
        return "ratingSummary=" + newSummary + "#ratingTimes=" + newTimes + "#displayedText=" + text + ""
                + "#designcontestRatingResult=" + String.valueOf(designcontestRatingResult);
    }

    /**
     * Repeat-vote write: the count stays at oldTimes and the score is the new summary over that
     * count; a NaN score is stored as 0.
     */
    private static void updateDesignRating(double oldSummary, double oldVoteValue, int oldTimes, double votingValue, String id, String userId) throws PersistenceException {
        double newSummary = oldSummary - oldVoteValue + votingValue;
        double ratingScore = newSummary / oldTimes;
        if (Double.isNaN(ratingScore)){
            ratingScore = 0;
        }
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            String dateStr = DateTimeUtil.GetCurrentGMTDateTimetoString();
            // The arguments follow UPDATE_DESIGN_RATING's order: summary, count, score, time, id.
            // Both statements share one time string.
            run.update(UPDATE_DESIGN_RATING, newSummary, oldTimes, ratingScore, dateStr, id);
            run.update(UPDATE_DESIGN_VOTE_RATING, votingValue, dateStr, userId, id);
        } catch (SQLException ex) {
            Logger.error(StatisticsAction.class, "updateDesignRating ERROR!! id=" + id, ex);
            throw new PersistenceException("updateDesignRating ERROR!! id=" + id, ex);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(StatisticsAction.class, "updateDesignRating, id=" + id + ",time(ms):" + time);
    }

    /**
     * First-vote write: the vote row is inserted and the design totals updated on one connection
     * with auto-commit off, so both commit together or are rolled back on SQLException.
     */
    private static void updateNewDesignRating(double oldSummary, int oldTimes, double votingValue, String id, String userId) throws PersistenceException {
        double newSummary = oldSummary + votingValue;
        // Example: summary 12.0 over 3 votes plus a new 4.0 gives a score of 16.0 / 4 = 4.0.
        double ratingScore = newSummary / (oldTimes + 1);
        if (Double.isNaN(ratingScore)){
            ratingScore = 0;
        }
        long startTime = System.currentTimeMillis();
        Connection conn = null;
        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            conn.setAutoCommit(false);
            QueryRunner run = new QueryRunner();
            String dateStr = DateTimeUtil.GetCurrentGMTDateTimetoString();
            run.update(conn, INSERT_DESIGN_VOTE_RATING, id, userId, dateStr, votingValue);
            run.update(conn, UPDATE_DESIGN_NEW_RATING, newSummary, ratingScore, dateStr, id);
            conn.commit();
            conn.setAutoCommit(true);
            conn.close();
        } catch (SQLException ex) {
            // rollbackAndCloseQuietly also accepts a null connection, which covers a failure
            // inside getConnection itself.
            DbUtils.rollbackAndCloseQuietly(conn);
            Logger.error(StatisticsAction.class, "updateNewDesignRating ERROR!! id=" + id, ex);
            throw new PersistenceException("updateNewDesignRating ERROR!! id=" + id, ex);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(StatisticsAction.class, "updateNewDesignRating, id=" + id + ",time(ms):" + time);
    }

    /**
     * Reads through the write data source; returns null when no row exists, and logs any
     * SQLException before rethrowing it as PersistenceException.
     */
    private static Map<String, Object> getRateInfoByDesignsetId(String designsetId) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        Map<String, Object> mapResult = null;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());

            mapResult = run.query(SELECT_DESIGN_RATING, new MapHandler(), designsetId);
        } catch (SQLException ex) {
            Logger.error(StatisticsAction.class, "getVoteInfoByDesignsetId ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("getVoteInfoByDesignsetId ERROR!! designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(StatisticsAction.class, "getVoteInfoByDesignsetId, designsetId=" + designsetId + ",time(ms):" + time);
        return mapResult;
    }

    /**
     * Returns a map holding the user's stored voteValue for the design, or null if the user has
     * not voted on it.
     */
    private static Map<String, Object> getDesignSetVoteByDesignsetIdAndUserId(String designsetId, String userId) throws PersistenceException {
        long startTime = System.currentTimeMillis();

        Map<String, Object> mapResult = null;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            mapResult = run.query(SELECT_DESIGN_VOTE_RATING, new MapHandler(), designsetId, userId);
        } catch (SQLException ex) {
            Logger.error(StatisticsAction.class, "getDesignSetVoteByDesignsetIdAndUserId ERROR!! designsetId=" + designsetId
                    + ",userId=" + userId, ex);
            throw new PersistenceException("getDesignSetVoteByDesignsetIdAndUserId ERROR!! designsetId=" + designsetId
                    + ",userId=" + userId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(StatisticsAction.class, "getDesignSetVoteByDesignsetIdAndUserId, designsetId=" + designsetId +
                ",userId=" + userId + ",time(ms):" + time);
        return mapResult;
    }

    /**
     * Adds one to viewedTimes. An SQLException is logged and not rethrown, and an unknown id
     * simply updates no row.
     */
    private void updateDesignViewTimes(String id) throws ActionException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            run.update(UPDATE_DESIGN_VIEW_TIME, DateTimeUtil.GetCurrentGMTDateTimetoString(), id);
        } catch (SQLException ex) {
            Logger.error(StatisticsAction.class, "updateDesignViewTimes ERROR!! id=" + id, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(StatisticsAction.class, "updateDesignViewTimes, id=" + id + ",time(ms):" + time);
    }

    /**
     * Adds one to usedTimes, with the same error handling as the view counter.
     */
    private void updateDesignUsedTimes(String id) throws ActionException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            run.update(UPDATE_DESIGN_USED_TIME, DateTimeUtil.GetCurrentGMTDateTimetoString(), id);
        } catch (SQLException ex) {
            Logger.error(StatisticsAction.class, "updateDesignUsedTimes ERROR!! id=" + id, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(StatisticsAction.class, "updateDesignUsedTimes, id=" + id + ",time(ms):" + time);
    }

    /**
     * Posts a "vote" action on the design's profile page only when OpenGraphUtil finds a linked
     * account id for the user; otherwise it does nothing.
     */
    private void postActionToFacebook(HttpServletRequest request, User user, String designSetId){
        if (StringUtil.isEmpty(OpenGraphUtil.getFacebookIdFromHSUserId(user.getUserId()))){
            return;
        }

        String url = OpenGraphUtil.getPostActionUrlForPage(request, "/designprofile/" + designSetId, "");
        OpenGraphUtil.postActionToFacebook(user.getUserId(), "vote", "design", url);
    }
}
