package research.ch.cern.unicos.userreport;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

/**
 * The single user report of the application. It creates the report window the first time it is asked for it and
 * shows it; without a display there is no window and the records reach only the console.
 */
public final class UserReportGenerator implements IUserReport
{
  /** The category of a user report message: the user's data, the program itself, or unspecified. */
  public enum type
  {
    DATA, PROGRAM, UNSPECIFIED;

    @Override
    public String toString()
    {
      return "[" + name() + "]";
    }
  }

  private static final UserReportGenerator INSTANCE = new UserReportGenerator();

  private UserReportFrame frame;

  private UserReportGenerator()
  {
  }

  /**
   * @return the user report, never null.
   */
  public static IUserReport getInstance()
  {
    return INSTANCE;
  }

  @Override
  public synchronized UserReportFrame getFrame()
  {
    if (frame == null && !GraphicsEnvironment.isHeadless())
    {
      frame = new UserReportFrame();
      final UserReportFrame shown = frame;
      SwingUtilities.invokeLater(() -> shown.setVisible(true));
    }
    return frame;
  }
}
