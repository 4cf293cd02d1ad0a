package research.ch.cern.unicos.bootstrap.installer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Immutable {@link IComponentInstalledEvent} built by the {@link Installer}.
 */
public class ComponentInstalledEvent implements IComponentInstalledEvent {

    private final IComponent component;
    private final Artifact artifact;
    private final IRepoSys repoSys;

    /**
     * @param component the installed component
     * @param artifact its resolved main artifact
     * @param repoSys the RepoSys that resolved it
     */
    public ComponentInstalledEvent(IComponent component, Artifact artifact, IRepoSys repoSys) {
        this.component = component;
        this.artifact = artifact;
        this.repoSys = repoSys;
    }

    @Override
    public IComponent getComponent() {
        return component;
    }

    @Override
    public Artifact getArtifact() {
        return artifact;
    }

    @Override
    public IRepoSys getRepoSys() {
        return repoSys;
    }
}
