/*
 * Checks that an application location chooser keeps at most the configured number of most recent
 * paths, newest first, in its combo box and in the user preferences. It also checks that a new
 * chooser on the same preferences node starts with that list and that selection.
 */
package research.ch.cern.unicos.wizard.components;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

import research.ch.cern.unicos.wizard.TestWizard;

public class ApplicationLocationFileChooserTest {

    /**
     * A node name unique to each test instance keeps runs from sharing remembered paths; the After
     * method removes the node.
     */
    private final String node = "uab-test/locations-" + System.nanoTime();

    @After
    public void removePreferences() throws Exception {
        Preferences.userRoot().node(node).removeNode();
    }

    private ApplicationLocationFileChooser chooser() {
        ApplicationLocationFileChooser chooser = new ApplicationLocationFileChooser(node);
        // With a limit of two, setting a, b and then c drops a, and setting b again moves it to
        // the front instead of adding a duplicate.
        chooser.setRememberNumPaths(2);
        chooser.setSwingComponent(new JComboBox<String>());
        return chooser;
    }

    private static List<String> items(ApplicationLocationFileChooser chooser) {
        JComboBox<?> combo = (JComboBox<?>) chooser.getSwingComponent();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add((String) combo.getItemAt(i));
        }
        return items;
    }

    @Test
    public void locationListKeepsTheMostRecentEntries() {
        new TestWizard();
        ApplicationLocationFileChooser chooser = chooser();
        chooser.setValue("/apps/a");
        chooser.setValue("/apps/b");
        chooser.setValue("/apps/c");
        assertEquals(List.of("/apps/c", "/apps/b"), items(chooser));
        chooser.setValue("/apps/b");
        assertEquals(List.of("/apps/b", "/apps/c"), items(chooser));
        assertEquals("/apps/b", chooser.getComponentData());

        // the next wizard starts with the remembered list, most recent selected
        ApplicationLocationFileChooser next = chooser();
        assertEquals(List.of("/apps/b", "/apps/c"), items(next));
        assertEquals("/apps/b", ((JComboBox<?>) next.getSwingComponent()).getSelectedItem());
    }
}
