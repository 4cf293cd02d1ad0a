package research.ch.cern.unicos.bootstrap.resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * The external resources groups of a component: resources packages published outside the component's own resources
 * group.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "externalResources")
public class ExternalResources
{
  @XmlElement(name = "externalResource")
  private List<ExternalResource> externalResource = new ArrayList<>();

  /**
   * Gets the live list of external resources groups.
   *
   * @return the external resources, never null
   */
  public List<ExternalResource> getExternalResource()
  {
    return externalResource;
  }
}
