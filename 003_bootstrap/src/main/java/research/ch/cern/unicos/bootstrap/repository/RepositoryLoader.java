package research.ch.cern.unicos.bootstrap.repository;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.repository.RepositoryPolicy;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.repositories.Repositories;
import research.ch.cern.unicos.bootstrap.repositories.Repository;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;

/**
 * This load repository information from a Resource (FileSystem, URL or ClassPath)
 *
 */
@Service
public class RepositoryLoader {

    /**
     * Holds the file name of the last resource passed to getRepositoriesStreamFromResource and is
     * used in error messages. The URL source never updates it, so after a URL load it still names
     * the earlier file attempt, or is null.
     */
    private String repositoriesFileName;

    @Inject
    private BootstrapWizardModel model;

    private static final String REPOSITORIES_CLASSPATH_FILE = "repositories.xml";
    private static final String REPOSITORIES_PROPERTY_NAME = "repositoriesFile";
    private static final String REPOSITORIES_CONTEXT_PATH = "research.ch.cern.unicos.bootstrap.repositories";
    private static final String REPOSITORY_FILE_MISSING = "The required repositories file was not found: ";
    private static final String REPOSITORIES_URL = "http://bootstrap-repositories.example/repositories.xml";

    private static final Logger LOGGER = Logger.getLogger(RepositoryLoader.class.getName());

    private List<RemoteRepository> remoteRepositories;

    /**
     * Returns the list of remote repositories
     * @return the list of remote repositories, authentication info, etc.
     */
    public List<RemoteRepository> getRemoteRepositories() {
        return remoteRepositories;
    }

    /**
     * Load the repositories information from a Resource. It first checks the existence of a property
     * with the name repositoriesFile, if this exists it will use the value as the path for a file
     * system resource. Otherwise it will try to load the repositories from the remote URL and, as a
     * last option, a file repositories.xml from the classpath.
     *
     * @throws RepositoryLoaderException Exception returned in case there is any problem in the
     *                                  configuration. The important part to control here is the
     *                                  case in which the file does not exists or the file has invalid XML.
     */
    @PostConstruct
    public void load() throws RepositoryLoaderException  {
        // Sources are tried in order: the repositoriesFile system property, then the remote URL,
        // then the classpath file. Failures of the first two are only logged. A classpath failure
        // propagates and aborts load.
        InputStream repositoriesResource = getRepositoriesInputStream();
        remoteRepositories = getRemoteRepositoriesFromStream(repositoriesResource);
        model.setRemoteRepositories(remoteRepositories);
        //Check also for the location for repositoryManager
        String repositoryManager = System.getProperty("repositoryManagerLocation");
        // This runs after parsing, so this system property overrides the manager location taken
        // from the UAB entry in the file.
        if (repositoryManager != null) {
            model.setRepositoryManagerLocation(repositoryManager);
        }
    }

    /**
     *
     * @return The input stream with the repositories configured following theses rules:
     * 1- From the repositories file defined by System property repositoriesFile.
     * 2- From the URL.
     * 3- From the embedded file included in the BootstrapWizard distribution (repositories.xml).
     * @throws research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException If any exception getting a stream for the repositories information.
     */
    private InputStream getRepositoriesInputStream() throws RepositoryLoaderException {
        InputStream is = null;
        String userDefinedRepositories = System.getProperty(REPOSITORIES_PROPERTY_NAME);
        if (!StringUtils.isEmpty(userDefinedRepositories)) {
            try {
                is = getRepositoriesStreamFromResource(new FileSystemResource(
                                userDefinedRepositories));
            } catch (RepositoryLoaderException e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
            }
        }
        // The stream is null here either because the property was unset or empty, or because the
        // file could not be opened.
        if (is == null) {
            try {
                is = getRepositoriesStreamFromUrl();
            } catch (RepositoryLoaderException e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
            }
        }
        if (is == null) {
            // This is the last source. Its exception is deliberately not caught, so a missing
            // embedded file fails the whole load.
            is= getRepositoriesStreamFromResource(new ClassPathResource(REPOSITORIES_CLASSPATH_FILE));            
        }
        return is;
    }

