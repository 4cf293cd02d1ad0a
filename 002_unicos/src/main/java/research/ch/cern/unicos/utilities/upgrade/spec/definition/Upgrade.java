package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.Function;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;

/**
 * Functional interface that represents an upgrade that will result in a SpecUpgradeResult.
 *
 */
public interface Upgrade {
  /**
   * Executes this upgrade.
   *
   * @param upgradeParameters initialization parameters
   * @return SpecUpgradeResult of this upgrade
   */
  SpecUpgradeResult execute(final SpecInitializeParameters upgradeParameters);

  /**
   * Creates an upgrade builder.
   *
   * @return builder
   */
  static UpgradeBuilder builder() {
    return new UpgradeBuilder();
  }

  /**
   * Builds an upgrade that may have certain characteristics.
   */
  class UpgradeBuilder {
    private Queue<Function<Upgrade, Upgrade>> modifiers = Collections.asLifoQueue(new ArrayDeque<>());

    private UpgradeBuilder() {
    }

    /**
     * Flags this upgrade to be timed.
     *
     * @param secondsElapsedConsumer what to do after the upgrade, notifies how much take the upgrade to finish in seconds.
     * @return this builder
     */
    UpgradeBuilder timed(final Consumer<Double> secondsElapsedConsumer) {
      this.modifiers.add(upgrade -> new TimedUpgrade(upgrade, secondsElapsedConsumer));
      return this;
    }

    /**
     * Flags this upgrade to be safe.
     *
     * @param exceptionConsumer exception handler, can be used to log an exception
     * @return this builder
     */
    UpgradeBuilder safe(final Consumer<Exception> exceptionConsumer) {
      this.modifiers.add(upgrade -> new SafeUpgrade(upgrade, exceptionConsumer));
      return this;
    }

    /**
     * Creates an upgrade based on several upgrades.
     *
     * @param upgrades the upgrades this upgrade will be based on
     * @return an upgrade that is based on the given upgrades
     */
    Upgrade of(final Upgrade... upgrades) {
      Upgrade result = new CompositeUpgrade(upgrades);
      while (modifiers.size() > 0) {
        final Function<Upgrade, Upgrade> function = modifiers.poll();
        result = function.apply(result);
      }
      return result;
    }
  }
}
