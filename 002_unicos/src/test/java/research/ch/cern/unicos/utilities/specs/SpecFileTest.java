/*
 * Checks the spreadsheet specification layer. writeSpec builds a workbook with a documentation
 * sheet, an OnOff device-type sheet, an Alarms sheet built with false and a plain notes sheet, and
 * SpecFactory opens it as an ISpecFile. The tests read types, attributes, instances and
 * documentation; change attributes, cells, documentation, worksheets and a cell style taken from
 * another workbook, then save and reopen; expect refusal of an unsupported format, a missing file,
 * an unknown worksheet and bad new worksheet names; convert specs to text that stays the same when
 * only the layout changes; and open the legacy XML spreadsheet format read-only.
 */
package research.ch.cern.unicos.utilities.specs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IDeviceTypeTemplate;
import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.definition.SpecToTextConverterUpgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;

public class SpecFileTest
{
  /**
   * Group of each column, parallel to NAMES; the empty group for Description is read as
   * DeviceIdentification, the group of the column before it, as the attribute paths below show.
   */
  private static final String[] GROUPS = { "DeviceIdentification", "", "FEDeviceParameters", "LogicDeviceDefinitions" };

  private static final String[] NAMES = { "Name", "Description", "Range Max", "Master" };

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The four-value array is the defaults row, giving Range Max the default 10; a null entry in
   * onOffRows leaves an empty data row.
   */
  private File writeSpec(String fileName, int headerStart, Object[]... onOffRows) throws Exception
  {
    XSSFWorkbook workbook = new XSSFWorkbook();
    SpecWorkbooks.addDocumentation(workbook);
    SpecWorkbooks.addInstanceSheet(workbook, "OnOff", true, headerStart, new String[] { "", "", "10", "" }, GROUPS,
                                   NAMES, onOffRows);
    SpecWorkbooks.addInstanceSheet(workbook, "Alarms", false, 3, null, new String[] { "DeviceIdentification" },
                                   new String[] { "Name" }, new Object[] { "A1" });
    workbook.createSheet("MyNotes").createRow(0).createCell(0).setCellValue("note");
    return SpecWorkbooks.save(workbook, tmp.newFile(fileName));
  }

  private File writeSpec() throws Exception
  {
    // Three data rows: V1 complete, an empty row, and V2 with an empty description and no Range
    // Max.
    return writeSpec("spec.xlsx", 4, new Object[] { "V1", "valve 1", 100, "PCO1" }, null,
                     new Object[] { "V2", "", null, "PCO1" });
  }

  private static List<String> names(List<? extends IDeviceTypeTemplate> types)
  {
    return types.stream().map(IDeviceTypeTemplate::getDeviceTypeName).collect(Collectors.toList());
  }

