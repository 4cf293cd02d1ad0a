/*
 * Installs components by driving the shared RepoSys through the same cycle each time: clear its
 * dependency list, add coordinates, resolve, then install the resolved artifacts. Resources
 * packages and the Bootstrap bin jar go through this cycle too, and the outcome is then written to
 * the UAB registry through the registry manager. Each public run gathers failure messages in a
 * local list instead of stopping at the first one. At the end it tells every listener the run
 * completed, then either throws a single InstallationException holding all messages or, for
 * resource updates, only logs them. Because every step clears the RepoSys dependency list first,
 * one step must finish installing before the next one starts.
 */
package research.ch.cern.unicos.bootstrap.installer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;

import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileNameProvider;
import research.ch.cern.unicos.bootstrap.repository.IRepositoryQuery;
import research.ch.cern.unicos.bootstrap.utilities.ArtifactOrdering;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * Installs UAB components (with their dependencies and newest compatible resources packages) into
 * the local repository and records them in the UAB registry; removes installed versions; updates the
 * resources packages of the installed components; installs a newer Bootstrap. Every
 * {@link IInstallationListener} is told of each installed component and of the end of each run.
 */
@Service
public class Installer {

    private static final Logger LOGGER = Logger.getLogger(Installer.class.getName());

    /**
     * These main manifest attribute names are read by readManifest; their values are set on the
     * component and then copied into its registry entry.
     */
    private static final String LAUNCHER_PANEL_ATTRIBUTE = "Launcher-Panel";
    private static final String IMAGE_LOCATION_ATTRIBUTE = "Image-Location";
    /**
     * The Bootstrap classifier is used both when adding the dependency and when fetching the
     * resolved artifact, so the two calls name the same file.
     */
    private static final String BOOTSTRAP_CLASSIFIER = "bin";

    /**
     * The list is copy-on-write, so a listener can be added or the list cleared while a run
     * iterates it; each loop works on the snapshot taken when it began.
     */
    private final List<IInstallationListener> installationListeners = new CopyOnWriteArrayList<>();
    /**
     * Orders version strings, both to find the highest installed resource version and to test
     * whether a candidate is strictly newer.
     */
    private final ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();

    /**
     * These fields are injected, so they stay null until the container has set them; the RepoSys
     * is shared by every step of every run.
     */
    @Inject
    private IRepoSys repoSys;
    @Inject
    private IRegistryManager registryManager;
    @Inject
    private IRepositoryQuery repositoryQuery;
    @Inject
    private LauncherFileNameProvider launcherFileNameProvider;

    /**
     * @param listener told of the installations from now on
     */
    public void addInstallationListener(IInstallationListener listener) {
        installationListeners.add(listener);
    }

    /**
     * Forgets every installation listener.
     */
    public void removeInstallationListeners() {
        installationListeners.clear();
    }

    /**
     * Installs the components, each with its dependencies and the newest version of each of its
     * compatible resources packages, records them in the UAB registry and tells the listeners.
     *
     * @param components the component versions to install
     * @throws InstallationException if some component or listener failed (the others are installed)
     */
    public void install(Collection<IComponent> components) throws InstallationException {
        // One failed component does not stop the others; each failure becomes a readable message
        // here.
        List<String> errors = new ArrayList<>();
        for (IComponent component : components) {
            try {
                // installComponent may add resource failures to errors and still return normally;
                // the component is then installed without those resources.
                Artifact artifact = installComponent(component, errors);
                // Listeners are told only when installComponent did not throw;
                // fireComponentInstalled catches their failures itself and adds them to errors.
                fireComponentInstalled(new ComponentInstalledEvent(component, artifact, repoSys), errors);
            } catch (Exception e) {
                String message = "Could not install " + coordinates(component) + ": " + e.getMessage();
                LOGGER.log(Level.SEVERE, message, e);
                errors.add(message);
            }
        }
        // Completion is announced before anything is thrown, so listeners hear it even when every
        // component failed; with an empty collection they still hear it and nothing is thrown.
        fireInstallationCompleted();
        throwIfErrors(errors);
    }

