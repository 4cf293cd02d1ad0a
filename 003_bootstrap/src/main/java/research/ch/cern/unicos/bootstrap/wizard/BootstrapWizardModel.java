package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.aether.repository.RemoteRepository;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.wizard.AWizardModel;

/**
 * The state of the Bootstrap wizard: the repositories, the components (available and installed), the available
 * updates and the "check for updates" setting. Every change is published as a property change.
 */
@Service
public class BootstrapWizardModel extends AWizardModel {

    /** Property fired when the list of components changes. */
    public static final String UAB_COMPONENTS_PROPERTY = "uabComponentsProperty";
    /** Property fired when the "check for updates" setting changes. */
    public static final String CHECK_UPDATES_PROPERTY = "checkUpdatesProperty";
    /** Property fired when the availability of resources updates changes. */
    public static final String RESOURCE_UPDATES_AVAILABLE_PROPERTY = "resourceUpdatesAvailableProperty";
    /** Property fired when the availability of a Bootstrap update changes. */
    public static final String BOOTSTRAP_UPDATE_AVAILABLE_PROPERTY = "bootstrapUpdateAvailableProperty";

    private final List<ActionListener> launcherButtonListeners = new CopyOnWriteArrayList<>();
    private String repositoryManagerLocation;
    private List<RemoteRepository> remoteRepositories = new ArrayList<>();
    private boolean checkUpdates = true;
    private boolean repositoryAvailable;
    private List<IComponent> uabComponents = new ArrayList<>();
    private List<IComponent> uabComponentsDeprecated = new ArrayList<>();
    private boolean componentUpdatesAvailable;
    private boolean resourceUpdatesAvailable;
    private boolean bootstrapUpdateAvailable;
    private IComponent bootstrapUpdate;

    /**
     * @param listener listener of every launch button
     */
    public void addLauncherButtonListener(ActionListener listener) {
        launcherButtonListeners.add(listener);
    }

    /**
     * @return the listeners of the launch buttons
     */
    public List<ActionListener> getLauncherButtonListeners() {
        return launcherButtonListeners;
    }

    /**
     * @return the base URL of the repository manager searched for components
     */
    public String getRepositoryManagerLocation() {
        return repositoryManagerLocation;
    }

    /**
     * @param repositoryManagerLocation the base URL of the repository manager searched for components
     */
    public void setRepositoryManagerLocation(String repositoryManagerLocation) {
        this.repositoryManagerLocation = repositoryManagerLocation;
    }

    /**
     * @return the repositories artifacts are downloaded from
     */
    public List<RemoteRepository> getRemoteRepositories() {
        return remoteRepositories;
    }

    /**
     * @param remoteRepositories the repositories artifacts are downloaded from
     */
    public void setRemoteRepositories(List<RemoteRepository> remoteRepositories) {
        this.remoteRepositories = remoteRepositories;
    }

    /**
     * @return whether updates (and deprecated versions) are checked
     */
    public boolean isCheckUpdates() {
        return checkUpdates;
    }

    /**
     * @param checkUpdates whether updates (and deprecated versions) are checked
     */
    public void setCheckUpdates(boolean checkUpdates) {
        boolean old = this.checkUpdates;
        this.checkUpdates = checkUpdates;
        firePropertyChange(CHECK_UPDATES_PROPERTY, old, checkUpdates);
    }

    /**
     * @return whether the repository manager answered with components
     */
    public boolean isRepositoryAvailable() {
        return repositoryAvailable;
    }

    /**
     * @param repositoryAvailable whether the repository manager answered with components
     */
    public void setRepositoryAvailable(boolean repositoryAvailable) {
        this.repositoryAvailable = repositoryAvailable;
    }

    /**
     * @return the listed components, installed or not
     */
    public List<IComponent> getUabComponents() {
        return uabComponents;
    }

    /**
     * @param uabComponents the listed components, installed or not
     */
    public void setUabComponents(List<IComponent> uabComponents) {
        this.uabComponents = uabComponents;
        firePropertyChange(UAB_COMPONENTS_PROPERTY, null, uabComponents);
    }

    /**
     * @return the deprecated components
     */
    public List<IComponent> getUabComponentsDeprecated() {
        return uabComponentsDeprecated;
    }

    /**
     * @param uabComponentsDeprecated the deprecated components
     */
    public void setUabComponentsDeprecated(List<IComponent> uabComponentsDeprecated) {
        this.uabComponentsDeprecated = uabComponentsDeprecated;
    }

    /**
     * @return whether a newer version of an installed component exists
     */
    public boolean isComponentUpdatesAvailable() {
        return componentUpdatesAvailable;
    }

    /**
     * @param componentUpdatesAvailable whether a newer version of an installed component exists
     */
    public void setComponentUpdatesAvailable(boolean componentUpdatesAvailable) {
        this.componentUpdatesAvailable = componentUpdatesAvailable;
    }

    /**
     * @return whether newer resources packages exist for the installed components
     */
    public boolean isResourceUpdatesAvailable() {
        return resourceUpdatesAvailable;
    }

    /**
     * @param resourceUpdatesAvailable whether newer resources packages exist for the installed components
     */
    public void setResourceUpdatesAvailable(boolean resourceUpdatesAvailable) {
        boolean old = this.resourceUpdatesAvailable;
        this.resourceUpdatesAvailable = resourceUpdatesAvailable;
        firePropertyChange(RESOURCE_UPDATES_AVAILABLE_PROPERTY, old, resourceUpdatesAvailable);
    }

    /**
     * @return whether a newer Bootstrap exists
     */
    public boolean isBootstrapUpdateAvailable() {
        return bootstrapUpdateAvailable;
    }

    /**
     * @param bootstrapUpdateAvailable whether a newer Bootstrap exists
     */
    public void setBootstrapUpdateAvailable(boolean bootstrapUpdateAvailable) {
        boolean old = this.bootstrapUpdateAvailable;
        this.bootstrapUpdateAvailable = bootstrapUpdateAvailable;
        firePropertyChange(BOOTSTRAP_UPDATE_AVAILABLE_PROPERTY, old, bootstrapUpdateAvailable);
    }

    /**
     * @return the newest Bootstrap, when newer than the running one
     */
    public IComponent getBootstrapUpdate() {
        return bootstrapUpdate;
    }

    /**
     * @param bootstrapUpdate the newest Bootstrap
     */
    public void setBootstrapUpdate(IComponent bootstrapUpdate) {
        this.bootstrapUpdate = bootstrapUpdate;
    }
}