    /**
     * If a FileSystemResource is set the corresponds to a file this method will check if the file
     * exists.
     *
     * @param resource The Resource to load. It will try to load the file from the ClassPath if it
     *                 is not a FileSystemResource.
     * @return An InputStream with the contents of the resource.
     * @throws RepositoryLoaderException If any Exception occurs accessing the resource.
     */
    private InputStream getRepositoriesStreamFromResource(Resource resource) throws
                    RepositoryLoaderException {
        repositoriesFileName = resource.getFilename();

        // File resources are checked separately so the message shows the absolute path. A
        // directory also fails here because it is not a regular file.
        if (resource instanceof FileSystemResource && !((FileSystemResource) resource).getFile().
                        isFile()) {
            throw new RepositoryLoaderException(REPOSITORY_FILE_MISSING + ((FileSystemResource)
                            resource).getFile().getAbsolutePath());
        }
        // This check covers classpath resources, which have no File to test.
        if (!resource.exists()) {
            throw new RepositoryLoaderException(REPOSITORY_FILE_MISSING + repositoriesFileName);
        }

        try {
            return resource.getInputStream();
        } catch (IOException e) {
            // The IOException is only logged; the thrown exception carries the message but not the
            // cause.
            String msg = REPOSITORY_FILE_MISSING + repositoriesFileName;
            LOGGER.log(Level.SEVERE, msg, e);
            throw new RepositoryLoaderException(msg);
        }
    }
    
    /**
     * Get the stream with the repositories information from the defined URL
     * @return An InputStream with the repositories configuration.
     * @throws RepositoryLoaderException If any problem accessing the URL.
     */
    private InputStream getRepositoriesStreamFromUrl() throws RepositoryLoaderException {
        try {
            URL repositorieURL = new URL(REPOSITORIES_URL);
            return repositorieURL.openStream();            
        } catch (IOException e) {
            String msg = "Error getting the remote repositories from the URL '" + REPOSITORIES_URL + "' : " + e.getMessage();
            LOGGER.log(Level.SEVERE, msg, e);
            throw new RepositoryLoaderException(msg);
        }
    }
    

    /**
     * Creates a list of RemoteRepository objects from a stream obtained from the XML structure
     * defined in repositories.xsd.
     *
     * @param is The stream for the input to parse.
     * @return The list of repositories defined in the input stream.
     */
    private List<RemoteRepository> getRemoteRepositoriesFromStream(InputStream is) throws RepositoryLoaderException {
        List<RemoteRepository> repositoryList = new ArrayList<>();
        boolean uabRepositoryFound = false;
        // Closes the stream whether parsing succeeds or fails. The stream comes from whichever
        // source getRepositoriesInputStream opened.
        try (is) {
            JAXBContext jc = JAXBContext.newInstance(REPOSITORIES_CONTEXT_PATH);
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            Repositories repositories = (Repositories) unmarshaller.unmarshal(is);
            for (Repository repository : repositories.getRepository()) {
                //The UAB repository manager is treated differently.
                if (repository.getUabRepositoryManager()) {
                    model.setRepositoryManagerLocation(repository.getUrl());
                    uabRepositoryFound = true;
                } else {
                    repositoryList.add(buildRemoteRepository(repository));
                }
            }
            // The file must contain at least one UAB entry; otherwise loading fails, even when
            // other repositories were parsed.
            if (!uabRepositoryFound) {
                throw new RepositoryLoaderException("There is no UAB repository manager in the repositories file: "
                        +repositoriesFileName);
            }
        } catch (JAXBException | IOException e) {
            String msg = "Exception loading the remote repositories: " + e.getMessage();
            LOGGER.log(Level.SEVERE, msg, e);
            throw new RepositoryLoaderException(msg);
        }
        return repositoryList;
    }

    /**
     * Build a RemoteRepository from the parsed XML for the repository.
     *
     * @param repository The parsed information for the repository in the file.
     * @return The RemoteRepository instance initialized wit the information of the repository.
     */
    private RemoteRepository buildRemoteRepository(Repository repository) {
        RemoteRepository.Builder builder = new RemoteRepository.Builder(repository.getId(), repository.
                getType(), repository.getUrl());
        builder.setRepositoryManager(repository.isRepositoryManager());
        // Whether snapshots or releases are enabled comes from the file. Snapshots are re-checked
        // on every resolution, releases never once present. Checksum mismatches only produce
        // warnings in both cases.
        RepositoryPolicy snapshotsPolicy = new RepositoryPolicy(repository.isSnapshotsRepository(),
                RepositoryPolicy.UPDATE_POLICY_ALWAYS, RepositoryPolicy.CHECKSUM_POLICY_WARN);
        RepositoryPolicy releasesPolicy = new RepositoryPolicy(repository.isReleasesRepository(),
                RepositoryPolicy.UPDATE_POLICY_NEVER, RepositoryPolicy.CHECKSUM_POLICY_WARN);
        builder.setSnapshotPolicy(snapshotsPolicy);
        builder.setReleasePolicy(releasesPolicy);
        return builder.build();
    }
}
