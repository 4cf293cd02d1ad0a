/*
 * Reads and writes the project documentation sheet by fixed position. Each named field is the
 * column B cell of a fixed row, and the change history is every non-blank row from row 7 to the
 * last row. Getters create no rows or cells and return "" where nothing exists, so reading leaves
 * the workbook unchanged. Setters create the row and cell on demand.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecDocumentation;

/**
 * Project documentation sheet of an xlsx specification: the fields in column B of rows 0 to 5, the history titles
 * in row 6 and one change per row (columns A to E) from row 7.
 */
public class XssfSpecDocumentation implements ISpecDocumentation
{
  /**
   * Zero-based row indexes of the fields; each value sits in column 1, which is column B.
   */
  private static final int PROJECT_NAME = 0;

  private static final int APPLICATION_NAME = 1;

  private static final int PROJECT_DESCRIPTION = 2;

  private static final int PROJECT_OWNER = 3;

  private static final int FAQ_LINK = 4;

  private static final int OBJECT_DESCRIPTIONS_LINK = 5;

  /**
   * Row 6 holds the history titles, so entries start one row below it.
   */
  private static final int FIRST_CHANGE_ROW = 7;

  private final XssfSpecFile specFile;

  private final XSSFSheet sheet;

  XssfSpecDocumentation(XssfSpecFile specFile, XSSFSheet sheet)
  {
    this.specFile = specFile;
    this.sheet = sheet;
  }

  private String get(int rowIndex, int column)
  {
    XSSFRow row = sheet.getRow(rowIndex);
    // A missing cell also gives "", through XssfSpecFile.text.
    return row == null ? "" : specFile.text(row.getCell(column));
  }

  private void set(int rowIndex, String value)
  {
    XSSFRow row = sheet.getRow(rowIndex);
    if (row == null)
    {
      // The row and cell are created only when absent, so an existing cell keeps its style and
      // only its value is replaced by a string.
      row = sheet.createRow(rowIndex);
    }
    XSSFCell cell = row.getCell(1);
    if (cell == null)
    {
      cell = row.createCell(1);
    }
    cell.setCellValue(value);
  }

  @Override
  public String getProjectName()
  {
    return get(PROJECT_NAME, 1);
  }

  @Override
  public void setProjectName(String value)
  {
    set(PROJECT_NAME, value);
  }

  @Override
  public String getApplicationName()
  {
    return get(APPLICATION_NAME, 1);
  }

  @Override
  public void setApplicationName(String value)
  {
    set(APPLICATION_NAME, value);
  }

  @Override
  public String getProjectDescription()
  {
    return get(PROJECT_DESCRIPTION, 1);
  }

  @Override
  public void setProjectDescription(String value)
  {
    set(PROJECT_DESCRIPTION, value);
  }

  @Override
  public String getProjectOwner()
  {
    return get(PROJECT_OWNER, 1);
  }

  @Override
  public void setProjectOwner(String value)
  {
    set(PROJECT_OWNER, value);
  }

  @Override
  public String getFaqLink()
  {
    return get(FAQ_LINK, 1);
  }

  @Override
  public void setFaqLink(String value)
  {
    set(FAQ_LINK, value);
  }

  @Override
  public String getObjectDescriptionsLink()
  {
    return get(OBJECT_DESCRIPTIONS_LINK, 1);
  }

  @Override
  public void setObjectDescriptionsLink(String value)
  {
    set(OBJECT_DESCRIPTIONS_LINK, value);
  }

  @Override
  public List<ISpecChange> getSpecChanges()
  {
    List<ISpecChange> changes = new ArrayList<>();
    // Blank rows between entries are skipped rather than ending the list. A sheet whose last row
    // index is below 7 gives an empty list.
    for (int r = FIRST_CHANGE_ROW; r <= sheet.getLastRowNum(); r++)
    {
      if (!XssfRow.isEmpty(specFile, sheet.getRow(r)))
      {
        changes.add(new XssfSpecChange(get(r, 0), get(r, 1), get(r, 2), get(r, 3), get(r, 4)));
      }
    }
    return changes;
  }
}
