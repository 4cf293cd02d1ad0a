package research.ch.cern.unicos.interfaces;

import java.util.List;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * <p>
 * A UAB component (a wizard plug-in) as listed and installed by the UAB Bootstrap.
 * </p>
 * <p>
 * Implementations are equal when their group ID, artifact ID and version are equal.
 * </p>
 */
public interface IComponent extends IInstallable
{
  /**
   * Gets the description of the component (from its POM).
   *
   * @return the description
   */
  String getDescription();

  /**
   * Sets the description of the component.
   *
   * @param description
   *          the description
   */
  void setDescription(String description);

  /**
   * Sets whether the component is installed.
   *
   * @param installed
   *          true if installed
   */
  void setInstalled(boolean installed);

  /**
   * Tells whether the component is marked to be installed (or to be kept, if already installed).
   *
   * @return true if marked for install
   */
  boolean isInstall();

  /**
   * Marks the component to be installed (or to be kept, if already installed).
   *
   * @param install
   *          true to mark it for install
   */
  void setInstall(boolean install);

  /**
   * Sets whether the component is deprecated.
   *
   * @param deprecated
   *          true if deprecated
   */
  void setDeprecated(boolean deprecated);

  /**
   * Gets the resources packages installed for the component.
   *
   * @return the resources
   */
  List<UabResource> getUabResources();

  /**
   * Sets the resources packages installed for the component.
   *
   * @param uabResources
   *          the resources
   */
  void setUabResources(List<UabResource> uabResources);

  /**
   * Gets the external resources groups the component uses.
   *
   * @return the external resources, may be null
   */
  ExternalResources getExternalResources();

  /**
   * Sets the external resources groups the component uses.
   *
   * @param externalResources
   *          the external resources
   */
  void setExternalResources(ExternalResources externalResources);

  /**
   * Gets the launcher panel of the component.
   *
   * @return the launcher panel
   */
  String getLauncherPanel();

  /**
   * Sets the launcher panel of the component.
   *
   * @param launcherPanel
   *          the launcher panel
   */
  void setLauncherPanel(String launcherPanel);

  /**
   * Gets the location of the image of the component.
   *
   * @return the image location
   */
  String getImageLocation();

  /**
   * Sets the location of the image of the component.
   *
   * @param imageLocation
   *          the image location
   */
  void setImageLocation(String imageLocation);
}
