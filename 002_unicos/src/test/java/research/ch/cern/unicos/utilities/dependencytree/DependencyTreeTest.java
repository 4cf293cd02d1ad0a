/*
 * Checks the dependency tree built for the logic plug-in. A workbook with one master sheet and an
 * OnOff sheet whose Master column names masters is saved as spec.xlsx next to an application
 * configuration that points at it and declares three logic sections; applying that configuration
 * through CoreManager is what the tree reads from. The first test checks that dependents attach to
 * their master in row order, that sections split by scope, that user-logic files count only when
 * present and that BL sections appear only when the tree is built with true. The second expects a
 * DependencyTreeException naming a missing spec.
 */
package research.ch.cern.unicos.utilities.dependencytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.specs.SpecWorkbooks;

public class DependencyTreeTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds one named value element; element is parameter or pathParameter.
   */
  private static String parameter(String element, String name, String value)
  {
    return "<" + element + "><name>" + name + "</name><value>" + value + "</value></" + element + ">";
  }

  /**
   * Builds a Section_ list for one section kind, with label, scope, template name, a fixed main
   * template Main.py and the BL flag as text.
   */
  private static String section(String kind, String label, String scope, String template, String bl)
  {
    return "<parameterList><name>Section_" + kind + "</name>" + parameter("parameter", "Label", label)
        + parameter("parameter", "Scope", scope) + parameter("parameter", "StandardTemplate", template)
        + parameter("parameter", "MainTemplate", "Main.py") + parameter("parameter", "BL", bl) + "</parameterList>";
  }

  private void applyApplication(String specFile) throws Exception
  {
    // Templates and user logic folders are relative, so they resolve against the folder holding
    // this configuration file.
    String config = "<parameters><applicationData><parameterList><name>GeneralData</name>"
        + parameter("pathParameter", "InstancesConfigurationFileName", specFile)
        + "</parameterList></applicationData><technicalData><parameterList><name>logic</name>"
        + "<parameterList><name>LogicSections</name>" + parameter("parameter", "Sections", "CL, DL, BL")
        + parameter("pathParameter", "TemplatesFolder", "Templates")
        + parameter("pathParameter", "UserLogicFolder", "UserLogic") + "</parameterList>"
        + section("CL", "Common logic", "master", "CL_Standard.py", "false")
        + section("DL", "Dependent logic", "dependent", "DL_Standard.py", "false")
        + section("BL", "Batch logic", "master", "BL_Standard.py", "true")
        + "</parameterList></technicalData></parameters>";
    // newFile creates the configuration in the temporary root, the same folder as spec.xlsx and
    // UserLogic, so relative paths resolve there.
    File file = tmp.newFile();
    Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(file));
  }

  @Test
  public void buildsMasterWithTwoDependentsAndTheirSections() throws Exception
  {
    XSSFWorkbook workbook = new XSSFWorkbook();
    String[] groups = { "DeviceIdentification", "LogicDeviceDefinitions" };
    String[] names = { "Name", "Master" };
    SpecWorkbooks.addInstanceSheet(workbook, "ProcessControlObject", true, 3, null, groups, names,
                                   new Object[] { "PCO1", "" });
    // V1 and V2 name PCO1 as their master; V3 names OTHER_PLC, which has no row on the master
    // sheet.
    SpecWorkbooks.addInstanceSheet(workbook, "OnOff", true, 3, null, groups, names, new Object[] { "V1", "PCO1" },
                                   new Object[] { "V2", "PCO1" }, new Object[] { "V3", "OTHER_PLC" });
    SpecWorkbooks.save(workbook, tmp.newFile("spec.xlsx"));
    tmp.newFolder("UserLogic");
    // Only the master's CL user-logic file exists, so V1's DL section finds none.
    tmp.newFile("UserLogic/PCO1_CL.py");
    applyApplication("spec.xlsx");

    // False leaves the BL sections out.
    DependencyTree tree = new DependencyTree("logic", false);
    List<Device> pcos = tree.getPCODependencies();
    assertEquals(1, pcos.size());
    Device pco = pcos.get(0);
    assertSame(pco, tree.getPCODevice("PCO1").get());
    // getPCODevice looks only among masters, so a dependent's name gives an empty Optional.
    assertFalse(tree.getPCODevice("V1").isPresent());
    // V3 does not appear among PCO1's dependents, and V1 and V2 keep their row order.
    assertEquals(List.of("V1", "V2"),
                 pco.getDependentDevices().stream().map(Device::getDeviceName).collect(Collectors.toList()));
    Device v1 = pco.getDependentDevices().get(0);
    assertSame(pco, v1.getMasterDevice());
    assertEquals("OnOff", v1.getDeviceType());
    // Instance parameters are keyed by group and column name joined by a colon.
    assertEquals("PCO1", v1.getParameters().get("LogicDeviceDefinitions:Master"));
    // BL is missing from the order because this tree was built with false, although Sections lists
    // it last.
    assertEquals(List.of("CL", "DL"), tree.getTemplatesExecOrder());

    // the master has the master sections, its dependents the dependent ones
    assertEquals(1, pco.getSections().size());
    Section common = pco.getSections().get(0);
    // The full name joins device and section kind with an underscore, PCO1 and CL giving PCO1_CL;
    // the description joins the kind and the label with a colon.
    assertEquals("PCO1_CL", common.getFullSectionName());
    assertEquals("CL: Common logic", common.getDescription());
    assertEquals("PCO1_CL.py", common.getUserLogicFileName());
    // Both file paths resolve under the temporary root, through the UserLogic and Templates
    // folders set in the configuration.
    assertEquals(new File(tmp.getRoot(), "UserLogic/PCO1_CL.py").getAbsolutePath(), common.getUserLogicFilePath());
    assertEquals(new File(tmp.getRoot(), "Templates/CL_Standard.py").getAbsolutePath(),
                 common.getStandardLogicFilePath());
    assertEquals("Main.py", common.getMainLogicFile());
    Section dependent = v1.getDependentSections().get(0);
    assertEquals("V1_DL", dependent.getFullSectionName());
    assertNull(dependent.getUserLogicFileName());
    // Sections with dependent scope go to the dependents only, so the master has none.
    assertTrue(pco.getDependentSections().isEmpty());

    // BL sections only on request
    tree.setSelectedSections(true);
    // setSelectedSections only changes the flag on this tree; the count is checked on a new tree
    // built with true, where the master has CL and BL.
    assertTrue(tree.areSectionsSelected());
    assertEquals(2, new DependencyTree("logic", true).getPCODependencies().get(0).getSections().size());
  }

  @Test
  public void failsWithoutReadableSpec() throws Exception
  {
    // The configuration points at a spec file that was never written, and the exception message
    // must name it.
    applyApplication("missing.xlsx");
    try
    {
      new DependencyTree("logic", false);
      fail("built a tree without spec");
    }
    catch (DependencyTreeException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("missing.xlsx"));
    }
  }
}
