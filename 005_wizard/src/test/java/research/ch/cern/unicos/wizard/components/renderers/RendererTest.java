/*
 * Renders a panel descriptor taken from a Spring XML context holding one bean of each of 24
 * component types, then checks that each widget ends up inside the panel, shows the value from the
 * configuration and writes its changes back to its node. The rendering test follows a fixed order:
 * a temporary configuration and file tree, a TestWizard, the configuration applied through the
 * core technical parameters, its mapper given to Component, and only then rendering with the
 * rendering flag on. A second test drives the multi-package selection dialog with a required
 * package and a package in two versions. The temporary folder and a preferences node are removed
 * after each test.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.AWizardModel;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.components.*;
import research.ch.cern.unicos.wizard.components.models.LRUComboBoxModel;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageSelectDialog;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageTable;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageTableRequiredCellRenderer;
import research.ch.cern.unicos.wizard.utilities.Renderer;

public class RendererTest {

    /**
     * Format string for a GeneralData parameter XPath; %s takes the parameter name, as in
     * String.format(GENERAL, "Options").
     */
    private static final String GENERAL = "/parameters/applicationData/parameterList[name='GeneralData']/*[name='%s']";

    /**
     * Holds the values the widgets are checked against: GeneralData parameters for the text field,
     * radio button, item list, check box list and check box, two path parameters, a Files list
     * selecting b.txt, and a Types list with AnaDO true and DigitalInput false.
     */
    private static final String CONFIG = "<parameters><applicationData><parameterList><name>GeneralData</name>"
            + "<parameter><name>ApplicationName</name><value>App</value></parameter>"
            + "<parameter><name>Action</name><value>OPEN</value></parameter>"
            + "<parameter><name>Item</name><value>y</value></parameter>"
            + "<parameter><name>Options</name><value>k2</value></parameter>"
            + "<parameter><name>Enabled</name><value>true</value></parameter>"
            + "<pathParameter><name>InstancesConfigurationFileName</name><value>Specs/specs.xlsx</value></pathParameter>"
            + "<pathParameter><name>Base</name><value>files</value></pathParameter>"
            + "</parameterList><parameterList><name>Files</name><pathParameter><name>b.txt</name><value>b.txt</value></pathParameter>"
            + "</parameterList><parameterList><name>Types</name>"
            + "<parameter><name>AnaDO</name><value>true</value></parameter>"
            + "<parameter><name>DigitalInput</name><value>false</value></parameter>"
            + "</parameterList></applicationData><technicalData/></parameters>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void removeLocationPreferences() throws BackingStoreException {
        // The application location chooser remembers locations under this user preferences node,
        // and removing it lets the next run start with an empty location list.
        Preferences.userRoot().node("uab-renderer-test").removeNode();
    }

    /** The wizard the components find through AWizard.getWizardManager(). */
    static class TestWizard extends AWizard {
        /**
         * AWizardModel is created as an empty anonymous subclass, with no behaviour of its own.
         */
        private final AWizardModel model = new AWizardModel() {
        };
        /**
         * A dynamic proxy stands for the GUI: getModel returns the model above and every other
         * IWizardGUI method returns null, so only getModel gives a usable result.
         */
        private final IWizardGUI gui = (IWizardGUI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWizardGUI.class },
                (proxy, method, args) -> "getModel".equals(method.getName()) ? model : null);

        @Override
        public String getId() {
            return "test";
        }

        @Override
        public String getVersionId() {
            return "1.0.0";
        }

        @Override
        public String getDescription() {
            return "Renderer test";
        }

        @Override
        public IWizardGUI getWizardGUI() {
            return gui;
        }

        @Override
        public Set<String> getPluginsSet() {
            return Collections.emptySet();
        }

        @Override
        protected void initialize() {
        }
    }

    @Test
    public void rendersOneComponentOfEachTypeWithItsValue() throws Exception {
        File config = tmp.newFile("UnicosApplication.xml");
        Files.write(config.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        // The Base path parameter names this folder; a.txt and b.txt are the files on offer, and
        // only b.txt is stored in the Files list.
        tmp.newFolder("files");
        tmp.newFile("files/a.txt");
        tmp.newFile("files/b.txt");
        // a link to nothing is listed as a folder that cannot be read
        Files.createSymbolicLink(tmp.getRoot().toPath().resolve("files/gone"), tmp.getRoot().toPath().resolve("missing"));
        // Points uabHome at an empty temporary folder before the wizard and the technical
        // parameters are set up.
        System.setProperty("uabHome", tmp.newFolder("uab").getPath());
        new TestWizard();
        // The configuration is applied through the core technical parameters, and their mapper is
        // the one the components bind to.
        CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(config));
        XMLConfigMapper mapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
        Component.setConfigMapper(mapper);

        PanelDescriptor descriptor;
        // The context is closed once the descriptor is taken; its beans are still used afterwards.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("renderers/WizardConfig.xml")) {
            descriptor = ((PanelMap) context.getBean("panelMap")).getPanelMap().get("test.AllComponentsDescriptor");
        }
        Map<Class<?>, Component> beans = new LinkedHashMap<>();
        // Keyed by class, so each component type gives one entry; a second bean of the same class
        // would replace the first and lower the count below 24.
        descriptor.getGroups().forEach(group -> group.getComponents().forEach(c -> beans.put(c.getClass(), c)));
        assertEquals(24, beans.size());

        // Rendered as AGenerationWizard.initialize does it
        WizardPanel panel;
        // Same guard as in the binding test: the finally block turns the flag off even if
        // rendering throws.
        Component.setRenderingPanels(true);
        try {
            panel = new Renderer("test", "1.0.0").render(descriptor);
        } finally {
            Component.setRenderingPanels(false);
        }
        // The file table is loaded when its panel is shown
        beans.get(FileSelectionTable.class).loadData();
        // The panel has three direct children, and each bean's widget must sit somewhere below the
        // panel.
        assertEquals(3, panel.getComponentCount());
        for (Component bean : beans.values()) {
            assertTrue(bean.getClass().getSimpleName(), SwingUtilities.isDescendingFrom(bean.getSwingComponent(), panel));
        }
        // An empty location list (a first start) paints
        JComboBox<?> locations = widget(beans, ApplicationLocationFileChooser.class);
        // The combo box gets a size first so that painting with an empty location model has an
        // area to draw into.
        locations.setSize(200, 20);
        locations.paint(new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
        // A remembered application location (its own preferences node, removed after the test)
        String location = tmp.getRoot().getPath();
        // Sets the temporary root as the remembered location; the selected item is checked against
        // it further down.
        beans.get(ApplicationLocationFileChooser.class).setValue(location);
        writeScreenshot(panel);

        // Each widget shows the value of its bean or of its node
        JTextField name = widget(beans, TextField.class);
        assertEquals("App", name.getText());
        JComboBox<String> select = widget(beans, Select.class);
        assertEquals(2, select.getItemCount());
        // The combo stores the key "b", and its renderer shows the label "Option B" for it.
        assertEquals("Option B", ((JLabel) select.getRenderer().getListCellRendererComponent(new JList<>(), "b", 1, false, false)).getText());
        assertTrue(((JCheckBox) widget(beans, CheckBox.class)).isSelected());
        JRadioButton open = widget(beans, RadioButton.class);
        assertEquals("Open", open.getText());
        assertTrue(open.isSelected());
        assertEquals("Information", ((JLabel) widget(beans, Label.class)).getText());
        assertEquals("y", ((JList<?>) widget(beans, ItemList.class)).getSelectedValue());
        // The check box list reports the stored "k2" as its data.
        assertEquals("k2", beans.get(CheckBoxList.class).getComponentData());
        assertTrue(widget(beans, ProgressBar.class) instanceof JProgressBar);
        assertTrue(widget(beans, GenerationResult.class) instanceof JLabel);
        assertEquals("Plug-in", ((JLabel) widget(beans, PluginLabel.class)).getText());
        assertTrue(widget(beans, ResourceVersionLabel.class) instanceof JLabel);
        assertTrue(widget(beans, ResourcesComboBox.class) instanceof JComboBox);
        assertFalse(widget(beans, IncompatibleSpecsIcon.class).isVisible());
        assertEquals("Open file", ((JButton) widget(beans, OpenFileButton.class)).getText());
        assertEquals("Edit Specs.", ((JButton) widget(beans, EditSpecsButton.class)).getActionCommand());
        // FileChooser shows the stored path parameter, while SpecsFileChooser starts empty.
        assertEquals("Specs/specs.xlsx", ((JTextField) widget(beans, FileChooser.class)).getText());
        assertEquals("", ((JTextField) widget(beans, SpecsFileChooser.class)).getText());
        assertTrue(locations.getModel() instanceof LRUComboBoxModel);
        assertEquals(location, locations.getSelectedItem());
        JTable files = widget(beans, FileSelectionTable.class);
        assertTrue(files.getModel() instanceof FileSelectionModel);
        // The selected row is b.txt, and the Files list still has its one stored entry after
        // loading, so loading did not add a.txt.
        assertEquals("b.txt", files.getValueAt(files.getSelectedRow(), 0));
        assertEquals(1, ((ParameterList) mapper.getNode("/parameters/applicationData/parameterList[name='Files']")).getItems().size());
        assertTrue(((JTable) widget(beans, FileSelectionOrderedTable.class)).getTransferHandler() instanceof TableRowTransferHandler);
        assertTrue(((JTable) widget(beans, MasterObjectTable.class)).getModel() instanceof MasterObjectTableModel);
        assertTrue(((JTable) widget(beans, LogicFileTable.class)).getModel() instanceof LogicFileTableModel);
        assertEquals(2, widget(beans, LogicFileFilter.class).getComponentCount());
        JTable types = widget(beans, TypesToProcessTable.class);
        // Rows follow the order of the Types list, with the name in column 0 and its boolean value
        // in column 1.
        assertEquals(Arrays.asList("AnaDO", true, "DigitalInput", false),
                Arrays.asList(types.getValueAt(0, 0), types.getValueAt(0, 1), types.getValueAt(1, 0), types.getValueAt(1, 1)));
        assertTrue(panel.isDataValid());

        // Changing a widget changes the node of its bean
        name.setText("Other");
        assertEquals("Other", mapper.getNodeValue(String.format(GENERAL, "ApplicationName")).toString());
        ((JCheckBox) widget(beans, CheckBoxList.class).getComponent(0)).doClick();
        assertEquals("k1,k2", mapper.getNodeValue(String.format(GENERAL, "Options")).toString());
        ((JCheckBox) widget(beans, CheckBox.class)).doClick();
        assertEquals("false", mapper.getNodeValue(String.format(GENERAL, "Enabled")).toString());
        ((JTextField) widget(beans, FileChooser.class)).setText("Specs/other.xlsx");
        assertEquals("Specs/other.xlsx", mapper.getNodeValue(String.format(GENERAL, "InstancesConfigurationFileName")).toString());
        // Editing the value cell of the DigitalInput row stores "true" in its Types node.
        types.setValueAt(true, 1, 1);
        assertEquals("true", mapper.getNodeValue("/parameters/applicationData/parameterList[name='Types']/*[name='DigitalInput']").toString());
    }

    @Test
    public void multiPackageDialogListsTheNewestVersionsAndGreysRequiredPackages() {
        // base is required, while extra has two versions: 1.0.0, which is deprecated, and 1.1.0.
        Package base = pkg("base", "1.1.0", false);
        base.setRequired(true);
        List<Package> packages = Arrays.asList(base, pkg("extra", "1.0.0", true), pkg("extra", "1.1.0", false));
        MultiPackageSelectDialog dialog = new MultiPackageSelectDialog(null, "Select Additional Packages", true);
        dialog.setPackages(packages);

        MultiPackageTable table = find(dialog.getContentPane(), MultiPackageTable.class);
        // Two rows, one per package name, so both versions of extra share a row.
        assertEquals(2, table.getRowCount());
        // Row order is not fixed, so the test finds base's row and uses 1 - baseRow for extra.
        int baseRow = "base".equals(table.getValueAt(0, 1)) ? 0 : 1;
        assertTrue(table.getCellRenderer(baseRow, 1) instanceof MultiPackageTableRequiredCellRenderer);
        // The required package's name cell uses its own renderer and is painted disabled.
        assertFalse(table.prepareRenderer(table.getCellRenderer(baseRow, 1), baseRow, 1).isEnabled());
        assertEquals("1.1.0", table.getValueAt(1 - baseRow, 2));
        @SuppressWarnings("unchecked")
        JComboBox<String> versions = (JComboBox<String>) table.getCellEditor(1 - baseRow, 2).getTableCellEditorComponent(table, "1.1.0", false, 1 - baseRow, 2);
        assertEquals("1.0.0 (deprecated)",
                ((JLabel) versions.getRenderer().getListCellRendererComponent(new JList<>(), "1.0.0", 0, false, false)).getText());
        // the chosen version is shown
        table.setValueAt("1.0.0", 1 - baseRow, 2);
        assertEquals("1.0.0", table.getValueAt(1 - baseRow, 2));
        // Disposes the dialog, which was never shown, to release its native resources.
        dialog.dispose();
    }

    /**
     * Builds a package with the given name and version in a fixed group and sets whether it is
     * deprecated.
     */
    private static Package pkg(String name, String version, boolean deprecated) {
        Package p = new Package("cern.uab.resources", name, version);
        p.setName(name);
        p.setDeprecated(deprecated);
        return p;
    }

    @SuppressWarnings("unchecked")
    private static <T extends JComponent> T widget(Map<Class<?>, Component> beans, Class<? extends Component> type) {
        return (T) beans.get(type).getSwingComponent();
    }

    /**
     * Depth-first search that returns the first component of the type, or null when none is found.
     */
    private static <T> T find(java.awt.Container container, Class<T> type) {
        for (java.awt.Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof java.awt.Container && find((java.awt.Container) c, type) != null) {
                return find((java.awt.Container) c, type);
            }
        }
        return null;
    }

    /** Paints the panel into the PNG named by the system property rendererScreenshot, when set. */
    private static void writeScreenshot(WizardPanel panel) throws Exception {
        String file = System.getProperty("rendererScreenshot");
        if (file == null) {
            return;
        }
        JFrame frame = new JFrame();
        frame.add(panel);
        // pack lays out the panel so it has a size before printAll draws it into an image of that
        // size.
        frame.pack();
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.printAll(image.getGraphics());
        ImageIO.write(image, "png", new File(file));
        frame.dispose();
    }
}
