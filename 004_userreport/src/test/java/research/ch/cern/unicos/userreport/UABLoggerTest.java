/*
 * Logs through UABLogger and reads the text of the report window. The window exists only with a
 * display, because getFrame returns null when headless.
 */
package research.ch.cern.unicos.userreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class UABLoggerTest
{
  @Test
  public void fineDataRecordReachesTheReportWindow() throws Exception
  {
    UABLogger.getLogger().log(Level.FINE, "Application upgraded", UserReportGenerator.type.DATA);
    // An empty task run with invokeAndWait finishes only after the queued Swing tasks, so the
    // appended text is in the window when it is read.
    SwingUtilities.invokeAndWait(() -> { });
    final String text = UserReportGenerator.getInstance().getFrame().getText();
    // Expects a bracketed date and time, then [FINE][DATA], then the message and a newline.
    assertTrue(text, Pattern.compile("\\[\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\]\\[FINE\\]\\[DATA\\] Application upgraded\n").matcher(text).find());
  }

  @Test
  public void severeErrorIsCountedAndItsStackTraceShownAsDebug() throws Exception
  {
    // The counters are static and shared, so they are reset to count only this test's records.
    UABLogger.resetCounters();
    UABLogger.getLogger().showSevereErrorWithStackTrace(new IllegalStateException("boom"), "Upgrade failed");
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(1, UABLogger.getCount(Level.SEVERE));
    final String text = UserReportGenerator.getInstance().getFrame().getText();
    assertTrue(text, text.contains("[SEVERE][PROGRAM] Upgrade failed\n"));
    // The stack trace, logged at FINER, appears under the [DEBUG] label.
    assertTrue(text, text.contains("[DEBUG][PROGRAM] java.lang.IllegalStateException: boom"));
  }
}
