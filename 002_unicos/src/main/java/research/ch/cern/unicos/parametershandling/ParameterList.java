package research.ch.cern.unicos.parametershandling;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A named list of parameters; its items are {@link Parameter}s, {@link PathParameter}s or nested parameter lists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "items" })
public class ParameterList
{
  /** The list name. */
  private String name;

  /** The items of the list. */
  @XmlElements({ @XmlElement(name = "parameterList", type = ParameterList.class),
      @XmlElement(name = "pathParameter", type = PathParameter.class),
      @XmlElement(name = "parameter", type = Parameter.class) })
  private List<Object> items = new ArrayList<>();

  /**
   * Gets the list name.
   *
   * @return the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the list name.
   *
   * @param name the name.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets the items of the list.
   *
   * @return the live list of items.
   */
  public List<Object> getItems()
  {
    return items;
  }
}
