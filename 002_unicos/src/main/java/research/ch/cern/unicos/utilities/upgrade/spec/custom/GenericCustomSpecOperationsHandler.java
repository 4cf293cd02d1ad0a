package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IDeviceTypeTemplate;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.DefaultValuesCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.ProjectDocumentationCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.StyleCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.UserCommentsCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.UserWorksheetCloner;

/**
 * Generic implementation of the operations that must be done over the specs.
 * 
 *
 */
public abstract class GenericCustomSpecOperationsHandler implements ISpecificOperationsHandler
{
  @Inject
  private ProjectDocumentationCloner projectDocumentationCloner;

  @Inject
  private UserWorksheetCloner userWorksheetCloner;

  @Inject
  private StyleCloner styleCloner;

  @Inject
  private DefaultValuesCloner defaultValuesCloner;
  
  @Inject
  private UserCommentsCloner userCommentsCloner;
  
  // override if you need to do spec type dependent custom operations
  protected void performCustomOperations(ISpecFile originalSpecs,
                                         ISpecFile updatedSpecs)
      throws SpecFileUpgradeException
  {
  }
  
  /**
   * Clones the specific data of the specs. These include: project documentation, user worksheets,
   * styles, default values and user comments.
   * 
   * @param parameters
   *          The parameters of the spec to process, already containing the output path.
   *
   * @throws SpecFileUpgradeException
   *           The cloning failed.
   * @see research.ch.cern.unicos.utilities.upgrade.spec.custom.ISpecificOperationsHandler#cloneSpecificData(research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters)
   */
  @Override
  public void cloneSpecificData(SpecInitializeParameters parameters) throws SpecFileUpgradeException
  {
    try
    {
      String inputRealExtension = getRealOriginalExtension(parameters.getSpecsBackupPath());
      ISpecFile originalSpecs = SpecFactory.getSpec(parameters.getSpecsBackupPath(),
                                                    inputRealExtension);

      ISpecFile updatedSpecs = SpecFactory.getSpec(parameters.getSpecsToUpgradePath());

      performCustomOperations(originalSpecs, updatedSpecs);

      // reopen to reflect the changes made by the custom operations
      originalSpecs = SpecFactory.getSpec(parameters.getSpecsBackupPath(), inputRealExtension);
      updatedSpecs = SpecFactory.getSpec(parameters.getSpecsToUpgradePath());

      // Migrates the existing project documentation information to the upgraded specs
      projectDocumentationCloner.cloneProjectDocumentation(originalSpecs, updatedSpecs);

      // Migrates the information related to the existing user worksheets to the upgraded specs
      userWorksheetCloner.cloneUserWorksheets(originalSpecs, updatedSpecs);

      // Migrates the information related to styles to the upgraded specs
      styleCloner.cloneStyles(originalSpecs, updatedSpecs);

      // Migrates the information related to the existing default values to the upgraded specs
      defaultValuesCloner.cloneDefaultValues(originalSpecs, updatedSpecs);
      
      // Migrates the information related to the user comments to the upgraded specs
      userCommentsCloner.cloneUserComments(originalSpecs, updatedSpecs);

      // Save new specs
      updatedSpecs.save();
    }
    catch(CouldNotOpenSpecsException | WrongWorksheetNameException | CouldNotSaveSpecsException e)
    {
      throw new SpecFileUpgradeException(e.getMessage());
    }
  }

  /**
   * Removes the device type sheets of the upgraded specifications which were not present in the
   * original specifications, if these where part of an installed Package.
   *
   * @param originalSpecsPath
   *          the path to the original spec file
   * @param finalSpecsPath
   *          the path to the upgraded spec file
   * @throws SpecFileUpgradeException
   *           the upgrade failed.
   * @see research.ch.cern.unicos.utilities.upgrade.spec.custom.ISpecificOperationsHandler#removeSpareDeviceTypeSheets(java.lang.String,
   *      java.lang.String)
   */
  @Override
  public void removeSpareDeviceTypeSheets(String originalSpecsPath,
                                          String finalSpecsPath)
      throws SpecFileUpgradeException
  {
    try
    {
      // The provided file extensions could actually not be the real ones! Try to identify the real ones
      String originalRealExtension = getRealOriginalExtension(originalSpecsPath);
      ISpecFile originalSpecs = SpecFactory.getSpec(originalSpecsPath, originalRealExtension);
      ISpecFile updatedSpecs = SpecFactory.getSpec(finalSpecsPath);

      Set<String> originalDeviceTypes = getDeviceTypeNames(originalSpecs.getAllDeviceTypes());
      originalDeviceTypes.addAll(getDeviceTypeNames(originalSpecs.getAllExtraConfigurations()));

      Set<String> originalPackages = originalSpecs.getAllDeviceTypes().stream().map(IDeviceTypeTemplate::getPackageName).collect(Collectors.toSet());

      // If original is empty then the package name is retrieved from device type in final specs with same name
      originalPackages.add(findPackageNameForEmpty(originalSpecs.getAllDeviceTypes(),
                                                   updatedSpecs.getAllDeviceTypes()));

      for(IDeviceType updatedDeviceType : updatedSpecs.getAllDeviceTypes())
      {
        if(!originalDeviceTypes.contains(updatedDeviceType.getDeviceTypeName()) && originalPackages.contains(updatedDeviceType.getPackageName()))
        {
          updatedSpecs.removeSheet(updatedDeviceType.getDeviceTypeName());
        }
      }

      // Save new specs
      updatedSpecs.save();
    }
    catch(CouldNotOpenSpecsException | CouldNotSaveSpecsException e)
    {
      throw new SpecFileUpgradeException(e.getMessage());
    }
  }

  private Set<String> getDeviceTypeNames(Collection<IDeviceType> deviceTypes)
  {
    return deviceTypes.stream().map(IDeviceTypeTemplate::getDeviceTypeName).collect(Collectors.toSet());
  }

  private String findPackageNameForEmpty(List<IDeviceType> originalDeviceTypes,
                                         List<IDeviceType> updatedDeviceTypes)
  {
    return originalDeviceTypes.stream().filter(deviceType -> deviceType.getPackageName() == null).findAny() //
                              .map(originalDeviceType -> updatedDeviceTypes.stream()//
                                                                           .filter(updatedDeviceType -> updatedDeviceType.getDeviceTypeName()
                                                                                                                         .equals(originalDeviceType.getDeviceTypeName())) //
                                                                           .findAny() //
                                                                           .map(IDeviceTypeTemplate::getPackageName) //
                                                                           .orElse(""))
                              .orElse("");
  }

  /**
   * The provided file extensions could actually not be the real ones! Try to identify them by taking
   * the extension that precedes the last one of the path.
   * 
   * @param path
   *          the path to the spec file
   * @return the real extension
   */
  private String getRealOriginalExtension(String path)
  {
    return StringUtils.getFilenameExtension(StringUtils.stripFilenameExtension(path));
  }
}
