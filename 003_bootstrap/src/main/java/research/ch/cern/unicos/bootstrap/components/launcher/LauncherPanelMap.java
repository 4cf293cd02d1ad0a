package research.ch.cern.unicos.bootstrap.components.launcher;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.utilities.Renderer;

/**
 * Maps every installed component version to its launch-parameter panel. The panel is described by a
 * Spring XML file (one {@link PanelDescriptor} bean) inside the component's jar, named by the
 * component's launcherPanel (the Launcher-Panel attribute of its manifest); components without one
 * are launched without parameters.
 */
@Service
public class LauncherPanelMap implements IInstallationListener {

    /** Property fired when the installed components change. */
    public static final String INSTALLED_COMPONENTS_PROPERTY = "installedComponents";

    private static final Logger LOGGER = Logger.getLogger(LauncherPanelMap.class.getName());

    private final List<UabComponent> installedComponents = new ArrayList<>();
    private final Map<String, WizardPanel> panels = new ConcurrentHashMap<>();
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @Inject
    private IRegistryManager registryManager;

    /**
     * Rebuilds the map from the components recorded in the UAB registry.
     */
    public synchronized void update() {
        installedComponents.clear();
        installedComponents.addAll(registryManager.getUabComponents());
        panels.clear();
        changeSupport.firePropertyChange(INSTALLED_COMPONENTS_PROPERTY, null, getInstalledComponents());
    }

    @Override
    public void componentInstalled(IComponentInstalledEvent e) {
        panels.remove(key(e.getComponent()));
    }

    @Override
    public void installationCompleted() {
        update();
    }

    /**
     * @return the installed components, as recorded in the UAB registry
     */
    public synchronized List<UabComponent> getInstalledComponents() {
        return new ArrayList<>(installedComponents);
    }

    /**
     * @param component an installed component
     * @return its launch-parameter panel, or empty when it has none or it cannot be built
     */
    public Optional<WizardPanel> getParametersPanel(IInstallable component) {
        String key = key(component);
        WizardPanel panel = panels.get(key);
        if (panel != null) {
            return Optional.of(panel);
        }
        Optional<UabComponent> installed = getInstalledComponents().stream()
                .filter(c -> key.equals(c.getGroupId() + ":" + c.getArtifactId() + ":" + c.getVersion()))
                .findFirst();
        if (!installed.isPresent() || installed.get().getLauncherPanel() == null
                || installed.get().getLauncherPanel().trim().isEmpty()) {
            return Optional.empty();
        }
        try {
            panel = render(installed.get());
            panels.put(key, panel);
            return Optional.of(panel);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Could not build the launch-parameter panel of " + key + ": " + e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * @param listener told when the installed components change
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    private WizardPanel render(UabComponent component) throws Exception {
        File jar = new File(Bootstrap.getLocalRepository() + File.separator
                + component.getGroupId().replace('.', File.separatorChar) + File.separator
                + component.getArtifactId() + File.separator + component.getVersion() + File.separator
                + component.getArtifactId() + "-" + component.getVersion() + ".jar");
        String entry = component.getLauncherPanel().startsWith("/") ? component.getLauncherPanel().substring(1)
                : component.getLauncherPanel();
        URL url = new URL("jar:" + jar.toURI().toURL() + "!/" + entry);
        // the class loader stays open: the panel may still load classes and images from the jar
        URLClassLoader classLoader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        try (GenericXmlApplicationContext context = new GenericXmlApplicationContext()) {
            context.setClassLoader(classLoader);
            context.load(new UrlResource(url));
            context.refresh();
            PanelDescriptor descriptor = context.getBean(PanelDescriptor.class);
            return new Renderer(component.getArtifactId(), component.getVersion()).render(descriptor);
        }
    }

    private static String key(IInstallable component) {
        return component.getGroupId() + ":" + component.getArtifactId() + ":" + component.getVersion();
    }
}
