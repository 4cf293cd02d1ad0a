package research.ch.cern.unicos.utilities.upgrade;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xalan.extensions.XPathFunctionResolverImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class with some useful utilities for using XPath.
 */
public class XPathUtils
{

  private XPath xpath;
  private INodeIdentifier nodeIdentifier;

  public XPathUtils(INodeIdentifier nodeIdentifier)
  {
    XPathFactory xpathFactory = XPathFactory.newInstance();
    xpath = xpathFactory.newXPath();
    // Compiled expressions resolve extension functions through the Xalan resolver. This applies to
    // every expression compiled by this instance.
    xpath.setXPathFunctionResolver(new XPathFunctionResolverImpl());
    this.nodeIdentifier = nodeIdentifier;

  }

  /**
   * Adds the {@code nodes} that are present in the {@code orig} document to the {@code dest} one if they don't exist.<br>
   * Only the xpath of the leaves from the {@code nodes} param are checked.
   *
   * @param nodes The nodes whose xpaths should be checked.
   * @param orig The document from which nodes can be obtained.
   * @param dest The document where nodes will be added if they don't exist.
   * @return The number of nodes added.
   * @throws XPathExpressionException If no xpath can be build for the nodes.
   */
  public int addMissingNodes(Document orig, Document dest, NodeList nodes) throws XPathExpressionException
  {
    int added = 0;
    for (int i = 0, length = nodes.getLength(); i < length; i++)
    {
      // Paths are rebuilt from the identifier ids, not from the original document. Two nodes
      // giving the same path are therefore added once: the second finds the first already present.
      String xpathExpression = getXPathExpression(nodes.item(i));
      boolean exists = doesNodeExist(dest, xpathExpression);
      if (!exists)
      {
        // insertNode may copy a whole missing ancestor with its subtree, so one increment can
        // stand for several nodes.
        insertNode(dest, orig, xpathExpression);
        added++;
      }
    }
    return added;
  }

