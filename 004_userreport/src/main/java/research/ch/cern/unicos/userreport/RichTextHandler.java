/*
 * A java.util.logging handler that turns each record into one line of timestamp, level, message
 * type and message, then appends it to the user report frame on the Swing event thread. Records
 * are dropped while no report or frame exists, and close and flush do nothing because nothing is
 * buffered.
 */
package research.ch.cern.unicos.userreport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class RichTextHandler extends Handler
{
  private static final int DEFAULT_BUFFER_SIZE = 1000;
  private static final Logger LOGGER = Logger.getLogger(RichTextHandler.class.getName());

  @Override
  public void close()
  {
  }

  @Override
  public void flush()
  {
  }

  @Override
  public void publish(final LogRecord record)
  {
    final IUserReport userReport = UserReportGenerator.getInstance();
    // With no report instance or frame there is nowhere to show the record, so it is discarded
    // silently.
    if (userReport == null || userReport.getFrame() == null)
    {
      return;
    }
    final UserReportFrame frame = userReport.getFrame();
    final StringBuilder buf = new StringBuilder(DEFAULT_BUFFER_SIZE);
    // FINER records are shown as DEBUG in the report
    final String level = "FINER".equalsIgnoreCase(record.getLevel().toString()) ? "DEBUG" : record.getLevel().toString();

    // Produces a prefix such as "[dd/MM/yyyy HH:mm:ss][DEBUG]", followed directly by the message
    // type.
    buf.append("[" + this.calcDate(record.getMillis()) + "]" + "[" + level + "]");

    this.logMessageType(buf, record.getParameters());

    buf.append(' ').append(record.getMessage()).append('\n');

    // Swing text components must be changed on the event dispatch thread, so the insertion is
    // queued there.
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          frame.insertString(record.getLevel(), buf.toString());
        }
        catch (final BadLocationException e)
        {
          // The exception means the log document was cleared before insertion; it is logged at
          // FINER rather than rethrown.
          final String message = "Logs were cleared during writing some messages to log. " + e.toString();
          UABLogger.getLogger("UABLogger").log(Level.FINER, message, UserReportGenerator.type.UNSPECIFIED);
          LOGGER.log(Level.FINER, message, e);
        }
      }
    });
  }

  private void logMessageType(final StringBuilder buf, final Object[] theTypes)
  {
    // With no parameters, or a first parameter of another class, the type falls back to PROGRAM.
    if (theTypes != null && theTypes.length > 0 && theTypes[0] instanceof UserReportGenerator.type)
    {
      buf.append(((UserReportGenerator.type) theTypes[0]).toString());
    }
    else
    {
      buf.append(UserReportGenerator.type.PROGRAM.toString());
    }
  }

  private String calcDate(final long millisecs)
  {
    // A new formatter per call avoids sharing one non-thread-safe SimpleDateFormat between threads
    // that publish concurrently.
    final SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    final Date resultdate = new Date(millisecs);
    return date_format.format(resultdate);
  }
}
