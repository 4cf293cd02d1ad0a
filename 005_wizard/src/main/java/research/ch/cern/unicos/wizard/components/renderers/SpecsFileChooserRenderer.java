/*
 * Renders a SpecsFileChooser by passing the panel and component to a FileChooserRenderer, which
 * builds and places the chooser.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.SpecsFileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link SpecsFileChooser} renderer: a file chooser for the specs file.
 * 
 */
public class SpecsFileChooserRenderer implements IComponentRenderer<SpecsFileChooser> {

    /**
     * One delegate per renderer instance, reused for every chooser it renders.
     */
    private final FileChooserRenderer fileChooserRenderer = new FileChooserRenderer();

    @Override
    public void render(WizardGroupPanel panel, SpecsFileChooser component) {
        fileChooserRenderer.renderFileChooser(panel, component);
    }
}
