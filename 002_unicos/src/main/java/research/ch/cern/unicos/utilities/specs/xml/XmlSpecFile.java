/*
 * Reads a SpreadsheetML 2003 workbook into a DOM once, in the constructor, and wraps each
 * Worksheet element in an XmlWorksheet. XmlWorksheet stores Row elements by their computed 0-based
 * row and Cell elements by their computed column, applying ss:Index jumps and ss:MergeAcross
 * spans. For instance tables it then builds attribute paths from the header rows. XmlDeviceType,
 * its instances and XmlDocumentation are views created anew on each call. They resolve values
 * through XmlWorksheet.text, which also follows merged cells. Every write method throws with the
 * READ_ONLY message, so nothing changes after construction.
 */
package research.ch.cern.unicos.utilities.specs.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.poi.ss.usermodel.CellStyle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;

/**
 * Read-only specification file in the legacy SpreadsheetML 2003 (xml) format.
 * <p>
 * A worksheet is a device type when its ss:IsDeviceType is "true", an extra configuration when it is "false"; its
 * Table gives ss:HeaderStart (first header row, 0-based) and optionally ss:HeaderEnd (first data row, else
 * HeaderStart + 3). The attribute paths are built as in the xlsx format. Every write throws: the format is read-only.
 */
public class XmlSpecFile implements ISpecFile
{
  /** Namespace of SpreadsheetML 2003. */
  public static final String SS = "urn:schemas-microsoft-com:office:spreadsheet";

  /**
   * Message shared by every write method of this class and its nested views, so each refused write
   * reports the same text.
   */
  private static final String READ_ONLY = "The legacy xml specification format is read-only";

  private final String specsPath;

  /**
   * Every SS Worksheet element in document order, filled only by the constructor; name lookups
   * below return the first match when names repeat.
   */
  private final List<XmlWorksheet> worksheets = new ArrayList<>();

