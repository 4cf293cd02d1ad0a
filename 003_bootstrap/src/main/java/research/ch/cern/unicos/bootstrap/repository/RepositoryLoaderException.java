package research.ch.cern.unicos.bootstrap.repository;

/**
 * Thrown when the repositories file cannot be found or read.
 */
public class RepositoryLoaderException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     */
    public RepositoryLoaderException(String message) {
        super(message);
    }
}
