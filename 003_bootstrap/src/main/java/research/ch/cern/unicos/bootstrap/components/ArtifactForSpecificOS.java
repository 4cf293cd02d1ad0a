package research.ch.cern.unicos.bootstrap.components;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Resolves the operating-system specific variant (classifier win or unix, jar) of an artifact.
 */
public class ArtifactForSpecificOS {

    private final IRepoSys repoSys;
    private final boolean isWindows;
    private final Consumer<Exception> exceptionConsumer;

    /**
     * @param repoSys resolves the artifact
     * @param isWindows whether the win variant is wanted, else the unix one
     * @param exceptionConsumer told of the failures
     */
    public ArtifactForSpecificOS(IRepoSys repoSys, boolean isWindows, Consumer<Exception> exceptionConsumer) {
        this.repoSys = repoSys;
        this.isWindows = isWindows;
        this.exceptionConsumer = exceptionConsumer;
    }

    /**
     * @param generic the artifact
     * @return its resolved variant for this operating system, or empty if it cannot be resolved
     */
    public Optional<Artifact> osSpecific(Artifact generic) {
        try {
            return Optional.ofNullable(repoSys.getResolvedArtifact(generic.getGroupId(), generic.getArtifactId(),
                    generic.getVersion(), isWindows ? "win" : "unix", "jar"));
        } catch (Exception e) {
            exceptionConsumer.accept(e);
            return Optional.empty();
        }
    }
}
