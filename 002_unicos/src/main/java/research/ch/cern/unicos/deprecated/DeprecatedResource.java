package research.ch.cern.unicos.deprecated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A deprecated resource, identified by its Maven coordinates.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deprecatedResource", propOrder = { "groupId", "artifactId", "version" })
public class DeprecatedResource
{
  @XmlElement(required = true)
  private String groupId;

  @XmlElement(required = true)
  private String artifactId;

  @XmlElement(required = true)
  private String version;

  /**
   * @return the group ID
   */
  public String getGroupId()
  {
    return groupId;
  }

  /**
   * @return the artifact ID
   */
  public String getArtifactId()
  {
    return artifactId;
  }

  /**
   * @return the version
   */
  public String getVersion()
  {
    return version;
  }
}
