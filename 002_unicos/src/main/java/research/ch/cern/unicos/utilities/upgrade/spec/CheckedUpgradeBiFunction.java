package research.ch.cern.unicos.utilities.upgrade.spec;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * Bi function interface that takes two arguments and can throw an upgrade exception.
 */
@FunctionalInterface
interface CheckedUpgradeBiFunction<T, S, R> {
  R apply(T t, S s) throws SpecFileUpgradeException;
}
