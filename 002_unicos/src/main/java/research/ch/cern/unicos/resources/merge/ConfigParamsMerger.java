package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.upgrade.BaseNamespaceContext;
import research.ch.cern.unicos.utilities.upgrade.ConfigNodeIdentifier;
import research.ch.cern.unicos.utilities.upgrade.XPathUtils;

/**
 * 
 * Class to merge config_params.xml files.
 *
 */
@Service
@Lazy
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ConfigParamsMerger implements IResourcesMerger {

   private final String paramsFilePath;
   private DocumentBuilderFactory factory;
   private DocumentBuilder docBuilder;
   private XPathUtils xPathUtils = new XPathUtils(new ConfigNodeIdentifier()); // used to do the xpath queries

   /**
    * Constructor
    * 
    * @param filePath
    *           the path of the file to merge, relative to the package root.
    */
   public ConfigParamsMerger(final String filePath) {
      // The Xerces factory is requested by class name through the thread's context class loader,
      // so that class must be reachable there or construction fails.
      factory = DocumentBuilderFactory.newInstance("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl",
            Thread.currentThread().getContextClassLoader());
      // Namespace awareness lets the XPath queries resolve prefixes through the namespace context
      // set below.
      factory.setNamespaceAware(true);
      paramsFilePath = filePath;
   }

   /*
    * (non-Javadoc)
    * 
    * @see research.ch.cern.unicos.resources.merge.IResourcesMerger#merge(java.lang.String, research.ch.cern.unicos.
    * resources.Package[])
    */
   @Override
   public void merge(final String applicationPath, final research.ch.cern.unicos.resources.Package... packages)
         throws ResourcesPackageMergeException {
      // The two parts are joined with no separator, so one of them must supply it.
      final String docToUpgradePath = applicationPath + paramsFilePath;

      // if doc to update doesn't exist or we don't have additional packages there is nothing to do
      if (!(new File(docToUpgradePath).exists()) || packages == null || packages.length == 0) {
         // On this early return the target file is left untouched.
         return;
      }

      try {
         // do not resolve external entities
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // The builder is created after the features are set so they apply to it. It is then
         // reused for the target document and every package document.
         docBuilder = factory.newDocumentBuilder();

         // load the doc to update
         final Document docToUpgrade = docBuilder.parse(new File(docToUpgradePath));
         // The namespace context is built from the target document only, and the queries on each
         // package document use it too.
         xPathUtils.setNamespaceContext(new BaseNamespaceContext(docToUpgrade));

         // All packages are merged into one in-memory document, which is written once after the
         // loop. Any exception leaves the file on disk unchanged.
         for (final research.ch.cern.unicos.resources.Package p : packages) {
            // load the new doc
            final String modelDocPath = p.getPath() + paramsFilePath;
            if (!(new File(modelDocPath).exists())) {
               // A package without this file contributes nothing and is skipped silently.
               continue;
            }
            final Document modelDoc = docBuilder.parse(new File(modelDocPath));

            // get the leaf nodes (nodes without descendants)
            final NodeList leafs = xPathUtils.evaluateNodeSetExpression(modelDoc, "//*[count(descendant::*) = 0]");

            // add missing nodes to document to be updated
            xPathUtils.addMissingNodes(modelDoc, docToUpgrade, leafs);
         }

         // The merged result overwrites the original file in place.
         WriteOutputFile.WriteXmlFile(docToUpgradePath, docToUpgrade);

      } catch (ParserConfigurationException | SAXException | IOException | XPathExpressionException e) {
         final String msg =
               "Exception adding the missing nodes in the config file: " + docToUpgradePath + " : " + e.getMessage();
         throw new ResourcesPackageMergeException(msg);
      }
   }

}
