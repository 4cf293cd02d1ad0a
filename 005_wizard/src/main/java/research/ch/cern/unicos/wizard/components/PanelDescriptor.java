package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a wizard panel in a WizardConfig.xml: its header and its groups.
 */
public class PanelDescriptor {

    private String headerDesc;

    private List<Group> groups = new ArrayList<>();

    /**
     * @return the header description of the panel
     */
    public String getHeaderDesc() {
        return headerDesc;
    }

    /**
     * @param headerDesc the header description of the panel
     */
    public void setHeaderDesc(String headerDesc) {
        this.headerDesc = headerDesc;
    }

    /**
     * @return the groups of the panel
     */
    public List<Group> getGroups() {
        return groups;
    }

    /**
     * @param groups the groups of the panel
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
