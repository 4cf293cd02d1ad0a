/*
 * Shows the model's UAB components as a tree grouped by group id and then artifact id, with one
 * tick-box row per version; clicking a version row ticks or unticks it to mark it for install or
 * removal. The tree and buttons are rebuilt from the model when the panel is built and whenever
 * the model reports a change to the component list, update availability or the check-updates
 * setting; such rebuilds run on the Swing event thread. The install and remove counts in the
 * status line are read from static counters of UabComponentTreeLeaf, which each rebuild resets.
 * The update buttons and the "Check for updates" box report to the listener passed in, told apart
 * by action command.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeNode;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The components panel: a tree of groups, artifacts and versions, each version with a tick box (ticked = installed
 * or to install; unticking an installed version removes it), the "Update resources" and "Update Bootstrap"
 * buttons (shown when updates exist) and the "Check for updates" setting.
 */
public class ComponentsPanel extends WizardPanel implements PropertyChangeListener {

    /** Action command of the "Update resources" button. */
    public static final String UPDATE_RESOURCES_ACTION_COMMAND = "UpdateResourcesActionCommand";
    /** Action command of the "Update Bootstrap" button. */
    public static final String UPDATE_BOOTSTRAP_ACTION_COMMAND = "UpdateBootstrapActionCommand";
    /** Action command of the "Check for updates" tick box. */
    public static final String CHECK_UPDATES_ACTION_COMMAND = "CheckUpdatesActionCommand";

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the model is not written out if the panel is serialized.
     */
    private final transient BootstrapWizardModel model;
    /**
     * A placeholder model; the constructor's call to rebuild replaces it with the real tree.
     */
    private final JTree tree = new JTree(new DefaultTreeModel(new UabComponentTreeNode(null, "UAB", null)));
    private final JLabel status = new JLabel(" ");
    private final JProgressBar progress = new JProgressBar();
    private final JButton updateResourcesButton = new JButton("Update resources");
    private final JButton updateBootstrapButton = new JButton("Update Bootstrap");
    private final JCheckBox checkUpdatesBox = new JCheckBox("Check for updates");

