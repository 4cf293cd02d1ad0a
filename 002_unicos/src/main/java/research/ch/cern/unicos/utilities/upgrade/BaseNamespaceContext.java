package research.ch.cern.unicos.utilities.upgrade;

import org.springframework.util.xml.SimpleNamespaceContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Namespace context of a document: binds the prefix "default" to the namespace of the root element and every prefix
 * declared on the root element to its namespace. Unknown prefixes give the empty namespace.
 */
public class BaseNamespaceContext extends SimpleNamespaceContext
{
  /** The prefix bound to the namespace of the root element. */
  public static final String DEFAULT_PREFIX = "default";

  private static final String XMLNS_PREFIX = "xmlns:";

  /**
   * Creates the namespace context of the given document.
   *
   * @param doc the document whose root element gives the namespaces
   */
  public BaseNamespaceContext(Document doc)
  {
    Element root = doc.getDocumentElement();
    if(root == null)
    {
      return;
    }

    if(root.getNamespaceURI() != null)
    {
      bindNamespaceUri(DEFAULT_PREFIX, root.getNamespaceURI());
    }

    NamedNodeMap attributes = root.getAttributes();
    for(int i = 0; i < attributes.getLength(); i++)
    {
      Node attribute = attributes.item(i);
      String name = attribute.getNodeName();
      if(name.startsWith(XMLNS_PREFIX))
      {
        bindNamespaceUri(name.substring(XMLNS_PREFIX.length()), attribute.getNodeValue());
      }
    }
  }
}
