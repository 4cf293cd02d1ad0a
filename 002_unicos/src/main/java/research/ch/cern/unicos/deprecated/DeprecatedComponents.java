package research.ch.cern.unicos.deprecated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * The list of deprecated components.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deprecatedComponents")
public class DeprecatedComponents
{
  @XmlElement(name = "deprecatedComponent")
  private List<DeprecatedComponent> deprecatedComponent = new ArrayList<>();

  /**
   * @return the live list of deprecated components, never null
   */
  public List<DeprecatedComponent> getDeprecatedComponent()
  {
    return deprecatedComponent;
  }
}