    /**
     * @param panelType the panel identifier
     * @param model the wizard model
     * @param listener the listener of the update buttons and of the "Check for updates" tick box
     */
    public ComponentsPanel(Object panelType, BootstrapWizardModel model, ActionListener listener) {
        super(panelType);
        this.model = model;
        setLayout(new BorderLayout());
        // With the root hidden and root handles shown, each group appears as a top-level row that
        // can be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new VersionRenderer());
        // A click on a version row toggles it; a click on a group or artifact row, or on empty
        // space where the path is null, does nothing.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null && path.getLastPathComponent() instanceof UabComponentTreeLeaf) {
                    toggle((UabComponentTreeLeaf) path.getLastPathComponent());
                }
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);

        // All three controls share one listener, which tells them apart by these action commands.
        updateResourcesButton.setActionCommand(UPDATE_RESOURCES_ACTION_COMMAND);
        updateBootstrapButton.setActionCommand(UPDATE_BOOTSTRAP_ACTION_COMMAND);
        checkUpdatesBox.setActionCommand(CHECK_UPDATES_ACTION_COMMAND);
        updateResourcesButton.addActionListener(listener);
        updateBootstrapButton.addActionListener(listener);
        checkUpdatesBox.addActionListener(listener);
        // The bar is indeterminate, with no percentage, and stays hidden until setBusy(true).
        progress.setIndeterminate(true);
        progress.setVisible(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(checkUpdatesBox);
        buttons.add(updateResourcesButton);
        buttons.add(updateBootstrapButton);
        buttons.add(progress);
        JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);

        // The panel listens to the model before the first rebuild, so later model changes trigger
        // propertyChange.
        model.addPropertyChangeListener(this);
        rebuild();
    }

    /**
     * Ticks or unticks a version.
     *
     * @param leaf the version
     */
    public void toggle(UabComponentTreeLeaf leaf) {
        // nodeChanged makes the tree repaint the row with its new label, and showStatus refreshes
        // the counts.
        leaf.setInstallVersion(!leaf.isInstallVersion());
        ((DefaultTreeModel) tree.getModel()).nodeChanged(leaf);
        showStatus();
    }

    /**
     * @return the "Check for updates" tick box
     */
    public JCheckBox getCheckUpdatesBox() {
        return checkUpdatesBox;
    }

    /**
     * Shows or hides the progress bar of a running installation.
     *
     * @param busy whether an installation runs
     */
    public void setBusy(boolean busy) {
        // While an installation runs, the update buttons and the tree are disabled; the check box
        // stays enabled.
        progress.setVisible(busy);
        updateResourcesButton.setEnabled(!busy);
        updateBootstrapButton.setEnabled(!busy);
        tree.setEnabled(!busy);
    }

    /**
     * Rebuilds the tree and the buttons from the model.
     */
    public final void rebuild() {
        // The counters are static and are reset before the new leaves are built, so counts from
        // the previous tree do not remain.
        UabComponentTreeLeaf.resetNumVersionsToInstall();
        UabComponentTreeNode root = new UabComponentTreeNode(null, "UAB", null);
        // TreeMaps sort groups and then artifacts by their ids as plain strings, e.g. a.b:x:1.0,
        // a.b:x:2.0 and a.b:y:1.0 become {a.b: {x: [1.0, 2.0], y: [1.0]}}.
        Map<String, Map<String, List<IComponent>>> groups = new TreeMap<>();
        for (IComponent component : model.getUabComponents()) {
            groups.computeIfAbsent(component.getGroupId(), g -> new TreeMap<>())
                    .computeIfAbsent(component.getArtifactId(), a -> new ArrayList<>()).add(component);
        }
        ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();
        groups.forEach((groupId, artifacts) -> {
            UabComponentTreeNode groupNode = new UabComponentTreeNode(root, groupId, null);
            root.add(groupNode);
            artifacts.forEach((artifactId, versions) -> {
                // Versions are sorted newest first with the reversed ArtifactVersionComparator, so
                // sorted.get(0) is the newest version, and its description labels the artifact
                // node; a list is created only when a component is added to it, so it is never
                // empty.
                List<IComponent> sorted = versions.stream()
                        .sorted(Comparator.comparing(IComponent::getVersion, versionComparator).reversed())
                        .collect(Collectors.toList());
                UabComponentTreeNode artifactNode = new UabComponentTreeNode(groupNode, artifactId,
                        sorted.get(0).getDescription());
                groupNode.add(artifactNode);
                sorted.forEach(c -> artifactNode.add(new UabComponentTreeLeaf(artifactNode, c)));
            });
        });
        tree.setModel(new DefaultTreeModel(root));
        // getRowCount grows as rows expand: expanding group row 0 inserts its artifact rows at 1,
        // 2, and so on, which the loop reaches next, so every level ends up expanded.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        // setSelected does not fire an ActionEvent, so syncing the box from the model does not
        // call the listener again.
        checkUpdatesBox.setSelected(model.isCheckUpdates());
        updateResourcesButton.setVisible(model.isResourceUpdatesAvailable());
        updateBootstrapButton.setVisible(model.isBootstrapUpdateAvailable());
        showStatus();
    }

    private void showStatus() {
        StringBuilder text = new StringBuilder();
        // The status text is built from the model flags and the current counters, e.g. "... 2 to
        // install, 1 to remove (Next)."
        if (!model.isRepositoryAvailable()) {
            text.append("The repository manager is not available: only the installed components are listed. ");
        }
        if (model.isComponentUpdatesAvailable()) {
            text.append("Newer versions of installed components are available. ");
        }
        // The Bootstrap version is named only when an update is flagged and the update object
        // exists.
        if (model.isBootstrapUpdateAvailable() && model.getBootstrapUpdate() != null) {
            text.append("Bootstrap ").append(model.getBootstrapUpdate().getVersion()).append(" is available. ");
        }
        text.append(UabComponentTreeLeaf.getNumVersionsToInstall()).append(" to install, ")
                .append(UabComponentTreeLeaf.getNumVersionsToRemove()).append(" to remove (Next).");
        // The text is wrapped in html tags so that the JLabel renders it as HTML.
        status.setText("<html>" + text + "</html>");
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // Only these four properties trigger a rebuild; any other property change is ignored.
        if (BootstrapWizardModel.UAB_COMPONENTS_PROPERTY.equals(name)
                || BootstrapWizardModel.RESOURCE_UPDATES_AVAILABLE_PROPERTY.equals(name)
                || BootstrapWizardModel.BOOTSTRAP_UPDATE_AVAILABLE_PROPERTY.equals(name)
                || BootstrapWizardModel.CHECK_UPDATES_PROPERTY.equals(name)) {
            // Model changes can be reported on a background thread; Swing components must be
            // changed on the event thread, so rebuild either runs at once or is posted there.
            if (SwingUtilities.isEventDispatchThread()) {
                rebuild();
            } else {
                SwingUtilities.invokeLater(this::rebuild);
            }
        }
    }

    /**
     * Shows a version as a tick box with its state, and groups and artifacts as labels.
     */
    private static class VersionRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * One check box is reused for every version row, so its text, selection and enabled state
         * must be set again on each call.
         */
        private final JCheckBox box = new JCheckBox();

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // Group and artifact rows use the default label, which shows the node's toString: the
            // name, plus the description if there is one.
            if (!(value instanceof UabComponentTreeLeaf)) {
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
            UabComponentTreeLeaf version = (UabComponentTreeLeaf) value;
            IComponent component = version.getArtifact();
            StringBuilder text = new StringBuilder(version.getVersion());
            // Installed and ticked shows [installed]; installed and unticked shows [installed, to
            // remove]; not installed and ticked shows [to install]; otherwise [newer] if it is
            // newer than an installed sibling. [deprecated] is added in every case, e.g. "2.1.0
            // [to install]  [deprecated]".
            if (version.isInstalled()) {
                text.append(version.isInstallVersion() ? "  [installed]" : "  [installed, to remove]");
            } else if (version.isInstallVersion()) {
                text.append("  [to install]");
            } else if (isNewer(version)) {
                text.append("  [newer]");
            }
            if (component.isDeprecated()) {
                text.append("  [deprecated]");
            }
            box.setText(text.toString());
            box.setSelected(version.isInstallVersion());
            // Not opaque, so the tree's own background shows behind the box.
            box.setOpaque(false);
            // Follows the tree's enabled state, so rows look greyed out while setBusy(true) is in
            // effect.
            box.setEnabled(tree.isEnabled());
            return box;
        }

        /** A version newer than an installed version of the same artifact. */
        private static boolean isNewer(UabComponentTreeLeaf version) {
            // The cast holds because rebuild adds only version leaves under artifact nodes; a
            // version counts as newer if compareTo puts it after any installed sibling.
            TreeNode artifact = version.getParent();
            for (int i = 0; i < artifact.getChildCount(); i++) {
                UabComponentTreeLeaf other = (UabComponentTreeLeaf) artifact.getChildAt(i);
                if (other.isInstalled() && version.compareTo(other) > 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