    /**
     * Removes installed component versions: their registry entries, launchers and class-path jars.
     *
     * @param components the component versions to remove
     * @throws InstallationException if the registry could not be saved
     */
    public void uninstall(Collection<IComponent> components) throws InstallationException {
        List<String> errors = new ArrayList<>();
        for (IComponent component : components) {
            // Drops only the entry with equal group id, artifact id and version, so other
            // installed versions stay; the change lives in memory until saveRegistry.
            registryManager.getUabComponents().removeIf(c -> sameVersion(c, component));
            // A missing launcher is not an error: deleteFile reports only an existing file it
            // could not delete.
            deleteFile(launcherFileNameProvider.get(component.getArtifactId(), component.getVersion()), errors);
            // The group id is not part of the path; for example artifact foo at version 1.2 gives
            // foo-cp-1.2.jar directly in the local repository.
            deleteFile(Bootstrap.getLocalRepository() + File.separator + component.getArtifactId() + "-cp-"
                    + component.getVersion() + ".jar", errors);
            component.setInstalled(false);
            component.setInstall(false);
        }
        // The registry is saved once, after every listed component has been handled.
        saveRegistry(errors);
        fireInstallationCompleted();
        throwIfErrors(errors);
    }

    /**
     * Installs, for every installed component, the newest compatible version of each of its resources
     * packages when it is newer than the installed ones, and records it in the registry.
     */
    public void updateComponentResources() {
        List<String> errors = new ArrayList<>();
        // Entries of the registry's own list are changed in place, and the single saveRegistry at
        // the end persists them.
        for (UabComponent uabComponent : registryManager.getUabComponents()) {
            List<IInstallable> newer = new ArrayList<>();
            List<IInstallable> available = repositoryQuery.getUabComponentResources(uabComponent.getGroupId(),
                    uabComponent.getVersion(), uabComponent.getExternalResources());
            // Candidates are grouped by group and artifact id, so each resources package is judged
            // by the one version getLastVersion picks from its group.
            for (List<IInstallable> versions : ArtifactOrdering.mapping(available, ArtifactOrdering.GROUP_ARTIFACT_KEY)
                    .values()) {
                // A candidate is kept when no version of that package is installed, or when it is
                // strictly newer than the highest installed version.
                ArtifactOrdering.getLastVersion(versions)
                        .filter(last -> isNewerThanInstalled(last, uabComponent.getUabResources()))
                        .ifPresent(newer::add);
            }
            if (!newer.isEmpty()) {
                try {
                    // All newer packages of one component are resolved together; if that throws,
                    // none of them are recorded and the loop moves on to the next component.
                    uabComponent.getUabResources().addAll(installResources(newer));
                } catch (Exception e) {
                    String message = "Could not update the resources of " + uabComponent.getGroupId() + ":"
                            + uabComponent.getArtifactId() + ":" + uabComponent.getVersion() + ": " + e.getMessage();
                    LOGGER.log(Level.SEVERE, message, e);
                    errors.add(message);
                }
            }
        }
        // This run never throws: save failures and per-component failures are only logged, after
        // listeners are told of completion.
        saveRegistry(errors);
        fireInstallationCompleted();
        logErrors(errors);
    }

    /**
     * Installs the newest Bootstrap (its bin jar) found in the repository manager and tells the
     * listeners, which unpack it into the UAB home.
     *
     * @throws InstallationException if the Bootstrap or a listener failed
     */
    public void installBootstrap() throws InstallationException {
        List<String> errors = new ArrayList<>();
        List<IComponent> bootstraps = new ArrayList<>(repositoryQuery.getBootstrapArtifacts());
        if (bootstraps.isEmpty()) {
            errors.add("No Bootstrap found in the repository manager");
        } else {
            // Picks the greatest element under IComponent's natural ordering.
            IComponent bootstrap = Collections.max(bootstraps);
            try {
                // Clearing first keeps the dependencies of any earlier step out of this resolve.
                repoSys.clearDependencies();
                repoSys.addDependency(bootstrap.getGroupId(), bootstrap.getArtifactId(), BOOTSTRAP_CLASSIFIER, "jar",
                        bootstrap.getVersion());
                repoSys.resolveDependencies();
                repoSys.installResolvedArtifacts();
                Artifact artifact = repoSys.getResolvedArtifact(bootstrap.getGroupId(), bootstrap.getArtifactId(),
                        bootstrap.getVersion(), BOOTSTRAP_CLASSIFIER, "jar");
                // Listener failures are collected in errors and thrown after the completion
                // notice, in the same way as a failed resolve.
                fireComponentInstalled(new ComponentInstalledEvent(bootstrap, artifact, repoSys), errors);
            } catch (Exception e) {
                String message = "Could not install the Bootstrap " + coordinates(bootstrap) + ": " + e.getMessage();
                LOGGER.log(Level.SEVERE, message, e);
                errors.add(message);
            }
        }
        fireInstallationCompleted();
        throwIfErrors(errors);
    }

