package research.ch.cern.unicos.deprecated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * <p>
 * Factory of the deprecated artifacts beans; it lets a JAXB context be opened on this package by name.
 * </p>
 */
@XmlRegistry
public class ObjectFactory
{
  /**
   * @return a new {@link DeprecatedArtifacts}
   */
  public DeprecatedArtifacts createDeprecatedArtifacts()
  {
    return new DeprecatedArtifacts();
  }

  /**
   * @return a new {@link DeprecatedComponents}
   */
  public DeprecatedComponents createDeprecatedComponents()
  {
    return new DeprecatedComponents();
  }

  /**
   * @return a new {@link DeprecatedResources}
   */
  public DeprecatedResources createDeprecatedResources()
  {
    return new DeprecatedResources();
  }

  /**
   * @return a new {@link DeprecatedComponent}
   */
  public DeprecatedComponent createDeprecatedComponent()
  {
    return new DeprecatedComponent();
  }

  /**
   * @return a new {@link DeprecatedResource}
   */
  public DeprecatedResource createDeprecatedResource()
  {
    return new DeprecatedResource();
  }
}
