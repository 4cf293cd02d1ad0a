/*
 * Builds a step string for a spreadsheet-workbook DOM node, which the handler's XPathUtils
 * receives through the constructor as its node identifier. The string depends on the node kind:
 * Workbook gets a fixed id, and Worksheet and Table get their name with a "default:" prefix,
 * Worksheet also with an ss:Name predicate. Row gets its 1-based position among same-named
 * siblings. Any other element gets a predicate built from its attributes.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import research.ch.cern.unicos.utilities.upgrade.INodeIdentifier;

/**
 * Utility class to assist the XPATH node retrieval.
 * 
 *
 */
class WorkbookNodeIdentification implements INodeIdentifier
{
  @Override
  public String getNodeIdentification(Object node)
  {
    String result = "";
    
    // A null or non-DOM argument yields the empty string.
    if(!(node instanceof Node))
    {
      return result;
    }

    Node nodeImpl = (Node)node;

    String nodeName = nodeImpl.getNodeName();
    
    if(isNodeOfType(nodeName, "Workbook"))
    {
      result = getWorkbookNodeId();
    }
    else if(isNodeOfType(nodeName, "Worksheet"))
    {
      result = getWorksheetNodeId(nodeImpl);
    }
    else if(isNodeOfType(nodeName, "Table"))
    {
      result = getTableNodeId(nodeImpl);
    }
    else if(isNodeOfType(nodeName, "Row"))
    {
      result = getRowNodeId(nodeImpl);
    }
    else
    {
      result = getOtherRowNodeId(nodeImpl);
    }    
    return result;
  }

  private boolean isNodeOfType(String nodeName,
                               String type)
  {
    // Unprefixed names match case-insensitively, but prefixed names match by a case-sensitive
    // suffix, so "ss:Row" matches "Row" and "ss:row" does not.
    return type != null && (type.equalsIgnoreCase(nodeName) || (nodeName != null && nodeName.endsWith(":" + type)));
  }

  protected String getWorkbookNodeId()
  {
    return "default:Workbook";
  }

  protected String getWorksheetNodeId(Node node)
  {
    NamedNodeMap attributes = node.getAttributes();

    String result = node.getNodeName();
    // An unprefixed name such as "Worksheet" becomes "default:Worksheet".
    if(!result.contains(":"))
    {
      result = "default:" + result;
    }

    String attributeString = getAttributeValue(attributes, "ss:Name");
    // Empty when the sheet has no ss:Name, so no predicate is appended.
    if(attributeString.length() > 0)
    {
      result += "[" + attributeString + "]";
    }

    return result;
  }

  protected String getTableNodeId(Node node)
  {
    String result = node.getNodeName();
    if(!result.contains(":"))
    {
      result = "default:" + result;
    }
    
    return result;
  }

  protected String getRowNodeId(Node node)
  {    
    String result = node.getNodeName();
    if(!result.contains(":"))
    {
      result = "default:" + result;
    }
    
    NodeList parentChildren = node.getParentNode().getChildNodes();
    // Only preceding siblings with exactly the same name advance the count. For children text,
    // Row, text, Row(target), the result is "default:Row[2]"; if the node is not found, no index
    // is appended.
    int count = 1;
    
    for(int i = 0; i < parentChildren.getLength(); i++)
    {
      Node child = parentChildren.item(i);
      if(node.equals(child))
      {
        result += "[" + count + "]";
        break;
      }
      
      if(child.getNodeName().equals(node.getNodeName()))
      {
        count++;
      }

    }
    
    return result;
  }

  protected String getOtherRowNodeId(Node node)
  {
    NamedNodeMap attributes = node.getAttributes();
    
    int attCount = 0;
    String result = node.getNodeName() + "[";
    for(int i = 0, num = attributes.getLength(); i < num;)
    {
      Node attribute = attributes.item(i++);
      String attName = attribute.getNodeName();
      String attValue = attribute.getNodeValue();
      // Namespace declarations and ss:ResourcesPackageVersion are left out of the predicate.
      if(!attName.startsWith("xmlns") && !"ss:ResourcesPackageVersion".equalsIgnoreCase(attName))
      {        
        if(attCount > 0)
        {
          result += " and ";
        }
        
        result += "@" + attName + " = " + quoted(attValue);
        attCount++;
      }
    }
    result += "]";
    
    // With no usable attribute, the bare name is returned without brackets and without a
    // "default:" prefix.
    if(attCount == 0)
    {
      result = node.getNodeName();
    }

    return result;
  }
  
  protected String getAttributeValue(NamedNodeMap attributes,
                                     String attName)
  {
    String result = "";
    Node attribute = attributes.getNamedItem(attName);
    if(attribute != null)
    {
      // For example, ss:Name of Sheet1 gives "@ss:Name='Sheet1'".
      result = "@" + attName + "=" + quoted(attribute.getNodeValue());
    }
    
    return result;
  }

  /** The value as an XPath string literal: in double quotes when it holds an apostrophe. */
  private static String quoted(String value)
  {
    String quote = value.contains("'") ? "\"" : "'";
    return quote + value + quote;
  }
}
