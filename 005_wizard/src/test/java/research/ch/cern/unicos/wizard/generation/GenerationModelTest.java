/*
 * Checks that GenerationModel.loadPanelData calls loadData on a registered panel that is an
 * anonymous WizardPanel subclass; the recorded list must hold exactly one "custom", so the panel
 * is loaded once.
 */
package research.ch.cern.unicos.wizard.generation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

public class GenerationModelTest {

    @Test
    public void loadPanelDataLoadsPanelsOfAWizardPanelSubclass() {
        List<String> loaded = new ArrayList<>();
        WizardPanel panel = new WizardPanel() {
            @Override
            public void loadData() {
                loaded.add("custom");
            }
        };
        // The model is built with an empty set.
        GenerationModel model = new GenerationModel(Collections.emptySet());
        model.registerPanel("custom", new WizardPanelDescriptor("custom", panel) {
        });
        model.loadPanelData();
        assertEquals(List.of("custom"), loaded);
    }
}
