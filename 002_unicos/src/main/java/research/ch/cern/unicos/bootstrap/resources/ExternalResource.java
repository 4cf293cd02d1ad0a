package research.ch.cern.unicos.bootstrap.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * An external resources group of a component, and whether its versions must be compatible with the component's.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "externalResource", propOrder = { "groupId", "checkCompatibility" })
public class ExternalResource
{
  @XmlElement(required = true)
  private String groupId;

  private boolean checkCompatibility;

  /**
   * @return the group ID of the resources
   */
  public String getGroupId()
  {
    return groupId;
  }

  /**
   * @param groupId
   *          the group ID of the resources
   */
  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }

  /**
   * @return true if the resources versions must be compatible with the component version
   */
  public boolean isCheckCompatibility()
  {
    return checkCompatibility;
  }

  /**
   * @param checkCompatibility
   *          true if the resources versions must be compatible with the component version
   */
  public void setCheckCompatibility(boolean checkCompatibility)
  {
    this.checkCompatibility = checkCompatibility;
  }
}
