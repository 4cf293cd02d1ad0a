package research.ch.cern.unicos.utilities.upgrade;

/**
 * Gives the XPath step that identifies a node among its siblings; used by {@link XPathUtils} to build the XPath of a node.
 */
public interface INodeIdentifier
{
  /**
   * Returns the XPath step (name and predicate) that identifies the given node.
   *
   * @param node the node to identify
   * @return the XPath step of the node, or an empty string if the node can't be identified
   */
  String getNodeIdentification(Object node);
}
