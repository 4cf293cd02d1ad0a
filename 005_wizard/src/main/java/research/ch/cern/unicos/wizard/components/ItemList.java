/*
 * Wraps a JList as a wizard component whose value is the selected item. Once setSwingComponent
 * receives a JList, this component registers as its selection listener. User selections then reach
 * valueChanged, which writes the selected item to the node and revalidates. showValue and clean
 * change the selection with the inherited refreshing flag set, so the events they fire return
 * early instead of writing back to the node.
 */
package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A list of items; the value is the selected item.
 */
public class ItemList extends Component implements ListSelectionListener {

    /**
     * Items for the renderer; setItems stores the given list reference as it is.
     */
    private List<String> items = new ArrayList<>();

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the items of the list
     */
    public List<String> getItems() {
        return items;
    }

    /**
     * @param items the items of the list
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * Keeps the list widget and listens to its selection.
     */
    @Override
    public void setSwingComponent(JComponent component) {
        super.setSwingComponent(component);
        if (component instanceof JList) {
            ((JList<?>) component).addListSelectionListener(this);
        }
    }

    /**
     * @return the selected item, or null
     */
    @Override
    public Object getComponentData() {
        // Null until a JList is attached or while nothing is selected, so valueChanged then stores
        // nothing.
        return swingComponent instanceof JList ? ((JList<?>) swingComponent).getSelectedValue() : null;
    }

    @Override
    protected void showValue(Object value) {
        if (swingComponent instanceof JList) {
            // The flag is reset in finally; if it stayed set after an exception, every later user
            // selection would be ignored.
            refreshing = true;
            try {
                ((JList<?>) swingComponent).setSelectedValue(value, true);
            } finally {
                refreshing = false;
            }
        }
    }

    @Override
    public void clean() {
        if (swingComponent instanceof JList) {
            refreshing = true;
            try {
                ((JList<?>) swingComponent).clearSelection();
            } finally {
                refreshing = false;
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the mouse is still dragging over the list are skipped, so only the
        // final selection is acted on.
        if (e.getValueIsAdjusting() || refreshing) {
            return;
        }
        // A cleared selection leaves the node value as it was, but validation still runs.
        if (hasNode() && getComponentData() != null) {
            setNodeValue(getComponentData());
        }
        validateData();
    }

    @Override
    protected void setValidationResult(String validationResult) {
        showValidationLabel(validationResult);
    }
}
