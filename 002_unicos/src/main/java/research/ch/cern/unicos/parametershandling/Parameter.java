package research.ch.cern.unicos.parametershandling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A named parameter with a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "value" })
public class Parameter
{
  /** The parameter name. */
  private String name;

  /** The parameter value. */
  private String value;

  /**
   * Gets the parameter name.
   *
   * @return the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the parameter name.
   *
   * @param name the name.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets the parameter value.
   *
   * @return the value.
   */
  public String getValue()
  {
    return value;
  }

  /**
   * Sets the parameter value.
   *
   * @param value the value.
   */
  public void setValue(String value)
  {
    this.value = value;
  }
}
