/*
 * Writes one string into a fixed cell of an XSSF sheet on each execute, creating the row and then
 * the cell when the sheet lacks them.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

class CellStep implements Step {

    private final XSSFSheet sheet;
    private final int row;
    private final int column;
    private final String value;

    public CellStep(XSSFSheet sheet, int row, int column, String value) {
        this.sheet = sheet;
        this.row = row;
        this.column = column;
        this.value = value;
    }

    @Override
    public void execute() {
        getCell().setCellValue(value);
    }

    private XSSFCell getCell() {
        XSSFCell xssfCell = getRow().getCell(column);
        // The second getRow call finds the row the first call created, so a missing row is created
        // once.
        return xssfCell != null ? xssfCell : getRow().createCell(column);
    }

    private XSSFRow getRow() {
        XSSFRow xssfRow = sheet.getRow(row);
        return xssfRow != null ? xssfRow : sheet.createRow(row);
    }
}
