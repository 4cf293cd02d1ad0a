/*
 * Holds the inputs for spec initialization: the new config file paths, the spec file to upgrade,
 * its backup location, the model spec, and whether existing sheets are preserved. All fields are
 * set once in the constructor and only read afterwards through getters.
 */
package research.ch.cern.unicos.utilities.upgrade.spec;

import java.util.ArrayList;
import java.util.List;

/**
 * Value object that pertains to the paths of the specifications file, parameters files, backup directory etc used in the
 * initialization process.
 * 
 *
 */
public class SpecInitializeParameters {

  /**
   * Filled by copying the constructor argument, so later changes to the caller's list do not
   * appear here; the getter returns this same list object.
   */
  private final List<String> newConfigFilePaths = new ArrayList<>();
  private final String specsToUpgradePath;
  private final String specsBackupPath;
  private final String specsModelPath;
  private final boolean preserveSheets;

  public SpecInitializeParameters(List<String> newConfigFilePaths, String specsToUpgradePath, String specsBackupPath,
      String specsModelPath, boolean preserveSheets) {
    // A null list argument makes addAll throw NullPointerException, so callers must pass an empty
    // list when there are no paths.
    this.newConfigFilePaths.addAll(newConfigFilePaths);
    this.specsToUpgradePath = specsToUpgradePath;
    this.specsBackupPath = specsBackupPath;
    this.specsModelPath = specsModelPath;
    this.preserveSheets = preserveSheets;
  }

  public List<String> getNewConfigFilePaths() {
    return newConfigFilePaths;
  }

  public String getSpecsToUpgradePath() {
    return specsToUpgradePath;
  }

  public String getSpecsBackupPath() {
    return specsBackupPath;
  }

  public String getSpecsModelPath() {
    return specsModelPath;
  }

  public boolean isPreserveSheets() {
    return preserveSheets;
  }

}
