package research.ch.cern.unicos.wizard.generation;

import java.time.Instant;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.wizard.IWizardModel;

/**
 * This interface is used for accessing data and attributes (getters) and changing values (setters) of the Configuration
 * Settings panel variables.
 *
 */
public interface IGenerationModel extends IWizardModel {
  /**
   * IImplementation of this method must reset all data and attributes related to the Configuration Settings panel.
   */
  void cleanPanelData();
  
  Set<String> getPluginIds();

  /**
   * This method sets the wizard mode.
   *
   * @param wizardMethod
   *     The wizard method
   */
  void setWizardMode(String wizardMethod);

  /**
   * Gets the wizard mode.
   *
   * @return The wizard mode
   */
  String getWizardMode();

  /**
   * Sets the project Name.
   *
   * @param projectName
   *     The project Name
   */
  void setProjectName(String projectName);

  /**
   * Gets the project Name.
   *
   * @return The project Name
   */
  String getProjectName();

  /**
   * Sets the Application Name.
   *
   * @param applicationName
   *     The application Name
   */
  void setApplicationName(String applicationName);

  /**
   * Gets the Application Name.
   *
   * @return The application Name
   */
  String getApplicationName();

  /**
   * Sets the Application Version.
   *
   * @param applicationVersion
   *     The application Version
   */
  void setApplicationVersion(String applicationVersion);

  /**
   * Gets the Application Version.
   *
   * @return The Application Version
   */
  String getApplicationVersion();

  /**
   * Sets the Specs File Path.
   *
   * @param specsFilePath
   *     The specs File Path
   */
  void setSpecsPath(String specsFilePath);

  /**
   * Gets the Specs File Path.
   *
   * @return The specs File Path
   */
  String getSpecsPath();

  /**
   * Gets resources version.
   *
   * @return The resources version
   */
  String getResourcesVersion();

  /**
   * Sets resources version.
   *
   * @param resourcesVersion
   *     resources version
   */
  void setResourcesVersion(String resourcesVersion);

  /**
   * Gets resources description.
   *
   * @return The resources description
   */
  String getResourcesDescription();

  /**
   * Sets resources description.
   *
   * @param resourcesDescription
   *     resources description
   */
  void setResourcesDescription(String resourcesDescription);

  /**
   * Gets the upgrade resources version.
   *
   * @return The upgrade resources version
   */
  String getUpgradeResourcesVersion();

  /**
   * Sets the upgrade resources version.
   *
   * @param upgradeResourcesVersion
   *     The upgrade resources version to set
   */
  void setUpgradeResourcesVersion(String upgradeResourcesVersion);

  boolean isPreserveExistingSheets();

  void setPreserveExistingSheets(boolean preserveExistingSheets);
  /**
   * Gets application folder path
   * 
   * @return application folder path
   */
  String getApplicationPath();

  /**
   * Get resources packages that have been selected by the user on the UI
   * @return the selected packages
   */
  List<Package> getSelectedPackages();

  /**
   * set resources packages that have been selected by the user on the UI
   * @param selectedPackages a list of selected packages
   */
  void setSelectedPackages(List<Package> selectedPackages);

  /**
   * Loads panel data.
   */
  void loadPanelData();

  /**
   * Gets upgrade dialog visibility.
   *
   * @return The upgrade dialog visibility
   */
  Boolean getUpgradeDialogVisible();

  /**
   * Sets upgrade dialog visibility.
   *
   * @param upgradeDialogVisible
   *     upgrade dialog visibility
   */
  void setUpgradeDialogVisible(boolean upgradeDialogVisible);

  /**
   * Gets upgrade dialog steps.
   *
   * @return The upgrade dialog steps
   */
  int getUpgradeSteps();

  /**
   * Sets upgrade dialog steps.
   *
   * @param upgradeDialogSteps
   *     upgrade dialog steps
   */
  void setUpgradeDialogSteps(int upgradeDialogSteps);

  /**
   * Gets upgrade dialog description text.
   *
   * @return The upgrade dialog description text
   */
  String getUpgradeDialogDescText();

  /**
   * Sets upgrade dialog description text.
   *
   * @param upgradeDialogDescText
   *     upgrade dialog description text
   */
  void setUpgradeDialogDescText(String upgradeDialogDescText);

