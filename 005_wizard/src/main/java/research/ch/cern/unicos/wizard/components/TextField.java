/*
 * Binds a text component to a node. Once setSwingComponent gets a JTextComponent, every insert,
 * removal or attribute change in its document runs textChanged. textChanged stores the whole
 * current text at the node and revalidates.
 */
package research.ch.cern.unicos.wizard.components;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A text field bound to a node: every edit is stored and checked.
 */
public class TextField extends Component implements DocumentListener {

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Keeps the text widget and listens to its edits.
     */
    @Override
    public void setSwingComponent(JComponent component) {
        super.setSwingComponent(component);
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).getDocument().addDocumentListener(this);
        }
    }

    /**
     * @return the text, or null before the widget exists
     */
    @Override
    public Object getComponentData() {
        return swingComponent instanceof JTextComponent ? ((JTextComponent) swingComponent).getText() : null;
    }

    @Override
    protected void setValidationResult(String validationResult) {
        showValidationLabel(validationResult);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged();
    }

    private void textChanged() {
        // Changes made while refreshing is set are neither stored nor validated, so filling the
        // field from the node does not write the same text back.
        if (refreshing) {
            return;
        }
        if (hasNode()) {
            // The full text is stored on every document event, including empty text, so the node
            // follows each keystroke.
            setNodeValue(getComponentData());
        }
        validateData();
    }
}
