package research.ch.cern.unicos.wizard.generation;

import java.io.File;

import research.ch.cern.unicos.wizard.IWizardController;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeApplicationException;

public interface IGenerationController extends IWizardController {

  /**
   * Loads the Unicos Application from the provided directory.
   * 
   * @param directory The directory of the Application.
   * @throws LoadApplicationException
   */
  void triggerLoadApplication(String directory) throws LoadApplicationException;

  /**
   * Creates a new Unicos Application
   * 
   * @param name The name of the Application.
   * @param version The version of the Application.
   * @throws CreateApplicationException
   */
  void triggerNewApplication(String name, String version, String projectName) throws CreateApplicationException;

  IUnicosApplicationModelProvider getUnicosApplicationModelProvider();

  /**
   * Starts the upgrade of the specs/resources of an application. This also includes the plug-ins/packages which have been selected in the
   * Packages Panel.
   * 
   * @param specsPath The path to the specs.
   * @param name The name of the specs.
   * @param version The version of the resources.
   * @param preserveExistingSheets indicates whether existing sheets should be preserved or not.
   * @throws UpgradeApplicationException
   */
  void triggerUpgradeApplication(final String specsPath, final String name, final String version, final boolean preserveExistingSheets)
      throws UpgradeApplicationException;

  void sendProjectToSupport(String description, String username, String userEmail, File zipFile);
}
