package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of components of a wizard panel.
 */
public class Group {

    private String title;

    private String helpText;

    private List<Component> components = new ArrayList<>();

    /**
     * @return the title of the group
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title of the group
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the help text of the group
     */
    public String getHelpText() {
        return helpText;
    }

    /**
     * @param helpText the help text of the group
     */
    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     * @return the components of the group
     */
    public List<Component> getComponents() {
        return components;
    }

    /**
     * @param components the components of the group
     */
    public void setComponents(List<Component> components) {
        this.components = components;
    }
}