  @Test
  public void readsTypesInstancesAttributesAndDocumentation() throws Exception
  {
    ISpecFile spec = SpecFactory.getSpec(writeSpec().getPath());

    assertEquals(List.of("OnOff"), names(spec.getAllDeviceTypes()));
    assertEquals(List.of("Alarms"), names(spec.getAllExtraConfigurations()));
    // A sheet that is neither a device type nor an extra configuration gives null, not an
    // exception.
    assertNull(spec.getDeviceType("MyNotes"));
    IDeviceType onOff = spec.getDeviceType("OnOff");
    assertEquals("CPC", onOff.getPackageName());

    List<ISpecificationAttribute> attributes = onOff.getSpecificationAttributes();
    // Attribute paths follow column order and join group and name with a colon.
    assertEquals(List.of("DeviceIdentification:Name", "DeviceIdentification:Description",
                         "FEDeviceParameters:Range Max", "LogicDeviceDefinitions:Master"),
                 attributes.stream().map(ISpecificationAttribute::getSpecsPath).collect(Collectors.toList()));
    assertEquals("10", attributes.get(2).getDefaultValue());

    List<IDeviceInstance> instances = onOff.getAllDeviceTypeInstances();
    // Two instances from three data rows: the empty row is skipped.
    assertEquals(2, instances.size());
    assertEquals("OnOff", instances.get(0).getDeviceTypeName());
    // The numeric cell 100 reads back as the string 100.
    assertEquals("100", instances.get(0).getAttributeData("FEDeviceParameters:Range Max"));
    assertEquals("V2", instances.get(1).getAttributeData("DeviceIdentification:Name"));
    assertEquals("", instances.get(1).getAttributeData("DeviceIdentification:Description"));
    // An empty cell and a path that names no column both read as an empty string.
    assertEquals("", instances.get(1).getAttributeData("Unknown:Path"));

    List<IWorksheet> worksheets = spec.getWorksheets();
    assertEquals(List.of("ProjectDocumentation", "OnOff", "Alarms", "MyNotes"),
                 worksheets.stream().map(IWorksheet::getName).collect(Collectors.toList()));
    // Alarms reports true here although it is listed among extra configurations and not among
    // device types.
    assertEquals(List.of(false, true, true, false),
                 worksheets.stream().map(IWorksheet::isDeviceType).collect(Collectors.toList()));
    IWorksheet sheet = spec.getWorksheet("OnOff");
    // Header start and end count rows from 1 while getRow counts from 0: header rows 4 to 6 are
    // indices 3 to 5, so V1, the empty row and V2 are at indices 6, 7 and 8, and the sheet has 9
    // rows.
    assertEquals(4, sheet.getHeaderStart());
    assertEquals(6, sheet.getHeaderEnd());
    assertEquals(9, sheet.getNumRows());
    assertTrue(sheet.getRow(7).isEmptyDataRow());
    IRow row = sheet.getRow(8);
    assertEquals(4, row.getCellCount());
    // V2 has no Range Max, so that cell has null data, unlike the empty string the instance lookup
    // gives.
    assertNull(row.getCell(2).getData());
    assertEquals("Comment of OnOff", sheet.getRow(1).getCell(0).getData());

    ISpecDocumentation documentation = spec.getProjectDocumentation();
    assertEquals("Project", documentation.getProjectName());
    assertEquals("http://objects", documentation.getObjectDescriptionsLink());
    // The documentation sheet holds exactly one change entry.
    assertEquals(1, documentation.getSpecChanges().size());
    assertEquals("jdoe", documentation.getSpecChanges().get(0).getUser());
    assertEquals("http://change", documentation.getSpecChanges().get(0).getHtmlLink());
  }

  @Test
  public void changesSurviveSaveAndReopen() throws Exception
  {
    File file = writeSpec();
    ISpecFile spec = SpecFactory.getSpec(file.getPath());
    spec.getDeviceType("OnOff").getSpecificationAttributes().get(2).setDefaultValue("20");
    // Index 8 is V2's row and column 1 is Description, so after reopening the second instance has
    // this description.
    spec.getWorksheet("OnOff").getRow(8).createCell(1).setData("valve 2");
    spec.getProjectDocumentation().setProjectOwner("New owner");
    // The cell index is given as a string, then the data type and the value, which read back
    // unchanged.
    spec.newWorksheet("Extra").createRow().createCell("0", "Number", "3.5");
    spec.removeSheet("MyNotes");
    // Removing a sheet that does not exist raises nothing.
    spec.removeSheet("Absent");

    // a style of another workbook is copied into this one
    XSSFWorkbook other = new XSSFWorkbook();
    CellStyle bold = other.createCellStyle();
    XSSFFont font = other.createFont();
    font.setBold(true);
    bold.setFont(font);
    // The style belongs to another workbook, which is closed before saving; the saved cell is
    // still bold, so the style has been copied into this workbook.
    spec.getWorksheet("OnOff").getRow(6).getCell(0).setStyle(bold);
    other.close();
    // save writes back to the path the spec was opened from.
    spec.save();

    ISpecFile reopened = SpecFactory.getSpec(file.getPath());
    assertEquals("20", reopened.getDeviceType("OnOff").getSpecificationAttributes().get(2).getDefaultValue());
    assertEquals("valve 2", reopened.getDeviceType("OnOff").getAllDeviceTypeInstances().get(1)
                                    .getAttributeData("DeviceIdentification:Description"));
    assertEquals("New owner", reopened.getProjectDocumentation().getProjectOwner());
    ICell extra = reopened.getWorksheet("Extra").getRow(0).getCell(0);
    assertEquals("3.5", extra.getData());
    assertEquals("Number", extra.getDataType());
    assertEquals(List.of("ProjectDocumentation", "OnOff", "Alarms", "Extra"),
                 reopened.getWorksheets().stream().map(IWorksheet::getName).collect(Collectors.toList()));
    XSSFWorkbook saved = new XSSFWorkbook(file);
    // The style is checked through POI on the saved file, independent of the spec layer.
    assertTrue(saved.getFontAt(saved.getSheet("OnOff").getRow(6).getCell(0).getCellStyle().getFontIndex()).getBold());
    saved.close();
  }

