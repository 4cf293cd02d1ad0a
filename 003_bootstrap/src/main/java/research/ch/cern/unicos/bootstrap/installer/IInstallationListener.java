package research.ch.cern.unicos.bootstrap.installer;

/**
 * Told by the {@link Installer} of every installed component and of the end of an installation run.
 */
public interface IInstallationListener {

    /**
     * Called once an installation (or removal) run is over.
     */
    void installationCompleted();

    /**
     * Called after a component has been installed in the local repository and recorded.
     *
     * @param e the installed component, its resolved artifact and the RepoSys that resolved it
     * @throws InstallationException if the listener's work fails
     */
    void componentInstalled(IComponentInstalledEvent e) throws InstallationException;
}
