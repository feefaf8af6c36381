package ai.meldavex.mobile.framework.exported.plugin.plugin;

import java.util.List;

/**
 * Delegate interface for providing user agents in the plugin framework.
 */
public interface UserAgentDelegate {

    /**
     * This method returns a list of UserAgent objects.
     *
     * @return a list of UserAgent objects
     */
    List<UserAgent> getUserAgents();
}
