package research.ch.cern.unicos.deprecated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Root of the deprecated artifacts file: the deprecated components and resources packages.
 * </p>
 */
@XmlRootElement(name = "deprecatedArtifacts")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "deprecatedComponents", "deprecatedResources" })
public class DeprecatedArtifacts
{
  @XmlElement(required = true)
  private DeprecatedComponents deprecatedComponents = new DeprecatedComponents();

  @XmlElement(required = true)
  private DeprecatedResources deprecatedResources = new DeprecatedResources();

  /**
   * @return the deprecated components, never null
   */
  public DeprecatedComponents getDeprecatedComponents()
  {
    return deprecatedComponents;
  }

  /**
   * @return the deprecated resources packages, never null
   */
  public DeprecatedResources getDeprecatedResources()
  {
    return deprecatedResources;
  }
}
