package research.ch.cern.unicos.utilities;

import java.util.List;

import javax.xml.bind.JAXBException;

import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;

/**
 * <p>
 * Gives the UAB registry (the components and resources installed by the UAB Bootstrap), saves it, and tells where the
 * UAB home, its local repository and the registry file are.
 * </p>
 */
public interface IRegistryManager
{
  /**
   * Gets the registry kept in memory.
   *
   * @return the registry
   */
  UabRegistry getUabRegistry();

  /**
   * Gets the live list of installed components of the registry.
   *
   * @return the installed components
   */
  List<UabComponent> getUabComponents();

  /**
   * Sets the "check updates" flag and writes the registry into the registry file.
   *
   * @param checkUpdates
   *          whether the Bootstrap checks for updates
   * @throws JAXBException
   *           if the registry file cannot be written
   */
  void generateRegistryFile(boolean checkUpdates) throws JAXBException;

  /**
   * Tells whether a toggle (a one-shot migration already done) is enabled.
   *
   * @param name
   *          the toggle name
   * @return true if enabled
   */
  boolean isToggleEnabled(String name);

  /**
   * Enables or disables a toggle (saved with the registry).
   *
   * @param name
   *          the toggle name
   * @param enabled
   *          true to enable it
   */
  void setToggle(String name, boolean enabled);

  /**
   * @return the location of the UAB local Maven repository
   */
  String getRepositoryLocation();

  /**
   * @return the location of the UAB home
   */
  String getUabHomeLocation();

  /**
   * @return the location of the registry file
   */
  String getRegistryFileLocation();
}
