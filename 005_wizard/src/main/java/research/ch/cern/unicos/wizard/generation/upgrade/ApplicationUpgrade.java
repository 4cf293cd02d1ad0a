/*
 * Runs an application upgrade from the wizard to a chosen resources version. It asks the user to
 * confirm, stops if the specs file is locked, resolves the target resources (refusing downgrades)
 * and works out which subpackages go along and at which version. It then zips the application
 * directory, runs the supplied upgrade task on its own thread and blocks until that thread ends. A
 * finally block restores the zip when the task reports failure and deletes it afterwards unless
 * even copying it back failed. Every early exit that shows a dialog also resets the frame cursor
 * and re-enables the next/finish button.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.UabResourceComparator;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.ResourcesMissingException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator.type;
import research.ch.cern.unicos.utilities.AInstancesFacade;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

public class ApplicationUpgrade {

  private final String resources;
  private final IGenerationModel model;
  private final IWizardGUI wizardGui;
  private final IUpgradeTask upgradeTask;
  
  private static final String ERROR_MESSAGE_TITLE = "Error";
  private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";
  private static final String SPECS_CONFIG_PATH = "GeneralData:InstancesConfigurationFileName";
  private static final UABLogger UABLOGGER = UABLogger.getLogger("UABLogger");
  private static final Logger LOGGER = Logger.getLogger(ApplicationUpgrade.class.getName());
  /**
   * Returns whichever version ArtifactVersionComparator ranks higher; on a tie (compare returns 0)
   * the selected package's version wins.
   */
  private static final BiFunction<Package, SubPackage, String> getUpgradeVersion = (p, s) -> new ArtifactVersionComparator().compare(p.getVersion(), s.getVersion()) >= 0 ? p.getVersion() : s.getVersion();
  /**
   * Installed subpackage resources as last fetched by isSubPackageInstalled;
   * getLatestSubpackageVersion reads it, so it is only meaningful right after an
   * isSubPackageInstalled call.
   */
  private List<UabResource> subPackagesInstalledBuffer;

  public ApplicationUpgrade(IWizardGUI wizardGui, String resources, IUpgradeTask upgradeTask) {
    this.resources = resources;
    this.wizardGui = wizardGui;
    // The GUI's model must implement IGenerationModel, otherwise this cast throws
    // ClassCastException at construction.
    this.model = (IGenerationModel) this.wizardGui.getModel();
    this.upgradeTask = upgradeTask;
  }

  /**
   * Returns true only when the upgrade task reports success. It returns false on user cancel, a
   * locked specs file, missing or older resources, or a failed task. The IO, package-config and
   * resources-manager exceptions are rethrown as UpgradeApplicationException.
   */
  public boolean upgrade() throws UpgradeApplicationException {
    // Stays null until a backup zip exists; restoreApplicationBackup treats null as nothing to
    // restore or delete, so returns before the backup step leave no files behind.
    String uabDirectoryBackup = null;
    SpecUpgradeFileUtils specUpgradeFileUtils = new SpecUpgradeFileUtils();

    try {
      // Short-circuit order matters: the lock check, which also loads the application config, runs
      // only after the user has said yes.
      if (!confirmApplicationUpgrade() || isSpecsFileProtected(model.getApplicationPath())) {
        return false;
      }

      UABLogger.resetCounters();

      ResourcesPackageConfig resourcesPackage = ResourcesPackageConfig.getInstance(model.getApplicationPath());

      // A null result means getUpgradeResources has already shown its error dialog and reset the
      // GUI, so this method only has to return false.
      UabResource upgradeResources = ApplicationUpgrade.getUpgradeResources(model.getApplicationPath(), resources, wizardGui, resourcesPackage);
      if (upgradeResources == null) {
        return false;
      }
      // Matching selected packages are removed from the list passed in, and what remains is
      // appended to the result.
      List<Package> additionalPackages = ApplicationUpgrade.this.getAdditionalPackages(resourcesPackage.getSubPackages(), model.getSelectedPackages());
      String message = "Upgrading application to resources v" + resources;
      if (!additionalPackages.isEmpty()) {
        String subpackages = additionalPackages.stream()
                                               .map(Object::toString)
                                               .collect(Collectors.joining(","));
        message = message + ", with subpackages: [" + subpackages + "]";
      }
      UABLOGGER.log(Level.FINE, message, type.DATA);

      UABLOGGER.info("Creating application directory backup . . .");
      // An empty Optional aborts here with UpgradeApplicationException, which the catch below does
      // not intercept. Because uabDirectoryBackup is still null, the finally block does nothing.
      uabDirectoryBackup = specUpgradeFileUtils.createUABDirectoryBackup(model.getApplicationPath())
              .orElseThrow(() -> new UpgradeApplicationException("Error creating UAB application backup file."));
      UABLOGGER.info("Application directory backup created. Updating . . .");

      upgradeTask.setUpgradeResources(upgradeResources);
      upgradeTask.setAdditionalPackages(additionalPackages);
      // performUpgrade joins the task thread, so isSuccessful below reads the state of a finished
      // run unless the join was interrupted.
      performUpgrade(upgradeTask);

      if (upgradeTask.isSuccessful()) {
        UABLOGGER.log(Level.FINE, "The application upgrade has been completed successfully", type.DATA);
        return true;
      } else {
        // On failure the cursor and button are restored before the blocking warning dialog is
        // shown.
        wizardGui.getFrame()
                 .setCursor(Cursor.getDefaultCursor());
        wizardGui.setNextFinishButtonEnabled(true);
        UABLOGGER.log(Level.SEVERE, "Errors during the application upgrade", type.DATA);
        JOptionPane.showMessageDialog(wizardGui.getFrame(),
                                      "Errors were detected during the application upgrade.\n"
                                      + "Please check the report window to see the error details.",
                                      "Warning",
                                      JOptionPane.WARNING_MESSAGE);
        return false;
      }
    } catch (IOException | ResourcesPackageConfigException | CouldNotGetResourcesManagerException e) {
      LOGGER.log(Level.SEVERE, "Exception upgrading the application: ", e);
      // Only the message of the original exception is carried into UpgradeApplicationException;
      // the full exception goes to LOGGER just above.
      throw new UpgradeApplicationException(e.getMessage());
    } finally {
      // Runs on every exit, including the early returns and the thrown exceptions, so any backup
      // that was created is always dealt with here.
      this.restoreApplicationBackup(specUpgradeFileUtils, uabDirectoryBackup);
    }
  }

  /**
   * Falls back in three steps. First it restores the zip into the application path. If that fails,
   * it copies the zip there for a manual unzip. If that also fails, it leaves the zip in place and
   * logs its location. The zip is deleted in every case except the last.
   */
  private void restoreApplicationBackup(SpecUpgradeFileUtils specUpgradeFileUtils, String uabDirectoryBackup) {
    if (uabDirectoryBackup == null) {
      return;
    }
    boolean removeUABDirectoryBackup = true;

    if (this.isBackupRestoreRequired()) {
      UABLOGGER.info("Restoring application directory backup . . .");
      if (specUpgradeFileUtils.restoreUABDirectoryBackup(uabDirectoryBackup, model.getApplicationPath())) {
        UABLOGGER.info("Application directory backup restored.");
      } else {
        UABLOGGER.warning(
                "Error restoring UAB application backup. Copying backup file to application directory . . . "
        );
        if (specUpgradeFileUtils.copyUABDirectoryBackupFile(uabDirectoryBackup, model.getApplicationPath())) {
          UABLOGGER.warning("Please perform a manual backup restore by unzipping copied application backup file.");
        } else {
          UABLOGGER.severe(
                  "Failed to copy the backup file into application directory. " +
                  "Original backup file can be found in the following directory: " + uabDirectoryBackup
          );
          removeUABDirectoryBackup = false;
        }
      }
    }
    if (removeUABDirectoryBackup) {
      specUpgradeFileUtils.removeUABDirectoryBackup(uabDirectoryBackup);
    }
  }

  /**
   * Determines whether backup restore is needed by checking upgrade task status.
   *
   * @return true if the upgrade has failed and we need to restore UAB application zip backup, otherwise - false
   */
  private boolean isBackupRestoreRequired() {
    // A null task counts as not needing a restore; any non-null task that did not report success
    // triggers one.
    return upgradeTask != null && !upgradeTask.isSuccessful();
  }

  private void performUpgrade(IUpgradeTask upgradeTask) {
    Thread upgradeTaskThread = new Thread(upgradeTask);

    upgradeTaskThread.start();
    // The dialog is made visible only after the thread has started, so the task may already be
    // updating dialog steps and text in the model.
    model.setUpgradeDialogVisible(true);

    try {
      // Blocks the calling thread until the upgrade task finishes. An interrupt is only logged,
      // and the method then returns without further waiting.
      upgradeTaskThread.join();
    } catch (InterruptedException e) {
      LOGGER.log(Level.WARNING, "Upgrade task thread was interrupted: ", e);
    }
  }

  private boolean confirmApplicationUpgrade() {
    int returnValue = JOptionPane.showConfirmDialog(wizardGui.getFrame(),
                                                    "The application upgrade is a risky operation and some\ndata" +
                                                    " may be lost. Please create a backup of the whole\napplication"
                                                    + " before continue.\n\nDo you want to upgrade the application?",
                                                    "Confirm",
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.WARNING_MESSAGE
    );

    // Any answer other than YES, including closing the dialog, counts as a cancel.
    if (returnValue != JOptionPane.YES_OPTION) {
      UABLOGGER.log(Level.WARNING,
                    "The application upgrade has been cancelled by the user.",
                    type.PROGRAM
      );
      wizardGui.getFrame()
               .setCursor(Cursor.getDefaultCursor());
      wizardGui.setNextFinishButtonEnabled(true);
      return false;
    }
    return true;
  }

  private boolean isSpecsFileProtected(String projectPath) throws IOException {
    // Applies UnicosApplication.xml from the project directory to the technical parameters, so
    // that the specs path parameter read next resolves for this application. This side effect
    // remains even when the file is not locked.
    Resource configResource = new FileSystemResource(projectPath + File.separator + CONFIG_FILE_NAME);
    CoreManager.getITechnicalParameters()
               .applyConfig(configResource);

    String specsFilePath = AbsolutePathBuilder.getApplicationPathParameter(SPECS_CONFIG_PATH);

    if (AInstancesFacade.isFileLocked(specsFilePath)) {
      JOptionPane.showMessageDialog(wizardGui.getFrame(),
                                    "The specs file is locked by another process.\n"
                                    + "Please close the file before executing the application upgrade.",
                                    ERROR_MESSAGE_TITLE,
                                    JOptionPane.ERROR_MESSAGE
      );
      wizardGui.getFrame()
               .setCursor(Cursor.getDefaultCursor());
      wizardGui.setNextFinishButtonEnabled(true);
      // Returning true means the upgrade must stop; the dialog and GUI reset above have already
      // been done.
      return true;
    }
    return false;
  }

  /**
   * This function checks which version of the package will be installed and returns an UabResource containing
   * the main version package information. Before that, it checks that the package is installed and that the
   * upgrade would not downgrade the resources used in the application
   *
   * @param projectPath
   *     The project path
   * @param resourcesVersion
   *     The version of the package to install
   * @param gui
   *     The wizard GUI
   * @param resourcesConfig
   *     The package that is in the application
   * @return an UabResource with the package version information.
   * @throws CouldNotGetResourcesManagerException
   */
  public static UabResource getUpgradeResources(
      String projectPath, String resourcesVersion,
      IWizardGUI gui, ResourcesPackageConfig resourcesConfig
  ) throws CouldNotGetResourcesManagerException {
    // The component is looked up under the wizard plugin's id and version id together with the
    // requested resources version; a null result means that version is not in the registry.
    IPlugin plugin = AWizard.getWizardManager();

    UabResource upgradeResources = ResourcesManager.getInstance()
                                                   .getComponentResource(plugin.getId(),
                                                                         plugin.getVersionId(),
                                                                         resourcesVersion
                                                   );

    if (upgradeResources == null) {
      JOptionPane.showMessageDialog(gui.getFrame(),
                                    "The resources package v" + resourcesVersion
                                    + " is not installed! The application upgrade can't continue.",
                                    ERROR_MESSAGE_TITLE,
                                    JOptionPane.ERROR_MESSAGE
      );
      gui.getFrame()
         .setCursor(Cursor.getDefaultCursor());
      gui.setNextFinishButtonEnabled(true);
      return null;
    } else if (ResourcesManager.getInstance()
                               .compareVersions(upgradeResources.getVersion(), resourcesConfig.getResourcesVersion())
               < 0) {
      JOptionPane.showMessageDialog(
          gui.getFrame(),
          "The version of the resources used in the application is greater than the \n" +
          "resources package selected for the upgrade. Application downgrades are not allowed.",
          ERROR_MESSAGE_TITLE,
          JOptionPane.ERROR_MESSAGE
      );
      gui.getFrame()
         .setCursor(Cursor.getDefaultCursor());
      gui.setNextFinishButtonEnabled(true);
      return null;
    }
    return upgradeResources;
  }

  /**
   * For each application subpackage, it looks for a selected package with the same groupId and
   * artifactId and picks the higher version of the two, or else the application's version. If that
   * version is not installed, it falls back to the latest installed one. If none is found, the
   * subpackage is skipped with a warning. Example: the application has g:a 1.0, and the user
   * selected g:a 1.2 and g:b 2.0. The result is g:a at the comparator's higher version (if
   * installed), then g:b 2.0 appended unchanged.
   */
  private List<Package> getAdditionalPackages(
      List<SubPackage> applicationPackages, List<Package> selectedPackages
  ) {
    List<Package> upgradePackages = new ArrayList<>();
    for (SubPackage applicationPackage: applicationPackages) {
      Predicate<Package>
          areEqual =
          p -> p.getGroupId().equals(applicationPackage.getGroupId()) && p.getArtifactId().
              equals(applicationPackage.getArtifactId());
      Optional<Package> selectedPackage = selectedPackages.stream().filter(areEqual).findFirst();
      // Removing the match keeps it from being appended a second time by the addAll at the end.
      selectedPackage.ifPresent(selectedPackages::remove);
      
      // If the subpackage is also selected by the user, then use the highest version
      // Otherwise, use the same version as the application
      String versionToUpgrade = selectedPackage
              .map(aPackage -> getUpgradeVersion.apply(aPackage, applicationPackage))
              .orElseGet(applicationPackage::getVersion);

      try {
        // isSubPackageInstalled throws if the registry returns no subpackages at all, so every
        // application subpackage is then skipped. Otherwise the fallback reads the buffer it has
        // just refilled.
        if (!isSubPackageInstalled(applicationPackage.getGroupId(), applicationPackage.getArtifactId(), versionToUpgrade)) {
          versionToUpgrade = getLatestSubpackageVersion(applicationPackage.getGroupId(), applicationPackage.getArtifactId());
        }
      } catch (CouldNotGetResourcesManagerException | ResourcesMissingException e) {
        String msg = "The resources package " + applicationPackage.getGroupId() + ":" + applicationPackage.getArtifactId()
                     + " is not installed in the UAB Registry. The package will not be used in the upgrade.";
        UABLOGGER.log(Level.WARNING, msg);
        LOGGER.log(Level.WARNING, msg, e);
        // A skipped subpackage is left out of the upgrade entirely; it is not kept at its current
        // version.
        continue;
      }
      Package packageToUpgrade = Package.convert(applicationPackage);
      // The converted package is given the resolved version, which may differ from both the
      // application's version and the user's selection.
      packageToUpgrade.setVersion(versionToUpgrade);
      upgradePackages.add(packageToUpgrade);
    }
    if (!(selectedPackages.isEmpty())) {
      // Selected packages not already in the application are added at the version the user chose,
      // with no installation check.
      upgradePackages.addAll(selectedPackages);
    }
    return upgradePackages;
  }

  private boolean isSubPackageInstalled(String groupId, String artifactId, String version) throws
      CouldNotGetResourcesManagerException, ResourcesMissingException {
    IWizard wizard = AWizard.getWizardManager();
    // The registry is queried again on every call, one call per application subpackage, and the
    // buffer is overwritten each time.
    subPackagesInstalledBuffer = ResourcesManager
            .getInstance()
            .getSubPackageResources(wizard.getId(), wizard.getVersionId());
    if (subPackagesInstalledBuffer != null && !subPackagesInstalledBuffer.isEmpty()) {
      Optional<UabResource> installed = subPackagesInstalledBuffer
              .stream()
              .filter(r -> r.getGroupId().equals(groupId) && r.getArtifactId().equals(artifactId) && r.getVersion().equals(version))
              .findFirst();
      return installed.isPresent();
    }
    throw new ResourcesMissingException("The resources package " + groupId + ":" + artifactId + " is not installed");
  }

  private String getLatestSubpackageVersion(String groupId, String artifactId) throws ResourcesMissingException {
    UabResourceComparator comparator = new UabResourceComparator();
    // Keeps only the entries for this groupId and artifactId and sorts them with
    // UabResourceComparator; the last element after sorting is taken as the latest version.
    List<UabResource> latestResource = subPackagesInstalledBuffer
            .stream()
            .filter(r -> r.getGroupId().equals(groupId) && r.getArtifactId().equals(artifactId))
            .sorted(comparator)
            .collect(Collectors.toList());
    if (latestResource != null && !latestResource.isEmpty()) {
      return latestResource.get(latestResource.size() - 1).getVersion();
    }
    // Thrown when no installed version of this groupId:artifactId exists in the buffer.
    throw new ResourcesMissingException("The resources package " + groupId + ":" + artifactId + " is not installed");
  }

}
