package research.ch.cern.unicos.wizard.components;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.swing.JCheckBox;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A set of check boxes, one per option; the value is the comma-joined keys of the selected options. The widget is a
 * container whose check boxes carry the option key as action command.
 */
public class CheckBoxList extends Component {

    private Map<String, String> options = new LinkedHashMap<>();

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the options: key to display text
     */
    public Map<String, String> getOptions() {
        return options;
    }

    /**
     * @param options the options: key to display text
     */
    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    /**
     * @return the comma-joined keys of the selected options, or null before the widget exists
     */
    @Override
    public Object getComponentData() {
        if (swingComponent == null) {
            return null;
        }
        StringJoiner selected = new StringJoiner(",");
        for (java.awt.Component c : swingComponent.getComponents()) {
            if (c instanceof JCheckBox && ((JCheckBox) c).isSelected()) {
                selected.add(((JCheckBox) c).getActionCommand());
            }
        }
        return selected.toString();
    }

    @Override
    protected void showValue(Object value) {
        List<String> keys = Arrays.asList(String.valueOf(value).split("\\s*,\\s*"));
        setSelected(keys);
    }

    @Override
    public void clean() {
        setSelected(null);
    }

    private void setSelected(List<String> keys) {
        if (swingComponent == null) {
            return;
        }
        for (java.awt.Component c : swingComponent.getComponents()) {
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(keys != null && keys.contains(((JCheckBox) c).getActionCommand()));
            }
        }
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        if (swingComponent != null) {
            for (java.awt.Component c : swingComponent.getComponents()) {
                c.setEnabled(value);
            }
        }
    }

    @Override
    protected void setValidationResult(String validationResult) {
        showValidationLabel(validationResult);
    }
}
