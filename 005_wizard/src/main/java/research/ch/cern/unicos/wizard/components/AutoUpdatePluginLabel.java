/*
 * Keeps a label's text in step with the wizard model. The constructor registers the label as a
 * property change listener on the model. On each event the label checks every filter, and only
 * when all of them accept does it set its Swing label to the converter's result.
 */
package research.ch.cern.unicos.wizard.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Function;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.AWizard;

public class AutoUpdatePluginLabel extends PluginLabel implements PropertyChangeListener {

    private final Function<PropertyChangeEvent, String> converter;
    private final List<BiPredicate<PluginLabel, PropertyChangeEvent>> filters;

    public AutoUpdatePluginLabel(Function<PropertyChangeEvent, String> converter,
            List<BiPredicate<PluginLabel, PropertyChangeEvent>> filters) {
        AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
        this.converter = converter;
        this.filters = filters;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

        // An empty filter list accepts every event, because allMatch on an empty stream is true;
        // the Swing component must be a JLabel for the cast.
        if (filters.stream().allMatch(filter -> filter.test(this, propertyChangeEvent))) {
            ((JLabel) getSwingComponent()).setText(converter.apply(propertyChangeEvent));
        }
    }
}