  @Test
  public void refusesUnknownFormatsMissingFilesAndWrongWorksheets() throws Exception
  {
    ISpecFile spec = SpecFactory.getSpec(writeSpec().getPath());
    // Each slot is filled only when its expected exception is thrown, so a missing exception
    // leaves a null that fails the array comparison.
    String[] rejected = new String[4];
    try
    {
      // An empty file with the .ods extension is refused as an unknown format.
      SpecFactory.getSpec(tmp.newFile("spec.ods").getPath());
    }
    catch (CouldNotOpenSpecsException e)
    {
      rejected[0] = "format";
    }
    try
    {
      SpecFactory.getSpec(new File(tmp.getRoot(), "missing.xlsx").getPath());
    }
    catch (CouldNotOpenSpecsException e)
    {
      rejected[1] = "missing";
    }
    try
    {
      spec.getWorksheet("Nope");
    }
    catch (WorksheetNotFoundException e)
    {
      rejected[2] = "not found";
    }
    // Both a name already in use and a name with a slash must be refused; fail throws an
    // AssertionError, which the catch does not stop.
    for (String name : new String[] { "OnOff", "bad/name" })
    {
      try
      {
        spec.newWorksheet(name);
        fail("accepted " + name);
      }
      catch (WrongWorksheetNameException e)
      {
        rejected[3] = "wrong name";
      }
    }
    assertArrayEquals(new String[] { "format", "missing", "not found", "wrong name" }, rejected);
  }

  @Test
  public void convertsSpecToLayoutIndependentText() throws Exception
  {
    File first = writeSpec();
    // Same rows as the first file, but with header start 6 and empty rows before and after the
    // data, so only the layout differs.
    File second = writeSpec("moved.xlsx", 6, null, new Object[] { "V1", "valve 1", 100, "PCO1" },
                            new Object[] { "V2", "", null, "PCO1" }, null);
    // Same layout as the first file with Range Max 200 for V1, so only a value differs.
    File third = writeSpec("changed.xlsx", 4, new Object[] { "V1", "valve 1", 200, "PCO1" },
                           new Object[] { "V2", "", null, "PCO1" });
    // through the upgrade step, from a backup path (the format comes from the extension before .bak)
    File backup = new File(first.getPath() + ".bak");
    Files.move(first.toPath(), backup.toPath());
    // The second path is the spec to upgrade and the third the backup; each converter step picks
    // one of them through its getter.
    SpecInitializeParameters parameters = new SpecInitializeParameters(List.of(), second.getPath(), backup.getPath(),
                                                                       null, false);
    SpecToTextConverter converter = new SpecToTextConverter();
    // The step that converts the backup must report that the upgrade continues.
    assertSame(SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE,
               new SpecToTextConverterUpgrade(converter, SpecInitializeParameters::getSpecsBackupPath).execute(parameters));
    new SpecToTextConverterUpgrade(converter, SpecInitializeParameters::getSpecsToUpgradePath).execute(parameters);
    converter.writeSpecContentsToFile(SpecFactory.getSpec(third.getPath()), third.getPath());
    // read looks for the text beside each spec, so the backup's text is spec.xlsx.bak.txt.
    String text = read(backup);
    // Equal text for the first and the moved spec shows that header position and empty rows leave
    // no trace in the output.
    assertEquals(text, read(second));
    assertNotEquals(text, read(third));
    assertTrue(text.startsWith("[ProjectDocumentation]\nProjectName=Project\n"));
    // A change entry is written on one line with its fields separated by vertical bars.
    assertTrue(text.contains("Change=2024-01-01|jdoe|First version|1.0|http://change\n"));
    // The Alarms section comes before OnOff in the text, though OnOff is the earlier sheet in the
    // workbook.
    assertTrue(text.indexOf("[Alarms]\nDeviceIdentification:Name=A1\n") < text.indexOf("[OnOff]\n"));
    assertTrue(text.contains("DeviceIdentification:Name=V1\nDeviceIdentification:Description=valve 1\n"
                             + "FEDeviceParameters:Range Max=100\nLogicDeviceDefinitions:Master=PCO1\n"));
  }

