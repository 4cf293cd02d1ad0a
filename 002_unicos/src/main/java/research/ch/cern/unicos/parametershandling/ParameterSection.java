package research.ch.cern.unicos.parametershandling;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A section of the application configuration (applicationData or technicalData): a list of parameter lists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterSection
{
  /** The parameter lists of the section. */
  private List<ParameterList> parameterList = new ArrayList<>();

  /**
   * Gets the parameter lists of the section.
   *
   * @return the live list of parameter lists.
   */
  public List<ParameterList> getParameterList()
  {
    return parameterList;
  }
}
