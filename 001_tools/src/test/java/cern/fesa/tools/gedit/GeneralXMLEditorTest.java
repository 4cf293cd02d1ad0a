/*
 * Drives the General XML Editor the way a user would: most tests start it through its static main,
 * and one builds it on the event thread as a host would. The tests then read its Swing components
 * and DOM to check results. Editor actions can open modal dialogs that block the caller until they
 * close, so answer() starts a helper thread that finds each newly shown JDialog and runs one step
 * on it. The seen set ensures each dialog gets only one step, and press steps record the dialog's
 * message in messages for later asserts. Each test works on fresh copies in a temporary folder,
 * and every window is disposed after each test.
 */
package cern.fesa.tools.gedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.common.core.DOMXMLEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

/**
 * The jobs of the General XML Editor, started through main (or as a host does for the extended style), with the
 * dialogs answered from a helper thread. Needs a display (Xvfb).
 */
public class GeneralXMLEditorTest {

    /**
     * JUnit gives each test its own empty directory and deletes it afterwards, so saves and edits
     * never reach the files under src/test/resources.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File schema;
    private File plant;
    /**
     * Dialogs already handed a step; each step claims a dialog by adding it here, so a dialog that
     * is still closing after its step is never matched again by the next step.
     */
    private final Set<Window> seen = new HashSet<Window>();
    /**
     * Messages of the option panes answered by press steps, in answer order, with "" for dialogs
     * that have no option pane; choose steps add nothing, so in closeKeepsTheDocument... the two
     * Yes answers give indexes 0 and 1 and the save error gives index 2.
     */
    private final List<String> messages = new ArrayList<String>();

    /**
     * Set once before any Preferences node is read, so the defaultModel entry written by the
     * extended-style test goes under a fresh temporary directory wherever the file-based
     * preferences store honours this property.
     */
    @BeforeClass
    public static void privatePreferences() throws Exception {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
    }

    /**
     * Fresh copies for every test, so a document saved by one test never changes what the next one
     * loads.
     */
    @Before
    public void copyData() throws Exception {
        schema = copy("plant.xsd", "plant.xsd");
        plant = copy("plant.xml", "plant.xml");
    }

    /**
     * Runs on the event thread and closes the editor frames and any dialog left open, so a stale
     * showing dialog cannot be claimed by the next test's answer thread.
     */
    @After
    public void disposeWindows() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Source paths are relative to the working directory, and Files.copy fails if the target
     * exists, so every name must be new within one test.
     */
    private File copy(String resource, String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.copy(Paths.get("src/test/resources/gedit", resource), f.toPath());
        return f;
    }

