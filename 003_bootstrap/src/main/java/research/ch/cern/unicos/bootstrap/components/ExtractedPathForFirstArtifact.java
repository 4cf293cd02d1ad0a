package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.util.Optional;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.interfaces.IComponent;

/**
 * Gives the java folder of the JDK a component depends on, as it is extracted in the bin folder of
 * the UAB home: <code>&lt;uabHome&gt;/bin/&lt;artifactId&gt;/&lt;win|unix&gt;/&lt;version&gt;/bin</code>.
 */
public class ExtractedPathForFirstArtifact {

    private final FirstDependencyArtifactFinder firstDependencyArtifactFinder;
    private final boolean isWindows;

    /**
     * @param firstDependencyArtifactFinder finds the JDK dependency of a component
     * @param isWindows whether the win layout is used, else the unix one
     */
    public ExtractedPathForFirstArtifact(FirstDependencyArtifactFinder firstDependencyArtifactFinder,
            boolean isWindows) {
        this.firstDependencyArtifactFinder = firstDependencyArtifactFinder;
        this.isWindows = isWindows;
    }

    /**
     * @param component the component
     * @return the java folder of its JDK dependency, or empty if it has none
     */
    public Optional<String> path(IComponent component) {
        return firstDependencyArtifactFinder.find(component)
                .map(artifact -> Bootstrap.getUabHome() + File.separator + "bin" + File.separator
                        + artifact.getArtifactId() + File.separator + (isWindows ? "win" : "unix")
                        + File.separator + artifact.getVersion() + File.separator + "bin");
    }
}
