package research.ch.cern.unicos.userreport;

/**
 * The user report: the window in which the records of the {@link UABLogger} are shown to the user.
 */
public interface IUserReport
{
  /**
   * @return the report window, or null when there is no display.
   */
  UserReportFrame getFrame();
}
