package research.ch.cern.unicos.updates.registry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Configuration kept in the UAB registry: whether to check for updates, whether the launchers were updated and the
 * enabled toggles (one-shot migrations already done).
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "config", propOrder = { "checkUpdates", "launchersUpdated", "toggles" })
public class Config
{
  private boolean checkUpdates = true;

  private boolean launchersUpdated;

  @XmlElementWrapper(name = "toggles")
  @XmlElement(name = "toggle")
  private List<String> toggles = new ArrayList<>();

  /**
   * Tells whether the Bootstrap checks for updates.
   *
   * @return true if updates are checked
   */
  public boolean isCheckUpdates()
  {
    return checkUpdates;
  }

  /**
   * Sets whether the Bootstrap checks for updates.
   *
   * @param checkUpdates
   *          true to check for updates
   */
  public void setCheckUpdates(boolean checkUpdates)
  {
    this.checkUpdates = checkUpdates;
  }

  /**
   * Tells whether the component launchers were updated.
   *
   * @return true if the launchers were updated
   */
  public boolean isLaunchersUpdated()
  {
    return launchersUpdated;
  }

  /**
   * Sets whether the component launchers were updated.
   *
   * @param launchersUpdated
   *          true if the launchers were updated
   */
  public void setLaunchersUpdated(boolean launchersUpdated)
  {
    this.launchersUpdated = launchersUpdated;
  }

  /**
   * Gets the live list of the names of the enabled toggles.
   *
   * @return the enabled toggles, never null
   */
  public List<String> getToggles()
  {
    return toggles;
  }
}