    /**
     * Installs the component, then its resources, then records it; any exception before the
     * registry write leaves the component unrecorded and its flags unchanged.
     */
    private Artifact installComponent(IComponent component, List<String> errors) throws Exception {
        repoSys.clearDependencies();
        repoSys.addDependency(component.getGroupId(), component.getArtifactId(), component.getVersion());
        repoSys.resolveDependencies();
        repoSys.installResolvedArtifacts();
        Artifact artifact = repoSys.getResolvedArtifact(component.getGroupId(), component.getArtifactId(),
                component.getVersion(), "jar");
        // Launcher panel and image location come from the resolved jar's manifest; a jar without a
        // manifest leaves the component's earlier values in place.
        readManifest(component, artifact.getFile());

        List<UabResource> resources = new ArrayList<>();
        List<IInstallable> newest = new ArrayList<>();
        List<IInstallable> available = repositoryQuery.getUabComponentResources(component.getGroupId(),
                component.getVersion(), component.getExternalResources());
        // Unlike updateComponentResources, this takes the picked version of every package without
        // comparing it to installed ones.
        for (List<IInstallable> versions : ArtifactOrdering.mapping(available, ArtifactOrdering.GROUP_ARTIFACT_KEY)
                .values()) {
            ArtifactOrdering.getLastVersion(versions).ifPresent(newest::add);
        }
        if (!newest.isEmpty()) {
            // A resource failure is caught here, so the component is still recorded with an empty
            // resource list and the caller learns of it only through errors.
            try {
                resources.addAll(installResources(newest));
            } catch (Exception e) {
                String message = "Could not install the resources of " + coordinates(component) + ": "
                        + e.getMessage();
                LOGGER.log(Level.SEVERE, message, e);
                errors.add(message);
            }
        }
        component.setUabResources(resources);

        UabComponent uabComponent = new UabComponent();
        uabComponent.setGroupId(component.getGroupId());
        uabComponent.setArtifactId(component.getArtifactId());
        uabComponent.setVersion(component.getVersion());
        uabComponent.setLauncherPanel(component.getLauncherPanel());
        uabComponent.setImageLocation(component.getImageLocation());
        uabComponent.getUabResources().addAll(resources);
        uabComponent.setExternalResources(component.getExternalResources());
        List<UabComponent> installed = registryManager.getUabComponents();
        // Any earlier entry of the same version is replaced, so a reinstall does not duplicate it
        // in the registry.
        installed.removeIf(c -> sameVersion(c, component));
        installed.add(uabComponent);
        // The registry is saved after each component, so components installed before a later
        // failure stay recorded; the current check-updates setting is passed back unchanged.
        registryManager.generateRegistryFile(registryManager.getUabRegistry().getConfig().isCheckUpdates());

        component.setInstalled(true);
        component.setInstall(true);
        LOGGER.log(Level.INFO, "Installed {0}", coordinates(component));
        return artifact;
    }

    /**
     * All packages are resolved in one RepoSys pass, and the registry records are built from the
     * requested coordinates.
     */
    private List<UabResource> installResources(List<IInstallable> resources) throws Exception {
        repoSys.clearDependencies();
        for (IInstallable resource : resources) {
            repoSys.addDependency(resource.getGroupId(), resource.getArtifactId(), resource.getVersion());
        }
        repoSys.resolveDependencies();
        repoSys.installResolvedArtifacts();
        List<UabResource> installed = new ArrayList<>();
        for (IInstallable resource : resources) {
            UabResource uabResource = new UabResource();
            uabResource.setGroupId(resource.getGroupId());
            uabResource.setArtifactId(resource.getArtifactId());
            uabResource.setVersion(resource.getVersion());
            installed.add(uabResource);
        }
        return installed;
    }

