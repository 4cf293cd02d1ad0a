package cern.fesa.tools.common;

import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.ElementLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * It contains helper functions operating on DOM,
 * such as extracting attribute value by name, getting document element value etc.
 * The main novelty is implementation of a path to a DOM node, which is a
 * a string like: "/root_element/child_element1/child_element2/.../node_element"
 * 
 */
public class UtilDOM {
    private static final Logger log = Logger.getLogger(UtilDOM.class);

    /**
     * Path is a string of nodes names separated by "/".
     * Fast parse is possible, as no other character might exist in node name.
     * Therefore treat XPath expr. parsing as a special case of path & change "/*" to "/" + "[^/]*"
     * 
     * @param xpath
     */
    public static String xpathToRegex(String xpath) {
        return xpath.replaceAll("/\\*", "/[^/]*");
    }

    /**
     * Retrieves attribute value specified by attribute name.
     * Shall attribute does not exists or not an XML element returns null.
     * 
     * @param node
     *            Node
     * @param attrName
     *            String attribute name
     * @return String - attribute value or null
     */
    public static String getNodeAttrValue(Node node, String attrName) {
        Attr attr = getNodeAttr(node, attrName);
        if (attr != null) {
            return attr.getValue();
        }
        return null;
    } // getNodeAttrValue

    /**
     * Sets attribute value specified by attribute name.
     * Shall attribute does not exists or not an XML element operation will be omitted.
     * 
     * @param node
     *            Node
     * @param attrName
     *            String attribute name
     * @param attrValue
     *            String attribute name
     */
    public static void setNodeAttrValue(Node node, String attrName, String attrValue) {
        Attr attr = getNodeAttr(node, attrName);
        if (attr != null) attr.setNodeValue(attrValue);
    } // setNodeAttrValue

    /**
     * Retrieves attribute value specified by attribute name.
     * Shall attribute does not exists returns null.
     * 
     * @param node
     *            Node
     * @param attrName
     *            String attribute name
     * @return String - attribute value or null
     */
    public static String getNodeAttrValue(Element node, String attrName) {
        Attr attr = getNodeAttr(node, attrName);
        if (attr != null) {
            return attr.getValue();
        }
        return null;
    } // getNodeAttrValue

    /**
     * Retrieves attribute Node specified by attribute name.
     * 
     * @param node
     *            Element
     * @param attrName
     *            String attribute name
     * @return Attr - attribute Node or null if attribute not found.
     */
    public static Attr getNodeAttr(Element node, String attrName) {
        return node.getAttributeNode(attrName);
    } // getNodeAttr

