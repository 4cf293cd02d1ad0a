package research.ch.cern.unicos.updates.registry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * The list of components installed by the UAB Bootstrap.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uabComponents")
public class UabComponents
{
  @XmlElement(name = "uabComponent")
  private List<UabComponent> uabComponent = new ArrayList<>();

  /**
   * Gets the live list of installed components.
   *
   * @return the components, never null
   */
  public List<UabComponent> getUabComponent()
  {
    return uabComponent;
  }
}
