/*
 * Draws combo-box entries of resources versions, looking each version up in a map of deprecation
 * flags. A deprecated version gets " (deprecated)" after its text and a grey foreground. Every
 * other version is drawn as the default list renderer draws it.
 */
package research.ch.cern.unicos.wizard.components.renderers.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows deprecated resources versions greyed and marked "(deprecated)".
 */
public class DeprecatedResourcesComboBoxRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 5206191869548130877L;

    /**
     * The map is kept as given, not copied, so later changes to it show up in the next rendering.
     */
    private final Map<String, Boolean> deprecatedByVersion;

    /**
     * @param deprecatedByVersion whether each version is deprecated
     */
    public DeprecatedResourcesComboBoxRenderer(Map<String, Boolean> deprecatedByVersion) {
        this.deprecatedByVersion = deprecatedByVersion;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A version missing from the map, or mapped to null or false, counts as not deprecated. A
        // version "2.1" mapped to true is shown as "2.1 (deprecated)".
        boolean deprecated = Boolean.TRUE.equals(deprecatedByVersion.get(value));
        Component c = super.getListCellRendererComponent(list, deprecated ? value + " (deprecated)" : value, index, isSelected, cellHasFocus);
        if (deprecated) {
            // The grey is set after the default renderer has set its own foreground, so grey wins.
            // The default renderer sets the foreground again on each call, so a reused cell does
            // not stay grey for a later version that is not deprecated.
            c.setForeground(Color.GRAY);
        }
        return c;
    }
}
