/*
 * Runs the given steps one after another in argument order; an exception from one step skips the
 * rest.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import java.util.Arrays;
import java.util.List;

public class CompositeStep implements Step{

    private final List<Step> steps;

    public CompositeStep(Step ...steps) {
       this.steps = Arrays.asList(steps);
    }

    @Override
    public void execute() {
        for(Step step: steps) {
            step.execute();
        }
    }
}
