package research.ch.cern.unicos.parametershandling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter whose value is a path, relative to the application folder or to a base folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pathParameter")
public class PathParameter extends Parameter
{
  /**
   * Creates an empty path parameter.
   */
  public PathParameter()
  {
    super();
  }
}
