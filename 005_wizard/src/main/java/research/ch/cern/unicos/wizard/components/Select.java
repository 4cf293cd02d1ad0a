package research.ch.cern.unicos.wizard.components;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A combo box of fixed options; the value is the key of the selected option.
 */
public class Select extends Component {

    private Map<String, String> optionsList = new LinkedHashMap<>();

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the options: key to display text
     */
    public Map<String, String> getOptionsList() {
        return optionsList;
    }

    /**
     * @param options the options: key to display text
     */
    public void setOptionsList(Map<String, String> options) {
        this.optionsList = options;
    }

    /**
     * @return the key of the selected option, or null
     */
    @Override
    public Object getComponentData() {
        return swingComponent instanceof JComboBox ? ((JComboBox<?>) swingComponent).getSelectedItem() : null;
    }

    /**
     * Selects an option.
     *
     * @param value the key of the option
     * @throws WrongComponentValueException if no option has that key
     */
    @Override
    public void setValue(Object value) throws WrongComponentValueException {
        if (value == null || !optionsList.containsKey(value.toString())) {
            throw new WrongComponentValueException("'" + value + "' is not an option of " + label + ": " + optionsList.keySet());
        }
        super.setValue(value.toString());
    }

    @Override
    protected void setValidationResult(String validationResult) {
        showValidationLabel(validationResult);
    }
}
