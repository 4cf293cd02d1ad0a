package research.ch.cern.unicos.wizard.components.renderers;

import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the display text of a {@link research.ch.cern.unicos.wizard.components.Select} option instead of its key.
 * 
 */
public class SelectEntryRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -2816307786407372313L;

    private final Map<String, String> options;

    /**
     * Constructor
     * 
     * @param options Option keys mapped to their display texts
     */
    public SelectEntryRenderer(Map<String, String> options) {
        this.options = options;
    }

    @Override
    public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object text = (value != null && options.get(value) != null) ? options.get(value) : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
