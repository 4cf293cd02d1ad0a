package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.util.function.Function;

import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.SpecToTextConverter;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

/**
 * This upgrade computes the path to a spec file and converts the spec to a text file.
 */
public class SpecToTextConverterUpgrade implements Upgrade {

  private final SpecToTextConverter specToTextConverter;
  private final Function<SpecInitializeParameters, String> specPathCalculator;

  /**
   * Constructor for SpecToTextConverterUpgrade.
   *
   * @param specToTextConverter the spec to text converter
   * @param specPathCalculator  function to find the path to the spec file
   */
  public SpecToTextConverterUpgrade(final SpecToTextConverter specToTextConverter,
                                    final Function<SpecInitializeParameters, String> specPathCalculator) {
    this.specToTextConverter = specToTextConverter;
    this.specPathCalculator = specPathCalculator;
  }

  @Override
  public SpecUpgradeResult execute(final SpecInitializeParameters upgradeParameters) {
    final String specPath = specPathCalculator.apply(upgradeParameters);
    try {
      specToTextConverter.writeSpecContentsToFile(SpecFactory.getSpec(specPath), specPath);
    } catch (final Exception e) {
      return new SpecUpgradeResultFailure(new SpecFileUpgradeException("Couldn't write spec file " + specPath + " to file as text.", e));
    }
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
