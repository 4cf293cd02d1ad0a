package research.ch.cern.unicos.wizard.components;

import java.awt.Color;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.springframework.core.io.Resource;

import cern.fesa.tools.FTException;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;
import research.ch.cern.unicos.wizard.event.ViewEvent;
import research.ch.cern.unicos.wizard.event.ViewEventBus;
import research.ch.cern.unicos.wizard.event.ViewEventBusDefault;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A component of a wizard panel, declared as a bean in a WizardConfig.xml. Its value is bound to the node at
 * {@code XPath} in the application configuration and checked against the XSD type of that node.
 */
public abstract class Component implements IWizardPanelPart, ActionListener {

    private static final Logger LOGGER = Logger.getLogger(Component.class.getName());

    private static final String ERROR_ICON = "/research/ch/cern/unicos/wizard/icons/errorIcon.png";

    private static final ViewEventBus VIEW_EVENT_BUS = new ViewEventBusDefault();

    private static Resource schema;

    private static SchemaValueChecker schemaChecker;

    private static boolean renderingPanels;

    private static boolean showValidationResult = true;

    private static Icon errorIcon;

    /** The application configuration the components are bound to. */
    protected static XMLConfigMapper configMapper;

    /** The frame of the wizard. */
    protected static JFrame wizardFrame;

    /** The Swing widget of the component. */
    protected JComponent swingComponent;

    /** The label in front of the widget. */
    protected JLabel textLabel;

    /** The label showing the validation result. */
    protected JLabel validationLabel;

    /** The node of the application configuration the value is bound to. */
    protected String xPath;

    /** The value at the last validation. */
    protected Object oldValue;

    /** Consumer of the view events of the component. */
    protected Consumer<ViewEvent> viewEventConsumer = VIEW_EVENT_BUS::fire;

    // Bean properties, set from the WizardConfig.xml: text label, node, launch parameter key, action command, grid
    // cell, weights, sizes, insets, error icon size and states.

    protected String label = "";
    protected String commandKey;
    protected String actionCommand;
    protected int gridX;
    protected int gridY;
    protected int gridWidth = 1;
    protected int gridHeight = 1;
    protected int labelGridWidth = 1;
    protected int labelGridHeight = 1;
    protected double weightx;
    protected double weighty;
    protected int width = 200;
    protected int height = 20;
    protected int labelWidth = 150;
    protected int labelHeight = 20;
    protected int labelHorizontalAlignment = SwingConstants.LEFT;
    protected Insets labelInsets = new Insets(2, 5, 2, 5);
    protected Insets validationLabelInsets = new Insets(2, 0, 2, 0);
    protected Insets swingComponentInsets = new Insets(2, 5, 2, 5);
    protected int errorIconWidth = 16;
    protected int errorIconHeight = 16;
    protected boolean enabled = true;
    protected boolean visible = true;
    protected boolean disableBeforeGeneration;

    /** True while the widget is filled by the program, so that its listeners do not store the value. */
    protected boolean refreshing;

    private boolean enabledBeforeGeneration;

    private boolean dataValid = true;

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Accepts the visit of a renderer.
     *
     * @param visitor the renderer
     * @throws ComponentRenderException if the component can not be rendered
     */
    public abstract void accept(IRendererVisitor visitor) throws ComponentRenderException;

    /**
     * @return the value of the component
     */
    public abstract Object getComponentData();

    /**
     * Shows the result of a validation.
     *
     * @param validationResult "" or null when the value is valid, else the reason
     */
    protected abstract void setValidationResult(String validationResult);

    // ---------------------------------------------------------------- static context

    /**
     * @param xsd the schema of the application configuration, used to check the values
     */
    public static synchronized void setSchema(Resource xsd) {
        schema = xsd;
        schemaChecker = null;
    }

    /**
     * @param rendering true while the panels are rendered (values are then not stored)
     */
    public static void setRenderingPanels(boolean rendering) {
        renderingPanels = rendering;
        if (rendering) {
            getWizardFrame();
        }
    }

    /**
     * @return true while the panels are rendered
     */
    public static boolean isRenderingPanels() {
        return renderingPanels;
    }

    /**
     * @param mapper the application configuration the components are bound to
     */
    public static void setConfigMapper(XMLConfigMapper mapper) {
        configMapper = mapper;
    }

