/*
 * Upgrades an old specs file to the format of a selected resources version. The user is asked to
 * confirm, and the resources package for that version is looked up for the current wizard. The
 * configuration is then saved and an UpgradeSpecsTask is run on a new thread with the specs path,
 * application path, resource and wizard model. The outcome is read back from the generation
 * model's upgrade dialog result, which is the state shared with the task.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * 
 * The UpgradeSpecs class includes the operations related to the upgrade of an old version of
 * the specs file to a more recent one, using the resources of the selected version.
 * </p>
 */
public class UpgradeSpecs
{
  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(UpgradeSpecs.class.getName());

  public UpgradeSpecs()
  {
    // do nothing
  }

  /**
   * Returns false if the user declines, the resources package is missing, the resources manager
   * cannot be obtained, or the dialog result is false; otherwise true.
   */
  public boolean upgrade(String applicationPath, String specsPath, String specsVersion, String upgradeResourcesVersion)
  {
    if(!confirmSpecsUpgrade(specsVersion, upgradeResourcesVersion))
    {
      return false;
    }

    IGenerationModel model = (IGenerationModel) AWizard.getWizardManager().getWizardModel();

    try
    {
      // The package is looked up by the wizard's id, the wizard's version id and the requested
      // resources version; null means no such package exists.
      UabResource appResource = ResourcesManager.getInstance().getComponentResource(
          AWizard.getWizardManager().getId(), AWizard.getWizardManager().getVersionId(), upgradeResourcesVersion);
      if(appResource == null)
      {
        String message =("The resources package version " + upgradeResourcesVersion
                + " doesn't exist. The specs upgrade can't continue.");

        UABLOGGER.log( Level.SEVERE, message);
        return false;
      }

      Component.getConfigMapper().saveXML();

      // Run the upgrade in a separate thread using the UpgradeSpecsTask
      Thread thread = new Thread(new UpgradeSpecsTask(applicationPath, specsPath, appResource, model));
      thread.start();

      // The dialog is shown on the model while the task thread runs, and only afterwards is its
      // result read.
      model.setUpgradeDialogVisible(true);

      Boolean specsUpgradeResult = model.getUpgradeDialogResult();

      // on upgradeDialogResult true means success
      if(specsUpgradeResult == null || specsUpgradeResult)
      {
        return true;
      }
      return false;
    }
    catch(CouldNotGetResourcesManagerException e)
    {
      String severeMessage = "An error occurred during the specs file upgrade: " + e.getMessage();
      UABLOGGER.showSevereErrorWithStackTrace(e, severeMessage);
      LOGGER.log( Level.SEVERE, severeMessage, e);
      // Stores false on the model so that later readers of the upgrade result see this failure.
      model.setUpgradeDialogResult(false);
      return false;
    }
  }

  private boolean confirmSpecsUpgrade(String specsVersion, String resourcesVersion)
  {
    // For example, null or "" gives "(no version)", while "1.2" gives "(v1.2)".
    String specsVersionLabel = StringUtils.isEmpty(specsVersion) ? "(no version)" : "(v" + specsVersion + ")";

    int retValue = JOptionPane.showConfirmDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
        "The selected specifications file " + specsVersionLabel + " is not compatible\n"
            + "with the resources version (v" + resourcesVersion + "). Do you want to \n"
            + "upgrade the specifications file to version " + resourcesVersion + "?",
        "Incompatible Specs File",
        JOptionPane.YES_NO_OPTION);

    // Any answer other than Yes, including closing the dialog, is taken as refusal.
    return (retValue == JOptionPane.YES_OPTION);
  }

}
