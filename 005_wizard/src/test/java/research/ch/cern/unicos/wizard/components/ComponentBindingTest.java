/*
 * Tests how wizard components tie a Swing widget to a node of an XML configuration: loading a
 * value into a text field, writing edits back and saving them to disk, checking text against an
 * XML Schema type, refusing an option a select does not list, and a check box enabling its linked
 * component. Component holds the schema, the config mapper and the rendering flag as shared static
 * state. Each test sets what it needs, reset() clears the schema and mapper afterwards, and a test
 * that turns the rendering flag on turns it off again in a finally block.
 */
package research.ch.cern.unicos.wizard.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.event.ViewEvent;
import research.ch.cern.unicos.wizard.event.ViewEventType;

public class ComponentBindingTest {

    /**
     * XPath of the GeneralData list; textField appends a step that matches any child element whose
     * name child equals the field name, so it matches parameter elements and other element kinds
     * alike.
     */
    private static final String GENERAL = "/parameters/applicationData/parameterList[name='GeneralData']";

    /**
     * Minimal configuration whose GeneralData list holds ApplicationName "App" and Period "10";
     * the first test writes it to a temporary file.
     */
    private static final String CONFIG = "<parameters><applicationData><parameterList><name>GeneralData</name>"
            + "<parameter><name>ApplicationName</name><value>App</value></parameter>"
            + "<parameter><name>Period</name><value>10</value></parameter>"
            + "</parameterList></applicationData></parameters>";

