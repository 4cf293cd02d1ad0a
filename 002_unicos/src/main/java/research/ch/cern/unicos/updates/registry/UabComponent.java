package research.ch.cern.unicos.updates.registry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;

/**
 * <p>
 * A component installed by the UAB Bootstrap, with its launcher panel, image and installed resources packages.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uabComponent", propOrder = { "groupId", "artifactId", "version", "launcherPanel", "imageLocation",
    "uabResources", "externalResources" })
public class UabComponent
{
  @XmlElement(required = true)
  private String groupId;

  @XmlElement(required = true)
  private String artifactId;

  @XmlElement(required = true)
  private String version;

  private String launcherPanel;

  private String imageLocation;

  @XmlElementWrapper(name = "uabResources")
  @XmlElement(name = "uabResource")
  private List<UabResource> uabResources = new ArrayList<>();

  private ExternalResources externalResources;

  /**
   * Creates an empty component.
   */
  public UabComponent()
  {
  }

  /**
   * Creates a component with the given coordinates.
   *
   * @param groupId
   *          the group ID
   * @param artifactId
   *          the artifact ID
   * @param version
   *          the version
   */
  public UabComponent(String groupId, String artifactId, String version)
  {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  /**
   * @return the group ID
   */
  public String getGroupId()
  {
    return groupId;
  }

  /**
   * @param groupId
   *          the group ID
   */
  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }

  /**
   * @return the artifact ID
   */
  public String getArtifactId()
  {
    return artifactId;
  }

  /**
   * @param artifactId
   *          the artifact ID
   */
  public void setArtifactId(String artifactId)
  {
    this.artifactId = artifactId;
  }

  /**
   * @return the version
   */
  public String getVersion()
  {
    return version;
  }

  /**
   * @param version
   *          the version
   */
  public void setVersion(String version)
  {
    this.version = version;
  }

  /**
   * @return the launcher panel
   */
  public String getLauncherPanel()
  {
    return launcherPanel;
  }

  /**
   * @param launcherPanel
   *          the launcher panel
   */
  public void setLauncherPanel(String launcherPanel)
  {
    this.launcherPanel = launcherPanel;
  }

  /**
   * @return the image location
   */
  public String getImageLocation()
  {
    return imageLocation;
  }

  /**
   * @param imageLocation
   *          the image location
   */
  public void setImageLocation(String imageLocation)
  {
    this.imageLocation = imageLocation;
  }

  /**
   * Gets the live list of the resources packages installed for this component.
   *
   * @return the resources, never null
   */
  public List<UabResource> getUabResources()
  {
    if (uabResources == null)
    {
      uabResources = new ArrayList<>();
    }
    return uabResources;
  }

  /**
   * @param uabResources
   *          the resources installed for this component
   */
  public void setUabResources(List<UabResource> uabResources)
  {
    this.uabResources = uabResources;
  }

  /**
   * @return the external resources groups of this component, may be null
   */
  public ExternalResources getExternalResources()
  {
    return externalResources;
  }

  /**
   * @param externalResources
   *          the external resources groups of this component
   */
  public void setExternalResources(ExternalResources externalResources)
  {
    this.externalResources = externalResources;
  }
}
