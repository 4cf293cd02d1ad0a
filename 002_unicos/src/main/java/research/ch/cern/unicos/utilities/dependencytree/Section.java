package research.ch.cern.unicos.utilities.dependencytree;

/**
 * A logic section of a device: its name, description and logic files.
 */
public class Section
{
  private String fullSectionName;

  private String description;

  private String userLogicFileName;

  private String userLogicFilePath;

  private String standardLogicFileName;

  private String standardLogicFilePath;

  private String mainLogicFile;

  private String filePath;

  private boolean generateSection;

  /** @return the full section name, &lt;device name&gt;_&lt;kind&gt; */
  public String getFullSectionName()
  {
    return fullSectionName;
  }

  /** @param fullSectionName the full section name */
  public void setFullSectionName(String fullSectionName)
  {
    this.fullSectionName = fullSectionName;
  }

  /** @return the description, "&lt;kind&gt;: &lt;label&gt;" */
  public String getDescription()
  {
    return description;
  }

  /** @param description the description */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /** @return the name of the user logic file, or null if there is none */
  public String getUserLogicFileName()
  {
    return userLogicFileName;
  }

  /** @param userLogicFileName the name of the user logic file */
  public void setUserLogicFileName(String userLogicFileName)
  {
    this.userLogicFileName = userLogicFileName;
  }

  /** @return the path of the user logic file, or null if there is none */
  public String getUserLogicFilePath()
  {
    return userLogicFilePath;
  }

  /** @param userLogicFilePath the path of the user logic file */
  public void setUserLogicFilePath(String userLogicFilePath)
  {
    this.userLogicFilePath = userLogicFilePath;
  }

  /** @return the name of the standard logic template */
  public String getStandardLogicFileName()
  {
    return standardLogicFileName;
  }

  /** @param standardLogicFileName the name of the standard logic template */
  public void setStandardLogicFileName(String standardLogicFileName)
  {
    this.standardLogicFileName = standardLogicFileName;
  }

  /** @return the path of the standard logic template */
  public String getStandardLogicFilePath()
  {
    return standardLogicFilePath;
  }

  /** @param standardLogicFilePath the path of the standard logic template */
  public void setStandardLogicFilePath(String standardLogicFilePath)
  {
    this.standardLogicFilePath = standardLogicFilePath;
  }

  /** @return the name of the main logic template */
  public String getMainLogicFile()
  {
    return mainLogicFile;
  }

  /** @param mainLogicFile the name of the main logic template */
  public void setMainLogicFile(String mainLogicFile)
  {
    this.mainLogicFile = mainLogicFile;
  }

  /** @return the path of the main logic template */
  public String getFilePath()
  {
    return filePath;
  }

  /** @param filePath the path of the main logic template */
  public void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }

  /** @return true if the section is to be generated */
  public boolean isGenerateSection()
  {
    return generateSection;
  }

  /** @param generateSection true if the section is to be generated */
  public void setGenerateSection(boolean generateSection)
  {
    this.generateSection = generateSection;
  }

  @Override
  public String toString()
  {
    return fullSectionName;
  }
}