  /**
   * Gets upgrade dialog result.
   *
   * @return The upgrade dialog result
   */
  Boolean getUpgradeDialogResult();

  /**
   * Sets upgrade dialog result.
   *
   * @param upgradeDialogResult
   *     upgrade dialog result
   */
  void setUpgradeDialogResult(boolean upgradeDialogResult);

  /**
   * Gets specs repair dialog visibility.
   *
   * @return The specs repair dialog visibility
   */
  Boolean getSpecsRepairDialogVisible();

  /**
   * Sets specs repair dialog visibility.
   *
   * @param specsRepairDialogVisible
   *     specs repair dialog visibility
   */
  void setSpecsRepairDialogVisible(boolean specsRepairDialogVisible);

  /**
   * Gets specs repair dialog steps.
   *
   * @return The specs repair dialog steps
   */
  int getSpecsRepairSteps();

  /**
   * Sets specs repair dialog steps.
   *
   * @param specsRepairDialogSteps
   *     specs repair dialog steps
   */
  void setSpecsRepairDialogSteps(int specsRepairDialogSteps);

  /**
   * Gets specs repair dialog description text.
   *
   * @return The specs repair dialog description text
   */
  String getSpecsRepairDialogDescText();

  /**
   * Sets specs repair dialog description text.
   *
   * @param specsRepairDialogDescText
   *     specs repair dialog description text
   */
  void setSpecsRepairDialogDescText(String specsRepairDialogDescText);

  /**
   * Gets Specs repair dialog result.
   *
   * @return The Specs repair dialog result
   */
  Boolean getSpecsRepairDialogResult();

  /**
   * Sets Specs repair dialog result.
   *
   * @param specsRepairDialogResult
   *     Specs repair dialog result
   */
  void setSpecsRepairDialogResult(boolean specsRepairDialogResult);

  String getNavigationButton1Text();

  void setNavigationButton1Text(String navigationButton1Text);

  Object getNavigationButton1Action();

  void setNavigationButton1Action(Object navigationButton1Action);

  Icon getNavigationButton1Icon();

  void setNavigationButton1Icon(Icon navigationButton1Icon);

  Boolean getNavigationButton1Enabled();

  void setNavigationButton1Enabled(Boolean enabled);

  Boolean getNavigationButton1Visible();

  void setNavigationButton1Visible(Boolean visible);

  String getNavigationButton2Text();

  void setNavigationButton2Text(String navigationButton2Text);

  Object getNavigationButton2Action();

  void setNavigationButton2Action(Object navigationButton2Action);

  Icon getNavigationButton2Icon();

  void setNavigationButton2Icon(Icon navigationButton2Icon);

  Boolean getNavigationButton2Enabled();

  void setNavigationButton2Enabled(Boolean enabled);

  Boolean getNavigationButton2Visible();

  void setNavigationButton2Visible(Boolean visible);

  String getNavigationButton3Text();

  void setNavigationButton3Text(String navigationButton3Text);

  Object getNavigationButton3Action();

  void setNavigationButton3Action(Object navigationButton3Action);

  Icon getNavigationButton3Icon();

  void setNavigationButton3Icon(Icon navigationButton3Icon);

  Boolean getNavigationButton3Enabled();

  void setNavigationButton3Enabled(Boolean enabled);

  Boolean getNavigationButton3Visible();

  void setNavigationButton3Visible(Boolean visible);

  String getNavigationButton4Text();

  void setNavigationButton4Text(String navigationButton4Text);

  Object getNavigationButton4Action();

  void setNavigationButton4Action(Object navigationButton4Action);

  Icon getNavigationButton4Icon();

  void setNavigationButton4Icon(Icon navigationButton4Icon);

  Boolean getNavigationButton4Enabled();

  void setNavigationButton4Enabled(Boolean enabled);

  Boolean getNavigationButton4Visible();

  void setNavigationButton4Visible(Boolean visible);

  void setTagValue(String tag, String value);

  String getTagValue(String tag);

  /**
   * Updates the instant at which the generation happened.
   * @param pluginId the id of the plugin that generated
   * @param instant the Instant of the generation
   */
  void setGenerationInstant(String pluginId, Instant instant);
}
