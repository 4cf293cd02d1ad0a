package research.ch.cern.unicos.utilities.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ConfigNodeIdentifierTest
{
  /**
   * The queries below reach the default namespace urn:cfg through the prefix "default" and urn:x
   * through "x", as the namespace context built from the configuration maps them.
   */
  private static final String NS = "<cfg xmlns='urn:cfg' xmlns:x='urn:x' xsi:schemaLocation='urn:cfg cfg.xsd'"
      + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>";

  /**
   * In a document with a default namespace, the leaves of the template missing from the configuration (a parameter
   * identified by its name, an element identified by its attributes, a prefixed element) are added once.
   */
  @Test
  public void addsMissingNodesOfNamespacedDocument() throws Exception
  {
    Document template = parse(NS + "<list><name>General</name><param><name>A</name><value>1</value></param>"
        + "<param><name>B</name><value>2</value></param></list><item id='i1'/><x:extra/></cfg>");
    Document config = parse(NS + "<list><name>General</name><param><name>A</name><value>9</value></param></list></cfg>");

    XPathUtils xPathUtils = new XPathUtils(new ConfigNodeIdentifier());
    xPathUtils.setNamespaceContext(new BaseNamespaceContext(config));
    // Leaves are elements without child elements. Of the template's leaves, only param B, item i1
    // and x:extra are missing, so 3 nodes are added.
    String leaves = "//*[count(descendant::*) = 0]";

    assertEquals(3, xPathUtils.addMissingNodes(template, config, xPathUtils.evaluateNodeSetExpression(template, leaves)));
    // A second pass finds nothing missing, so adding never duplicates a node.
    assertEquals(0, xPathUtils.addMissingNodes(template, config, xPathUtils.evaluateNodeSetExpression(template, leaves)));

    // Param A exists with 9, so the template's 1 does not overwrite it.
    assertEquals("9", xPathUtils.evaluateNodeExpression(config,
        "/default:cfg/default:list[default:name='General']/default:param[default:name='A']/default:value").getTextContent());
    assertEquals("2", xPathUtils.evaluateNodeExpression(config,
        "/default:cfg/default:list[default:name='General']/default:param[default:name='B']/default:value").getTextContent());
    assertNotNull(xPathUtils.evaluateNodeExpression(config, "/default:cfg/default:item[@id='i1']"));
    assertNotNull(xPathUtils.evaluateNodeExpression(config, "/default:cfg/x:extra"));
  }

  /** A path of one step is the node itself: it is the first missing node whether it exists or not. */
  @Test
  public void firstMissingNodeOfOneStepPath() throws Exception
  {
    XPathUtils xPathUtils = new XPathUtils(new ConfigNodeIdentifier());

    // Both paths have one step, so the path itself is returned whether or not the node exists.
    assertEquals("/cfg", xPathUtils.findFirstMissingNode(parse("<cfg/>"), "/cfg"));
    assertEquals("/other", xPathUtils.findFirstMissingNode(parse("<cfg/>"), "/other"));
  }

  private Document parse(String xml) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }
}
