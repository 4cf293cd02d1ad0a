/*
 * Parses a one-element XML string into a DOM and checks that WorkbookNodeIdentification turns the
 * root element into its name plus a predicate that keeps only the style attribute.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class WorkbookNodeIdentificationTest
{
  /** A skipped first attribute (the resources package version) must not start the predicate with " and ". */
  @Test
  public void predicateAfterSkippedAttribute() throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness makes the parser bind the ss prefix declared on the element itself, so
    // both attributes are read as prefixed names.
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
        "<Cell ss:ResourcesPackageVersion='1.0' ss:StyleID='s1' xmlns:ss='urn:ss'/>")));

    String id = new WorkbookNodeIdentification().getNodeIdentification(doc.getDocumentElement());

    assertEquals("Cell[@ss:StyleID = 's1']", id);
  }
}
