package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.parametershandling.Parameter;
import research.ch.cern.unicos.parametershandling.Parameters;

/**
 * Maps an application configuration file (UnicosApplication.xml) to beans and gives access to its nodes by XPath
 * (JXPath over the beans, the root being <code>/parameters</code>) or by parameter key.
 * <ul>
 * <li>application parameter key <code>"List:Param"</code>: parameter <code>Param</code> of the list <code>List</code>
 * of the applicationData section;</li>
 * <li>technical parameter key <code>"plugin:List:Param"</code>: parameter <code>Param</code> of the list
 * <code>List</code> of the plug-in list <code>plugin</code> of the technicalData section.</li>
 * </ul>
 */
public class XMLConfigMapper
{
  private static final Logger LOGGER = Logger.getLogger(XMLConfigMapper.class.getName());

  private static final String KEY_SEPARATOR = ":";

  /** The configuration file. */
  private final Resource configResource;

  /** The root bean of the configuration. */
  private final Parameters parameters;

  /** The JXPath context over the root bean. */
  private final JXPathContext context;

  /**
   * Creates a mapper of the given configuration.
   *
   * @param configResource the configuration file.
   * @param parameters the root bean.
   */
  private XMLConfigMapper(Resource configResource, Parameters parameters)
  {
    this.configResource = configResource;
    this.parameters = parameters;
    this.context = JXPathContext.newContext(Collections.singletonMap("parameters", parameters));
    this.context.setLenient(true);
  }

  /**
   * Reads a configuration file.
   *
   * @param configResource the configuration file (a file or a class-path resource).
   * @return the mapper of the configuration.
   * @throws IOException if the file cannot be read or is not a valid configuration.
   */
  public static XMLConfigMapper getXMLConfig(Resource configResource) throws IOException
  {
    try (InputStream in = configResource.getInputStream())
    {
      Object root = getJAXBContext().createUnmarshaller().unmarshal(in);
      if (!(root instanceof Parameters))
      {
        throw new IOException("Not an application configuration: " + configResource.getDescription());
      }
      return new XMLConfigMapper(configResource, (Parameters) root);
    }
    catch (JAXBException e)
    {
      throw new IOException("Could not read the configuration " + configResource.getDescription() + ": " + e, e);
    }
  }

  private static JAXBContext getJAXBContext() throws JAXBException
  {
    return JAXBContext.newInstance(Parameters.class);
  }

  /**
   * Gets the configuration file.
   *
   * @return the configuration resource.
   */
  public Resource getConfigResource()
  {
    return configResource;
  }

  /**
   * Writes the configuration back to its file. Errors (and resources that are no files) are logged.
   */
  public void saveXML()
  {
    try
    {
      if (!configResource.isFile())
      {
        LOGGER.log(Level.WARNING, "The configuration {0} is not a file: not saved.", configResource.getDescription());
        return;
      }
      Marshaller marshaller = getJAXBContext().createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      marshaller.marshal(parameters, configResource.getFile());
    }
    catch (JAXBException | IOException e)
    {
      LOGGER.log(Level.SEVERE, "Could not save the configuration " + configResource.getDescription(), e);
    }
  }

  /**
   * Gets the node at the given XPath.
   *
   * @param xpath the XPath.
   * @return the node (a bean or a value), or null if absent.
   */
  public Object getNode(String xpath)
  {
    return context.selectSingleNode(xpath);
  }

  /**
   * Gets the value of the node at the given XPath: the value of a parameter, else the node itself.
   *
   * @param xpath the XPath.
   * @return the value, or null if absent.
   */
  public Object getNodeValue(String xpath)
  {
    Object node = getNode(xpath);
    if (node instanceof Parameter)
    {
      return ((Parameter) node).getValue();
    }
    return node;
  }

  /**
   * Sets the value of the node at the given XPath: the value of a parameter, else the node itself.
   *
   * @param xpath the XPath.
   * @param value the new value.
   */
  public void setNodeValue(String xpath, Object value)
  {
    Object node = getNode(xpath);
    if (node instanceof Parameter)
    {
      ((Parameter) node).setValue(value == null ? null : value.toString());
    }
    else
    {
      context.setValue(xpath, value);
    }
  }

  /**
   * Iterates over the pointers of the nodes selected by the given XPath.
   *
   * @param xpath the XPath.
   * @return the pointers.
   */
  @SuppressWarnings("unchecked")
  public Iterator<Pointer> iteratePointers(String xpath)
  {
    return context.iteratePointers(xpath);
  }

  /**
   * Tells whether the application parameter exists.
   *
   * @param key the key <code>"List:Param"</code>.
   * @return true if it exists.
   */
  public boolean doesApplicationParameterExist(String key)
  {
    String xpath = getApplicationParameterXPath(key);
    return xpath != null && getNode(xpath) != null;
  }

  /**
   * Tells whether the technical parameter exists.
   *
   * @param key the key <code>"plugin:List:Param"</code>.
   * @return true if it exists.
   */
  public boolean doesTechnicalParameterExist(String key)
  {
    String xpath = getTechnicalParameterXPath(key);
    return xpath != null && getNode(xpath) != null;
  }

  /**
   * Gets the value of an application parameter.
   *
   * @param key the key <code>"List:Param"</code>.
   * @return the value, or null if absent.
   */
  public String getApplicationParameter(String key)
  {
    return getParameterValue(getApplicationParameterXPath(key));
  }

  /**
   * Gets the value of a technical parameter.
   *
   * @param key the key <code>"plugin:List:Param"</code>.
   * @return the value, or null if absent.
   */
  public String getTechnicalParameter(String key)
  {
    return getParameterValue(getTechnicalParameterXPath(key));
  }

  private String getParameterValue(String xpath)
  {
    Object value = xpath == null ? null : getNodeValue(xpath);
    return value == null ? null : value.toString();
  }

  private static String getApplicationParameterXPath(String key)
  {
    String[] parts = key == null ? new String[0] : key.split(KEY_SEPARATOR);
    if (parts.length != 2)
    {
      return null;
    }
    return "/parameters/applicationData/parameterList[name='" + parts[0] + "']/*[name='" + parts[1] + "']";
  }

  private static String getTechnicalParameterXPath(String key)
  {
    String[] parts = key == null ? new String[0] : key.split(KEY_SEPARATOR);
    if (parts.length != 3)
    {
      return null;
    }
    return "/parameters/technicalData/parameterList[name='" + parts[0] + "']/*[name='" + parts[1] + "']/*[name='"
        + parts[2] + "']";
  }
}
