package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.upgrade.exception.ConfigFileUpgradeException;

/**
 * Upgrades the configuration file of an application: the nodes of the new configuration template that the application
 * configuration file lacks are added to it.
 */
@Named
public class ConfigFileUpgrade implements IConfigFileUpgrade
{
  /** The human readable description of this upgrade. */
  public static final String DESCRIPTION = "Upgrading the configuration file ...";

  /** The name of the application configuration file. */
  private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";

  /** XPath of the leaves (elements without element descendants). */
  private static final String LEAVES_XPATH = "//*[count(descendant::*) = 0]";

  private static final Logger LOGGER = Logger.getLogger(ConfigFileUpgrade.class.getName());

  @Override
  public void upgrade(Supplier<Optional<Resource>> configTemplateProvider, String applicationPath)
      throws ConfigFileUpgradeException
  {
    Resource template = configTemplateProvider.get()
        .orElseThrow(() -> new ConfigFileUpgradeException("The configuration file template is not available."));
    String configPath = applicationPath + File.separator + CONFIG_FILE_NAME;

    try
    {
      DocumentBuilder docBuilder = newDocumentBuilder();
      Document templateDoc;
      try (InputStream input = template.getInputStream())
      {
        templateDoc = docBuilder.parse(input);
      }
      Document configDoc = docBuilder.parse(new File(configPath));

      XPathUtils xPathUtils = new XPathUtils(new ConfigNodeIdentifier());
      xPathUtils.setNamespaceContext(new BaseNamespaceContext(configDoc));
      NodeList leaves = xPathUtils.evaluateNodeSetExpression(templateDoc, LEAVES_XPATH);
      int added = xPathUtils.addMissingNodes(templateDoc, configDoc, leaves);
      LOGGER.log(Level.FINE, "Nodes added to the configuration file: {0}", added);

      WriteOutputFile.WriteXmlFile(configPath, configDoc);
    }
    catch(IOException | SAXException | ParserConfigurationException | XPathExpressionException e)
    {
      throw new ConfigFileUpgradeException("Exception upgrading the configuration file " + configPath + ": " + e.getMessage());
    }

    // reload the configuration so that later changes are made on the upgraded file
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(configPath));
  }

  @Override
  public String getDescription()
  {
    return DESCRIPTION;
  }

  /**
   * Creates a namespace aware document builder that does not resolve external entities.
   */
  private DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return factory.newDocumentBuilder();
  }
}
