package research.ch.cern.unicos.bootstrap.installer;

/**
 * Thrown by an {@link IInstallationListener} when the work after an installation fails.
 */
public class InstallationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     */
    public InstallationException(String message) {
        super(message);
    }
}
