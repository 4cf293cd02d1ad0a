package research.ch.cern.unicos.utilities.specs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds small specification workbooks for the tests, in the layout the spec model reads.
 */
public final class SpecWorkbooks
{
  private SpecWorkbooks()
  {
  }

  /**
   * Adds an instance sheet: row 0 metadata, row 1 a user comment, row headerStart-1 the default values, two header
   * rows (groups, with "" continuing the group on the left as a merged cell; names) and the data rows (null = an
   * empty row; Number values are written as numbers).
   */
  public static XSSFSheet addInstanceSheet(XSSFWorkbook workbook, String name, boolean deviceType, int headerStart,
                                           String[] defaults, String[] groups, String[] names, Object[]... rows)
  {
    XSSFSheet sheet = workbook.createSheet(name);
    // HeaderEnd is always headerStart+2.
    write(sheet, 0, "IsDeviceType", String.valueOf(deviceType), "HeaderStart", headerStart, "HeaderEnd",
          headerStart + 2, "Package", "CPC");
    write(sheet, 1, "Comment of " + name);
    // With headerStart of 2 or less, the defaults land in the comment or metadata row.
    if (defaults != null)
    {
      write(sheet, headerStart - 1, (Object[]) defaults);
    }
    write(sheet, headerStart, (Object[]) groups);
    // For example, with groups {"DeviceIdentification", "", "FEDeviceParameters",
    // "LogicDeviceDefinitions"} the loop merges columns 0–1 only. The outer c++ then starts the
    // next run at the cell that ended the blanks.
    for (int c = 1; c < groups.length; c++)
    {
      int first = c - 1;
      while (c < groups.length && groups[c].isEmpty())
      {
        c++;
      }
      if (c - 1 > first)
      {
        sheet.addMergedRegion(new CellRangeAddress(headerStart, headerStart, first, c - 1));
      }
    }
    write(sheet, headerStart + 1, (Object[]) names);
    for (int r = 0; r < rows.length; r++)
    {
      if (rows[r] != null)
      {
        // A null entry still takes up its row index, so later rows keep their place.
        write(sheet, headerStart + 2 + r, rows[r]);
      }
    }
    return sheet;
  }

  /**
   * Adds a ProjectDocumentation sheet with its six fields, the history titles and one change.
   */
  public static void addDocumentation(XSSFWorkbook workbook)
  {
    XSSFSheet sheet = workbook.createSheet("ProjectDocumentation");
    String[] fields = { "Project", "Application", "Description", "Owner", "http://faq", "http://objects" };
    for (int r = 0; r < fields.length; r++)
    {
      write(sheet, r, "Field " + r, fields[r]);
    }
    // Fields fill rows 0–5, history titles go on row 6 and one change on row 7.
    write(sheet, 6, "Date", "User", "Comments", "Version", "Link");
    write(sheet, 7, "2024-01-01", "jdoe", "First version", "1.0", "http://change");
  }

  /**
   * Writes the workbook into the file and closes it.
   */
  public static File save(XSSFWorkbook workbook, File file) throws IOException
  {
    try (OutputStream out = Files.newOutputStream(file.toPath()))
    {
      workbook.write(out);
    }
    // The workbook is closed here and must not be used afterwards.
    workbook.close();
    return file;
  }

  private static void write(XSSFSheet sheet, int rowIndex, Object... values)
  {
    // An existing row is reused so that cells written to it earlier stay in place.
    XSSFRow row = sheet.getRow(rowIndex) != null ? sheet.getRow(rowIndex) : sheet.createRow(rowIndex);
    for (int c = 0; c < values.length; c++)
    {
      if (values[c] instanceof Number)
      {
        // Numbers are stored as numeric doubles; 100 becomes a numeric cell that the spec reads
        // back as "100".
        row.createCell(c).setCellValue(((Number) values[c]).doubleValue());
      }
      else if (values[c] != null && !values[c].toString().isEmpty())
      {
        row.createCell(c).setCellValue(values[c].toString());
      }
    }
  }
}
