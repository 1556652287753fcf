package framework.util;

import java.sql.Connection;
import java.sql.SQLException;

import unnamed.BasicDataSource;

/**
 * Database access singleton
 */
public class RaaSDBUtil {
    /**
     * Created during class initialization; its constructor sets ds.
     */
    private static RaaSDBUtil THIS = new RaaSDBUtil();
    /**
     * Declared with no initializer, so the pool set while THIS was constructed is kept. An
     * initializer here would run after THIS was built and overwrite it.
     */
    private static BasicDataSource ds;

    /**
     * singleton constructor
     */
    public RaaSDBUtil() {
        // Each construction builds a new pool and replaces the shared ds for all instances.
        setupDataSource();
    }

    /**
     * get the singleton instance
     * @return
     */
    public static RaaSDBUtil getInstance() {
        return THIS;
    }

    /**
     * get database connection to the source database
     * @return jdbc connection
     * @throws java.sql.SQLException
     */
    public Connection getConnection() throws SQLException {
        return this.ds.getConnection();
    }

    /**
     * Setup connection pool
     */
    private void setupDataSource() {
        ds = new BasicDataSource();
        ds.setDriverClassName("com.mysql.jdbc.Driver");
        ds.setUsername("DB_USERNAME_PLACEHOLDER");
        ds.setPassword("DB_PASSWORD_PLACEHOLDER");
        ds.setUrl("jdbc:mysql://172.16.1.27:3306/RAAS");
        ds.setMaxActive(10);
        ds.setMaxIdle(5);
        ds.setInitialSize(5);
        ds.setValidationQuery("SELECT 1");
    }
}
