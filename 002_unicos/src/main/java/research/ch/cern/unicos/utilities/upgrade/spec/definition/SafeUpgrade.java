/*
 * Wraps another upgrade so that its failures go to a consumer instead of ending the run. A failure
 * result and a thrown exception are both turned into an exception for the consumer, and the caller
 * always gets the continue result.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.util.function.Consumer;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

/**
 * An upgrade that prevents the execution to be stopped.
 *
 */
class SafeUpgrade implements Upgrade {
  private final Upgrade upgrade;
  private final Consumer<Exception> exceptionConsumer;

  public SafeUpgrade(final Upgrade upgrade,
                     final Consumer<Exception> exceptionConsumer) {
    this.upgrade = upgrade;
    this.exceptionConsumer = exceptionConsumer;
  }

  @Override
  public SpecUpgradeResult execute(final SpecInitializeParameters upgradeParameters) {
    // An exception thrown by the consumer call for a failure result is also caught here and passed
    // to the consumer.
    try {
      final SpecUpgradeResult result = upgrade.execute(upgradeParameters);
      // A non-success result is cast to the failure type so that its exception can be reported.
      if (!result.isSuccess()) {
        exceptionConsumer.accept(((SpecUpgradeResultFailure) result).specFileUpgradeException);
      }
    } catch (final Exception e) {
      exceptionConsumer.accept(e);
    }
    // This result is returned whether the wrapped upgrade succeeded, failed or threw.
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
