package research.ch.cern.unicos.updates.registry;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A resources package installed for a UAB component.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uabResource", propOrder = { "groupId", "artifactId", "version", "classifier" })
public class UabResource
{
  @XmlElement(required = true)
  private String groupId;

  @XmlElement(required = true)
  private String artifactId;

  @XmlElement(required = true)
  private String version;

  private String classifier;

  /**
   * Creates an empty resource.
   */
  public UabResource()
  {
  }

  /**
   * Creates a resource with the given coordinates.
   *
   * @param groupId
   *          the group ID
   * @param artifactId
   *          the artifact ID
   * @param version
   *          the version
   */
  public UabResource(String groupId, String artifactId, String version)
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
   * @return the classifier, or null if the resource has none
   */
  public String getClassifier()
  {
    return classifier;
  }

  /**
   * @param classifier
   *          the classifier, or null
   */
  public void setClassifier(String classifier)
  {
    this.classifier = classifier;
  }
}
