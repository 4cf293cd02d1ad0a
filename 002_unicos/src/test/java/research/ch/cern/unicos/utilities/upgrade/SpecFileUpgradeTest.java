/*
 * Exercises the spec upgrade on the fixture's OnOff spec. It covers an in-place upgrade with a
 * byte-identical backup, a repair from a component's resources followed by a restore of the
 * backup, and a repair of a missing file. It also covers the job that builds a new spec from a
 * template. Rows are compared as text through SpecWorkbooks.read, so row indexes follow the layout
 * constants HEADER_START and HEADER_END.
 */
package research.ch.cern.unicos.utilities.upgrade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static research.ch.cern.unicos.utilities.upgrade.SpecWorkbooks.HEADER_END;
import static research.ch.cern.unicos.utilities.upgrade.SpecWorkbooks.HEADER_START;
import static research.ch.cern.unicos.utilities.upgrade.SpecWorkbooks.read;
import static research.ch.cern.unicos.utilities.upgrade.SpecWorkbooks.sheetNames;
import static research.ch.cern.unicos.utilities.upgrade.UpgradeFixture.NEW_RESOURCES;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;
import research.ch.cern.unicos.utilities.upgrade.spec.steps.NewSpecUpgradeJob;
import research.ch.cern.unicos.utilities.upgrade.spec.steps.NewSpecUpgradeParameters;

public class SpecFileUpgradeTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private UpgradeFixture fixture;
  private Path backup;

  @Before
  public void setUp() throws Exception
  {
    fixture = new UpgradeFixture(tmp.getRoot());
    // The backup sits next to the spec under the same name plus .bak. The tests check both its
    // content and whether it exists.
    backup = Paths.get(fixture.spec + ".bak");
    // The bean is fetched only to have it created: the result is dropped and the tests then call
    // SpecFileUpgrade's static methods.
    CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
  }

  @Test
  public void upgradedSpecKeepsInstancesWithMappedAttributesAndValues() throws Exception
  {
    byte[] original = Files.readAllBytes(fixture.spec);

    // The facade is a lambda that returns the spec's path. The output path asserted below shows
    // that the spec is upgraded in place.
    SpecUpgradeResult result = SpecFileUpgrade.upgrade((IInstancesFacade) fixture.spec::toString,
        NEW_RESOURCES, true);

    assertTrue(result.isSuccess());
    assertEquals(fixture.spec.toString(), result.getOutputFilePath());
    assertArrayEquals(original, Files.readAllBytes(backup));
    // the template's columns and example row are replaced by the instances: renamed, merged, default and deleted values
    List<List<String>> onOff = read(fixture.spec, "OnOff", 0);
    assertEquals(asList("Name", "Description", "Max Range", "Output", "Feedback"), onOff.get(HEADER_START + 1));
    // Traced through the mappings: valve1 joins "first" and "remark1" with " - ", Range Max 10
    // becomes Max Range and OUT1 stays. valve2 has no remark, so only "second" remains, and its
    // empty Output becomes NONE. The Obsolete flags x and y are gone.
    assertEquals(asList(asList("valve1", "first - remark1", "10", "OUT1"), asList("valve2", "second", "20", "NONE")),
        onOff.subList(HEADER_END, onOff.size()));
    // user comment, default value, documentation and user sheet carried over; the spare device type sheet removed
    assertEquals("my comment", onOff.get(1).get(0));
    // The default OUT0 was in column 4 of the old layout and is in column 3 now, since Remarks no
    // longer has a column.
    assertEquals("OUT0", onOff.get(HEADER_START - 1).get(3));
    assertEquals("MyProject", read(fixture.spec, "ProjectDocumentation", 0).get(0).get(1));
    assertEquals(asList("keep me"), read(fixture.spec, "MyNotes", 0).get(0));
    // The expected order is the documentation, then the device type, then the user sheet.
    assertEquals(asList("ProjectDocumentation", "OnOff", "MyNotes"), sheetNames(fixture.spec));
  }

  @Test
  public void repairWithTheComponentResourcesThenRestore() throws Exception
  {
    List<List<String>> original = read(fixture.spec, "OnOff", HEADER_END);

    // An unknown component fails with its name in the message, and no backup is left behind.
    SpecUpgradeResult unknown = SpecFileUpgrade.repair("other", "1.0.0", fixture.spec.toString());
    assertFalse(unknown.isSuccess());
    assertTrue(((SpecUpgradeResultFailure) unknown).specFileUpgradeException.getMessage().contains("other"));
    assertFalse(Files.exists(backup));

    // comp 1.0.0 is the component the fixture registers, so its resources package 1.1.0 is used
    // and the first row comes out mapped as in the upgrade test.
    assertTrue(SpecFileUpgrade.repair("comp", "1.0.0", fixture.spec.toString()).isSuccess());
    assertEquals(asList("valve1", "first - remark1", "10", "OUT1"), read(fixture.spec, "OnOff", HEADER_END).get(0));

    assertTrue(SpecFileUpgrade.restoreOriginalSpecs(fixture.spec.toString()));
    assertEquals(original, read(fixture.spec, "OnOff", HEADER_END));
    assertFalse(Files.exists(backup));
    // The first restore has consumed the backup, so a second restore finds nothing and returns
    // false.
    assertFalse(SpecFileUpgrade.restoreOriginalSpecs(fixture.spec.toString()));
  }

  @Test
  public void missingSpecIsSkipped() throws Exception
  {
    Path missing = fixture.spec.resolveSibling("missing.xlsx");

    // A spec that does not exist counts as success: the result reports its absolute path, and no
    // file is created.
    SpecUpgradeResult result = SpecFileUpgrade.repair(missing.toString(), NEW_RESOURCES);

    assertTrue(result.isSuccess());
    assertEquals(missing.toAbsolutePath().toString(), result.getOutputFilePath());
    assertFalse(Files.exists(missing));
  }

  /** The job writes the upgraded spec (here the template's example) to its output only: its template stays as is. */
  @Test
  public void newSpecJobLeavesItsTemplateUnchanged() throws Exception
  {
    // The template and input paths come from the parameters. Both are filled with a copy of the
    // fixture's template so that the job has a workbook to read.
    NewSpecUpgradeParameters parameters = NewSpecUpgradeParameters.from(new SpecInitializeParameters(new ArrayList<>(),
        tmp.getRoot() + "/out.xlsx", backup.toString(), null, true));
    Files.copy(tmp.getRoot().toPath().resolve("template.xlsx"), parameters.template);
    Files.copy(parameters.template, parameters.input);
    byte[] template = Files.readAllBytes(parameters.template);

    // With empty mapping maps nothing is mapped, so the output's first row is the template's
    // example.
    new NewSpecUpgradeJob(new HashMap<>(), new HashMap<>()).execute(parameters);

    assertEquals(asList("EXAMPLE", "example"), read(parameters.output, "OnOff", HEADER_END).get(0).subList(0, 2));
    assertArrayEquals(template, Files.readAllBytes(parameters.template));
  }
}
