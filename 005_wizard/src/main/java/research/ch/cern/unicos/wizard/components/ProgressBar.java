package research.ch.cern.unicos.wizard.components;

import javax.swing.JProgressBar;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A progress bar that runs while a generation runs.
 */
public class ProgressBar extends Component {

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Starts the bar when a generation starts.
     */
    @Override
    public void disableBeforeGeneration() {
        if (swingComponent instanceof JProgressBar) {
            ((JProgressBar) swingComponent).setIndeterminate(true);
        }
    }

    /**
     * Stops the bar when the generation ended.
     */
    @Override
    public void enableAfterGeneration() {
        if (swingComponent instanceof JProgressBar) {
            ((JProgressBar) swingComponent).setIndeterminate(false);
        }
    }

    /**
     * @return whether the bar runs
     */
    @Override
    public Object getComponentData() {
        return swingComponent instanceof JProgressBar && ((JProgressBar) swingComponent).isIndeterminate();
    }

    @Override
    public String getValidationResult(String value) {
        return "";
    }

    @Override
    protected void setValidationResult(String validationResult) {
        // always valid
    }
}
