package research.ch.cern.unicos.plugins.interfaces;

/**
 * A UAB plug-in: a component identified by its id and version in the UAB registry.
 */
public interface IPlugin
{
  /**
   * Gets the plug-in id (the artifactId of its component).
   *
   * @return the plug-in id.
   */
  String getId();

  /**
   * Gets the plug-in version (the version of its component in the UAB registry).
   *
   * @return the plug-in version.
   */
  String getVersionId();
}
