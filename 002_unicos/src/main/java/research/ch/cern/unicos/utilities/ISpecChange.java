package research.ch.cern.unicos.utilities;

/**
 * One entry of the change history of a specification.
 */
public interface ISpecChange
{
  /** @return the date of the change */
  String getDate();

  /** @return the user who made the change */
  String getUser();

  /** @return the comments on the change */
  String getComments();

  /** @return the version of the change */
  String getVersion();

  /** @return the HTML link of the change */
  String getHtmlLink();
}
