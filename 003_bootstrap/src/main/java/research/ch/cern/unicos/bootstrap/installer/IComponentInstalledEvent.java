package research.ch.cern.unicos.bootstrap.installer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.IRepoSys;

/**
 * The installation of one component.
 */
public interface IComponentInstalledEvent {

    /**
     * @return the installed component
     */
    IComponent getComponent();

    /**
     * @return the resolved main artifact of the component (with its file)
     */
    Artifact getArtifact();

    /**
     * @return the RepoSys that resolved the component and its dependencies
     */
    IRepoSys getRepoSys();
}
