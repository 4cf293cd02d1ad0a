/*
 * Records bootstrap and component usage by sending an HTTP GET to one of two statistics pages. The
 * query string carries the local user name plus version details. Network and HTTP-status failures
 * are logged at FINE rather than passed to the caller.
 */
package research.ch.cern.unicos.bootstrap.stats;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Service;

@Service
public class UsageStats {

    /**
     * Read once when the class loads, so every request from this JVM carries the same user name.
     */
    private static final String USER = System.getProperty("user.name");
    private static final String BOOTSTRAP_STATS_PAGE = "https://stats.example/usage/default.htm?";
    private static final String COMPONENT_STATS_PAGE = "https://stats.example/usage/component.htm?";

    private static final Logger LOGGER = Logger.getLogger(UsageStats.class.getName());

    public void logBoostrapUsage(String bootstrapVersion) {
        visit(BOOTSTRAP_STATS_PAGE + "user=" + USER + "&version=" + bootstrapVersion);
    }

    public void logComponentUsage(String componentId, String componentVersion) {
        // Id and version are joined with a hyphen into one parameter; id "wizard" with version
        // "2.0" gives component=wizard-2.0.
        visit(COMPONENT_STATS_PAGE + "component=" + componentId + "-" + componentVersion + "&user=" + USER);
    }

    private void visit(String urlAddress) {
        try {
            URL url = new URL(urlAddress);
            // A new client is built for each call, and the finally block closes its windows even
            // when fetching the page fails.
            final WebClient webClient = new WebClient(BrowserVersion.FIREFOX_17);
            try {
                webClient.getPage(url);
            } finally {
                webClient.closeAllWindows();
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "Exception logging UAB usage: ", e);
        } catch (FailingHttpStatusCodeException e) {
            LOGGER.log(Level.FINE,
                    "Statistics logging page has responded with the following code: {0}",
                    e.getStatusCode());
        }
    }
}
