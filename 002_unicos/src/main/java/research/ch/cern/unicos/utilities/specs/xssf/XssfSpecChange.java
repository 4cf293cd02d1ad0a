/*
 * Immutable holder for one change history entry. XssfSpecDocumentation fills each field with the
 * formatted text of one cell, or "" for a missing cell.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import research.ch.cern.unicos.utilities.ISpecChange;

/**
 * One change history entry of an xlsx specification (columns A to E of its row).
 */
public class XssfSpecChange implements ISpecChange
{
  private final String date;

  private final String user;

  private final String comments;

  private final String version;

  private final String htmlLink;

  XssfSpecChange(String date, String user, String comments, String version, String htmlLink)
  {
    this.date = date;
    this.user = user;
    this.comments = comments;
    this.version = version;
    this.htmlLink = htmlLink;
  }

  @Override
  public String getDate()
  {
    return date;
  }

  @Override
  public String getUser()
  {
    return user;
  }

  @Override
  public String getComments()
  {
    return comments;
  }

  @Override
  public String getVersion()
  {
    return version;
  }

  @Override
  public String getHtmlLink()
  {
    return htmlLink;
  }
}
