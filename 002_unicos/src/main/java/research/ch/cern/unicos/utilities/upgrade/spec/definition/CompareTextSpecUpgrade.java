/*
 * Checks that two spec files, located from the upgrade parameters, hold identical text. Each
 * function gives a base path that gets ".txt" appended; the files are compared byte by byte. A
 * difference only logs a warning and lets the upgrade continue, while any error opening or reading
 * either file ends the step with a failure.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.io.FileInputStream;
import java.util.function.Function;

import org.apache.commons.io.IOUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

class CompareTextSpecUpgrade implements Upgrade {

  private final Function<SpecInitializeParameters, String> firstSpecFilePathCalculator;
  private final Function<SpecInitializeParameters, String> secondSpecFilePathCalculator;
  private final UABLogger uabLogger;

  public CompareTextSpecUpgrade(Function<SpecInitializeParameters, String> firstSpecFilePathCalculator,
      Function<SpecInitializeParameters, String> secondSpecFilePathCalculator,
      UABLogger uabLogger) {
    this.firstSpecFilePathCalculator = firstSpecFilePathCalculator;
    this.secondSpecFilePathCalculator = secondSpecFilePathCalculator;
    this.uabLogger = uabLogger;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    // The path functions return names without extension, so "out/spec" becomes "out/spec.txt".
    String firstTextSpecFile = firstSpecFilePathCalculator.apply(upgradeParameters) + ".txt";
    String secondTextSpecFile = secondSpecFilePathCalculator.apply(upgradeParameters) + ".txt";
    try (FileInputStream first = new FileInputStream(firstTextSpecFile);
        FileInputStream second = new FileInputStream(secondTextSpecFile)) {
      // Comparison is byte for byte, so line-ending or whitespace differences also count.
      boolean equals = IOUtils.contentEquals(first, second);
      if (!equals) {
        uabLogger.warning("The specs files looks different.Have a look at the files " + firstTextSpecFile
            + " and " + secondTextSpecFile + " for details.");
      }
    } catch (Exception e) {
      // Any exception, including a missing file, becomes a failure result rather than propagating.
      return new SpecUpgradeResultFailure(new SpecFileUpgradeException("Comparison of the spec files produced failed.", e));
    }
    // Reached both when the files match and after a mismatch warning.
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
