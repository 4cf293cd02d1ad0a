package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;

/**
 * Contract for the specific operation handling classes.
 * 
 * A handler should modify the specification file to reflect those custom operations needed for each specification,
 * before continuing with the "default" operation set.
 * 
 *
 */
public interface ISpecificOperationsHandler
{
  /**
   * Clones the specific data of the specs. These include: project documentation, user worksheets, styles,
   * default values and user comments.
   * 
   * @param parameters
   *          The parameters of the spec to process, already containing the output path.
   * @throws SpecFileUpgradeException
   *           The cloning failed.
   */
  void cloneSpecificData(SpecInitializeParameters parameters)
      throws SpecFileUpgradeException;
  
  /**
   * Removes the device type sheets of the upgraded specifications which were not present
   * in the original specifications, if these where part of an installed Package.
   * 
   * @param originalSpecsPath
   *          the path to the original spec file
   * @param finalSpecsPath
   *          the path to the upgraded spec file
   * @throws SpecFileUpgradeException
   *           the upgrade failed.
   */
  void removeSpareDeviceTypeSheets(String originalSpecsPath,
                                   String finalSpecsPath)
      throws SpecFileUpgradeException;
}
