package research.ch.cern.unicos.resourcespackage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A resources sub-package used by an application (entry of the resources package configuration).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "groupId", "artifactId", "version" })
public class SubPackage
{
  private String groupId;
  private String artifactId;
  private String version;

  /**
   * Gets the group id.
   *
   * @return the group id.
   */
  public String getGroupId()
  {
    return groupId;
  }

  /**
   * Sets the group id.
   *
   * @param groupId the group id.
   */
  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }

  /**
   * Gets the artifact id.
   *
   * @return the artifact id.
   */
  public String getArtifactId()
  {
    return artifactId;
  }

  /**
   * Sets the artifact id.
   *
   * @param artifactId the artifact id.
   */
  public void setArtifactId(String artifactId)
  {
    this.artifactId = artifactId;
  }

  /**
   * Gets the version.
   *
   * @return the version.
   */
  public String getVersion()
  {
    return version;
  }

  /**
   * Sets the version.
   *
   * @param version the version.
   */
  public void setVersion(String version)
  {
    this.version = version;
  }
}