  /**
   * Adds the node at <code>newSibling</code> (and all its children) just after the node at <code>nodeExpression</code>,
   * or as the first child of its parent if <code>nodeExpression</code> is null.
   *
   * @param orig The document from which the nodes can be obtained.
   * @param dest The document where the nodes will be added if necessary.
   * @param nodeExpression The xpath of the node before the new sibling.
   * @param newSibling The xpath of the node to add.
   * @return True if the node was added.
   * @throws XPathExpressionException If no xpath can be build for the node.
   */
  public boolean addNextSibling(Document orig, Document dest, String nodeExpression, String newSibling)
      throws XPathExpressionException
  {
    // A null anchor means insertion as the first child of the parent of newSibling.
    boolean addFirstChild = (nodeExpression == null);
    Node origNextSibling = evaluateNodeExpression(orig, newSibling);
    // Deep import, so the new sibling brings all its children along.
    Node newNextSibling = dest.importNode(origNextSibling, true);

    if (addFirstChild)
    {
      // The parent path is everything before the last '/'; for example "/a/b/c" gives "/a/b".
      String parentXpath = newSibling.substring(0, newSibling.lastIndexOf("/"));
      Node parent = evaluateNodeExpression(dest, parentXpath);
      Node nextSib = parent.getFirstChild();
      // An empty parent has no first child to insert before, so the node is appended instead.
      if (nextSib == null)
      {
        parent.appendChild(newNextSibling);
      }
      else
      {
        parent.insertBefore(newNextSibling, nextSib);
      }
      return true;
    }
    else
    {
      Node node = evaluateNodeExpression(dest, nodeExpression);

      // Returns false when the anchor is absent from dest; nothing is inserted then.
      if( node != null && newNextSibling != null)
      {
        Node nextSib = node.getNextSibling();
        Node parent = node.getParentNode();
        // The anchor is the last child, so appending places the new node right after it.
        if (nextSib == null)
        {
          parent.appendChild(newNextSibling);
        }
        else
        {
          parent.insertBefore(newNextSibling, nextSib);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Appends the <code>node</code> to the destination document if its parent already exists there.
   *
   * @param dest The document where the node should be appended.
   * @param node The node to append.
   * @return True if the node was successfully added to the destination document, false if no parent was found.
   * @throws XPathExpressionException If the parent xpath can't be evaluated.
   */
  public boolean appendNode(Document dest, Node node) throws XPathExpressionException
  {
    // The parent path is computed from the node's own document and then looked up in dest. The
    // node is only appended if dest already has that parent.
    String parentExpression = getXPathExpression(node.getParentNode());
    Node newParent = evaluateNodeExpression(dest, parentExpression);
    Node newChild = dest.importNode(node, true);
    if( newParent != null && newChild != null )
    {
      newParent.appendChild(newChild);
      return true;
    }
    return false;

  }

  /**
   * Inserts the node defined by the <code>xpathStr</code> that exists in the <code>orig</code> document into the <code>dest</code> one.
   *
   * @param dest The document where the nodes will be added if necessary.
   * @param orig The document from which the nodes can be obtained.
   * @param xpathStr The node xpath to be inserted.
   * @throws XPathExpressionException If no xpath can be build for the node.
   */
  public void insertNode(Document dest, Document orig, String xpathStr) throws XPathExpressionException
  {
    String missingNodeXpath = findFirstMissingNode(dest, xpathStr);
    // The node counts as a leaf only when every ancestor already exists in dest. Otherwise the
    // topmost missing ancestor is added in its place.
    boolean isLeaf = missingNodeXpath.equals(xpathStr);
    addNode(orig, dest, missingNodeXpath, isLeaf);
  }

  /**
   * Adds the node defined by the <code>xpathStr</code> that exists in the <code>orig</code> document into the <code>dest</code> one.
   *
   * @param orig The document from which the nodes can be obtained.
   * @param dest The document where the nodes will be added if necessary.
   * @param xpathStr The node xpath to be inserted.
   * @param isLeaf Indicates if the node to be inserted is leaf or not.
   * @throws XPathExpressionException If no xpath can be build for the node.
   */
  public void addNode(Document orig, Document dest, String xpathStr, boolean isLeaf) throws XPathExpressionException
  {
    Node origNode = evaluateNodeExpression(orig, xpathStr);

    // For example "/a/b/c" gives parent "/a/b". The parent is expected to exist in dest, since
    // findFirstMissingNode stops at the first missing step.
    String parentXPath = xpathStr.substring(0, xpathStr.lastIndexOf('/'));

    Node dstParent = evaluateNodeExpression(dest, parentXPath);
    // A missing ancestor is imported deeply so all its descendants from orig come along. A leaf is
    // imported shallow: an element keeps its attributes but loses its children.
    Node importedNode = dest.importNode(origNode, !isLeaf); // NOSONAR As the method specifies the source node of the
                                                            // importing document
    dstParent.appendChild(importedNode);

  }

  /**
   * Method that checks if a node identified by <code>xpathStr</code> exists in a document.
   *
   * @param doc The document to be checked.
   * @param xpathStr The <code>xpath</code> string that identifies the node that will be checked is exists or not.
   * @return True if the node exists in the document, False otherwise.
   * @throws XPathExpressionException On Error
   */
  public boolean doesNodeExist(Document doc, String xpathStr) throws XPathExpressionException
  {
    Object node = evaluateNodeExpression(doc, xpathStr);
    return node != null;
  }

  /**
   * Method that returns the node reached by the <code>xpath</code> expression in the given document.
   *
   * @param doc The document to be checked.
   * @param xpathStr The <code>xpath</code> string that identifies the node.
   * @return The matching node at the given <code>xpath</code>, or null if none.
   * @throws XPathExpressionException If the <code>xpath</code> expression can't be compiled or evaluated.
   */
  public Node evaluateNodeExpression(Document doc, String xpathStr) throws XPathExpressionException
  {
    XPathExpression expr = xpath.compile(xpathStr);
    // NODE yields the first match in document order, or null when nothing matches.
    return (org.w3c.dom.Node) expr.evaluate(doc, XPathConstants.NODE);
  }

  /**
   * Method that returns all nodes reached by the <code>xpath</code> expression in the given document.
   *
   * @param doc The document to be checked.
   * @param xpathStr The <code>xpath</code> string that identifies the nodes.
   * @return The matching nodeSet at the given <code>xpath</code>.
   * @throws XPathExpressionException If the <code>xpath</code> expression can't be compiled or evaluated.
   */
  public NodeList evaluateNodeSetExpression(Document doc, String xpathStr) throws XPathExpressionException
  {
    XPathExpression expr = xpath.compile(xpathStr);
    return (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
  }

  /**
   * Method that sets a namespace Context for this Context.
   *
   * @param nsContext The namespace Context to be set.
   */
  public void setNamespaceContext(NamespaceContext nsContext)
  {
    xpath.setNamespaceContext(nsContext);
  }

  /**
   * Method that finds the first missing node in a document.<br>
   * It evaluates each element in the <code>xpath</code> expression and it checks if this element is included in the given document.
   *
   * @param doc The document that will be checked.
   * @param xpathStr It contains all elements to be checked. For each element the <code>xpath</code> expression is built.
   * @return The xpath of the first missing node of the document, or <code>xpathStr</code> if all its ancestors exist.
   * @throws XPathExpressionException If an <code>xpath</code> expression can't be evaluated.
   */
  public String findFirstMissingNode(Document doc, String xpathStr) throws XPathExpressionException
  {
    String expression = "";

    boolean found = false;
    // The search starts at index 1 to skip the leading '/'. For "/a/b/c" it checks "/a", then
    // "/a/b". The full path is never tested; it is returned when all its prefixes exist.
    int pos = xpathStr.indexOf('/', 1);

    while (pos != -1)
    {
      expression = xpathStr.substring(0, pos);
      found = !doesNodeExist(doc, expression);

      if (found)
      {
        return expression;
      }

      pos = xpathStr.indexOf('/', pos + 1);
    }
    return xpathStr;
  }

  /**
   * Returns the XPath Expression corresponding to the Node.
   *
   * @param obj the Node corresponding to create the XPath expression for.
   *
   * @return {@code String} with the XPath expression corresponding to the Node.
   */
  public String getXPathExpression(Object obj)
  {
    String result = "";
    if (!(obj instanceof Node))
    {
      return result;
    }

    Node node = (Node) obj;
    // Walks up from the node to the document node, prepending one step per level.
    while (node != null && !"#document".equals(node.getNodeName()))
    {
      String nodeId = nodeIdentifier.getNodeIdentification(node);
      // Empty ids are skipped only until the first non-empty one. An empty id higher up leaves an
      // empty step: ids c, "", a from bottom to top give "/a//c".
      if ("".equals(nodeId) && "".equals(result))
      {
        node = node.getParentNode();
        continue;
      }
      if ("".equals(result))
      {
        result = nodeId;
      }
      else
      {
        result = nodeId + "/" + result;
      }

      node = node.getParentNode();
    }

    // A node whose ids are all empty yields "/", while a non-Node argument yields "".
    return "/" + result;
  }

  /**
   * 
   * Sets a node value.
   * 
   * @param doc the current spec
   * @param xpath the XPath of the node where the value should be set
   * @param value the value to set
   * 
   * @throws XPathExpressionException if something goes wrong
   */
  public void setNodeValue(Document doc, String xpath, String value) throws XPathExpressionException
  {
    // The node value is stored in the attribute named "Value".
    setAttribute(doc, xpath, "Value", value);
  }
  
  /**
   * 
   * Gets a node value.
   * 
   * @param doc the current spec
   * @param xpath the XPath of the node from where the value should be retrieved
   * 
   * @return the value as a string
   * 
   * @throws XPathExpressionException if something goes wrong
   */
  public String getNodeValue(Document doc, String xpath) throws XPathExpressionException
  {
    return getAttribute(doc, xpath, "Value");
  }
  
  /**
   * Get an attribute value for a node.
   *
   * @param doc the document
   * @param xpath the XPath to the node
   * @param attribute the name of the attribute
   * @return the attribute value, or null if the node or the attribute was not found
   * @throws XPathExpressionException if something is wrong in the XPath
   */
  public String getAttribute(Document doc, String xpath, String attribute) throws XPathExpressionException
  {
    Node node = evaluateNodeExpression(doc, xpath);
    // Returns null both when the node is missing and when it lacks the attribute; callers cannot
    // tell these apart.
    if( node == null ) return null;

    Node valueNode = node.getAttributes().getNamedItem(attribute);
    if( valueNode == null ) return null;

    return valueNode.getNodeValue();
  }

  /**
   * Sets an attribute to a given value.
   *
   * @param doc the document
   * @param xpath the XPAth to the node
   * @param attribute the name of the attribute
   * @param value the value to set
   * @throws XPathExpressionException if something is not fond in the XPath
   */
  public void setAttribute(Document doc, String xpath, String attribute, String value)
      throws XPathExpressionException
  {
    Node node = evaluateNodeExpression(doc, xpath);
    // Silently does nothing when the node or the attribute is missing. An attribute is only
    // updated, never created.
    if( node == null ) return;

    Node valueNode = node.getAttributes().getNamedItem(attribute);
    if( valueNode == null ) return;

    valueNode.setNodeValue(value);
  }

}
