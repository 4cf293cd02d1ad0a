package research.ch.cern.unicos.utilities.upgrade;

import javax.xml.XMLConstants;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Identifies the elements of a configuration file (e.g. UnicosApplication.xml): an element is identified by the text of
 * its child element "name", else by its attributes, else by its name alone.
 */
public class ConfigNodeIdentifier implements INodeIdentifier
{
  private static final String NAME_ELEMENT = "name";

  @Override
  public String getNodeIdentification(Object node)
  {
    if(!(node instanceof Element))
    {
      return "";
    }

    Element element = (Element) node;
    String step = getStepName(element, element.getNodeName());

    String name = getNameChildText(element);
    if(name != null)
    {
      return step + "[" + getStepName(element, NAME_ELEMENT) + "='" + name + "']";
    }

    String attributes = getAttributesPredicate(element);
    if(!attributes.isEmpty())
    {
      return step + "[" + attributes + "]";
    }

    return step;
  }

  /**
   * Gives the step name for an element name: with the "default" prefix when the element is in a namespace without a prefix.
   */
  private String getStepName(Element element, String name)
  {
    if(element.getNamespaceURI() != null && element.getPrefix() == null)
    {
      return BaseNamespaceContext.DEFAULT_PREFIX + ":" + name;
    }
    return name;
  }

  /**
   * Returns the text of the child element "name" if it can be used in a predicate, otherwise null.
   */
  private String getNameChildText(Element element)
  {
    for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if(child instanceof Element && NAME_ELEMENT.equals(getLocalName(child)))
      {
        String text = child.getTextContent().trim();
        return isUsableValue(text) ? text : null;
      }
    }
    return null;
  }

  /**
   * Builds the predicate on the attributes of the element, leaving out the namespace declarations and the schema instance
   * attributes.
   */
  private String getAttributesPredicate(Element element)
  {
    StringBuilder predicate = new StringBuilder();
    NamedNodeMap attributes = element.getAttributes();
    for(int i = 0; i < attributes.getLength(); i++)
    {
      Node attribute = attributes.item(i);
      String attName = attribute.getNodeName();
      String attValue = attribute.getNodeValue();
      if(attName.startsWith("xmlns") || XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI.equals(attribute.getNamespaceURI())
         || !isUsableValue(attValue))
      {
        continue;
      }
      if(predicate.length() > 0)
      {
        predicate.append(" and ");
      }
      predicate.append('@').append(attName).append("='").append(attValue).append('\'');
    }
    return predicate.toString();
  }

  private String getLocalName(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  /**
   * A value can be used in a predicate when it is not blank and holds no quote and no slash (the XPaths are split on
   * slashes).
   */
  private boolean isUsableValue(String value)
  {
    return StringUtils.isNotBlank(value) && !value.contains("/") && !value.contains("'");
  }
}
