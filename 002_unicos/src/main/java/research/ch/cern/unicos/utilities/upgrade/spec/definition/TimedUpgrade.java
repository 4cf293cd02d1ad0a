/*
 * Measures how long a wrapped upgrade takes with a Spring StopWatch. It reports the elapsed
 * seconds to a consumer, then returns the wrapped result unchanged.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.util.function.Consumer;

import org.springframework.util.StopWatch;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;

/**
 * An upgrade that is timed.
 *
 */
class TimedUpgrade implements Upgrade {
  private final Upgrade delegate;
  private final Consumer<Double> secondsElapsedConsumer;

  public TimedUpgrade(final Upgrade delegate,
                      final Consumer<Double> secondsElapsedConsumer) {
    this.delegate = delegate;
    this.secondsElapsedConsumer = secondsElapsedConsumer;
  }

  @Override
  public SpecUpgradeResult execute(final SpecInitializeParameters upgradeParameters) {
    final StopWatch stopWatch = new StopWatch();
    stopWatch.start();

    // If the delegate throws, the watch is never stopped and no time is reported, and the
    // exception propagates to the caller.
    final SpecUpgradeResult result = delegate.execute(upgradeParameters);

    stopWatch.stop();
    secondsElapsedConsumer.accept(stopWatch.getTotalTimeSeconds());
    return result;
  }
}
