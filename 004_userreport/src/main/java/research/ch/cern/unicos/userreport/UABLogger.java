package research.ch.cern.unicos.userreport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The shared logger of the UAB whose records are shown in the user report window. Its level lets every record
 * through (FINE and FINER carry messages for the user), it sends them to a {@link RichTextHandler} and, through its
 * parent, to the console. It counts the records it publishes per level.
 */
public final class UABLogger extends Logger
{
  private static final String DEFAULT_NAME = "UABLogger";
  private static final Map<String, UABLogger> LOGGERS = new ConcurrentHashMap<>();
  private static final Map<Level, AtomicInteger> COUNTERS = new ConcurrentHashMap<>();

  private UABLogger(final String name)
  {
    super(name, null);
    setLevel(Level.ALL);
    setParent(Logger.getLogger(""));
    addHandler(new RichTextHandler());
  }

  /**
   * @return the shared report logger
   */
  public static UABLogger getLogger()
  {
    return getLogger(DEFAULT_NAME);
  }

  /**
   * @param name the name of the logger
   * @return the report logger of that name
   */
  public static UABLogger getLogger(final String name)
  {
    return LOGGERS.computeIfAbsent(name, UABLogger::new);
  }

  /** Sets the counts of published records back to zero. */
  public static void resetCounters()
  {
    COUNTERS.clear();
  }

  static int getCount(final Level level)
  {
    final AtomicInteger count = COUNTERS.get(level);
    return count == null ? 0 : count.get();
  }

  @Override
  public void log(final LogRecord record)
  {
    if (isLoggable(record.getLevel()))
    {
      COUNTERS.computeIfAbsent(record.getLevel(), l -> new AtomicInteger()).incrementAndGet();
    }
    super.log(record);
  }

  /**
   * Reports a failure to the user: the message as a severe program error, then the stack trace as a debug message.
   *
   * @param e the failure
   * @param message what failed
   */
  public void showSevereErrorWithStackTrace(final Exception e, final String message)
  {
    log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
    final StringWriter trace = new StringWriter();
    e.printStackTrace(new PrintWriter(trace));
    log(Level.FINER, trace.toString(), UserReportGenerator.type.PROGRAM);
  }
}
