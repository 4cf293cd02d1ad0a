package research.ch.cern.unicos.bootstrap.repository;

import java.io.IOException;
import java.util.List;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * Queries the UAB repository manager for UAB components, their resources packages and the
 * Bootstrap itself.
 */
public interface IRepositoryQuery {

    /**
     * @return the UAB components found in the repository manager
     * @throws IOException if the repository manager cannot be queried
     */
    List<IComponent> getUabComponents() throws IOException;

    /**
     * Lists the resources packages of a component version.
     *
     * @param groupId the component group id
     * @param version the component version
     * @param externalResources the component's external resources groups, may be null
     * @return the resources packages (compatible with the version where checked)
     */
    List<IInstallable> getUabComponentResources(String groupId, String version,
            ExternalResources externalResources);

    /**
     * @return the versions of the Bootstrap (bin jar) found in the repository manager
     */
    List<IComponent> getBootstrapArtifacts();
}
