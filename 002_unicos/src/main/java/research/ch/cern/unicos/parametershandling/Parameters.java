package research.ch.cern.unicos.parametershandling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root bean of the application configuration file (UnicosApplication.xml).
 */
@XmlRootElement(name = "parameters")
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameters
{
  /** The application parameters. */
  private ParameterSection applicationData;

  /** The technical parameters, one parameter list per plug-in. */
  private ParameterSection technicalData;

  /**
   * Gets the application parameters.
   *
   * @return the application data section, or null.
   */
  public ParameterSection getApplicationData()
  {
    return applicationData;
  }

  /**
   * Gets the technical parameters.
   *
   * @return the technical data section, or null.
   */
  public ParameterSection getTechnicalData()
  {
    return technicalData;
  }
}