    /**
     * For example, if 1.3 is the highest installed version, a candidate 1.2 compares not above
     * zero and is skipped; with no installed version of the package, any candidate passes.
     */
    private boolean isNewerThanInstalled(IInstallable resource, List<UabResource> installedResources) {
        Optional<String> lastInstalled = installedResources.stream()
                .filter(r -> r.getGroupId().equals(resource.getGroupId())
                        && r.getArtifactId().equals(resource.getArtifactId()))
                .map(UabResource::getVersion).max(versionComparator);
        return !lastInstalled.isPresent() || versionComparator.compare(resource.getVersion(), lastInstalled.get()) > 0;
    }

    private static void readManifest(IComponent component, File jar) throws IOException {
        // try-with-resources closes the jar even if reading fails; an IOException propagates and
        // fails this component in install.
        try (JarFile jarFile = new JarFile(jar)) {
            Manifest manifest = jarFile.getManifest();
            if (manifest != null) {
                Attributes attributes = manifest.getMainAttributes();
                component.setLauncherPanel(attributes.getValue(LAUNCHER_PANEL_ATTRIBUTE));
                component.setImageLocation(attributes.getValue(IMAGE_LOCATION_ATTRIBUTE));
            }
        }
    }

    /**
     * Every listener is called even when an earlier one failed; InstallationException and runtime
     * exceptions become messages, while Errors propagate.
     */
    private void fireComponentInstalled(IComponentInstalledEvent event, List<String> errors) {
        for (IInstallationListener listener : installationListeners) {
            try {
                listener.componentInstalled(event);
            } catch (InstallationException | RuntimeException e) {
                String message = "Could not finish the installation of " + coordinates(event.getComponent()) + ": "
                        + e.getMessage();
                LOGGER.log(Level.SEVERE, message, e);
                errors.add(message);
            }
        }
    }

    /**
     * Only runtime exceptions are caught here, and they are only logged, so a failing completion
     * listener never adds to errors.
     */
    private void fireInstallationCompleted() {
        for (IInstallationListener listener : installationListeners) {
            try {
                listener.installationCompleted();
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, "Installation listener failed: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Only JAXBException is turned into a message; other exceptions from the registry manager
     * propagate to the caller.
     */
    private void saveRegistry(List<String> errors) {
        try {
            registryManager.generateRegistryFile(registryManager.getUabRegistry().getConfig().isCheckUpdates());
        } catch (JAXBException e) {
            String message = "Could not save the UAB registry: " + e.getMessage();
            LOGGER.log(Level.SEVERE, message, e);
            errors.add(message);
        }
    }

    /**
     * Returns quietly when the file does not exist.
     */
    private static void deleteFile(String fileName, List<String> errors) {
        File file = new File(fileName);
        if (file.exists() && !file.delete()) {
            errors.add("Could not delete " + file.getAbsolutePath());
        }
    }

    /**
     * Exact string equality on all three coordinates; a registry entry with a null group id,
     * artifact id or version makes this throw.
     */
    private static boolean sameVersion(UabComponent uabComponent, IComponent component) {
        return uabComponent.getGroupId().equals(component.getGroupId())
                && uabComponent.getArtifactId().equals(component.getArtifactId())
                && uabComponent.getVersion().equals(component.getVersion());
    }

    private static String coordinates(IInstallable installable) {
        return installable.getGroupId() + ":" + installable.getArtifactId() + ":" + installable.getVersion();
    }

    /**
     * Messages are joined by newlines; two failures give a two-line exception message.
     */
    private static void throwIfErrors(List<String> errors) throws InstallationException {
        if (!errors.isEmpty()) {
            throw new InstallationException(String.join("\n", errors));
        }
    }

    private static void logErrors(List<String> errors) {
        if (!errors.isEmpty()) {
            LOGGER.log(Level.WARNING, "The run ended with errors:\n{0}", String.join("\n", errors));
        }
    }
}
