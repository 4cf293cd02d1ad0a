/*
 * Tests run the plant resources through the whole path: SchemaParser compiles and walks the
 * schema, XMLDocumentStore loads and saves documents, and ValidationAPI counts the validator's
 * errors and warnings. Fixed inputs come from src/test/resources/gedit, and inline XML is written
 * into the temporary folder. SchemaParser keeps its parsers in a static map keyed by the exact URI
 * string, so a parser built in one test is reused by later tests in the same JVM. Each test reads
 * the parser's state and changes none of it, except the test that removes its own URL-keyed entry.
 */
package cern.fesa.tools.common.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.FTParsingException;
import cern.fesa.tools.common.Util;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.UtilSWING;
import cern.fesa.tools.common.core.constr.KeyRefConstr;
import cern.fesa.tools.common.core.constr.SchemaConstraint;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchemaValidationTest {

    /**
     * The folder is new for each test and is deleted after it, so the files from write() never
     * clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Config config = new Config();
    /**
     * These are absolute paths, which SchemaParser.toUrl turns into file URLs; the same string is
     * also the cache key that all tests share.
     */
    private final String schema = resource("plant.xsd");
    private final String plant = resource("plant.xml");

    private static String resource(String name) {
        return new File("src/test/resources/gedit/" + name).getAbsolutePath();
    }

    /**
     * Returns an absolute path, usable as either a document URI or a schema URI.
     */
    private String write(String name, String xml) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return f.getAbsolutePath();
    }

    @Test
    public void schemaIsParsedIntoElementsAttributesAndConstraints() throws Exception {
        SchemaParser parser = SchemaParser.getInstance(schema, config);
        Set<String> paths = new HashSet<String>();
        for (ElementLocation loc : parser.getElements().keySet()) {
            paths.add(loc.getRootPath() + "|" + loc.getElementName());
        }
        // Joining root path and name with "|" checks both parts; the root element's parent path is
        // "/", so its path is "/plant" and not "//plant".
        assertEquals(new HashSet<String>(java.util.Arrays.asList("/|plant", "/plant|device", "/plant/device|description", "/plant|link")), paths);

        Document doc = new XMLDocumentStore(config).getDoc(plant, schema, false);
        Element device = UtilDOM.getFirstChildElement(doc.getDocumentElement(), "device");
        Set<String> attrs = new HashSet<String>();
        // getAttributes copies the root path and name into a plain ElementLocation before the
        // lookup, because ElementLocation.equals also compares classes.
        for (AttributeLocation a : parser.getAttributes(UtilDOM.getNodeLocation(device))) {
            attrs.add(a.getAttributeName());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("name", "type")), attrs);
        // The result is empty in both cases: a non-complex element never gets an entry, and a
        // complex one without attributes gets an empty list.
        assertTrue(parser.getAttributes(new ElementLocation("/plant/device", "description")).isEmpty());

        // Constraints come out in LinkedHashMap insertion order, which follows the order of the
        // declaration walk; this test relies on the key coming before the keyref.
        Iterator<SchemaConstraint> constraints = parser.getConstraints().iterator();
        SchemaConstraint key = constraints.next();
        assertEquals("deviceKey", key.getName());
        assertEquals(SchemaConstraint.Kind.KEY, key.getKind());
        assertEquals("./device", key.getSelector());
        // getFields is an ArrayList, so its toString gives the bracketed form.
        assertEquals("[./@name]", key.getFields().toString());
        SchemaConstraint ref = constraints.next();
        assertTrue(ref instanceof KeyRefConstr && ref.isStdSchemaConstraint());
        assertEquals("deviceKey", ((KeyRefConstr) ref).getRefer());
        assertFalse(constraints.hasNext());
    }

    @Test
    public void parsersAreCachedPerUriAndReloadedAfterRemoval() throws Exception {
        // The file URL is a different cache key from the path used above, so this test builds its
        // own parser; toUrl leaves a string with a scheme unchanged.
        String url = new File(schema).toURI().toString();
        SchemaParser byUrl = SchemaParser.getInstance(url, config);
        assertSame(byUrl, SchemaParser.getInstance(url, config));
        // There are four entries, matching the four locations in the first test.
        assertEquals(4, byUrl.getElements().size());
        SchemaParser.removeInstance(url);
        // After removal, the next call parses again and returns a new object.
        assertNotSame(byUrl, SchemaParser.getInstance(url, config));
    }

    @Test
    public void matchingDocumentLoadsAndPassesTheImportCheck() throws Exception {
        Document doc = new XMLDocumentStore(config).getDoc(plant, schema, false);
        assertEquals("Main pump", UtilDOM.getNodeValue(UtilDOM.getFirstNode(doc, new String[] { "plant", "device", "description" })));
        // no dialog is shown for a valid document
        assertTrue(UtilSWING.validateImport(doc, schema, null, config));
        assertTrue(ValidationAPI.isDocumentValidToWarnings(doc, schema, config));
    }

    @Test
    public void brokenDocumentsYieldValidationErrors() throws Exception {
        XMLDocumentStore store = new XMLDocumentStore(config);
        // Each string breaks exactly one schema rule. It is loaded without validation so that
        // parsing succeeds, and then ValidationAPI must count at least one error.
        String[] broken = {
                "<plant><device name='a'/><link device='b'/></plant>", // keyref to no key
                "<plant><device name='a'/><device name='a'/></plant>", // duplicate key
                "<plant><device/></plant>", // required attribute missing
                "<plant><link device='a'/></plant>" }; // required element missing
        for (int i = 0; i < broken.length; i++) {
            Document doc = store.getDoc(write("broken" + i + ".xml", broken[i]), schema, false);
            assertFalse(broken[i], ValidationAPI.isDocumentValidToErrors(doc, schema, config));
        }
        try {
            store.getDoc(write("invalid.xml", broken[0]), schema, true);
            fail("validating load accepted an invalid document");
        }
        catch (FTParsingException e) {
            assertTrue(e.getUIMessage(), e.getUIMessage().contains("line 1"));
        }
    }

    @Test
    public void unreadableInputsRaiseTheirExceptions() throws Exception {
        XMLDocumentStore store = new XMLDocumentStore(config);
        try {
            store.getDoc(write("bad.xml", "<plant>\n<device name='a'>\n</plant>"), schema, false);
            fail();
        }
        catch (FTParsingException e) {
            assertTrue(e.getUIMessage(), e.getUIMessage().contains("line 3"));
        }
        try {
            // getDoc catches only SAX and parser-setup exceptions, so a missing file reaches the
            // caller as FileNotFoundException.
            store.getDoc(new File(tmp.getRoot(), "missing.xml").getPath(), schema, false);
            fail();
        }
        catch (FileNotFoundException e) {
            // I/O errors stay I/O errors
        }
        try {
            // The schema factory fails to compile this schema, and the constructor wraps the
            // SAXException with the "Cannot load XML-schema" prefix.
            SchemaParser.getInstance(write("bad.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element/></xs:schema>"), config);
            fail();
        }
        catch (FTInternalException e) {
            assertTrue(e.getUIMessage().startsWith("Cannot load XML-schema"));
        }
    }

    @Test
    public void documentSavedAndLoadedAgainIsTheSame() throws Exception {
        XMLDocumentStore store = new XMLDocumentStore(config);
        Document doc = store.getDoc(plant, schema, false);
        Element device = UtilDOM.getFirstChildElement(doc.getDocumentElement(), "device");
        UtilDOM.setNodeAttrValue(device, "type", "motor pump");
        UtilDOM.setNodeValue(UtilDOM.getFirstChildElement(device, "description"), "Pump & motor");
        Util.SimpleFileFilter filter = new Util.SimpleFileFilter("xml", "XML Document (*.xml)");
        // getFullName is applied twice to show that the extension is added only once.
        File file = filter.getFullName(filter.getFullName(new File(tmp.getRoot(), "saved")));
        assertEquals("saved.xml", file.getName());
        XMLDocumentStore.saveToFile(doc, file.getPath());
        Document again = store.getDoc(file.getPath(), schema, false);
        // The two trees are equal because getDoc drops the whitespace text nodes that indenting
        // added between elements; the "&" survives escaping on save.
        assertTrue(doc.isEqualNode(again));
        // getFirstChild is the device element only because that whitespace was removed.
        assertEquals("motor pump", UtilDOM.getNodeAttrValue(again.getDocumentElement().getFirstChild(), "type"));
        // a second save writes the same text: indentation does not grow
        File second = new File(tmp.getRoot(), "second.xml");
        XMLDocumentStore.saveToFile(again, second.getPath());
        // Identical text proves that load and save form a fixed point: stripping whitespace on
        // load keeps the indentation from growing with each save.
        assertEquals(new String(Files.readAllBytes(file.toPath()), "UTF-8"), new String(Files.readAllBytes(second.toPath()), "UTF-8"));
    }
}
