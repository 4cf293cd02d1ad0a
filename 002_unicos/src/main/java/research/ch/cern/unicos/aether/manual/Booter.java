package research.ch.cern.unicos.aether.manual;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.connector.basic.BasicRepositoryConnectorFactory;
import org.eclipse.aether.impl.DefaultServiceLocator;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.spi.connector.transport.TransporterFactory;
import org.eclipse.aether.transport.file.FileTransporterFactory;
import org.eclipse.aether.transport.http.HttpTransporterFactory;

/**
 * <p>
 * Creates the Aether repository system (with the basic connector and the file and HTTP transports) and its sessions
 * for {@link research.ch.cern.unicos.resources.RepoSys}.
 * </p>
 */
public final class Booter
{
  private static final Logger LOGGER = Logger.getLogger(Booter.class.getName());

  private Booter()
  {
  }

  /**
   * Creates a new repository system.
   *
   * @return the repository system, never null
   */
  public static RepositorySystem newRepositorySystem()
  {
    DefaultServiceLocator locator = MavenRepositorySystemUtils.newServiceLocator();
    locator.addService(RepositoryConnectorFactory.class, BasicRepositoryConnectorFactory.class);
    locator.addService(TransporterFactory.class, FileTransporterFactory.class);
    locator.addService(TransporterFactory.class, HttpTransporterFactory.class);

    locator.setErrorHandler(new DefaultServiceLocator.ErrorHandler()
    {
      @Override
      public void serviceCreationFailed(Class<?> type, Class<?> impl, Throwable exception)
      {
        LOGGER.log(Level.SEVERE, "Could not create the repository service " + impl.getName() + " for " + type.getName(),
            exception);
      }
    });

    RepositorySystem system = locator.getService(RepositorySystem.class);
    if (system == null)
    {
      throw new IllegalStateException("The repository system could not be created");
    }
    return system;
  }

  /**
   * Creates a new session on the given local repository.
   *
   * @param localRepo
   *          the location of the local repository
   * @param system
   *          the repository system
   * @param dirtyTree
   *          true to keep the raw dependency graph (no conflict resolution)
   * @return the session
   */
  public static DefaultRepositorySystemSession newRepositorySystemSession(String localRepo, RepositorySystem system,
      boolean dirtyTree)
  {
    DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();

    LocalRepository localRepository = new LocalRepository(localRepo);
    session.setLocalRepositoryManager(system.newLocalRepositoryManager(session, localRepository));

    if (dirtyTree)
    {
      session.setDependencyGraphTransformer(null);
    }

    return session;
  }
}
