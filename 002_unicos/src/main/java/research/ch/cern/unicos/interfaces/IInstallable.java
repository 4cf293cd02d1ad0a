package research.ch.cern.unicos.interfaces;

/**
 * <p>
 * An artifact that can be installed by the UAB Bootstrap (a component or a resources package), identified by its
 * Maven coordinates.
 * </p>
 * <p>
 * Implementations order by group ID, artifact ID and then version (Maven version order).
 * </p>
 */
public interface IInstallable extends Comparable<IInstallable>
{
  /**
   * Gets the group ID.
   *
   * @return the group ID
   */
  String getGroupId();

  /**
   * Gets the artifact ID.
   *
   * @return the artifact ID
   */
  String getArtifactId();

  /**
   * Gets the version.
   *
   * @return the version
   */
  String getVersion();

  /**
   * Tells whether the artifact is installed in the UAB local repository.
   *
   * @return true if installed
   */
  boolean isInstalled();

  /**
   * Tells whether the artifact is deprecated.
   *
   * @return true if deprecated
   */
  boolean isDeprecated();
}
