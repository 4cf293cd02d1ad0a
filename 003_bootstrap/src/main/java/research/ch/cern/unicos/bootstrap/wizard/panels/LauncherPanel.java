/*
 * Lists each installed component version as a row with a launch button and, beside it, the
 * component's launch-parameter panel or an empty placeholder. The rows come from LauncherPanelMap,
 * sorted by artifact id and then version. They are rebuilt from scratch when the panel is built
 * and on any property change of the map, on the Swing event thread. Each button holds the
 * component it stands for and gets the model's launcher-button listeners, which read the component
 * back through getComponent.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The launcher panel: one launch button per installed component version, with the component's launch-parameter
 * panel beside it when it has one. It is rebuilt whenever the installed components change.
 */
public class LauncherPanel extends WizardPanel implements PropertyChangeListener {

    /** Action command of the launch buttons. */
    public static final String LAUNCH_BUTTON_ACTION_COMMAND = "LaunchButtonActionCommand";

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(LauncherPanel.class.getName());

    /**
     * Transient, so the model and map are not written out if the panel is serialized.
     */
    private final transient BootstrapWizardModel model;
    private final transient LauncherPanelMap launcherPanelMap;
    private final JPanel content = new JPanel(new GridBagLayout());

    /**
     * @param panelType the panel identifier
     * @param model the wizard model (listeners of the launch buttons)
     * @param launcherPanelMap the installed components and their launch-parameter panels
     */
    public LauncherPanel(Object panelType, BootstrapWizardModel model, LauncherPanelMap launcherPanelMap) {
        super(panelType);
        this.model = model;
        this.launcherPanelMap = launcherPanelMap;
        setLayout(new BorderLayout());
        // The grid is placed at NORTH of a BorderLayout wrapper, so rows keep their natural height
        // at the top instead of being stretched to fill the scroll view.
        JPanel top = new JPanel(new BorderLayout());
        top.add(content, BorderLayout.NORTH);
        add(new JScrollPane(top), BorderLayout.CENTER);
        // Any property change of the map, whatever its name, causes a rebuild.
        launcherPanelMap.addPropertyChangeListener(this);
        rebuild();
    }

    /**
     * Rebuilds the buttons from the installed components.
     */
    public final void rebuild() {
        // Old rows are removed first, so a rebuild replaces the rows instead of adding to them.
        content.removeAll();
        // The versions are ordered by their own natural order, not by the
        // ArtifactVersionComparator used in the components tree.
        List<UabComponent> installed = launcherPanelMap.getInstalledComponents().stream()
                .sorted(Comparator.comparing(UabComponent::getArtifactId).thenComparing(UabComponent::getVersion))
                .collect(Collectors.toList());
        // One constraints object is reused for every cell; GridBagLayout copies the constraints on
        // each add, so changing gridx, weightx, fill and gridy afterwards does not affect cells
        // already added.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 10, 5, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = 0;
        // With nothing installed, only this hint is shown, at row 0.
        if (installed.isEmpty()) {
            content.add(new JLabel("No component is installed: go Back to choose the components to install."), c);
        }
        for (UabComponent uabComponent : installed) {
            // Builds a bootstrap Component marked as installed, with the launcher panel and image
            // location; the button and the parameter-panel lookup use this object.
            Component component = new Component(uabComponent.getGroupId(), uabComponent.getArtifactId(),
                    uabComponent.getVersion());
            component.setInstalled(true);
            component.setLauncherPanel(uabComponent.getLauncherPanel());
            component.setImageLocation(uabComponent.getImageLocation());
            BootstrapButton button = new BootstrapButton(component);
            for (ActionListener listener : model.getLauncherButtonListeners()) {
                button.addActionListener(listener);
            }
            // Column 0 holds the button at its natural width; column 1 takes all spare width, and
            // its panel fills the cell.
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            content.add(button, c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.BOTH;
            // A parameter panel gets an etched border; without one, an empty JPanel keeps the
            // two-column layout.
            java.awt.Component parameters = launcherPanelMap.getParametersPanel(component).map(panel -> {
                panel.setBorder(BorderFactory.createEtchedBorder());
                return (java.awt.Component) panel;
            }).orElse(new JPanel());
            content.add(parameters, c);
            c.gridy++;
        }
        // After children change in a container already on screen, revalidate lays it out again and
        // repaint redraws it.
        content.revalidate();
        content.repaint();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (SwingUtilities.isEventDispatchThread()) {
            rebuild();
        } else {
            SwingUtilities.invokeLater(this::rebuild);
        }
    }

    /**
     * The launch button of an installed component version.
     */
    public static class BootstrapButton extends JButton {

        private static final long serialVersionUID = 1L;

        private final transient IComponent component;

        /**
         * @param component the installed component version the button launches
         */
        public BootstrapButton(IComponent component) {
            // Button text is "artifactId version", e.g. "x 1.0".
            super(component.getArtifactId() + " " + component.getVersion());
            this.component = component;
            setActionCommand(LAUNCH_BUTTON_ACTION_COMMAND);
            setToolTipText("Launch " + component.getGroupId() + ":" + component.getArtifactId() + ":"
                    + component.getVersion());
            // The icon is read from inside the component's jar in the local repository, e.g. group
            // a.b, artifact x, version 1.0 and image "/img/x.png" give
            // jar:file:<repo>/a/b/x/1.0/x-1.0.jar!/img/x.png, with the leading slash removed.
            String image = component.getImageLocation();
            if (image != null && !image.trim().isEmpty()) {
                try {
                    File jar = new File(Bootstrap.getLocalRepository(), component.getGroupId().replace('.', '/') + "/"
                            + component.getArtifactId() + "/" + component.getVersion() + "/"
                            + component.getArtifactId() + "-" + component.getVersion() + ".jar");
                    setIcon(new ImageIcon(new URL("jar:" + jar.toURI().toURL() + "!/" + image.replaceFirst("^/", ""))));
                } catch (Exception e) {
                    LOGGER.log(Level.FINE, "No image for " + getText(), e);
                }
            }
        }

        /**
         * @return the component the button launches
         */
        public IComponent getComponent() {
            return component;
        }
    }
}
