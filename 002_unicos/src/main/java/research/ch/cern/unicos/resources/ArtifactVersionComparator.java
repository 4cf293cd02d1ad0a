package research.ch.cern.unicos.resources;

import java.util.Comparator;

import org.apache.maven.artifact.versioning.ComparableVersion;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Compares artifact versions in Maven order (numeric parts, then qualifiers: alpha &lt; beta &lt; milestone &lt; rc
 * &lt; SNAPSHOT &lt; release &lt; sp).
 * </p>
 */
@Component
public class ArtifactVersionComparator implements Comparator<String>
{
  /**
   * Compares two versions.
   *
   * @param version1
   *          the first version
   * @param version2
   *          the second version
   * @return a negative integer, zero or a positive integer as the first version is lower than, equal to or higher
   *         than the second one
   */
  @Override
  public int compare(String version1, String version2)
  {
    return new ComparableVersion(version1).compareTo(new ComparableVersion(version2));
  }
}
