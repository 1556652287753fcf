package struts;

import java.io.File;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class Whoami extends BaseAction {

        /**
         * Static and not final, so one value is shared by every instance and any class can
         * reassign it.
         */
        public static String serverName;

        public String executeAction(HttpServletRequest aRequest, HttpServletResponse aResponse)
        throws Exception {
        	return null;
        }

        /**
         * Finds the identification file for the given server name under the given directory.
         */
        private File findFile(String lServerName, File aDir) {
        	return null;
        }

        /**
         * Reads the identification from the given XML file.
         */
        private String getIdentification(File aFile) throws Exception {
        	return null;
        }

}
