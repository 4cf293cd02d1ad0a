/*
 * Builds the bin directory of the Java bundled with the running bootstrap, using the version
 * reported by the wizard manager and a platform folder chosen by a flag.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;

import research.ch.cern.unicos.bootstrap.Bootstrap;

public class JavaPathForCurrentBootstrapVersion {
  private final String javaVersion;
  private final boolean isWindows;

  public JavaPathForCurrentBootstrapVersion(String javaVersion, boolean isWindows) {
    this.javaVersion = javaVersion;
    this.isWindows = isWindows;
  }

  /**
   * Result layout: <uabHome>/uab-bootstrap-<version>/bin/java/<win or unix>/<javaVersion>/bin,
   * using the platform file separator.
   */
  public String javaPath() {
    return Bootstrap.getUabHome() + File.separator + "uab-bootstrap-"
      + Bootstrap.getWizardManager().getVersionId() + File.separator + "bin"
      + File.separator + "java" + File.separator + (isWindows ? "win": "unix") + File.separator + javaVersion
      + File.separator + "bin";
  }
}
