package research.ch.cern.unicos.wizard.components;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A button of a wizard panel; subclasses do their work in {@code actionPerformed}.
 */
public abstract class AButton extends Component {

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the label of the button
     */
    @Override
    public Object getComponentData() {
        return label;
    }

    @Override
    protected void setValidationResult(String validationResult) {
        if (swingComponent != null && validationResult != null && !validationResult.isEmpty()) {
            swingComponent.setToolTipText(validationResult);
        }
    }
}
