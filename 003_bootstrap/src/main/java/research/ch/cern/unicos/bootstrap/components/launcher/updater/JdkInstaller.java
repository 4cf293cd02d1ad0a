/*
 * Resolves the JDK artifact "cern.uab.jdk:uab-jdk" of the given version through the repository
 * system, with classifier "win" or "unix" depending on the OS. It installs the artifact locally
 * and returns the resolved artifact.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Downloads and installs the JDK
 *
 */
public class JdkInstaller {
    private final IRepoSys iRepoSys;
    private final boolean isWindows;
    private final Consumer<Exception> exceptionConsumer;
    private final String version;

    public JdkInstaller(IRepoSys iRepoSys, boolean isWindows, Consumer<Exception> exceptionConsumer, String jdkVersion) {
        this.iRepoSys = iRepoSys;
        this.isWindows = isWindows;
        this.exceptionConsumer = exceptionConsumer;
        this.version = jdkVersion;
    }

    public Optional<Artifact> install() {
        try {
            // Clears earlier dependencies so that only the JDK is resolved and installed.
            iRepoSys.clearDependencies();

            iRepoSys
                    .addDependency("cern.uab.jdk", "uab-jdk", isWindows ? "win" : "unix", "jar", version);
            iRepoSys.resolveDependencies();
            iRepoSys.installResolvedArtifacts();

            // Empty when the repository system returns no artifact for these coordinates.
            return Optional
                    .ofNullable(iRepoSys.getResolvedArtifact("cern.uab.jdk", "uab-jdk", version, isWindows ? "win" : "unix", "jar"));
        } catch (Exception e) {
            // Any exception, checked or not, goes to the consumer and yields an empty result
            // instead of propagating.
            exceptionConsumer.accept(e);
            return Optional.empty();
        }
    }
}
