package research.ch.cern.unicos.wizard.components;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The panels of a wizard (bean "panelMap" of a WizardConfig.xml): descriptor class name to panel description, in
 * the order of the file.
 */
public class PanelMap {

    private Map<String, PanelDescriptor> panelMap = new LinkedHashMap<>();

    /**
     * @return the panels: descriptor class name to panel description
     */
    public Map<String, PanelDescriptor> getPanelMap() {
        return panelMap;
    }

    /**
     * @param panelMap the panels: descriptor class name to panel description
     */
    public void setPanelMap(Map<String, PanelDescriptor> panelMap) {
        this.panelMap = panelMap;
    }
}
