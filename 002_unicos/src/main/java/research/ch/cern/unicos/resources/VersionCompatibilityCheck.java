package research.ch.cern.unicos.resources;

import java.util.function.BiFunction;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.springframework.stereotype.Service;

/**
 * <p>
 * This component provides a version compatibility check utility method.
 * </p>
 *
 */
@Service
public class VersionCompatibilityCheck implements BiFunction<String, String, Boolean>
{
  // ======================================================================
  //
  // METHODS
  //
  // ======================================================================

  /* (non-Javadoc)
   * @see java.util.function.BiFunction#apply(java.lang.Object, java.lang.Object)
   */
  @Override
  public Boolean apply(String version1, String version2)
  {
    // Ensure the use of artifact versions
    final DefaultArtifactVersion v1 = new DefaultArtifactVersion(version1);
    final DefaultArtifactVersion v2 = new DefaultArtifactVersion(version2);

    return (v1.getMajorVersion() == v2.getMajorVersion()) && (v1.getMinorVersion() == v2.getMinorVersion());
  }

}