    /**
     * Retrieves attribute Node specified by attribute name.
     * Shall attribute does not exists or not an XML element returns null.
     * 
     * @param node
     *            Node
     * @param attrName
     *            String attribute name
     * @return Attr - attribute Node or null if attribute not found.
     */
    public static Attr getNodeAttr(Node node, String attrName) {
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null) {
            Node attr = attrs.getNamedItem(attrName);
            if (attr != null && attr.getNodeType() == Node.ATTRIBUTE_NODE) return (Attr) attr;
        }
        return null;
    } // getNodeAttr

    /**
     * Returns attribute value.
     * 
     * @param attr
     *            Attr
     * @return String - attribute value.
     */
    public static String getNodeValue(Attr attr) {
        return attr.getValue();
    } // getNodeValue

    /**
     * Returns node value - concatenates all texts in character data sections.
     * 
     * @param element
     *            Element
     * @return String - concatenates of values of all sub-nodes.
     */
    public static String getNodeValue(Element element) {
        // Text node is split on \n thus must be concatenated
        StringBuffer sb = new StringBuffer();
        NodeList nl = element.getChildNodes();
        int nlSize = nl.getLength();
        for (int i = 0; i < nlSize; i++) {
            Node n = nl.item(i);
            int type = n.getNodeType();
            if (type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString().trim();
    } // getNodeValue

    /**
     * Gets node value.
     * Uses getNodeValue(Element) for elements and the DOM node value otherwise.
     * 
     * @param node
     *            Node
     * @return String - node value depending of its type
     */
    public static String getNodeValue(Node node) {
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                return getNodeValue((Element) node);
            case Node.ATTRIBUTE_NODE:
                return node.getNodeValue();
            default:
                log.error("getNodeValue(type=" + node.getNodeType() + "): don't know how to get value for such a type, returning .getNodeValue()");
                return node.getNodeValue();
        } // switch
    } // getNodeValue

    /**
     * Sets node text value.
     * Modifies or creates a TEXT node with the given value; CDATA children are removed.
     * 
     * @param node
     *            Element related node
     * @param value
     *            String text value
     */
    public static void setNodeValue(Element node, String value) {
        // try to modify origin node
        Node textNode = null; // node to be modified
        // cleanup
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        // search for the first text child and delete other text (or CDATA)
        // the child list is live, so step back after each removal
        for (int i = 0; i < size; i++) {
            Node n = list.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                if (textNode == null) {
                    textNode = n;
                }
                else {
                    // delete this node
                    node.removeChild(n);
                    i--;
                    size--;
                }
            }
            else if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
                // if CDATA node -> delete
                node.removeChild(n);
                i--;
                size--;
            }
        } // for
        if (textNode == null) {
            // create new
            textNode = node.getOwnerDocument().createTextNode(value);
            node.appendChild(textNode);
        }
        else {
            // modify text node
            textNode.setNodeValue(value);
        }
    } // setNodeValue

    /**
     * Set node value to empty.
     * 
     * @param node
     *            Element related node
     */
    public static void setNodeValueEmpty(Element node) {
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        // remove text nodes; the child list is live, so step back after each removal
        for (int i = 0; i < size; i++) {
            Node n = list.item(i);
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                node.removeChild(n);
                i--;
                size--;
            }
        } // for i
    }

    /**
     * delimits nodes names in path
     */
    private static Pattern PATH_DELIMER = Pattern.compile("/");

    /**
     * Separates the given path into list of element names.
     * The path starts with "/" which corresponds to document root.
     * 
     * @param rootPath
     *            String
     * @return List of children names.
     */
    public static List composePath(String rootPath) {
        String[] path = PATH_DELIMER.split(rootPath);
        List result = new ArrayList();
        if (path == null) return result;
        for (int i = 1; i < path.length; i++) // start from 1, as path[0] is always empty... "/xxx"
            result.add(path[i]);
        return result;
    }

    /**
     * @param parents
     *            List of Node
     * @param childName
     *            String child element name, "*" or null for any, ".." for parent
     * @return List of Node
     */
    private static List getChildren(List parents, String childName) {
        List result = new ArrayList();
        boolean isAny = childName == null || "*".equals(childName);
        boolean isParent = "..".equals(childName);

        if (isParent) {
            Iterator i = parents.iterator();
            while (i.hasNext()) {
                Node n = ((Node) i.next()).getParentNode();
                if (n != null && n.getNodeType() == Node.ELEMENT_NODE) result.add(n);
            }
            return result;
        } // parent

        Iterator i = parents.iterator();
        while (i.hasNext()) {
            Node parent = (Node) i.next();
            NodeList children = parent.getChildNodes();
            int childrenSize = children.getLength();
            for (int j = 0; j < childrenSize; j++) {
                Node child = children.item(j);
                if (child.getNodeType() == Node.ELEMENT_NODE && (isAny || childName.equals(child.getNodeName()))) result.add(child);
            }
        }
        return result;
    }

    /**
     * @param parents
     *            List of Node
     * @param childName
     *            String child element name (local or qualified), "*" or null for any, ".." for parent
     * @return List of Node
     */
    private static List getChildrenNS(List parents, String childName) {
        List result = new ArrayList();
        boolean isAny = (childName == null || "*".equals(childName));
        boolean isParent = "..".equals(childName);

        if (isParent) {
            Iterator i = parents.iterator();
            while (i.hasNext()) {
                Node n = ((Node) i.next()).getParentNode();
                if (n != null && n.getNodeType() == Node.ELEMENT_NODE) result.add(n);
            }

            return result;
        } // parent

        Iterator i = parents.iterator();
        while (i.hasNext()) {
            Node parent = (Node) i.next();
            NodeList children = parent.getChildNodes();
            int childrenSize = children.getLength();
            for (int j = 0; j < childrenSize; j++) {
                Node child = children.item(j);
                if (child.getNodeType() == Node.ELEMENT_NODE) if (isAny || childName.equals(child.getLocalName()) || childName.equals(child.getNodeName())) result.add(child);
            }
        }
        return result;
    }

    /**
     * Gets list of all the direct element children of parent.
     * Only XML.ELEMENT_NODEs are retrieved.
     * 
     * @param parent
     *            Node
     * @return List children elements List of Element
     */
    public static List getChildren(Node parent) {
        NodeList children = parent.getChildNodes();
        int childrenSize = children.getLength();
        List result = new ArrayList(childrenSize);
        for (int j = 0; j < childrenSize; j++) {
            Node child = children.item(j);
            if (child.getNodeType() == Node.ELEMENT_NODE) result.add(child);
        }
        return result;
    }

    /**
     * Gets list of all the element nodes in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param root
     *            Node
     * @param path
     *            String[] elements path
     * @return List of Node
     */
    public static List getNodes(Node root, String[] path) {
        List nodes = new ArrayList();
        nodes.add(root);
        for (int i = 0; i < path.length; i++) {
            nodes = getChildren(nodes, path[i]);
        }
        return nodes;
    }

    /**
     * Gets list of all the element nodes in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param root
     *            Node
     * @param path
     *            String[] elements path
     * @return List of Node
     */
    public static List getNodesNS(Node root, String[] path) {
        List nodes = new ArrayList();
        nodes.add(root);
        for (int i = 0; i < path.length; i++) {
            nodes = getChildrenNS(nodes, path[i]);
        }
        return nodes;
    }

    /**
     * Gets the first node in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param root
     *            Node
     * @param path
     *            String[] elements path
     * @return element or null if does not exists
     */
    public static Element getFirstNode(Node root, String[] path) {
        List nodes = getNodes(root, path);
        if (nodes.isEmpty()) return null;
        return (Element) nodes.get(0);
    }

    /**
     * Gets the first node in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param root
     *            Node
     * @param path
     *            String[] elements path
     * @return element or null if does not exists
     */
    public static Element getFirstNodeNS(Node root, String[] path) {
        List nodes = getNodesNS(root, path);
        if (nodes.isEmpty()) return null;
        return (Element) nodes.get(0);
    }

    /**
     * Gets list of all the element nodes in path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param root
     *            Node
     * @param path
     *            List of element path items
     * @return List of Node
     */
    public static List getNodes(Node root, List path) {
        List nodes = new ArrayList();
        nodes.add(root);
        Iterator i = path.iterator();
        while (i.hasNext()) {
            nodes = getChildren(nodes, (String) i.next());
        }
        return nodes;
    }

    /**
     * Gets list of all the element nodes in path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param root
     *            Node
     * @param path
     *            List of element path items
     * @return List of Node
     */
    public static List getNodesNS(Node root, List path) {
        List nodes = new ArrayList();
        nodes.add(root);
        Iterator i = path.iterator();
        while (i.hasNext()) {
            nodes = getChildrenNS(nodes, (String) i.next());
        }
        return nodes;
    }

    /**
     * Gets list of all the element nodes in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param doc
     *            Document
     * @param rootPath
     *            String root path (before element)
     * @param elementName
     *            String element name
     * @return List of Node
     */
    public static List getNodes(Document doc, String rootPath, String elementName) {
        List path = composePath(rootPath);
        path.add(elementName);
        return getNodes(doc, path);
    } // getNodes

    /**
     * Gets list of all the element nodes in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param doc
     *            Document
     * @param location
     *            ElementLocation
     * @return List of Node
     */
    public static List getNodes(Document doc, ElementLocation location) {
        return getNodes(doc, location.getRootPath(), location.getElementName());
    } // getNodes

    /**
     * Gets list of all the attribute nodes in given path.
     * Only XML.ELEMENT_NODEs are retrieved from the sub tree.
     * 
     * @param doc
     *            Document
     * @param location
     *            AttributeLocation
     * @return List of Attr
     */
    public static List getAttributes(Document doc, AttributeLocation location) {
        List path = composePath(location.getRootPath());
        path.add(location.getElementName());
        List nodes = getNodes(doc, path);
        List result = new ArrayList();
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            Element n = (Element) i.next();
            Attr attr = n.getAttributeNode(location.getAttributeName());
            if (attr != null) result.add(attr);
        }
        return result;
    } // getAttributes

    /**
     * Gets list of all the attribute nodes in given path.
     * 
     * @param root
     *            Node
     * @param nodePath
     *            String[] elements path
     * @param attrName
     *            String attribute name
     * @return List of Attribute
     */
    public static List getAttributes(Node root, String[] nodePath, String attrName) {
        List nodes = getNodes(root, nodePath);
        List result = new ArrayList();
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            Element n = (Element) i.next();
            Attr attr = n.getAttributeNode(attrName);
            if (attr != null) result.add(attr);
        }
        return result;
    } // getAttributes

    /**
     * Gets attribute value from each node in given path.
     * 
     * @param root
     *            Node
     * @param path
     *            String[] path
     * @param attributeName
     *            String
     * @param result
     *            Collection
     */
    public static void getAttributeValues(Node root, String[] path, String attributeName, Collection result) {
        List nodes = getNodes(root, path);
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            Node n = (Node) i.next();
            String value = getNodeAttrValue(n, attributeName);
            if (value != null) result.add(value);
        }
    } // getAttributeValues

    /**
     * Gets node path.
     * 
     * @param node
     *            Node
     * @return String[] node path.
     */
    public static String[] getNodePath(Node node) {
        List pathToRoot = new ArrayList();
        for (Node i = node; i != null; i = i.getParentNode()) {
            if (i.getNodeType() == Node.ELEMENT_NODE) pathToRoot.add(i.getNodeName());
        } // parent
        // invert list
        String[] result = new String[pathToRoot.size()];
        ListIterator i = pathToRoot.listIterator();
        while (i.hasNext()) {
            result[pathToRoot.size() - 1 - i.nextIndex()] = (String) i.next();
        }
        return result;
    }

    /**
     * Builds the root path to a node element.
     * Not necessary the node element to exist in document.
     * For not instantiated node e.g. parent, this root path can be computed to be used later.
     * 
     * @param node
     *            Node
     * @return String nodepath |= /node1/node2/LAST_node_parent_elementname
     */
    public static String getNodeRootPath(Node node) {
        List pathToRoot = new ArrayList();
        for (Node i = node; i != null; i = i.getParentNode()) {
            if (i.getNodeType() == Node.ELEMENT_NODE) pathToRoot.add(i.getNodeName());
        } // parent
        // invert list
        StringBuffer path = new StringBuffer();
        ListIterator i = pathToRoot.listIterator(pathToRoot.size());
        while (i.hasPrevious()) {
            String name = (String) i.previous();
            path.append("/");
            path.append(name);
        }
        if (pathToRoot.isEmpty()) return "/";
        return path.toString();
    }

    /**
     * Compute location of a node element on the tree.
     * 
     * @param node
     *            Element
     * @return ElementLocation
     */
    public static ElementLocation getNodeLocation(Element node) {
        return new ElementLocation(getNodeRootPath(node.getParentNode()), node.getNodeName());
    }

    /**
     * Gets first child element with given name.
     * 
     * @param parent
     *            Node
     * @param childName
     *            String wildchar for any
     * @return Element or null of does not exist one
     */
    public static Element getFirstChildElement(Node parent, String childName) {
        boolean isAny = (childName == null || "*".equals(childName));
        List children = getChildren(parent);
        Iterator i = children.iterator();
        while (i.hasNext()) {
            Node n = (Node) i.next();
            if (isAny || childName.equals(n.getNodeName())) return (Element) n;
        }
        return null;
    }

    /**
     * Returns list of values of nodes matching the specified xpath expression.
     * 
     * @param root
     *            Node
     * @param xpath
     *            String - xpath expression
     * @throws FTInternalException
     *             if xpathAPI fails to execute specified xpath expression.
     * @return List of Strings.
     */
    public static List getXpathValues(Node root, String xpath) throws FTInternalException {
        try {
            NodeList keynodes;
            keynodes = XPathAPI.selectNodeList(root, xpath);
            int keynodesSize = keynodes.getLength();
            List result = new ArrayList(keynodesSize);
            for (int i = 0; i < keynodesSize; i++) {
                Node n = keynodes.item(i);
                result.add(n.getNodeValue());
            }
            return result;
        } // try
        catch (TransformerException te) {
            throw new FTInternalException("Cannot execute xpath='" + xpath + "'", te);
        }
    }

    /**
     * Returns list of nodes matching the specified xpath expression.
     * 
     * @param root
     *            Node
     * @param xpath
     *            String - xpath expression
     * @throws FTInternalException
     *             if xpathAPI fails to execute specified xpath expression.
     * @return List of Nodes.
     */
    public static List getXpathNodes(Node root, String xpath) throws FTInternalException {
        try {
            NodeList keynodes;
            keynodes = XPathAPI.selectNodeList(root, xpath);
            int keynodesSize = keynodes.getLength();
            List result = new ArrayList(keynodesSize);
            for (int i = 0; i < keynodesSize; i++) {
                Node n = keynodes.item(i);
                result.add(n);
            }
            return result;
        } // try
        catch (TransformerException te) {
            throw new FTInternalException("Cannot execute xpath='" + xpath + "'", te);
        }
    }

    /**
     * Returns list of format nodes matching the specified xpath expression.
     * 
     * @param root
     *            Node
     * @param xpath
     *            String - xpath expression
     * @param format
     *            String format expression of nodes in argument dataset
     * @throws FTInternalException
     *             if xpathAPI fails to execute specified xpath or format expression.
     * @return List of Strings.
     */
    public static List getXpathFormat(Node root, String xpath, String format) throws FTInternalException {
        List nodes = getXpathNodes(root, xpath);
        List result = new ArrayList(nodes.size());
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            Node n = (Node) i.next();
            if (format == null) result.add(n.getNodeValue());
            else {
                try {
                    XObject obj = XPathAPI.eval(n, format);
                    result.add(obj.toString());
                } // try
                catch (TransformerException e) {
                    throw new FTInternalException("Unable to format node using expression '" + format + "'");
                }
            } // else
        } // while
        return result;
    } // getXpathFormat

    /**
     * does not create
     */
    private UtilDOM() {
    }

} // class UtilDOM
