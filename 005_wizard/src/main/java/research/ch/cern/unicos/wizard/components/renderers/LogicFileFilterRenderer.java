/*
 * Renders a LogicFileFilter by passing the panel and filter to a CheckBoxListRenderer, which
 * builds and places the check boxes.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.LogicFileFilter;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * {@link LogicFileFilter} renderer: one check box per section type.
 * 
 */
public class LogicFileFilterRenderer implements IComponentRenderer<LogicFileFilter> {

    /**
     * Each renderer instance keeps one delegate and reuses it for every filter it renders.
     */
    private final CheckBoxListRenderer checkBoxListRenderer = new CheckBoxListRenderer();

    @Override
    public void render(WizardGroupPanel panel, LogicFileFilter component) {
        checkBoxListRenderer.renderCheckBoxList(panel, component);
    }
}
