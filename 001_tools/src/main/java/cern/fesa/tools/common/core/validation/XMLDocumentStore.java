package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.FTParsingException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML documents from files or URLs and writes them to files.
 */
public class XMLDocumentStore {

    private static final Logger LOGGER = Logger.getLogger(XMLDocumentStore.class.getName());

    private final Config config;

    /**
     * @param config
     *            tool settings
     */
    public XMLDocumentStore(Config config) {
        this.config = config;
    }

    /**
     * Parses a document (a new DOM on every call). Whitespace between elements is dropped, so that saving indents
     * the document afresh.
     * 
     * @param uri
     *            document path or URL
     * @param schemaUri
     *            schema path or URL, used when validating
     * @param validate
     *            whether the document must be valid against the schema
     * @return the document
     * @throws IOException
     *             if the document cannot be read
     * @throws FTParsingException
     *             if the document is not well-formed, or not valid when validating
     * @throws FTInternalException
     *             if the parser or the schema cannot be set up
     */
    public Document getDoc(String uri, String schemaUri, boolean validate) throws IOException, FTParsingException, FTInternalException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        if (validate) {
            factory.setSchema(SchemaParser.getInstance(schemaUri, config).getSchema());
        }
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                    LOGGER.warning(e.getMessage());
                }

                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            Document doc = builder.parse(SchemaParser.toUrl(uri));
            dropWhitespace(doc.getDocumentElement());
            return doc;
        }
        catch (ParserConfigurationException e) {
            throw new FTInternalException("Cannot create an XML parser", e);
        }
        catch (SAXException e) {
            throw new FTParsingException("Cannot parse " + uri, e);
        }
    }

    private static void dropWhitespace(Node element) {
        NodeList children = element.getChildNodes();
        boolean hasElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            hasElements |= children.item(i).getNodeType() == Node.ELEMENT_NODE;
        }
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                dropWhitespace(n);
            }
            else if (hasElements && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()) {
                element.removeChild(n);
            }
        }
    }

    /**
     * Writes a document to a file, UTF-8 and indented.
     * 
     * @param doc
     *            the document
     * @param path
     *            file path
     * @throws IOException
     *             if the file cannot be written
     * @throws FTInternalException
     *             if the document cannot be serialized
     */
    public static void saveToFile(Document doc, String path) throws IOException, FTInternalException {
        try (OutputStream out = new FileOutputStream(path)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
            // the declaration is written here, so that the root element starts on a line of its own
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8"));
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
        catch (TransformerException e) {
            throw new FTInternalException("Cannot save the document to " + path, e);
        }
    }
}