  /**
   * Reads the text written beside a spec, its path with .txt appended, as UTF-8.
   */
  private static String read(File spec) throws Exception
  {
    return new String(Files.readAllBytes(new File(spec.getPath() + ".txt").toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void readsLegacyXmlSpecReadOnly() throws Exception
  {
    // The same namespace is bound both as the default and to the ss prefix.
    String ss = "urn:schemas-microsoft-com:office:spreadsheet";
    // HeaderStart 1 and HeaderEnd 3 cover the defaults, group and name rows. ss:Index 3 places a
    // cell in the third column, so the default 10 belongs to Range Max. MergeAcross 1 stretches
    // DeviceIdentification over two columns, giving Description that group. The data row sits at
    // ss:Index 5 and skips column 2.
    String xml = "<?xml version=\"1.0\"?><Workbook xmlns=\"" + ss + "\" xmlns:ss=\"" + ss + "\">"
        + "<Worksheet ss:Name=\"OnOff\" ss:IsDeviceType=\"true\"><Table ss:HeaderStart=\"1\" ss:HeaderEnd=\"3\">"
        + "<Row><Cell ss:Index=\"3\"><Data ss:Type=\"Number\">10</Data></Cell></Row>"
        + "<Row><Cell ss:MergeAcross=\"1\"><Data ss:Type=\"String\">DeviceIdentification</Data></Cell>"
        + "<Cell><Data ss:Type=\"String\">FEDeviceParameters</Data></Cell></Row>"
        + "<Row><Cell><Data ss:Type=\"String\">Name</Data></Cell><Cell><Data ss:Type=\"String\">Description</Data></Cell>"
        + "<Cell><Data ss:Type=\"String\">Range Max</Data></Cell></Row>"
        + "<Row ss:Index=\"5\"><Cell><Data ss:Type=\"String\">V1</Data></Cell>"
        + "<Cell ss:Index=\"3\" ss:StyleID=\"s1\"><Data ss:Type=\"Number\">100</Data></Cell></Row>"
        + "</Table></Worksheet><Worksheet ss:Name=\"MyNotes\"><Table><Row><Cell><Data ss:Type=\"String\">note</Data>"
        + "</Cell></Row></Table></Worksheet></Workbook>";
    File file = tmp.newFile("legacy.xml");
    Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));

    // The .xml extension selects the legacy reader.
    ISpecFile spec = SpecFactory.getSpec(file.getPath());
    IDeviceType onOff = spec.getAllDeviceTypes().get(0);
    assertEquals(List.of("DeviceIdentification:Name", "DeviceIdentification:Description",
                         "FEDeviceParameters:Range Max"),
                 onOff.getSpecificationAttributes().stream().map(ISpecificationAttribute::getSpecsPath)
                      .collect(Collectors.toList()));
    assertEquals("10", onOff.getSpecificationAttributes().get(2).getDefaultValue());
    IDeviceInstance v1 = onOff.getAllDeviceTypeInstances().get(0);
    assertEquals("100", v1.getAttributeData("FEDeviceParameters:Range Max"));
    // The skipped Description column reads as an empty string.
    assertEquals("", v1.getAttributeData("DeviceIdentification:Description"));
    // Row index 4 is the row declared at ss:Index 5; getCell(1) is the second stored cell, whose
    // index is 2 because ss:Index 3 skipped a column.
    ICell cell = spec.getWorksheet("OnOff").getRow(4).getCell(1);
    assertEquals(2, cell.getIndex());
    assertEquals("s1", cell.getStyleID());
    assertFalse(spec.getWorksheet("MyNotes").isDeviceType());
    // With no documentation sheet, the documentation is null.
    assertNull(spec.getProjectDocumentation());
    try
    {
      // Saving a legacy spec is refused, and the message must say read-only.
      spec.save();
      fail("saved a legacy spec");
    }
    catch (CouldNotSaveSpecsException e)
    {
      assertTrue(e.getMessage().contains("read-only"));
    }
  }
}
