package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.upgrade.BaseNamespaceContext;
import research.ch.cern.unicos.utilities.upgrade.XPathUtils;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

@Named("specificOperationsHandler_xml")
public class CustomXMLSpecOperationsHandler extends GenericCustomSpecOperationsHandler
    implements ISpecificOperationsHandler
{
  private final XPathUtils xPathUtils = new XPathUtils(new WorkbookNodeIdentification());

  private final DocumentBuilder docBuilder;

  private CustomXMLSpecOperationsHandler()
      throws ParserConfigurationException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl",
                                                                        Thread.currentThread().getContextClassLoader());

    // Needed for parsing the namespaces: DocumentBuilderFactory.newInstance() by default does not enable namespace awareness
    factory.setNamespaceAware(true);

    docBuilder = factory.newDocumentBuilder();
  }

  @Override
  protected void performCustomOperations(ISpecFile originalSpecs,
                                         ISpecFile updatedSpecs)
      throws SpecFileUpgradeException
  {
    try
    {
      Document originalSpecDoc = docBuilder.parse(new File(originalSpecs.getSpecsPath()));
      Document finalSpecDoc = docBuilder.parse(new File(updatedSpecs.getSpecsPath()));

      BaseNamespaceContext context = new BaseNamespaceContext(finalSpecDoc);
      xPathUtils.setNamespaceContext(context);

      copyUnprotectedData(originalSpecDoc,
                          finalSpecDoc);

      addNamespacePrefix(finalSpecDoc);

      WriteOutputFile.WriteXmlFile(updatedSpecs.getSpecsPath(),
                                   finalSpecDoc);
    }
    catch(IOException | SAXException | XPathExpressionException e)
    {
      throw new SpecFileUpgradeException(e.getMessage());
    }
  }

  /**
   * Replaces the "Range" attribute without prefix of every AutoFilter element by an "x:Range" attribute
   * holding the same value.
   *
   * @param finalSpecDoc
   *          the final specifications document reference
   * @throws XPathExpressionException
   *           problems reading the target document
   */
  private void addNamespacePrefix(Document finalSpecDoc)
      throws XPathExpressionException
  {
    // Get all the AutoFilter elements of all worksheets
    String expression = "/ss:Workbook/ss:Worksheet/ss:AutoFilter";

    NodeList autoFilter = xPathUtils.evaluateNodeSetExpression(finalSpecDoc, expression);

    for(int i = 0; i < autoFilter.getLength(); i++)
    {
      Node node = autoFilter.item(i);
      NamedNodeMap attributes = node.getAttributes();

      addRangeAttributes(attributes, finalSpecDoc);
    }
  }

  /**
   * Get all the header cells that have a styleID matching one of the styles marked as "ss:Protection=0"
   * and clones them to the final document.
   *
   * @param originalSpecDoc
   *          the original specifications document reference
   * @param finalSpecDoc
   *          the final specifications document reference
   */
  private void copyUnprotectedData(Document originalSpecDoc,
                                   Document finalSpecDoc)
      throws XPathExpressionException
  {
    // Query the read source document to get all styles that are marked as "ss:Protection=0"
    String expression = "/ss:Workbook/ss:Styles/ss:Style/ss:Protection[@ss:Protected='0']";
    NodeList uStyles = xPathUtils.evaluateNodeSetExpression(originalSpecDoc, expression);

    List<String> uStyleList = new ArrayList<>();
    for(int i = 0, num = uStyles.getLength(); i < num;)
    {
      Node protection = uStyles.item(i++);
      Node style = protection.getParentNode();
      NamedNodeMap attributes = style.getAttributes();
      Node styleIdNode = attributes.getNamedItem("ss:ID");
      String styleID = styleIdNode.getNodeValue();
      uStyleList.add(styleID);
    }

    // For all header rows in the read source document that have Cells with the styleID listed clone the Cell to the final document
    if(!(uStyleList.isEmpty()))
    {
      // Get the Tables of all Sheets that belong to a Device Type sheet
      expression = "/ss:Workbook/ss:Worksheet[@ss:IsDeviceType='true']/ss:Table";

      NodeList worksheetTables = xPathUtils.evaluateNodeSetExpression(originalSpecDoc, expression);

      String styleIdString = "";
      for(String styleId : uStyleList)
      {
        String newStyleId = "@ss:StyleID='" + styleId + "'";

        if(!"".equals(styleIdString))
        {
          styleIdString += " or ";
        }

        styleIdString += newStyleId;
      }

      for(int i = 0, numTables = worksheetTables.getLength(); i < numTables;)
      {
        Node table = worksheetTables.item(i++);
        Node headerStartNode = table.getAttributes().getNamedItem("ss:HeaderStart");

        if(headerStartNode == null)
        {
          continue;
        }

        int headerStart = Integer.parseInt(headerStartNode.getNodeValue());

        Node worksheet = table.getParentNode();

        String deviceTypeName = worksheet.getAttributes().getNamedItem("ss:Name").getNodeValue();
        expression = "/ss:Workbook/ss:Worksheet[@ss:Name='" + deviceTypeName + "']/ss:Table/ss:Row[count(preceding-sibling::ss:Row)<" + headerStart + "]/ss:Cell[" + styleIdString +
                     "]";
        NodeList headerCells = xPathUtils.evaluateNodeSetExpression(originalSpecDoc, expression);
        processUnprotectedHeaderCells(headerCells, finalSpecDoc);
      }
    }
  }

  private void processUnprotectedHeaderCells(NodeList headerCells,
                                             Document finalSpecDoc)
      throws XPathExpressionException
  {
    if(headerCells == null)
    {
      return;
    }

    for(int i = 0; i < headerCells.getLength(); i++)
    {
      Node cell = headerCells.item(i);
      if("Data".equalsIgnoreCase(cell.getNodeName()))
      {
        cell = cell.getParentNode();
      }

      xPathUtils.appendNode(finalSpecDoc, cell);
    }
  }

  private void addRangeAttributes(NamedNodeMap attributes,
                                  Document finalSpecDoc)
  {
    for(int i = 0; i < attributes.getLength(); i++)
    {
      Node attribute = attributes.item(i);

      if("Range".equalsIgnoreCase(attribute.getNodeName()))
      {
        Node newAttribute = finalSpecDoc.createAttribute("x:Range");
        newAttribute.setNodeValue(attribute.getNodeValue());
        attributes.removeNamedItem(attribute.getNodeName());
        attributes.setNamedItem(newAttribute);
      }
    }
  }
}