    /**
     * @return the application configuration the components are bound to
     */
    public static XMLConfigMapper getConfigMapper() {
        return configMapper;
    }

    /**
     * @param show whether validation results are shown
     */
    public static void setShowValidationResult(boolean show) {
        showValidationResult = show;
    }

    /**
     * @return the frame of the wizard
     */
    public static JFrame getWizardFrame() {
        if (wizardFrame == null && AWizard.getWizardManager() != null && AWizard.getWizardManager().getWizardGUI() != null) {
            wizardFrame = AWizard.getWizardManager().getWizardGUI().getFrame();
        }
        return wizardFrame;
    }

    /**
     * @return the bus the view events of the components are published on
     */
    public static ViewEventBus getViewEventBus() {
        return VIEW_EVENT_BUS;
    }

    // ---------------------------------------------------------------- value binding

    @Override
    public void loadData() {
        if (hasNode()) {
            Object value = configMapper.getNodeValue(xPath);
            if (value != null) {
                showValue(value);
            }
            setTooltipText();
        }
        validateData();
    }

    @Override
    public void clean() {
        refreshing = true;
        try {
            if (swingComponent instanceof JTextComponent) {
                ((JTextComponent) swingComponent).setText("");
            } else if (swingComponent instanceof AbstractButton) {
                ((AbstractButton) swingComponent).setSelected(false);
            } else if (swingComponent instanceof JComboBox) {
                ((JComboBox<?>) swingComponent).setSelectedIndex(-1);
            }
        } finally {
            refreshing = false;
        }
    }

    /**
     * Sets the value: shows it, stores it in the application configuration and checks it.
     *
     * @param value the value
     * @throws WrongComponentValueException if the value does not fit the component
     */
    public void setValue(Object value) throws WrongComponentValueException {
        showValue(value);
        if (hasNode()) {
            setNodeValue(value);
        }
        validateData();
    }

    /**
     * Shows a value in the widget without storing it.
     *
     * @param value the value
     */
    protected void showValue(Object value) {
        refreshing = true;
        try {
            if (swingComponent instanceof JTextComponent) {
                ((JTextComponent) swingComponent).setText(String.valueOf(value));
            } else if (swingComponent instanceof AbstractButton) {
                ((AbstractButton) swingComponent).setSelected(Boolean.parseBoolean(String.valueOf(value)));
            } else if (swingComponent instanceof JComboBox) {
                ((JComboBox<?>) swingComponent).setSelectedItem(value);
            } else if (swingComponent instanceof JLabel) {
                ((JLabel) swingComponent).setText(String.valueOf(value));
            }
        } finally {
            refreshing = false;
        }
    }

    /**
     * Stores a value at the node of the component.
     *
     * @param value the value
     * @return false while the panels are rendered (nothing stored)
     */
    protected boolean setNodeValue(Object value) {
        if (isRenderingPanels()) {
            return false;
        }
        configMapper.setNodeValue(xPath, value);
        return true;
    }

    /**
     * @return whether the component is bound to a node of an application configuration
     */
    protected boolean hasNode() {
        return xPath != null && !xPath.isEmpty() && configMapper != null;
    }

    /**
     * Sets the tooltip of the widget to the value stored at the node.
     */
    protected void setTooltipText() {
        if (swingComponent != null && hasNode()) {
            Object value = configMapper.getNodeValue(xPath);
            swingComponent.setToolTipText(value == null || value.toString().isEmpty() ? null : value.toString());
        }
    }

    /**
     * Stores the value of the widget when the user changed it, then checks it.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (refreshing) {
            return;
        }
        if (hasNode()) {
            setNodeValue(getComponentData());
        }
        validateData();
    }

    // ---------------------------------------------------------------- validation

    @Override
    public void validateData() {
        Object data = getComponentData();
        String result;
        try {
            result = getValidationResult(data == null ? "" : String.valueOf(data));
        } catch (FTException | IOException e) {
            LOGGER.log(Level.WARNING, "The value of " + label + " can not be checked against the schema: ", e);
            result = "";
        }
        setDataValid(result == null || result.isEmpty());
        // while a panel loads its data no new error is shown, but a valid value clears an earlier mark
        if (showValidationResult || result == null || result.isEmpty()) {
            setValidationResult(result);
        }
        oldValue = data;
    }

    /**
     * Checks a value against the XSD type of the node of the component.
     *
     * @param value the value
     * @return "" or null when the value is valid, else the reason
     * @throws FTException if the schema is not well-formed
     * @throws IOException if the schema can not be read
     */
    public String getValidationResult(String value) throws FTException, IOException {
        SchemaValueChecker checker = getSchemaChecker();
        if (checker == null || xPath == null || xPath.isEmpty()) {
            return "";
        }
        return checker.check(SchemaValueChecker.elementName(xPath), value);
    }