    /**
     * invokeAndWait blocks until r has run on the event thread and cannot itself be called from
     * that thread; tests use it to read and change Swing state in step with the event queue.
     */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Starts the editor through main and waits for its window and menu bar. */
    private GeneralXMLEditor start(String... args) throws Exception {
        // Frames that exist before main runs, so the loop below picks only the window the new
        // editor opens.
        Set<Frame> before = new HashSet<Frame>(java.util.Arrays.asList(Frame.getFrames()));
        GeneralXMLEditor.main(args);
        // Polls up to 200 times with 50 ms pauses, about ten seconds in all.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                // A menu bar is only looked for once the frame shows, which marks the editor as
                // built; the cast assumes each new frame is a JFrame.
                if (!before.contains(f) && f.isShowing() && ((JFrame) f).getJMenuBar() != null) {
                    // An empty task on the event thread lets every event queued during start-up
                    // run before the caller asserts anything.
                    edt(() -> { });
                    return (GeneralXMLEditor) ((JFrame) f).getContentPane().getComponent(0);
                }
            }
        }
        throw new AssertionError("editor window not shown");
    }

    /**
     * Depth-first and pre-order, so the first match in component order wins, such as the first
     * JTable inside the DOMXMLEditor; returns null when no component matches.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search, matched by exact button text; a subtree that holds a match is
     * searched twice, once to test and once to return.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container && button((Container) child, text) != null) {
                return button((Container) child, text);
            }
        }
        return null;
    }

    /** Answers the next dialogs, one step each, in order. */
    @SafeVarargs
    private final void answer(Consumer<JDialog>... steps) {
        // The dialogs open from calls made on the event thread, so they must be answered from
        // another thread; this one outlives the call and works through the steps in order.
        new Thread(() -> {
            for (Consumer<JDialog> step : steps) {
                // Each step waits up to about ten seconds for an unseen dialog; if none shows up,
                // the loop ends and the next step starts waiting.
                for (int i = 0; i < 200 && !answered(step); i++) {
                    try {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e) {
                        // An interrupt ends the thread, and the remaining steps are never run.
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronized so two answer threads started close together cannot both claim the same new
     * dialog; seen.add returns false for a dialog already claimed, so each window gets at most one
     * step.
     */
    private synchronized boolean answered(Consumer<JDialog> step) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                // The step runs later on the event thread, where Swing components must be touched;
                // the helper thread goes on at once to wait for the next dialog.
                SwingUtilities.invokeLater(() -> step.accept((JDialog) w));
                return true;
            }
        }
        return false;
    }

    /**
     * Records the message first, because doClick closes the dialog; the button text must match
     * exactly, so the Cancel button of the invalid-document question is pressed as "CANCEL" while
     * other dialogs use "Cancel".
     */
    private Consumer<JDialog> press(String text) {
        return d -> {
            JOptionPane pane = find(d.getContentPane(), JOptionPane.class);
            messages.add(pane == null ? "" : String.valueOf(pane.getMessage()));
            button(d.getContentPane(), text).doClick();
        };
    }

    /**
     * Selecting and approving closes the chooser as if the user had picked the file; choose(new
     * File(tmp, "copy")) shows that Save As writes copy.xml.
     */
    private static Consumer<JDialog> choose(File f) {
        return d -> {
            JFileChooser chooser = find(d.getContentPane(), JFileChooser.class);
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        };
    }

    /**
     * Runs the action from the editor's ActionMap with a null event; when the action shows a modal
     * dialog, this returns only after the dialog closes, so answer must be called first.
     */
    private static void perform(GeneralXMLEditor editor, String action) throws Exception {
        edt(() -> editor.getActionMap().get(action).actionPerformed(null));
    }

    /**
     * Falls back to the first menu of the bar when no title matches, then clicks every item of the
     * chosen menu whose text equals item.
     */
    private static void menu(GeneralXMLEditor editor, String menu, String item) throws Exception {
        edt(() -> {
            JMenu m = find(editor.getParentFrame().getJMenuBar(), JMenu.class);
            for (int i = 0; i < editor.getParentFrame().getJMenuBar().getMenuCount(); i++) {
                if (menu.equals(editor.getParentFrame().getJMenuBar().getMenu(i).getText())) {
                    m = editor.getParentFrame().getJMenuBar().getMenu(i);
                }
            }
            for (Component c : m.getMenuComponents()) {
                if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
                    ((AbstractButton) c).doClick();
                }
            }
        });
    }

    /** Selects a tree row and edits the value of an attribute of the selected element. */
    private static void setAttribute(DOMXMLEditor xml, int row, String attribute, String value) throws Exception {
        edt(() -> {
            xml.getTree().setSelectionRow(row);
            JTable table = find(xml, JTable.class);
            for (int i = 0; i < table.getRowCount(); i++) {
                if (attribute.equals(table.getValueAt(i, 0))) {
                    table.setValueAt(value, i, 1);
                }
            }
        });
    }

    @Test
    public void startsOnTheSchemaDocumentAndTitleOfItsArgumentsOrProperties() throws Exception {
        // -s names the schema, -d the document and -t the frame title.
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath(), "-t", "Plant");
        assertEquals("Plant", editor.getParentFrame().getTitle());
        assertEquals("[plant, device: pump1, device: valve1, link: pump1]", rows(editor.getXmlEditor()));
        assertTrue(editor.getActionMap().get("Save").isEnabled());
        // Closes the first editor so the second start finds only its own window.
        edt(() -> editor.getParentFrame().dispose());

        // With no arguments, main reads the schema and title from these properties; no document is
        // given, so there is no XML editor and Save stays disabled.
        System.setProperty(GeneralXMLEditor.PROP_SCHEMA, schema.getPath());
        System.setProperty(GeneralXMLEditor.PROP_TITLE, "From properties");
        try {
            GeneralXMLEditor fromProps = start();
            assertEquals("From properties", fromProps.getParentFrame().getTitle());
            assertNull(fromProps.getXmlEditor());
            assertTrue(fromProps.getActionMap().get("Load").isEnabled());
            assertFalse(fromProps.getActionMap().get("Save").isEnabled());
        }
        finally {
            System.clearProperty(GeneralXMLEditor.PROP_SCHEMA);
            System.clearProperty(GeneralXMLEditor.PROP_TITLE);
        }
    }

    /**
     * Each visible row's tree node as text, giving labels such as "device: pump1".
     */
    private static String rows(DOMXMLEditor xml) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < xml.getTree().getRowCount(); i++) {
            rows.add(String.valueOf(xml.getTree().getPathForRow(i).getLastPathComponent()));
        }
        return rows.toString();
    }

    @Test
    public void loadsTheChosenDocumentAndAsksBeforeLoadingAnInvalidOne() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath());
        File broken = new File(tmp.getRoot(), "broken.xml");
        // The document parses but is not valid against the schema, so Load asks whether to load it
        // anyway.
        Files.write(broken.toPath(), "<plant><link device='x'/></plant>".getBytes("UTF-8"));
        // The first dialog is the file chooser and the second the invalid-document question,
        // answered CANCEL so nothing is loaded.
        answer(choose(broken), press("CANCEL"));
        perform(editor, "Load");
        assertNull(editor.getXmlEditor());
        assertTrue(messages.get(0).startsWith("Document is not valid"));

        answer(choose(plant));
        perform(editor, "Load");
        assertEquals("plant", editor.getXmlEditor().getDocument().getDocumentElement().getNodeName());
        assertEquals(plant.getPath(), editor.getDocument().getFile().getPath());
        assertTrue(editor.getActionMap().get("Close").isEnabled());
    }

    @Test
    public void loadOverAModifiedDocumentClosesItFirst() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        File other = copy("plant.xml", "other.xml");
        setAttribute(editor.getXmlEditor(), 1, "type", "changed");
        // Cancel on the store question stops the Load, so the modified plant document stays open.
        answer(choose(other), press("Cancel"));
        perform(editor, "Load");
        assertEquals(plant.getPath(), editor.getDocument().getFile().getPath());
        assertTrue(editor.isStoreNeeded());

        // Yes stores plant.xml and then loads other.xml, which was copied before the edit and
        // still holds type pump.
        answer(choose(other), press("Yes"));
        perform(editor, "Load");
        assertTrue(new String(Files.readAllBytes(plant.toPath()), "UTF-8").contains("type=\"changed\""));
        assertEquals(other.getPath(), editor.getDocument().getFile().getPath());
        // Only one DOMXMLEditor remains among the editor's children, so the old view was removed
        // before the new one was added.
        assertEquals(1, java.util.Arrays.stream(editor.getComponents()).filter(c -> c instanceof DOMXMLEditor).count());
        assertEquals("pump", editor.getXmlEditor().getDocument().getElementsByTagName("device").item(0).getAttributes().getNamedItem("type").getNodeValue());
    }

    @Test
    public void editsInTheTreeChangeTheDocumentAndStructureOnlyWhenUnlocked() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        DOMXMLEditor xml = editor.getXmlEditor();
        setAttribute(xml, 1, "type", "motor pump");
        assertEquals("motor pump", xml.getDocument().getDocumentElement().getElementsByTagName("device").item(0).getAttributes().getNamedItem("type").getNodeValue());
        assertTrue(editor.isStoreNeeded());
        // Expanding row 1 shows its description child as row 2; postActionEvent commits the text
        // field as Enter would.
        edt(() -> {
            xml.getTree().expandRow(1);
            xml.getTree().setSelectionRow(2);
            JTextField text = find(xml, JTextField.class);
            text.setText("New pump");
            text.postActionEvent();
        });
        assertEquals("New pump", xml.getDocument().getElementsByTagName("description").item(0).getTextContent());

        // While the structure is locked, Add child leaves the root's child node count unchanged
        // and writes a notice to the console.
        edt(() -> {
            xml.getTree().setSelectionRow(0);
            button(xml, "Add child").doClick();
        });
        assertEquals(3, xml.getDocument().getDocumentElement().getChildNodes().getLength());
        assertTrue(xml.getConsole().getText().contains("locked"));

        edt(() -> {
            // Once unlocked, the new element lands after valve1 as row 4 and gets the name tank1
            // below; row 3, valve1, is then removed and the document still validates.
            editor.setUnlocked(true);
            button(xml, "Add child").doClick(); // "device", the first the schema allows
        });
        assertEquals("[plant, device: pump1, description: New pump, device: valve1, device, link: pump1]", rows(xml));
        setAttribute(xml, 4, "name", "tank1");
        edt(() -> {
            xml.getTree().setSelectionRow(3);
            button(xml, "Remove element").doClick();
        });
        assertEquals("[plant, device: pump1, description: New pump, device: tank1, link: pump1]", rows(xml));
        assertTrue(xml.validateDocument());
    }

    @Test
    public void savesToTheFileAndSavesAsAnotherFile() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        // Row 3 is the link; pointing it at valve1 keeps the key reference valid, and Save writes
        // to plant.xml because that file exists.
        setAttribute(editor.getXmlEditor(), 3, "device", "valve1");
        perform(editor, "Save");
        assertFalse(editor.isStoreNeeded());
        assertTrue(new String(Files.readAllBytes(plant.toPath()), "UTF-8").contains("<link device=\"valve1\"/>"));

        answer(choose(new File(tmp.getRoot(), "copy")));
        perform(editor, "Save As");
        File copy = new File(tmp.getRoot(), "copy.xml");
        assertEquals(new String(Files.readAllBytes(plant.toPath()), "UTF-8"), new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertEquals(copy.getPath(), editor.getDocument().getFile().getPath());
        answer(press("OK"));
        menu(editor, "Tools", "Show editor info");
        assertTrue(messages.get(0), messages.get(0).contains("Document info\n     uri: " + copy.getPath() + "\n"));
    }

    @Test
    public void argumentMistakesPrintTheErrorAndExitWithOne() throws Exception {
        // Each mistake is paired with the error at the same index; a separate JVM is started
        // because main ends with exit status 1, which would stop the test run.
        String[][] mistakes = { { "-d", plant.getPath() }, { "-s", new File(tmp.getRoot(), "nosuch.xsd").getPath() } };
        String[] errors = { "document has been specified but schema not", "Cannot load XML-schema file:" };
        for (int i = 0; i < mistakes.length; i++) {
            List<String> command = new ArrayList<String>(java.util.Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), GeneralXMLEditor.class.getName()));
            command.addAll(java.util.Arrays.asList(mistakes[i]));
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            // All output is read before waitFor, so a full pipe cannot stall the child process.
            String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
            assertTrue(p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(out, 1, p.exitValue());
            assertTrue(out, out.contains(errors[i]));
        }
    }

    @Test
    public void closeAsksWhetherToStoreAModifiedDocument() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        byte[] original = Files.readAllBytes(plant.toPath());
        setAttribute(editor.getXmlEditor(), 1, "type", "changed");
        // Cancel keeps the document open; No then closes it without writing, so the file stays
        // byte for byte as loaded.
        answer(press("Cancel"));
        perform(editor, "Close");
        assertNotNull(editor.getXmlEditor());
        assertEquals("Document plant.xml has been modified. Store changes?", messages.get(0));

        answer(press("No"));
        perform(editor, "Close");
        assertNull(editor.getXmlEditor());
        assertFalse(editor.isStoreNeeded());
        assertFalse(editor.getActionMap().get("Save").isEnabled());
        assertTrue(editor.getActionMap().get("Load").isEnabled());
        assertEquals(new String(original, "UTF-8"), new String(Files.readAllBytes(plant.toPath()), "UTF-8"));
    }

    @Test
    public void closeKeepsTheDocumentWhenItsSaveIsCancelledOrFails() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        setAttribute(editor.getXmlEditor(), 1, "type", "changed");
        // With the file gone, Save asks for a location; the second step cancels that chooser, so
        // Close keeps the document.
        assertTrue(plant.delete()); // Save then asks where
        answer(press("Yes"), d -> find(d.getContentPane(), JFileChooser.class).cancelSelection());
        perform(editor, "Close");
        assertNotNull(editor.getXmlEditor());

        // The parent directory does not exist, so saving fails and an error dialog, answered OK,
        // reports it; the document stays open and modified under its old label.
        File nowhere = new File(tmp.getRoot(), "nosuch/other.xml");
        answer(press("Yes"), choose(nowhere), press("OK"));
        perform(editor, "Close");
        assertTrue(messages.get(2), messages.get(2).startsWith("Could not save document to " + nowhere.getPath()));
        assertNotNull(editor.getXmlEditor());
        assertTrue(editor.isStoreNeeded());
        assertEquals("Document: plant", find(editor.getXmlEditor(), javax.swing.JLabel.class).getText());
    }

    @Test
    public void closingAConfirmationWindowAnswersNoOrCancel() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        File other = new File(tmp.getRoot(), "other.xml");
        Files.write(other.toPath(), "<plant/>".getBytes("UTF-8"));
        // Sends a window-closing event instead of pressing a button. Save As onto the existing
        // other.xml asks first, and closing that dialog leaves the file untouched; closing exit's
        // store question gives CANCEL_OPTION.
        Consumer<JDialog> closeWindow = d -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
        answer(choose(other), closeWindow);
        perform(editor, "Save As");
        assertEquals("<plant/>", new String(Files.readAllBytes(other.toPath()), "UTF-8"));

        setAttribute(editor.getXmlEditor(), 1, "type", "changed");
        answer(closeWindow);
        int[] code = new int[1];
        edt(() -> code[0] = editor.exit());
        assertEquals(JOptionPane.CANCEL_OPTION, code[0]);
    }

    @Test
    public void setCurrentConfigKeepsTheModifiedDocumentWhenTheUserCancels() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        File other = copy("plant.xml", "other.xml");
        setAttribute(editor.getXmlEditor(), 1, "type", "changed");
        answer(press("Cancel"));
        // Switching the document also asks about the unsaved edits; Cancel keeps plant.xml open
        // and modified.
        edt(() -> editor.setCurrentConfig(new FileSystemResource(other)));
        assertEquals(plant.getPath(), editor.getDocument().getFile().getPath());
        assertTrue(editor.isStoreNeeded());
    }

    @Test
    public void newLoadsTheDocumentAgainWithoutAModelAndNothingWithoutADocument() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath());
        // newAction is a private field of the FesaToolAdapter base class and has no ActionMap
        // entry here, so reflection reads it. Run with no document it loads nothing; after Load it
        // reloads, still leaving one DOMXMLEditor.
        java.lang.reflect.Field field = cern.fesa.tools.common.FesaToolAdapter.class.getDeclaredField("newAction");
        field.setAccessible(true);
        javax.swing.Action newAction = (javax.swing.Action) field.get(editor);
        edt(() -> newAction.actionPerformed(null));
        assertNull(editor.getXmlEditor());
        answer(choose(plant));
        perform(editor, "Load");
        edt(() -> newAction.actionPerformed(null));
        assertEquals(1, java.util.Arrays.stream(editor.getComponents()).filter(c -> c instanceof DOMXMLEditor).count());
    }

    @Test
    public void editsOnlyThePartAtTheGivenPath() throws Exception {
        org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(plant);
        // The path /plant/link limits the view to that element, so the tree shows only the link
        // row.
        DOMXMLEditor xml = new DOMXMLEditor(doc, null, "/plant/link", schema.toURI().toString(), GEStyle.GE_DEFAULT, null, new cern.fesa.tools.Config());
        assertEquals("[link: pump1]", rows(xml));
    }

    @Test
    public void exitGoesAheadOnlyWhenTheModifiedDocumentIsDealtWith() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        setAttribute(editor.getXmlEditor(), 1, "type", "changed");
        answer(press("Cancel"));
        int[] code = new int[1];
        // Cancel gives CANCEL_OPTION and No gives YES_OPTION; the third call starts no answer
        // thread and would block on any dialog, so returning YES_OPTION shows that nothing is left
        // to store.
        edt(() -> code[0] = editor.exit());
        assertEquals(JOptionPane.CANCEL_OPTION, code[0]);
        answer(press("No"));
        edt(() -> code[0] = editor.exit());
        assertEquals(JOptionPane.YES_OPTION, code[0]);
        edt(() -> code[0] = editor.exit());
        assertEquals(JOptionPane.YES_OPTION, code[0]);
    }

    @Test
    public void extendedStyleLoadsAnotherReferenceModelAndSavesItAsDefault() throws Exception {
        File model = copy("plant.xml", "model.xml");
        File other = new File(tmp.getRoot(), "other.xml");
        Files.write(other.toPath(), "<plant><device name='m'/></plant>".getBytes("UTF-8"));
        GeneralXMLEditor[] holder = new GeneralXMLEditor[1];
        // Built on the event thread in the order a host uses: schema, model and document are set,
        // then init and run.
        edt(() -> {
            GeneralXMLEditor editor = new GeneralXMLEditor(GEStyle.GE_EXTENDED);
            editor.setSchema(new FileSystemResource(schema));
            editor.setModel(new FileSystemResource(model));
            editor.setDocument(new FileSystemResource(plant));
            editor.init();
            editor.run();
            holder[0] = editor;
        });
        GeneralXMLEditor editor = holder[0];
        // The model is a copy of plant.xml; after loading other.xml, its root holds a single child
        // node.
        assertEquals(3, editor.getXmlEditor().getModel().getDocumentElement().getChildNodes().getLength());
        answer(choose(other));
        menu(editor, "Document", "Load different reference Model");
        assertEquals(1, editor.getXmlEditor().getModel().getDocumentElement().getChildNodes().getLength());
        menu(editor, "Document", "Save reference Model As Default");
        // Saving as default stores the model's path under defaultModel in the user preferences
        // node of the editor's package.
        assertEquals(other.getPath(), Preferences.userNodeForPackage(GeneralXMLEditor.class).get("defaultModel", null));
        // the ActionMap entry names the same action
        assertEquals("Save reference Model As Default", editor.getActionMap().get("Save reference Model As Default").getValue(javax.swing.Action.NAME));
    }

    @Test
    public void toolsMenuLoadsAndReloadsTheSchema() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        File other = copy("plant.xsd", "other.xsd");
        // Load schema asks for the file and then reports success, answered OK; Reload schema
        // reports again, so messages holds the load notice at 0 and the reload notice at 1.
        answer(choose(other), press("OK"));
        menu(editor, "Tools", "Load schema");
        answer(press("OK"));
        menu(editor, "Tools", "Reload schema");
        assertTrue(messages.get(0), messages.get(0).startsWith("Schema has been succesfuly loaded."));
        assertTrue(messages.get(0), messages.get(0).contains("still validated against previous schema"));
        assertTrue(messages.get(1), messages.get(1).startsWith("Schema has been succesfuly reloaded."));
        answer(press("OK"));
        menu(editor, "Tools", "Show editor info");
        assertTrue(messages.get(2), messages.get(2).contains("uri: " + other.getAbsolutePath()));
    }

    @Test
    public void showsSchemaAndDocumentInfo() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        answer(press("OK"));
        menu(editor, "Tools", "Show editor info");
        String info = messages.get(0);
        // Each count only has to appear somewhere in the info text; the schema and document
        // sections both list elements.
        assertTrue(info, info.contains("number of elements: 4\n"));
        assertTrue(info, info.contains("no of schema constraints: 2\n"));
        assertTrue(info, info.contains("no of KEY-REF constraints: 1"));
        assertTrue(info, info.contains("Document info\n     uri: file:"));
        assertTrue(info, info.contains("number of elements: 5\n"));
    }

    @Test
    public void validateListsTheErrorsAndRunsTheHostCheck() throws Exception {
        GeneralXMLEditor editor = start("-s", schema.getPath(), "-d", plant.getPath());
        int[] hostChecks = new int[1];
        // The counter is raised each time the editor runs the host check; close and Load attach
        // the check to a freshly loaded document, as a host that sets it before loading would.
        editor.setValidateUserAction(() -> hostChecks[0]++);
        // a host sets its check before the document is loaded
        edt(() -> editor.close());
        answer(choose(plant));
        perform(editor, "Load");
        // pump9 names no device, so the link's key reference fails and the error goes to the
        // console; after valve1 is restored the document is valid, and the two validateDocument
        // calls give the count of 2.
        setAttribute(editor.getXmlEditor(), 3, "device", "pump9");
        assertFalse(editor.validateDocument());
        assertTrue(editor.getConsole().getText(), editor.getConsole().getText().contains("[ERROR] cvc-identity-constraint.4.3: Key 'linkRef' with value 'pump9' not found"));
        setAttribute(editor.getXmlEditor(), 3, "device", "valve1");
        assertTrue(editor.validateDocument());
        assertEquals(2, hostChecks[0]);
    }
}
