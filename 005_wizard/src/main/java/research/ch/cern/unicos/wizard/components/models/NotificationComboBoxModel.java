/*
 * Combo box model of strings that can refuse selections flagged true in a map, showing a warning
 * dialog instead of selecting them. Callers can turn the refusal off with setNotificationEnabled.
 */
package research.ch.cern.unicos.wizard.components.models;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * When a deprecated combo box item is selected, show a message to the user.
 * 
 *
 * @param <T> The type of resources.
 */
public class NotificationComboBoxModel<T> extends DefaultComboBoxModel<String> {

    private final Map<T, Boolean> values;
    private final String title;
    private final String message;
    private boolean isNotificationEnabled = true;

    public NotificationComboBoxModel(String title, String message, Map<T, Boolean> values) {
        this.title = title;
        this.message = message;
        this.values = values;
    }

    @Override
    public void setSelectedItem(Object value) {

        // An item is refused only when it is a map key mapped to true and notifications are
        // enabled; in that case the current selection stays as it was. Unknown items, items mapped
        // to false, and all items while notifications are disabled are selected normally.
        if (values.containsKey(value) && values.get(value) && isNotificationEnabled) {
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
            return;
        }

        super.setSelectedItem(value);
    }

    public void setNotificationEnabled(boolean isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }
}
