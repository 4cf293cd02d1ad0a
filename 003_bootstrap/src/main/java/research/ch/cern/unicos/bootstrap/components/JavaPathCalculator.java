/*
 * Chooses the Java bin directory for a component. It prefers the path supplied by
 * ExtractedPathForFirstArtifact and falls back to the Java bundled with the running bootstrap.
 */
package research.ch.cern.unicos.bootstrap.components;

import research.ch.cern.unicos.interfaces.IComponent;

public class JavaPathCalculator {
  private final ExtractedPathForFirstArtifact extractedPathForFirstArtifact;
  private final JavaPathForCurrentBootstrapVersion javaPathForCurrentBootstrapVersion;

  public JavaPathCalculator(ExtractedPathForFirstArtifact extractedPathForFirstArtifact, JavaPathForCurrentBootstrapVersion javaPathForCurrentBootstrapVersion) {
    this.extractedPathForFirstArtifact = extractedPathForFirstArtifact;
    this.javaPathForCurrentBootstrapVersion = javaPathForCurrentBootstrapVersion;
  }

  public String javaPath(IComponent iComponent) {
    // orElseGet builds the fallback path only when no extracted path is present.
    return extractedPathForFirstArtifact.path(iComponent).orElseGet(javaPathForCurrentBootstrapVersion::javaPath);
  }
}
