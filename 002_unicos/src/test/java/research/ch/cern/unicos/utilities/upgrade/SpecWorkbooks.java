package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and reads the small spec workbooks of the upgrade tests (layout: metadata in row 0, a comment in row 1, default
 * values in row 6, a two level header in rows 7-9, device instances from row 10).
 */
final class SpecWorkbooks
{
  /**
   * Group row 7, name row 8, an empty row 9, instances from HEADER_END 10. The defaults row is
   * HEADER_START - 1 = 6.
   */
  static final int HEADER_START = 7;
  static final int HEADER_END = 10;

  private SpecWorkbooks()
  {
  }

  /**
   * Writes a spec with a ProjectDocumentation sheet, an OnOff device type sheet and optionally a user sheet "MyNotes" and
   * a spare device type sheet.
   *
   * @param file the file to write
   * @param paths the attribute paths ("Group:Attribute") of the OnOff columns
   * @param defaults the default values row of the OnOff sheet
   * @param comment the user comment of the first OnOff column
   * @param instances the OnOff device instances
   * @param projectName the project name of the documentation
   * @param notes the text of the user sheet, none if null
   * @param spareType the name of a second device type sheet without instances, none if null
   */
  static void write(Path file, String[] paths, String[] defaults, String comment, String[][] instances,
      String projectName, String notes, String spareType) throws IOException
  {
    try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file))
    {
      XSSFSheet doc = workbook.createSheet("ProjectDocumentation");
      // The documentation fields go in column 1 of rows 0-5. The project name in row 0 is the cell
      // the tests read at (0, 1).
      String[] fields = { projectName, "App", "Description", "Owner", "faq", "objects" };
      for(int i = 0; i < fields.length; i++)
      {
        doc.createRow(i).createCell(1).setCellValue(fields[i]);
      }
      // The change history follows in rows 6 and 7.
      fillRow(doc.createRow(6), "Date", "User", "Comments", "Version", "Link");
      fillRow(doc.createRow(7), "2024-01-01", "me", "created", "1.0", "");

      XSSFSheet onOff = createDeviceType(workbook, "OnOff", paths);
      fillRow(onOff.createRow(1), comment);
      fillRow(onOff.createRow(HEADER_START - 1), defaults);
      for(int r = 0; r < instances.length; r++)
      {
        fillRow(onOff.createRow(HEADER_END + r), instances[r]);
      }
      if(spareType != null)
      {
        createDeviceType(workbook, spareType, paths);
      }

      if(notes != null)
      {
        fillRow(workbook.createSheet("MyNotes").createRow(0), notes);
      }
      workbook.write(out);
    }
  }

  private static XSSFSheet createDeviceType(XSSFWorkbook workbook, String name, String[] paths)
  {
    XSSFSheet sheet = workbook.createSheet(name);
    // Row 0 holds key/value pairs that mark the sheet as a device type and give its header rows, 7
    // and 10.
    fillRow(sheet.createRow(0), "IsDeviceType", "true", "HeaderStart", String.valueOf(HEADER_START), "HeaderEnd",
        String.valueOf(HEADER_END), "Package", "example");
    Row groups = sheet.createRow(HEADER_START);
    Row names = sheet.createRow(HEADER_START + 1);
    sheet.createRow(HEADER_START + 2);
    int groupStart = 0;
    for(int c = 0; c < paths.length; c++)
    {
      // Every path must contain ":", or parts[1] throws.
      String[] parts = paths[c].split(":");
      names.createCell(c).setCellValue(parts[1]);
      // The group name is written only in the first column of a run of equal groups.
      if(c == 0 || !parts[0].equals(paths[c - 1].split(":")[0]))
      {
        groups.createCell(c).setCellValue(parts[0]);
        groupStart = c;
      }
      // Only runs of two or more columns are merged, since POI rejects a one-cell merged region.
      // NEW_PATHS gives merges 0-1 and 3-4, while FEDeviceParameters stays alone in column 2.
      if((c == paths.length - 1 || !parts[0].equals(paths[c + 1].split(":")[0])) && c > groupStart)
      {
        sheet.addMergedRegion(new CellRangeAddress(HEADER_START, HEADER_START, groupStart, c));
      }
    }
    return sheet;
  }

  private static void fillRow(Row row, String... values)
  {
    for(int i = 0; i < values.length; i++)
    {
      // A null value leaves no cell at all, so new String[5] writes an empty defaults row.
      if(values[i] != null)
      {
        row.createCell(i).setCellValue(values[i]);
      }
    }
  }

  /**
   * Reads the text of the rows of a sheet, from the given row on.
   *
   * @param file the workbook
   * @param sheetName the sheet, which must exist
   * @param fromRow the first row read
   * @return the texts of the rows' cells, empty strings for blank cells
   */
  static List<List<String>> read(Path file, String sheetName, int fromRow) throws IOException
  {
    List<List<String>> rows = new ArrayList<>();
    DataFormatter formatter = new DataFormatter();
    try (InputStream in = Files.newInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(in))
    {
      // getSheet returns null for an unknown sheet, and the loop then throws.
      XSSFSheet sheet = workbook.getSheet(sheetName);
      for(int r = fromRow; r <= sheet.getLastRowNum(); r++)
      {
        List<String> cells = new ArrayList<>();
        Row row = sheet.getRow(r);
        // A missing row gives an empty list. getLastCellNum is the last index plus one, or -1 for
        // a row without cells, so trailing blank cells are never listed and inner blanks read as
        // "".
        for(int c = 0; row != null && c < row.getLastCellNum(); c++)
        {
          cells.add(formatter.formatCellValue(row.getCell(c)));
        }
        rows.add(cells);
      }
    }
    return rows;
  }

  /**
   * Gives the names of the sheets of a workbook.
   */
  static List<String> sheetNames(Path file) throws IOException
  {
    List<String> names = new ArrayList<>();
    try (InputStream in = Files.newInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(in))
    {
      workbook.forEach(sheet -> names.add(sheet.getSheetName()));
    }
    return names;
  }
}