    /**
     * ApplicationName restricts NameType (at least one character, a letter followed by word
     * characters) to at most 8 characters, Period is an int from 1 up to but not including 100,
     * and Mode is FAST or SAFE; the assertions below follow these facets.
     */
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='ApplicationName'><xs:simpleType><xs:restriction base='NameType'>"
            + "<xs:maxLength value='8'/></xs:restriction></xs:simpleType></xs:element>"
            + "<xs:simpleType name='NameType'><xs:restriction base='xs:string'><xs:minLength value='1'/>"
            + "<xs:pattern value='[A-Za-z]\\w*'/></xs:restriction></xs:simpleType>"
            + "<xs:element name='Period' type='Period'/>"
            + "<xs:simpleType name='Period'><xs:restriction base='xs:int'><xs:minInclusive value='1'/>"
            + "<xs:maxExclusive value='100'/></xs:restriction></xs:simpleType>"
            + "<xs:element name='Mode'><xs:simpleType><xs:restriction base='xs:string'>"
            + "<xs:enumeration value='FAST'/><xs:enumeration value='SAFE'/></xs:restriction></xs:simpleType></xs:element>"
            + "</xs:schema>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        // Without this, a schema or mapper set by one test would still be in the static state when
        // the next test runs.
        Component.setSchema(null);
        Component.setConfigMapper(null);
    }

    /**
     * Builds a text field with a fresh JTextField, labelled with the parameter name and bound to
     * that GeneralData parameter.
     */
    private static TextField textField(String name) {
        TextField field = new TextField();
        field.setLabel(name);
        field.setXPath(GENERAL + "/*[name='" + name + "']");
        field.setSwingComponent(new JTextField());
        return field;
    }

    @Test
    public void textFieldLoadsChangesAndSavesItsValue() throws Exception {
        File file = tmp.newFile("UnicosApplication.xml");
        Files.write(file.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        // Once the mapper is set on Component, every component reads and writes its node through
        // it.
        XMLConfigMapper mapper = XMLConfigMapper.getXMLConfig(new FileSystemResource(file));
        Component.setConfigMapper(mapper);
        TextField name = textField("ApplicationName");

        // cleaning the widget before loading must not erase the stored value
        name.clean();
        // loadData copies the stored "App" into both the text and the tooltip of the widget.
        name.loadData();
        JTextField widget = (JTextField) name.getSwingComponent();
        assertEquals("App", widget.getText());
        assertEquals("App", widget.getToolTipText());

        // Setting the widget text updates the mapper node at once, before any save.
        widget.setText("Plant2");
        assertEquals("Plant2", mapper.getNodeValue(name.getXPath()));
        // A mapper read again from the saved file still holds "Plant2" under the "list:parameter"
        // key, so the edit reached the disk.
        mapper.saveXML();
        assertEquals("Plant2", XMLConfigMapper.getXMLConfig(new FileSystemResource(file)).getApplicationParameter("GeneralData:ApplicationName"));

        // nothing is stored while the panels are rendered
        Component.setRenderingPanels(true);
        try {
            widget.setText("Plant3");
        } finally {
            Component.setRenderingPanels(false);
        }
        // The node still holds the value written before the flag was set, so the "Plant3" edit was
        // not stored.
        assertEquals("Plant2", mapper.getNodeValue(name.getXPath()));
    }

    @Test
    public void valuesAreCheckedAgainstTheSchemaType() throws Exception {
        Component.setSchema(new ByteArrayResource(XSD.getBytes(StandardCharsets.UTF_8)));
        TextField name = textField("ApplicationName");
        List<Object> validity = new ArrayList<>();
        // Records each dataValid change, so the list only shows switches of validity.
        name.addPropertyChangeListener("dataValid", e -> validity.add(e.getNewValue()));

        // An empty string means valid and any other text is a message: "" fails minLength,
        // "1Plant" fails the leading letter of the pattern, and "PlantNumber9" has 12 characters,
        // over the limit of 8.
        assertEquals("", name.getValidationResult("Plant1"));
        assertFalse(name.getValidationResult("").isEmpty());
        assertFalse(name.getValidationResult("1Plant").isEmpty());
        assertFalse(name.getValidationResult("PlantNumber9").isEmpty());

        ((JTextField) name.getSwingComponent()).setText("9");
        // "9" starts with a digit and "P9" is valid, so typing produces exactly two dataValid
        // events, false and then true.
        assertFalse(name.isDataValid());
        ((JTextField) name.getSwingComponent()).setText("P9");
        assertTrue(name.isDataValid());
        assertEquals(Arrays.asList(false, true), validity);

        TextField period = textField("Period");
        // " 99 " passes, so spaces around an int do not fail it; "100" fails maxExclusive, "0"
        // fails minInclusive and "ten" is not an int.
        assertEquals("", period.getValidationResult(" 99 "));
        assertFalse(period.getValidationResult("100").isEmpty());
        assertFalse(period.getValidationResult("0").isEmpty());
        assertFalse(period.getValidationResult("ten").isEmpty());

        TextField mode = textField("Mode");
        // The Mode rule still applies after the XPath is changed to a plain element path outside
        // GeneralData.
        mode.setXPath("/config/Mode");
        assertEquals("", mode.getValidationResult("SAFE"));
        assertFalse(mode.getValidationResult("SLOW").isEmpty());
        // nodes the schema does not declare are not constrained
        assertEquals("", textField("Other").getValidationResult(""));
    }

    @Test
    public void selectRejectsAnUnknownOption() throws Exception {
        Select select = new Select();
        // A LinkedHashMap keeps S7 before UNITY, and its keys become the combo items.
        Map<String, String> options = new LinkedHashMap<>();
        options.put("S7", "Siemens");
        options.put("UNITY", "Schneider");
        select.setOptionsList(options);
        select.setSwingComponent(new JComboBox<>(options.keySet().toArray(new String[0])));
        select.setValue("UNITY");
        assertEquals("UNITY", select.getComponentData());
        // An unknown key must throw WrongComponentValueException and leave "UNITY" as the data;
        // the test only fails if the call returns normally.
        try {
            select.setValue("AB");
        } catch (WrongComponentValueException e) {
            assertEquals("UNITY", select.getComponentData());
            return;
        }
        throw new AssertionError("an unknown option was accepted");
    }

    @Test
    public void checkBoxEnablesItsLinkedComponent() {
        CheckBox checkBox = new CheckBox();
        JCheckBox box = new JCheckBox();
        checkBox.setSwingComponent(box);
        // The CheckBox is its own widget's item listener; the test adds this link by hand.
        box.addItemListener(checkBox);
        TextField linked = textField("ApplicationName");
        checkBox.setLinkedComponents(Collections.singletonList(linked));
        List<ViewEventType> events = new ArrayList<>();
        // Subscribed before clean, so the list shows that clean publishes no
        // CHECKBOX_VALUE_CHANGED event and each of the two clicks publishes one.
        Component.getViewEventBus().subscribe(checkBox, ViewEventType.CHECKBOX_VALUE_CHANGED, (ViewEvent e) -> events.add(e.viewEventType));

        // After clean the linked field is disabled, both in its own flag and in its Swing widget.
        checkBox.clean();
        assertFalse(linked.isEnabled());
        assertFalse(linked.getSwingComponent().isEnabled());
        box.doClick();
        assertTrue(linked.isEnabled());
        assertTrue(linked.getSwingComponent().isEnabled());
        box.doClick();
        assertFalse(linked.isEnabled());
        assertEquals(Arrays.asList(ViewEventType.CHECKBOX_VALUE_CHANGED, ViewEventType.CHECKBOX_VALUE_CHANGED), events);
    }
}
