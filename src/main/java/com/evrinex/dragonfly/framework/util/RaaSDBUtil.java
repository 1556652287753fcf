/*
 * Hands out JDBC connections from one DBCP BasicDataSource pool shared through a static field. The
 * pool is built lazily on the first getConnection call from com.evrinex.dragonfly.db keys in the
 * shared properties, then reused by every later call.
 */
package com.evrinex.dragonfly.framework.util;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

public class RaaSDBUtil {

    private static RaaSDBUtil THIS = null;
    private static BasicDataSource ds;

    public static RaaSDBUtil getInstance(){
        if(THIS==null){
            THIS = new RaaSDBUtil();
        }
        return THIS;
    }


    public Connection getConnection() throws SQLException{
        // The class lock makes concurrent first calls build the pool only once; the connection is
        // taken outside the lock, so callers can borrow in parallel.
        synchronized(RaaSDBUtil.class){
            if(ds==null){
                setupDataSource();
            }
        }
        return ds.getConnection();
    }

    /**
     * The connection URI, user name and password keys are specific to this pool, while the sizing
     * and validation keys are the general db ones.
     */
    private void setupDataSource(){
        String driverClassName = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.driver");
        String connectURI = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.raas.connecturi");
        String userName = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.raas.username");
        String password = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.raas.password");

        // Integer.parseInt throws NumberFormatException on a missing or non-numeric value; because
        // ds is assigned further down, a failure here leaves ds null and the next getConnection
        // retries the setup.
        int maxIdle =  Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.maxIdle"));
        int minIdle =  Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.minIdle"));
        String validationQuery = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.validationQuery");
        int maxWait =  Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.maxWait"));
        // Boolean.parseBoolean turns a missing key into false.
        boolean testOnBorrow =  Boolean.parseBoolean(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.testOnBorrow"));
        boolean poolPreparedStatements =  Boolean.parseBoolean(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.poolPreparedStatements"));
        int initialSize =  Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.initialSize"));
        int maxActive =  Integer.parseInt(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.maxActive"));


        ds = new BasicDataSource();
        ds.setDriverClassName(driverClassName);
        ds.setUsername(userName);
        ds.setPassword(password);
        ds.setUrl(connectURI);
        ds.setMaxIdle(maxIdle);
        ds.setMinIdle(minIdle);
        ds.setValidationQuery(validationQuery);
        ds.setMaxWait(maxWait);
        ds.setTestOnBorrow(testOnBorrow);
        ds.setPoolPreparedStatements(poolPreparedStatements);
        ds.setInitialSize(initialSize);
        ds.setMaxActive(maxActive);


    }

}