    private static synchronized SchemaValueChecker getSchemaChecker() throws FTException, IOException {
        if (schemaChecker == null && schema != null) {
            schemaChecker = new SchemaValueChecker(schema);
        }
        return schemaChecker;
    }

    @Override
    public boolean isDataValid() {
        return dataValid;
    }

    /**
     * @param valid whether the value is valid; a change is published as the "dataValid" property
     */
    public void setDataValid(boolean valid) {
        boolean old = dataValid;
        dataValid = valid;
        propertyChangeSupport.firePropertyChange("dataValid", Boolean.valueOf(old), Boolean.valueOf(valid));
    }

    /**
     * Shows a validation result on the validation label: an error mark with the reason as tooltip.
     *
     * @param validationResult "" or null when the value is valid, else the reason
     */
    protected void showValidationLabel(String validationResult) {
        if (validationLabel == null) {
            return;
        }
        boolean valid = validationResult == null || validationResult.isEmpty();
        Icon icon = valid ? null : getErrorIcon();
        validationLabel.setIcon(icon);
        validationLabel.setText(valid || icon != null ? "" : "!");
        validationLabel.setForeground(Color.RED);
        validationLabel.setToolTipText(valid ? null : validationResult);
    }

    private static synchronized Icon getErrorIcon() {
        if (errorIcon == null) {
            URL url = Component.class.getResource(ERROR_ICON);
            if (url != null) {
                errorIcon = new ImageIcon(url);
            }
        }
        return errorIcon;
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    /**
     * @param propertyName the property
     * @param l the listener to remove
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }

    @Override
    public void addActionListener(ActionListener l) {
        if (swingComponent instanceof AbstractButton) {
            ((AbstractButton) swingComponent).addActionListener(l);
        } else if (swingComponent instanceof JComboBox) {
            ((JComboBox<?>) swingComponent).addActionListener(l);
        }
    }

    @Override
    public void addDocumentListener(DocumentListener l) {
        if (swingComponent instanceof JTextComponent) {
            ((JTextComponent) swingComponent).getDocument().addDocumentListener(l);
        }
    }

    @Override
    public void addItemListener(ItemListener l) {
        if (swingComponent instanceof ItemSelectable) {
            ((ItemSelectable) swingComponent).addItemListener(l);
        }
    }

    /**
     * @param l the listener to remove
     */
    public void removeItemListener(ItemListener l) {
        if (swingComponent instanceof ItemSelectable) {
            ((ItemSelectable) swingComponent).removeItemListener(l);
        }
    }

    // ---------------------------------------------------------------- state

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
        for (JComponent c : new JComponent[] { swingComponent, textLabel, validationLabel }) {
            if (c != null) {
                c.setEnabled(value);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param value whether the component is shown
     */
    public void setVisible(boolean value) {
        visible = value;
        for (JComponent c : new JComponent[] { swingComponent, textLabel, validationLabel }) {
            if (c != null) {
                c.setVisible(value);
            }
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void disableBeforeGeneration() {
        if (disableBeforeGeneration) {
            enabledBeforeGeneration = enabled;
            setEnabled(false);
        }
    }

    @Override
    public void enableAfterGeneration() {
        if (disableBeforeGeneration) {
            setEnabled(enabledBeforeGeneration);
        }
    }

    /**
     * @return whether the component is disabled while a generation runs
     */
    public boolean isDisableBeforeGeneration() {
        return disableBeforeGeneration;
    }

    /**
     * @param value whether the component is disabled while a generation runs
     */
    public void setDisableBeforeGeneration(boolean value) {
        disableBeforeGeneration = value;
    }

    // ---------------------------------------------------------------- Swing parts

    /**
     * @return the Swing widget
     */
    public JComponent getSwingComponent() {
        return swingComponent;
    }

    /**
     * @param component the Swing widget
     */
    public void setSwingComponent(JComponent component) {
        swingComponent = component;
    }

    /**
     * @param l the label in front of the widget
     */
    public void setTextLabel(JLabel l) {
        textLabel = l;
    }

    /**
     * @param l the label showing the validation result
     */
    public void setValidationLabel(JLabel l) {
        validationLabel = l;
    }

    // ---------------------------------------------------------------- bean properties

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the XPath
     */
    public String getXPath() {
        return xPath;
    }

    /**
     * @param xPath the XPath
     */
    public void setXPath(String xPath) {
        this.xPath = xPath;
    }

    /**
     * @return the command key
     */
    public String getCommandKey() {
        return commandKey;
    }

    /**
     * @param commandKey the command key
     */
    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    /**
     * @return the action command
     */
    public String getActionCommand() {
        return actionCommand;
    }

    /**
     * @param actionCommand the action command
     */
    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    /**
     * @return the grid column
     */
    public int getGridX() {
        return gridX;
    }

    /**
     * @param gridX the grid column
     */
    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    /**
     * @return the grid row
     */
    public int getGridY() {
        return gridY;
    }

    /**
     * @param gridY the grid row
     */
    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    /**
     * @return the grid width
     */
    public int getGridWidth() {
        return gridWidth;
    }

    /**
     * @param gridWidth the grid width
     */
    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    /**
     * @return the grid height
     */
    public int getGridHeight() {
        return gridHeight;
    }

    /**
     * @param gridHeight the grid height
     */
    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    /**
     * @return the label grid width
     */
    public int getLabelGridWidth() {
        return labelGridWidth;
    }

    /**
     * @param labelGridWidth the label grid width
     */
    public void setLabelGridWidth(int labelGridWidth) {
        this.labelGridWidth = labelGridWidth;
    }

    /**
     * @return the label grid height
     */
    public int getLabelGridHeight() {
        return labelGridHeight;
    }

    /**
     * @param labelGridHeight the label grid height
     */
    public void setLabelGridHeight(int labelGridHeight) {
        this.labelGridHeight = labelGridHeight;
    }

    /**
     * @return the weightx
     */
    public double getWeightx() {
        return weightx;
    }

    /**
     * @param weightx the weightx
     */
    public void setWeightx(double weightx) {
        this.weightx = weightx;
    }

    /**
     * @return the weighty
     */
    public double getWeighty() {
        return weighty;
    }

    /**
     * @param weighty the weighty
     */
    public void setWeighty(double weighty) {
        this.weighty = weighty;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the label width
     */
    public int getLabelWidth() {
        return labelWidth;
    }

    /**
     * @param labelWidth the label width
     */
    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    /**
     * @return the label height
     */
    public int getLabelHeight() {
        return labelHeight;
    }

    /**
     * @param labelHeight the label height
     */
    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    /**
     * @return the label horizontal alignment
     */
    public int getLabelHorizontalAlignment() {
        return labelHorizontalAlignment;
    }

    /**
     * @param labelHorizontalAlignment the label horizontal alignment
     */
    public void setLabelHorizontalAlignment(int labelHorizontalAlignment) {
        this.labelHorizontalAlignment = labelHorizontalAlignment;
    }

    /**
     * @return the label insets
     */
    public Insets getLabelInsets() {
        return labelInsets;
    }

    /**
     * @param labelInsets the label insets
     */
    public void setLabelInsets(Insets labelInsets) {
        this.labelInsets = labelInsets;
    }

    /**
     * @return the validation label insets
     */
    public Insets getValidationLabelInsets() {
        return validationLabelInsets;
    }

    /**
     * @return the swing component insets
     */
    public Insets getSwingComponentInsets() {
        return swingComponentInsets;
    }

    /**
     * @param swingComponentInsets the swing component insets
     */
    public void setSwingComponentInsets(Insets swingComponentInsets) {
        this.swingComponentInsets = swingComponentInsets;
    }

    /**
     * @return the error icon width
     */
    public int getErrorIconWidth() {
        return errorIconWidth;
    }

    /**
     * @param errorIconWidth the error icon width
     */
    public void setErrorIconWidth(int errorIconWidth) {
        this.errorIconWidth = errorIconWidth;
    }

    /**
     * @return the error icon height
     */
    public int getErrorIconHeight() {
        return errorIconHeight;
    }

    /**
     * @param errorIconHeight the error icon height
     */
    public void setErrorIconHeight(int errorIconHeight) {
        this.errorIconHeight = errorIconHeight;
    }
}
