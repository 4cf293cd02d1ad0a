package research.ch.cern.unicos.deprecated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * The list of deprecated resources.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deprecatedResources")
public class DeprecatedResources
{
  @XmlElement(name = "deprecatedResource")
  private List<DeprecatedResource> deprecatedResource = new ArrayList<>();

  /**
   * @return the live list of deprecated resources, never null
   */
  public List<DeprecatedResource> getDeprecatedResource()
  {
    return deprecatedResource;
  }
}
