/*
 * Checks the parameter mapper that exists after an application configuration file is applied
 * through CoreManager: lookups by colon-separated key and by XPath, iteration over pointers, path
 * parameters resolved against the folder holding the file, and plug-in ids taken from the lists
 * under technicalData. Values and list items changed in memory are saved to the same file, which
 * must then validate against the technical configuration schema and read back with the new values.
 * The second test expects a file with the wrong root element to leave no mapper and no plug-in
 * ids. CoreManager is reached through static accessors, so each test applies its own file before
 * reading.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.jxpath.Pointer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.parametershandling.PathParameter;
import research.ch.cern.unicos.pluginsmanagement.PluginConfigAttacher;

public class XMLConfigMapperTest
{
  /**
   * GeneralData holds plain and path parameters plus a nested Files list; technicalData holds the
   * lists cpc and s7, whose names become plug-in ids, with OutputFolder two levels down under cpc.
   */
  public static final String CONFIG = "<parameters><applicationData>"
      + "<parameterList><name>GeneralData</name>"
      + "<parameter><name>ApplicationName</name><value>App</value></parameter>"
      + "<parameter><name>Simulation</name><value>false</value></parameter>"
      + "<pathParameter><name>InstancesConfigurationFileName</name><value>Specs/specs.xlsx</value></pathParameter>"
      + "<parameterList><name>Files</name>"
      + "<pathParameter><name>a</name><value>a.txt</value></pathParameter>"
      + "<pathParameter><name>b</name><value>b.txt</value></pathParameter></parameterList>"
      + "</parameterList></applicationData><technicalData>"
      + "<parameterList><name>cpc</name><parameterList><name>OutputParameters</name>"
      + "<pathParameter><name>OutputFolder</name><value>Output</value></pathParameter>"
      + "</parameterList></parameterList>"
      + "<parameterList><name>s7</name></parameterList>"
      + "</technicalData></parameters>";

  /**
   * XPath that selects the GeneralData list through its name child; the tests append child
   * selectors to it.
   */
  private static final String GENERAL = "/parameters/applicationData/parameterList[name='GeneralData']";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readChangeAndSaveParameters() throws Exception
  {
    File file = tmp.newFile("UnicosApplication.xml");
    Files.write(file.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(file));
    XMLConfigMapper mapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();

    // by key and by XPath
    assertEquals("App", mapper.getApplicationParameter("GeneralData:ApplicationName"));
    // getNodeValue returns an object, so the value is compared through toString.
    assertEquals("false", mapper.getNodeValue(GENERAL + "/*[name='Simulation']").toString());
    assertTrue(mapper.doesApplicationParameterExist("GeneralData:ApplicationName"));
    assertFalse(mapper.doesApplicationParameterExist("GeneralData:Missing"));
    assertTrue(mapper.doesTechnicalParameterExist("cpc:OutputParameters:OutputFolder"));
    // Key lookups are scoped: a technical key is not found among application parameters, nor an
    // application key among technical ones.
    assertFalse(mapper.doesTechnicalParameterExist("GeneralData:ApplicationName"));
    assertFalse(mapper.doesApplicationParameterExist("cpc:OutputParameters:OutputFolder"));
    // An XPath that matches nothing yields null and does not throw.
    assertNull(mapper.getNode(GENERAL + "/*[name='Missing']"));

    // lists of path parameters
    ParameterList files = (ParameterList) mapper.getNode(GENERAL + "/*[name='Files']");
    assertEquals(2, files.getItems().size());
    List<String> values = new ArrayList<>();
    // The instanceof check keeps only path parameters among the nodes the pattern matches, so the
    // list holds just the two file values in document order.
    Iterator<Pointer> pointers = mapper.iteratePointers(GENERAL + "/*[name='Files']/*");
    while (pointers.hasNext())
    {
      Object node = pointers.next().getNode();
      if (node instanceof PathParameter)
      {
        values.add(((PathParameter) node).getValue());
      }
    }
    assertEquals(Arrays.asList("a.txt", "b.txt"), values);

    // paths relative to the application folder, plug-ins of the application
    assertEquals(new File(tmp.getRoot(), "Output").getAbsolutePath(),
        AbsolutePathBuilder.getTechnicalPathParameter("cpc:OutputParameters:OutputFolder"));
    // The relative value Specs/specs.xlsx resolves against the folder of UnicosApplication.xml,
    // here the temporary root, giving root/Specs/specs.xlsx.
    assertEquals(new File(tmp.getRoot(), "Specs/specs.xlsx").getAbsolutePath(),
        AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName"));
    // Plug-in ids follow the order of the technicalData lists, cpc then s7; s7 counts even though
    // it holds no parameters.
    assertEquals(Arrays.asList("cpc", "s7"), new ArrayList<>(PluginConfigAttacher.getGenerationPluginIds()));

    // change and save
    mapper.setNodeValue(GENERAL + "/*[name='Simulation']", Boolean.TRUE);
    mapper.setNodeValue(GENERAL + "/*[name='InstancesConfigurationFileName']", "Specs/new.xlsx");
    PathParameter added = new PathParameter();
    added.setName("c");
    added.setValue("c.txt");
    // The item goes straight into the list held by the mapped tree, so saveXML writes it as a
    // third entry.
    files.getItems().add(added);
    mapper.saveXML();

    // Validation throws if the saved file breaks the schema read from the classpath, which fails
    // the test.
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new StreamSource(new ClassPathResource("unicos/TechnicalConfiguration.xsd").getInputStream()))
        .newValidator().validate(new StreamSource(file));
    // The file is read again through getXMLConfig directly, apart from the mapper held by
    // CoreManager.
    XMLConfigMapper reread = XMLConfigMapper.getXMLConfig(new FileSystemResource(file));
    // The Boolean.TRUE written above reads back as the string true.
    assertEquals("true", reread.getApplicationParameter("GeneralData:Simulation"));
    assertEquals("Specs/new.xlsx", reread.getApplicationParameter("GeneralData:InstancesConfigurationFileName"));
    assertEquals(3, ((ParameterList) reread.getNode(GENERAL + "/*[name='Files']")).getItems().size());
    // The new entry still reads back as a PathParameter, so the element kind survives the save.
    assertTrue(((ParameterList) reread.getNode(GENERAL + "/*[name='Files']")).getItems().get(2) instanceof PathParameter);
  }

  @Test
  public void invalidConfigurationIsNotApplied() throws Exception
  {
    File file = tmp.newFile("UnicosApplication.xml");
    // The root element is not parameters, so the file does not have the expected structure.
    Files.write(file.toPath(), "<other/>".getBytes(StandardCharsets.UTF_8));
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(file));
    // applyConfig does not throw here; the assertions expect a rejected file to leave no mapper
    // and no plug-in ids, whatever was applied before.
    assertNull(CoreManager.getITechnicalParameters().getXMLConfigMapper());
    assertTrue(PluginConfigAttacher.getGenerationPluginIds().isEmpty());
  }
}
