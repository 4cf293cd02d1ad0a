/*
 * A single unit of upgrade work, run for its side effects.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

public interface Step {
    void execute();
}
