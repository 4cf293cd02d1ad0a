/*
 * Builds the same bundled-Java bin path as the current-bootstrap variant, but takes the version
 * from the given artifact and always uses the unix folder.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.bootstrap.Bootstrap;

public class UnixJavaPathForBootstrapArtifact {
  private final String javaVersion;

  public UnixJavaPathForBootstrapArtifact(String javaVersion) {
    this.javaVersion = javaVersion;
  }

  /**
   * For an artifact version of 2.0 the result is
   * <uabHome>/uab-bootstrap-2.0/bin/java/unix/<javaVersion>/bin.
   */
  public String javaPath(Artifact bootstrapArtifact) {
    return Bootstrap.getUabHome() + File.separator + "uab-bootstrap-"
      + bootstrapArtifact.getVersion() + File.separator + "bin"
      + File.separator + "java" + File.separator + "unix" + File.separator + javaVersion
      + File.separator + "bin";
  }
}
