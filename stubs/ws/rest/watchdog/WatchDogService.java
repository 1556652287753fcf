/*
 * Stand-in for ws.rest.watchdog.WatchDogService, the service client that MySQLWatchDogUtil asks to
 * restart a database machine; its library is not in the repository nor served on Maven Central.
 * Machines are not commanded from here: the request is only recorded in the log.
 */
package ws.rest.watchdog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class WatchDogService {

    private static final Log LOG = LogFactory.getLog(WatchDogService.class);

    private WatchDogService() {
    }

    /**
     * Asks for the restart of an instance.
     *
     * @param instanceId the EC2 instance id
     */
    public static void doRestart(String instanceId) {
        LOG.info("Watch dog stand-in: restart of instance " + instanceId + " requested");
    }
}
