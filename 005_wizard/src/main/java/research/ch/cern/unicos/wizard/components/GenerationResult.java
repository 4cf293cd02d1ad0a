/*
 * Keeps a "Last generation" label current by listening to the wizard model for generation-instant
 * events. When a plug-in id is set, only that plug-in's events count. The text is kept in a field,
 * so getComponentData returns it even when no label is rendered. Loading and validation do
 * nothing.
 */
package research.ch.cern.unicos.wizard.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.generation.model.GenerationInstant;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Label telling when the plug-in (or any plug-in when no plug-in id is set) last generated.
 */
public class GenerationResult extends APluginComponent implements PropertyChangeListener {

    /**
     * The zone is required because an Instant has no year or hour fields; without it, formatting
     * would throw.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    private String result = "";

    /**
     * Creates the label and registers it on the wizard model.
     */
    public GenerationResult() {
        // A listener is added only when both a manager and a GUI exist. Otherwise the text stays
        // empty.
        if (AWizard.getWizardManager() != null && AWizard.getWizardManager().getWizardGUI() != null) {
            AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
        }
    }

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (!GenerationModel.GENERATION_INSTANT_PROPERTY.equals(event.getPropertyName())) {
            return;
        }
        GenerationInstant generation = (GenerationInstant) event.getNewValue();
        // A null pluginId accepts every plug-in. With pluginId "A", an event for "B" is ignored.
        if (pluginId != null && !pluginId.equals(generation.pluginId)) {
            return;
        }
        result = "Last generation: " + FORMAT.format(generation.instant);
        // Other component types only get the field updated.
        if (swingComponent instanceof JLabel) {
            ((JLabel) swingComponent).setText(result);
        }
    }

    @Override
    public void loadData() {
        // filled by the generations
    }

    /**
     * @return the text of the last generation
     */
    @Override
    public Object getComponentData() {
        // Empty until the first matching event.
        return result;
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
