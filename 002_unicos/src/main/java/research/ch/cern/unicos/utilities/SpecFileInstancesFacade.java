package research.ch.cern.unicos.utilities;

/**
 * Instance facade over a specification file given by its path.
 */
public class SpecFileInstancesFacade extends AInstancesFacade
{
  private final String specsPath;

  /**
   * @param specsPath the path of the specification file
   */
  public SpecFileInstancesFacade(String specsPath)
  {
    this.specsPath = specsPath;
  }

  @Override
  public String getSpecsPath()
  {
    return specsPath;
  }
}
