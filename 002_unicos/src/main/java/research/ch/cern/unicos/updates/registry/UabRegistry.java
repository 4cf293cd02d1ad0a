package research.ch.cern.unicos.updates.registry;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Root of the UAB registry: the registry configuration and the installed components.
 * </p>
 */
@XmlRootElement(name = "uabRegistry")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "config", "uabComponents" })
public class UabRegistry
{
  @XmlElement(required = true)
  private Config config = new Config();

  @XmlElement(required = true)
  private UabComponents uabComponents = new UabComponents();

  /**
   * Gets the registry configuration.
   *
   * @return the configuration, never null
   */
  public Config getConfig()
  {
    return config;
  }

  /**
   * Sets the registry configuration.
   *
   * @param config
   *          the configuration
   */
  public void setConfig(Config config)
  {
    this.config = config;
  }

  /**
   * Gets the installed components.
   *
   * @return the installed components, never null
   */
  public UabComponents getUabComponents()
  {
    return uabComponents;
  }

  /**
   * Sets the installed components.
   *
   * @param uabComponents
   *          the installed components
   */
  public void setUabComponents(UabComponents uabComponents)
  {
    this.uabComponents = uabComponents;
  }
}