  /**
   * Reads a SpreadsheetML 2003 specification file.
   *
   * @param specsPath the path of the file
   * @throws CouldNotOpenSpecsException the file is missing or unreadable
   */
  public XmlSpecFile(String specsPath) throws CouldNotOpenSpecsException
  {
    this.specsPath = specsPath;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is required because every lookup matches the SS namespace URI and
      // local name; without it no element would match and the file would look empty.
      factory.setNamespaceAware(true);
      // External DTDs and external entities are not loaded and entity references stay unexpanded,
      // so the parser does not fetch other resources named in the document; a parser that rejects
      // one of these features throws ParserConfigurationException, which is reported as
      // CouldNotOpenSpecsException.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setExpandEntityReferences(false);
      Document document = factory.newDocumentBuilder().parse(new File(specsPath));
      // getElementsByTagNameNS searches all descendants in document order, and that order becomes
      // the order of worksheets, device types and extra configurations.
      NodeList sheets = document.getElementsByTagNameNS(SS, "Worksheet");
      for (int i = 0; i < sheets.getLength(); i++)
      {
        worksheets.add(new XmlWorksheet((Element) sheets.item(i)));
      }
    }
    catch (ParserConfigurationException | SAXException | IOException | IllegalArgumentException e)
    {
      throw new CouldNotOpenSpecsException("Could not open the specification file " + specsPath + ": " + e.getMessage(), e);
    }
  }

  /**
   * Reads only an attribute in the SS namespace; an unprefixed attribute of the same name is not
   * seen. Gives "" for a null element, as getAttributeNS does for an absent attribute, so callers
   * test for empty text rather than null.
   */
  private static String ssAttribute(Element element, String name)
  {
    return element == null ? "" : element.getAttributeNS(SS, name);
  }

  /**
   * Null or "" gives null and surrounding spaces are trimmed; unparsable text such as "2.5" or "
   * " also gives null, so a malformed value acts as if absent.
   */
  private static Integer toInt(String value)
  {
    try
    {
      return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /**
   * Direct children only, unlike getElementsByTagNameNS, so nested tables or rows are not picked
   * up; a null parent gives an empty list, so a missing Table or Row yields no rows or cells.
   */
  private static List<Element> children(Element parent, String name)
  {
    List<Element> elements = new ArrayList<>();
    if (parent == null)
    {
      return elements;
    }
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (node instanceof Element && SS.equals(node.getNamespaceURI()) && name.equals(node.getLocalName()))
      {
        elements.add((Element) node);
      }
    }
    return elements;
  }

  @Override
  public String getSpecsPath()
  {
    return specsPath;
  }

  @Override
  public List<IDeviceType> getAllDeviceTypes()
  {
    return getInstanceTables(true);
  }

  @Override
  public List<IDeviceType> getAllExtraConfigurations()
  {
    return getInstanceTables(false);
  }

  /**
   * Worksheets without ss:HeaderStart are never returned; each call builds fresh XmlDeviceType
   * wrappers.
   */
  private List<IDeviceType> getInstanceTables(boolean deviceTypes)
  {
    List<IDeviceType> types = new ArrayList<>();
    for (XmlWorksheet worksheet : worksheets)
    {
      if (worksheet.instanceTable && worksheet.deviceType == deviceTypes)
      {
        types.add(new XmlDeviceType(worksheet));
      }
    }
    return types;
  }

  @Override
  public IDeviceType getDeviceType(String deviceTypeName)
  {
    // Matches any instance table by exact name, whether device type or extra configuration, and
    // returns null rather than throwing when none matches.
    for (XmlWorksheet worksheet : worksheets)
    {
      if (worksheet.instanceTable && worksheet.name.equals(deviceTypeName))
      {
        return new XmlDeviceType(worksheet);
      }
    }
    return null;
  }

  @Override
  public void removeSheet(String sheetName)
  {
    throw new UnsupportedOperationException(READ_ONLY);
  }

  @Override
  public void save() throws CouldNotSaveSpecsException
  {
    throw new CouldNotSaveSpecsException(READ_ONLY + ": " + specsPath);
  }

  @Override
  public ISpecDocumentation getProjectDocumentation()
  {
    // Found by name alone, whether or not the sheet is an instance table; null when absent, which
    // SpecToTextConverter skips.
    for (XmlWorksheet worksheet : worksheets)
    {
      if ("ProjectDocumentation".equals(worksheet.name))
      {
        return new XmlDocumentation(worksheet);
      }
    }
    return null;
  }

  @Override
  public List<IWorksheet> getWorksheets()
  {
    // A copy, so callers cannot add or remove this file's worksheets.
    return new ArrayList<>(worksheets);
  }

  @Override
  public IWorksheet getWorksheet(String name) throws WorksheetNotFoundException
  {
    for (XmlWorksheet worksheet : worksheets)
    {
      if (worksheet.name.equals(name))
      {
        return worksheet;
      }
    }
    throw new WorksheetNotFoundException("The worksheet " + name + " does not exist in " + specsPath);
  }

  @Override
  public IWorksheet newWorksheet(String name) throws WrongWorksheetNameException
  {
    throw new WrongWorksheetNameException(READ_ONLY + ": " + name);
  }

  /**
   * Cell element of a row, with its real position.
   */
  private static final class XmlCell implements ICell
  {
    /**
     * ss:Index turned from 1-based to 0-based, or -1 when the element has none; getIndex returns
     * this, while column holds the computed position.
     */
    private final int declaredIndex;

    /**
     * Computed by XmlRow; the cell covers column through column + mergeAcross.
     */
    private final int column;

    private final int mergeAcross;

    /**
     * Extra rows covered below this cell; 0 when ss:MergeDown is absent or unparsable.
     */
    private final int mergeDown;

    private final String styleId;

    private final String dataType;

    private final String data;

    /**
     * A null element makes a placeholder for a position with no Cell element: null data, style and
     * type, and no merge.
     */
    XmlCell(Element cell, int column)
    {
      Integer index = toInt(ssAttribute(cell, "Index"));
      this.declaredIndex = index == null ? -1 : index - 1;
      this.column = column;
      Integer across = toInt(ssAttribute(cell, "MergeAcross"));
      Integer down = toInt(ssAttribute(cell, "MergeDown"));
      this.mergeAcross = across == null ? 0 : across;
      this.mergeDown = down == null ? 0 : down;
      this.styleId = cell == null ? null : ssAttribute(cell, "StyleID");
      List<Element> datas = children(cell, "Data");
      this.dataType = datas.isEmpty() ? null : ssAttribute(datas.get(0), "Type");
      // null marks a placeholder and "" a real cell with no Data child; only the first Data is
      // read, and getTextContent joins the text of any nested elements.
      this.data = cell == null ? null : datas.isEmpty() ? "" : datas.get(0).getTextContent();
    }

    @Override
    public String getData()
    {
      return data;
    }

    @Override
    public void setData(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public int getIndex()
    {
      return declaredIndex;
    }

    @Override
    public String getStyleID()
    {
      return styleId;
    }

    @Override
    public String getDataType()
    {
      return dataType;
    }

    @Override
    public Optional<CellStyle> getStyle()
    {
      // The xml format carries no POI style, so this is always empty; getStyleID gives the raw
      // ss:StyleID instead.
      return Optional.empty();
    }

    @Override
    public void setStyle(CellStyle style)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }
  }

  /**
   * Row element of a worksheet; getCell(i) is its i-th Cell element.
   */
  private static final class XmlRow implements IRow
  {
    private final List<XmlCell> cells = new ArrayList<>();

    XmlRow(Element row)
    {
      // Starts at -1 so the first cell without ss:Index lands in column 0.
      int column = -1;
      for (Element cell : children(row, "Cell"))
      {
        Integer index = toInt(ssAttribute(cell, "Index"));
        // Example: cells A, B with ss:Index=3 and ss:MergeAcross=1, then C give columns 0, 2 and
        // 4.
        column = index == null ? column + 1 : index - 1;
        XmlCell xmlCell = new XmlCell(cell, column);
        cells.add(xmlCell);
        // Moves the cursor to the last merged column (3 for B above), so the next implicit cell
        // lands after the span.
        column += xmlCell.mergeAcross;
      }
    }

    @Override
    public boolean isEmptyDataRow()
    {
      // A row with no cells counts as empty, since allMatch is true on an empty stream;
      // whitespace-only data counts as empty too.
      return cells.stream().allMatch(cell -> cell.data == null || cell.data.trim().isEmpty());
    }

    @Override
    public int getCellCount()
    {
      return cells.size();
    }

    @Override
    public ICell getCell(int i)
    {
      // i is the position in the list of Cell elements, not the column, so after an ss:Index jump
      // getCell(2) can be column 5; past the list a null-data placeholder is returned. i must not
      // be negative.
      return i < cells.size() ? cells.get(i) : new XmlCell(null, i);
    }

    @Override
    public ICell createCell(int columnIndex)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public ICell createCell(String styleId, String dataType, String data)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public Optional<CellStyle> getStyle()
    {
      return Optional.empty();
    }

    @Override
    public void setStyle(CellStyle style)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }
  }

  /**
   * Worksheet element with its rows by 0-based index.
   */
  private static final class XmlWorksheet implements IWorksheet
  {
    private final String name;

    /**
     * True exactly when the first Table has a parsable ss:HeaderStart; only such sheets are
     * offered as device types or extra configurations.
     */
    private final boolean instanceTable;

    /**
     * True only for an instance table whose ss:IsDeviceType is "true" in any letter case; any
     * other value, or none, makes it an extra configuration.
     */
    private final boolean deviceType;

    private final int headerStart;

    private final int headerEnd;

    private final String packageName;

    /**
     * Sorted by row index so text() can scan the rows above a position and the instance and change
     * lists can start at a given row with tailMap.
     */
    private final TreeMap<Integer, XmlRow> rows = new TreeMap<>();

    /**
     * Attribute path to column, in ascending column order, which is the order
     * getSpecificationAttributes returns.
     */
    private final Map<String, Integer> attributeColumns = new java.util.LinkedHashMap<>();

    XmlWorksheet(Element worksheet)
    {
      name = ssAttribute(worksheet, "Name");
      List<Element> tables = children(worksheet, "Table");
      // Only the first Table is read; without one, start is null, so the sheet is not an instance
      // table and has no rows.
      Element table = tables.isEmpty() ? null : tables.get(0);
      Integer start = toInt(ssAttribute(table, "HeaderStart"));
      Integer end = toInt(ssAttribute(table, "HeaderEnd"));
      instanceTable = start != null;
      deviceType = instanceTable && "true".equalsIgnoreCase(ssAttribute(worksheet, "IsDeviceType"));
      headerStart = instanceTable ? start : 0;
      // Example: ss:HeaderStart=4 with no ss:HeaderEnd gives header rows 4 to 6 and data from row
      // 7; non-instance sheets keep 0 for both, so readAttributes reads no header row.
      headerEnd = !instanceTable ? 0 : end != null ? end : start + 3;
      String pkg = ssAttribute(worksheet, "Package");
      packageName = pkg.isEmpty() ? null : pkg;
      int rowIndex = -1;
      for (Element row : children(table, "Row"))
      {
        Integer index = toInt(ssAttribute(row, "Index"));
        // Same cursor rule as cells: ss:Index jumps to that 1-based row, otherwise the next row is
        // used; a repeated index replaces the earlier row in the map.
        rowIndex = index == null ? rowIndex + 1 : index - 1;
        rows.put(rowIndex, new XmlRow(row));
      }
      // Must run after every row is stored, because header text can come from cells merged down
      // from earlier rows.
      readAttributes();
    }

    private void readAttributes()
    {
      // The rightmost header column comes from each header row's last Cell element plus its merge
      // span, which assumes Cell elements run left to right.
      int lastCol = -1;
      for (int r = headerStart; r < headerEnd; r++)
      {
        XmlRow row = rows.get(r);
        if (row != null && !row.cells.isEmpty())
        {
          XmlCell last = row.cells.get(row.cells.size() - 1);
          lastCol = Math.max(lastCol, last.column + last.mergeAcross);
        }
      }
      // Each column's trimmed header texts are joined top to bottom with ":", skipping blanks; a
      // merged header repeats in each column it covers. Example: "Identification" over columns
      // 0-1, above "Name" and "Description", gives Identification:Name at 0 and
      // Identification:Description at 1.
      for (int col = 0; col <= lastCol; col++)
      {
        StringBuilder path = new StringBuilder();
        for (int r = headerStart; r < headerEnd; r++)
        {
          String part = text(r, col).trim();
          if (!part.isEmpty())
          {
            path.append(path.length() == 0 ? "" : ":").append(part);
          }
        }
        if (path.length() > 0)
        {
          // Columns with no header text get no attribute; when two columns build the same path,
          // the leftmost is kept.
          attributeColumns.putIfAbsent(path.toString(), col);
        }
      }
    }

    /**
     * @return the text at a grid position, merged cells included; "" if none
     */
    String text(int rowIndex, int col)
    {
      // Scans rows from the top down to rowIndex and returns the first cell covering the position:
      // one in that row whose span holds col, or one above whose ss:MergeDown reaches rowIndex.
      // Example: a cell at row 2, column 1 with ss:MergeDown=2 answers text(4, 1). A merge from
      // above therefore wins over the row's own cell, and a negative rowIndex gives "".
      for (Map.Entry<Integer, XmlRow> entry : rows.headMap(rowIndex, true).entrySet())
      {
        for (XmlCell cell : entry.getValue().cells)
        {
          if (entry.getKey() + cell.mergeDown >= rowIndex && cell.column <= col && col <= cell.column + cell.mergeAcross
              && (entry.getKey() == rowIndex || cell.mergeDown > 0))
          {
            return cell.data == null ? "" : cell.data;
          }
        }
      }
      return "";
    }

    @Override
    public String getName()
    {
      return name;
    }

    @Override
    public boolean isDeviceType()
    {
      // Returns instanceTable, so extra configurations also answer true; the ss:IsDeviceType split
      // is kept only in deviceType.
      return instanceTable;
    }

    @Override
    public int getHeaderStart()
    {
      return headerStart;
    }

    @Override
    public int getHeaderEnd()
    {
      return headerEnd;
    }

    @Override
    public int getNumRows()
    {
      // Counts up to the highest row index, gaps included: rows at 0 and 9 give 10.
      return rows.isEmpty() ? 0 : rows.lastKey() + 1;
    }

    @Override
    public IRow getRow(int rowIndex)
    {
      XmlRow row = rows.get(rowIndex);
      // A missing row is returned as an empty placeholder with no cells rather than null.
      return row != null ? row : new XmlRow(null);
    }

    @Override
    public IRow createRow()
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }
  }

  /**
   * Device type (or extra configuration) of a worksheet.
   */
  private static final class XmlDeviceType implements IDeviceType
  {
    private final XmlWorksheet worksheet;

    XmlDeviceType(XmlWorksheet worksheet)
    {
      this.worksheet = worksheet;
    }

    @Override
    public String getDeviceTypeName()
    {
      return worksheet.name;
    }

    @Override
    public String getPackageName()
    {
      return worksheet.packageName;
    }

    @Override
    public List<ISpecificationAttribute> getSpecificationAttributes()
    {
      List<ISpecificationAttribute> attributes = new ArrayList<>();
      for (Map.Entry<String, Integer> attribute : worksheet.attributeColumns.entrySet())
      {
        // Default value is the text just above the first header row in the attribute's column,
        // read once here; with ss:HeaderStart=0 the row is -1 and the default is "".
        String defaultValue = worksheet.text(worksheet.headerStart - 1, attribute.getValue());
        attributes.add(new ISpecificationAttribute()
        {
          @Override
          public String getSpecsPath()
          {
            return attribute.getKey();
          }

          @Override
          public String getDefaultValue()
          {
            return defaultValue;
          }

          @Override
          public void setDefaultValue(String value)
          {
            throw new UnsupportedOperationException(READ_ONLY);
          }
        });
      }
      return attributes;
    }

    @Override
    public List<IDeviceInstance> getAllDeviceTypeInstances()
    {
      List<IDeviceInstance> instances = new ArrayList<>();
      // Data rows start at headerEnd inclusive; blank rows and row gaps are skipped, so instances
      // come in row order.
      for (Map.Entry<Integer, XmlRow> row : worksheet.rows.tailMap(worksheet.headerEnd, true).entrySet())
      {
        if (row.getValue().isEmptyDataRow())
        {
          continue;
        }
        // The row index is captured so values are read lazily through text(), merged cells
        // included; an unknown path gives "" rather than null.
        int rowIndex = row.getKey();
        instances.add(new IDeviceInstance()
        {
          @Override
          public String getDeviceTypeName()
          {
            return worksheet.name;
          }

          @Override
          public IDeviceType getDeviceType()
          {
            return XmlDeviceType.this;
          }

          @Override
          public String getAttributeData(String specPath)
          {
            Integer col = worksheet.attributeColumns.get(specPath);
            return col == null ? "" : worksheet.text(rowIndex, col);
          }
        });
      }
      return instances;
    }
  }

  /**
   * Project documentation worksheet (read-only).
   */
  private static final class XmlDocumentation implements ISpecDocumentation
  {
    private final XmlWorksheet worksheet;

    XmlDocumentation(XmlWorksheet worksheet)
    {
      this.worksheet = worksheet;
    }

    /**
     * Documentation values sit at fixed positions, column 1 of rows 0 to 5: project name,
     * application name, description, owner, FAQ link, object descriptions link.
     */
    @Override
    public String getProjectName()
    {
      return worksheet.text(0, 1);
    }

    @Override
    public void setProjectName(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public String getApplicationName()
    {
      return worksheet.text(1, 1);
    }

    @Override
    public void setApplicationName(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public String getProjectDescription()
    {
      return worksheet.text(2, 1);
    }

    @Override
    public void setProjectDescription(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public String getProjectOwner()
    {
      return worksheet.text(3, 1);
    }

    @Override
    public void setProjectOwner(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public String getFaqLink()
    {
      return worksheet.text(4, 1);
    }

    @Override
    public void setFaqLink(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public String getObjectDescriptionsLink()
    {
      return worksheet.text(5, 1);
    }

    @Override
    public void setObjectDescriptionsLink(String value)
    {
      throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public List<ISpecChange> getSpecChanges()
    {
      List<ISpecChange> changes = new ArrayList<>();
      // The change history starts at row 7, one change per non-empty row, with columns 0 to 4 as
      // date, user, comments, version and HTML link; unlike device instances, the values are read
      // once here.
      for (Map.Entry<Integer, XmlRow> row : worksheet.rows.tailMap(7, true).entrySet())
      {
        if (row.getValue().isEmptyDataRow())
        {
          continue;
        }
        int r = row.getKey();
        String[] values = { worksheet.text(r, 0), worksheet.text(r, 1), worksheet.text(r, 2), worksheet.text(r, 3),
                            worksheet.text(r, 4) };
        changes.add(new ISpecChange()
        {
          @Override
          public String getDate()
          {
            return values[0];
          }

          @Override
          public String getUser()
          {
            return values[1];
          }

          @Override
          public String getComments()
          {
            return values[2];
          }

          @Override
          public String getVersion()
          {
            return values[3];
          }

          @Override
          public String getHtmlLink()
          {
            return values[4];
          }
        });
      }
      return changes;
    }
  }
}
