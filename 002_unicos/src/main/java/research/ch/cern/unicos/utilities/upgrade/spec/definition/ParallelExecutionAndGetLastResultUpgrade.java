/*
 * Starts all child upgrades at once, one thread each, and waits for every one of them to finish.
 * Only the result of the upgrade last in constructor order is returned, so the results of the
 * others, including failures, do not affect the outcome.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

/**
 * Executes the upgrade instructions in parallel and get the result of the last upgrade step.
 */
public class ParallelExecutionAndGetLastResultUpgrade implements Upgrade {

  private final List<Upgrade> upgrades;

  public ParallelExecutionAndGetLastResultUpgrade(Upgrade... upgrades) {
    this.upgrades = Arrays.asList(upgrades);
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    // Besides the shortcut, this guard matters because newFixedThreadPool(0) throws
    // IllegalArgumentException and the last index would be -1.
    if (upgrades.isEmpty()) {
      return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
    }
    // One thread per upgrade, so none waits in the queue behind another.
    ExecutorService executorService = Executors.newFixedThreadPool(upgrades.size());
    try {
      // invokeAll blocks until every callable completes and returns futures in the same order as
      // the callables, which is what makes the last index meaningful.
      List<Future<SpecUpgradeResult>> futures = executorService.invokeAll(toCallables(upgrades, upgradeParameters));
      return lastSpecUpgradeResult(futures);
    } catch (Exception e) {
      return new SpecUpgradeResultFailure(e);
    } finally {
      // Runs on every path so the pool's threads are released; the tasks have already finished by
      // this point.
      executorService.shutdown();
    }
  }

  private List<Callable<SpecUpgradeResult>> toCallables(List<Upgrade> upgrades, SpecInitializeParameters upgradeParameters) {
    return upgrades.stream()
                   .<Callable<SpecUpgradeResult>>map(upgrade -> () -> upgrade.execute(upgradeParameters))
                   .collect(Collectors.toList());
  }

  private SpecUpgradeResult lastSpecUpgradeResult(List<Future<SpecUpgradeResult>> futures)
      throws InterruptedException, ExecutionException {
    // With three upgrades this reads index 2; exceptions thrown by the first two stay inside their
    // own futures and are never read.
    return futures.get(upgrades.size() - 1).get();
  }
}
