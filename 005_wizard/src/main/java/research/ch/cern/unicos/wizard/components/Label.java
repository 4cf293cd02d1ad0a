package research.ch.cern.unicos.wizard.components;

import javax.swing.Icon;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A static text with an optional icon; always valid.
 */
public class Label extends Component {

    private Icon icon;

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the icon shown with the text, or null
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * @param icon the icon shown with the text
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * @return the text of the label
     */
    @Override
    public Object getComponentData() {
        return label;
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
