package research.ch.cern.unicos.resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.ContainerConfiguration;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositoryListener;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.collection.CollectResult;
import org.eclipse.aether.collection.DependencyCollectionException;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.DependencyNode;
import org.eclipse.aether.installation.InstallRequest;
import org.eclipse.aether.installation.InstallResult;
import org.eclipse.aether.repository.LocalArtifactRegistration;
import org.eclipse.aether.repository.LocalRepositoryManager;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactDescriptorException;
import org.eclipse.aether.resolution.ArtifactDescriptorRequest;
import org.eclipse.aether.resolution.ArtifactDescriptorResult;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.resolution.DependencyResult;
import org.eclipse.aether.util.graph.visitor.PreorderNodeListGenerator;

import research.ch.cern.unicos.aether.manual.Booter;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;

/**
 * <p>
 * The <strong>RepoSys</strong> is the de facto class to use as manager for the components dependencies.
 * </p>
 *
 */
public class RepoSys implements IRepoSys
{
  // ======================================================================
  //
  // FIELDS
  //
  // ======================================================================

  /**
   * <p>
   * The repository system.
   * </p>
   */
  private RepositorySystem repoSystem;

  /**
   * <p>
   * The session which controls the resolving and installation process.
   * </p>
   */
  private RepositorySystemSession session;

  /**
   * <p>
   * The list of dependencies.
   * </p>
   */
  private List<Dependency> dependencyList;

  /**
   * <p>
   * The list of repositories to query.
   * </p>
   */
  private List<RemoteRepository> repositoryList;

  /**
   * <p>
   * The location of the local repository into the file system.
   * </p>
   */
  private final String localRepositoryLocation;

  /**
   * <p>
   * The class path result after dependencies resolving.
   * </p>
   */
  private String classPath;

  /**
   * <p>
   * The result of the dependency resolution.
   * </p>
   */
  private DependencyResult dependencyResult;

  /**
   * <p>
   * The number of counted dependencies.
   * </p>
   */
  private int numDependencies = 0;

  /**
   * <p>
   * A flag indicating whether it will include snapshots in the process.
   * </p>
   */
  private boolean generateDirtyTree;

  /**
   * <p>
   * The result of the installation.
   * </p>
   */
  private InstallResult installResult;

  /**
   * <p>
   * Object for notifications from the resolving process.
   * </p>
   */
  private RepositoryListener repoListener;

  /**
   * <p>
   * Contains the dependency nodes in the process of dependency counting to avoid loops.
   * </p>
   */
  private Set<String> dependencySet = new HashSet<>();

  /**
   * <p>
   * The application logger.
   * </p>
   */
  private static final Logger LOGGER = Logger.getLogger(RepoSys.class.getName());

  // ======================================================================
  //
  // CONSTRUCTORS
  //
  // ======================================================================

  /**
   * <p>
   * Creates a repository system instance.
   * </p>
   *
   * @param localRepoLocation
   *          The location of the local repository into the file system.
   * @throws RepoSysException
   *           If the repository location is <b>null</b> or empty.
   */
  public RepoSys(String localRepoLocation) throws RepoSysException
  {
    localRepositoryLocation = localRepoLocation;
    initialize(false);
  }

  /**
   * <p>
   * Creates a repository system instance.
   * </p>
   *
   * @param localRepoLocation
   *          The location of the local repository into the file system.
   * @param dirtyTree
   *          A flag indicating whether it will include snapshots in the process.
   * @throws RepoSysException
   *           If the repository location is <b>null</b> or empty.
   */
  public RepoSys(String localRepoLocation, boolean dirtyTree) throws RepoSysException
  {
    localRepositoryLocation = localRepoLocation;
    initialize(dirtyTree);
  }

  /**
   * <p>
   * Initializes the internal state of the {@link RepoSys} instance.
   * </p>
   *
   * @param dirtyTree
   *          True if the snapshots will be included in the process, false otherwise.
   * @throws RepoSysException
   *           If the repository location is <b>null</b> or empty.
   */
  private void initialize(boolean dirtyTree) throws RepoSysException
  {
    // The fields are set up only for a non-empty location. Otherwise construction fails with
    // RepoSysException.
    if (localRepositoryLocation != null && !"".equals(localRepositoryLocation))
    {
      generateDirtyTree = dirtyTree;

      repoSystem = Booter.newRepositorySystem();
      // The snapshot flag is passed on to every session created for this instance.
      session = Booter.newRepositorySystemSession(localRepositoryLocation, repoSystem, generateDirtyTree);

      dependencyList = new ArrayList<>();
      repositoryList = new ArrayList<>();
    }
    else
    {
      throw new RepoSysException("The local repository location can't be null or empty");
    }
  }

  // ======================================================================
  //
  // PUBLIC METHODS
  //
  // ======================================================================

  /**
   * Sets a listener for notifications from the dependency resolving process.
   *
   * @param listener
   *          a {@link RepositoryListener} instance to perform the operations.
   */
  @Override
  public void setRepositoryListener(RepositoryListener listener)
  {
    repoListener = listener;
  }

  /**
   * @see IRepoSys#addDependency(Dependency)
   */
  @Override
  public void addDependency(Dependency dependency)
  {
    dependencyList.add(dependency);
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#addDependency(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void addDependency(String group, String artifactid, String version)
  {
    addDependency(group, artifactid, version, null);
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#addDependency(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
   */
  @Override
  public void addDependency(String group, String artifactid, String version, Map<String, String> properties)
  {
    // A group:artifact:version string gets the default extension "jar" and no classifier.
    DefaultArtifact artifact = new DefaultArtifact(group + ":" + artifactid + ":" + version);

    if (properties != null)
    {
      // Properties are applied only when given. A null map keeps the artifact's defaults.
      artifact.setProperties(properties);
    }

    // The dependency is created with a null scope.
    Dependency dependency = new Dependency(artifact, null);
    dependencyList.add(dependency);
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#addDependency(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void addDependency(String group, String artifactid, String classifier, String extension, String version)
  {
    // The argument order differs from this method's parameter list: classifier and extension come
    // before version.
    DefaultArtifact artifact = new DefaultArtifact(group, artifactid, classifier, extension, version);
    Dependency dependency = new Dependency(artifact, null);
    dependencyList.add(dependency);
  }

  /**
   * <p>
   * Returns the number of dependencies counted by {@link #countDependencies(String, String, String)}.
   * </p>
   *
   * @return The number of counted dependencies.
   */
  public int getNumDependencies()
  {
    return numDependencies;
  }

  /**
   * <p>
   * Collects the dependency tree of the given artifact and counts its dependencies.
   * </p>
   *
   * @param group
   *          The group of the component to process.
   * @param artifactid
   *          The artifact ID of the component to process.
   * @param version
   *          The version of the component to process.
   */
  public void countDependencies(String group, String artifactid, String version)
  {
    try
    {
      Artifact artifact = new DefaultArtifact(group + ":" + artifactid + ":" + version);
      CollectResult collectResult = collectDependencies(artifact);

      // Null means the descriptor could not be read. In that case nothing is counted and
      // numDependencies is unchanged.
      if (collectResult == null)
      {
        return;
      }

      DependencyNode node = collectResult.getRoot();

      // The visited set is shared with getResolvedDependencies, so it is cleared before each walk.
      // The count itself is not reset here, so repeated calls accumulate into numDependencies
      // until clear() is called.
      dependencySet.clear();
      countDependencies(node);
    }
    catch (NoSuchMethodError e)
    {
      LOGGER.log(Level.FINE, "NoSuchMethodError.", e);
    }
  }

  /**
   * Collects dependencies.
   *
   * @param artifact
   *          The artifact to collect.
   * @return The collect result, or <b>null</b> if the artifact descriptor could not be read.
   */
  private CollectResult collectDependencies(Artifact artifact)
  {
    CollectResult collectResult = null;
    try
    {
      // The descriptor is read first so the collect request is rooted at this artifact and carries
      // its direct and managed dependencies.
      ArtifactDescriptorResult descriptorResult = repoSystem.readArtifactDescriptor(session,
          new ArtifactDescriptorRequest().setArtifact(artifact).setRepositories(repositoryList));

      CollectRequest collectRequest = new CollectRequest();
      collectRequest.setRootArtifact(descriptorResult.getArtifact());
      collectRequest.setDependencies(descriptorResult.getDependencies());
      collectRequest.setManagedDependencies(descriptorResult.getManagedDependencies());
      collectRequest.setRepositories(repositoryList);

      collectResult = repoSystem.collectDependencies(session, collectRequest);
    }
    catch (ArtifactDescriptorException e1)
    {
      LOGGER.log(Level.FINE, "ArtifactDescriptorException in RepoSys.countDependencies(..)", e1);
    }
    catch (DependencyCollectionException e)
    {
      // A collection failure still carries a partial graph. Counting then proceeds on whatever
      // part of the tree was built.
      collectResult = e.getResult();
      LOGGER.log(Level.FINE, "DependencyCollectionException in RepoSys.countDependencies(..)", e);
    }

    return collectResult;
  }

  /**
   * Gets the dependencies list.
   *
   * @return The dependencies list.
   */
  @Override
  public List<Dependency> getDependencies()
  {
    // This is the live list, so changes made through it affect the next resolution.
    return dependencyList;
  }

  /**
   * Sets the repositories list.
   *
   * @param repositories
   *          The repositories list.
   */
  @Override
  public void setRepositories(List<RemoteRepository> repositories)
  {
    repositoryList = repositories;
  }

  /**
   * <p>
   * Removes all the dependencies.
   * </p>
   */
  @Override
  public void clearDependencies()
  {
    dependencyList.clear();
  }

  /**
   * Gets the classPath.
   *
   * @return The classPath.
   */
  @Override
  public String getClassPath()
  {
    return classPath;
  }

  /**
   * <p>
   * Clears the dependency list and resets the dependency count.
   * </p>
   */
  public void clear()
  {
    // Only the added dependencies and the count are reset. The class path, results and visited set
    // stay as they were.
    dependencyList.clear();
    numDependencies = 0;
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#resolveDependencies()
   */
  @Override
  public void resolveDependencies() throws DependencyResolutionException
  {
    // Each resolution builds a fresh session and stores it in the field. Later calls such as
    // getArtifactModel, installResolvedArtifacts and getResolvedArtifact reuse this session.
    session = Booter.newRepositorySystemSession(localRepositoryLocation, repoSystem, generateDirtyTree);
    resolveDependencies(session);
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#resolveLocalDependencies()
   */
  @Override
  public void resolveLocalDependencies() throws DependencyResolutionException
  {
    // The stored session is switched offline and stays offline for later calls until
    // resolveDependencies replaces it. The cast relies on Booter returning a
    // DefaultRepositorySystemSession.
    session = Booter.newRepositorySystemSession(localRepositoryLocation, repoSystem, generateDirtyTree);
    ((DefaultRepositorySystemSession) session).setOffline(true);
    resolveDependencies(session);
  }

  /**
   * <p>
   * Resolves the added dependencies using the given session.
   * </p>
   *
   * @param theSession
   *          The session to use for the resolution.
   * @throws DependencyResolutionException
   *           When it was not possible to resolve dependencies.
   */
  private void resolveDependencies(RepositorySystemSession theSession) throws DependencyResolutionException
  {
    // With nothing added, the previous dependencyResult and classPath are left unchanged.
    if (dependencyList.isEmpty())
    {
      return;
    }

    if (repoListener != null)
    {
      ((DefaultRepositorySystemSession) theSession).setRepositoryListener(repoListener);
    }

    try
    {
      CollectRequest collectRequest = new CollectRequest();
      collectRequest.setDependencies(dependencyList);
      collectRequest.setRepositories(repositoryList);
      // A null filter keeps every node of the graph.
      DependencyRequest request = new DependencyRequest(collectRequest, null);

      dependencyResult = this.repoSystem.resolveDependencies(theSession, request);

      PreorderNodeListGenerator nlg = new PreorderNodeListGenerator();

      // The class path follows the preorder of the resolved graph, with parents before their
      // children.
      dependencyResult.getRoot().accept(nlg);

      classPath = nlg.getClassPath();
    }
    catch (DependencyResolutionException e)
    {
      LOGGER.log(Level.FINE, "Exception resolving dependencies.", e);
      // On failure the result is nulled and the exception rethrown. classPath keeps the value from
      // the last successful resolution.
      this.dependencyResult = null;
      throw e;
    }
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#getDependencyResult()
   */
  @Override
  public DependencyResult getDependencyResult()
  {
    return dependencyResult;
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#installResolvedArtifacts()
   */
  @Override
  public void installResolvedArtifacts()
  {
    List<Dependency> dependencies = this.getResolvedDependencies();
    // The result is replaced before the empty check, so getInstalledArtifacts returns an empty
    // collection after installing nothing.
    installResult = new InstallResult(new InstallRequest());
    if (dependencies.isEmpty())
    {
      return;
    }

    LocalRepositoryManager manager = session.getLocalRepositoryManager();

    for (Dependency dependency : dependencies)
    {
      // Each resolved artifact is registered with the current session's local repository manager
      // and recorded in installResult.
      manager.add(session, new LocalArtifactRegistration(dependency.getArtifact()));
      installResult.addArtifact(dependency.getArtifact());
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see research.ch.cern.unicos.resources.IRepoSys#getArtifactDescription(java.lang.String, java.lang.String,
   * java.lang.String)
   */
  @Override
  public String getArtifactDescription(String groupId, String artifactId, String version)
  {
    // Search the pom file first locally to avoid requesting the pom file from
    // the repository if not necessary
    Model model = this.getArtifactModel(groupId, artifactId, version);

    // This may still be null when the pom has no description element.
    if (model != null)
    {
      return model.getDescription();
    }

    // In asynchronous mode here because requesting the ArtifactDescription from
    // the RemoteRepositories takes time
    Thread t = new Thread(new Runnable()
    {

      // The descriptor read here is discarded. Its only effect is to let the repository system
      // fetch the pom, so a later call may find it locally and return the description.
      @Override
      public void run()
      {
        ArtifactDescriptorRequest request = new ArtifactDescriptorRequest();
        request.setRepositories(repositoryList);
        // The extension is passed as null, and no classifier is set.
        request.setArtifact(new DefaultArtifact(groupId, artifactId, null, version));

        try
        {
          repoSystem.readArtifactDescriptor(session, request);
        }
        catch (ArtifactDescriptorException e)
        {
          LOGGER.log(Level.FINE, "Exception reading the artifact descriptor from the remote repositories", e);
        }
      }

    }, "ArtifactDescriptorReader");
    t.start();

    // The caller gets an empty string right away whenever the pom is not yet in the local
    // repository.
    return "";
  }

  /**
   * @see IRepoSys#getArtifactModel(String, String, String)
   */
  @Override
  public Model getArtifactModel(String groupId, String artifactId, String version)
  {
    LocalRepositoryManager manager = session.getLocalRepositoryManager();
    // The manager gives the artifact's path relative to the local repository, and ".pom" is
    // appended to it.
    String pomPath = localRepositoryLocation + File.separator
        + manager.getPathForLocalArtifact(new DefaultArtifact(groupId, artifactId, null, version)) + ".pom";

    Model model = null;

    // Any read or parse failure is logged at FINE and yields null.
    try (BufferedReader in = new BufferedReader(new FileReader(pomPath)))
    {
      MavenXpp3Reader reader = new MavenXpp3Reader();
      model = reader.read(in);
    }
    catch (IOException | XmlPullParserException e)
    {
      String msg = "Exception reading the pom file for the artifact: " + groupId + ":" + artifactId + ":" + version;
      LOGGER.log(Level.FINE, msg, e);
    }

    return model;
  }

  /* (non-Javadoc)
   * @see research.ch.cern.unicos.resources.IRepoSys#getInstalledArtifacts()
   */
  @Override
  public Collection<Artifact> getInstalledArtifacts()
  {
    // The result is null until installResolvedArtifacts has run once.
    if (installResult == null)
    {
      return new ArrayList<>();
    }

    return installResult.getArtifacts();
  }

  /**
   * <p>
   * Creates a repository system looked up from a Plexus container.
   * </p>
   *
   * @return the repository system
   */
  protected RepositorySystem newManagedSystem()
  {
    try
    {
      // With autowiring enabled the container injects the components by itself. Any lookup failure
      // is wrapped in IllegalStateException.
      ContainerConfiguration config = new DefaultContainerConfiguration().setAutoWiring(true);
      return new DefaultPlexusContainer(config).lookup(RepositorySystem.class);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("dependency injection failed", e);
    }
  }

  /**
   * Walks the dependency tree, increasing the indentation for each level.
   *
   * @param node
   *          The node to walk.
   * @param indent
   *          The current indentation.
   */
  private void dump(DependencyNode node, String indent)
  {
    String newIndent = indent;

    // If it is a "real" dependency, not root node (project itself)
    if (node.getDependency() != null)
    {
      newIndent += " ";
    }

    for (DependencyNode child : node.getChildren())
    {
      dump(child, newIndent);
    }
  }

  /**
   * <p>
   * Counts the number of children dependencies.
   * </p>
   * 
   * @param node
   *          The dependency node to check.
   */
  private void countDependencies(DependencyNode node)
  {
    // If it is a "real" dependency, not root node (project itself)
    if (node.getDependency() != null)
    {
      // The root node stands for the project itself and is not counted.
      numDependencies++;
    }

    // Visited children are keyed by group:artifact:version only, so artifacts differing just in
    // classifier or extension count once. A node reached a second time is skipped together with
    // its whole subtree, so each G:A:V contributes its children only once.
    for (DependencyNode child : node.getChildren())
    {
      // Get the child dependency node and its identifier G:A:V
      Dependency dep = child.getDependency();

      // Children already visited are skipped to avoid loops
      if (!dependencySet.contains(dep.getArtifact().getGroupId() + ":" + dep.getArtifact().getArtifactId() + ":"
          + dep.getArtifact().getVersion()))
      {
        // Add the child to the list of already visited children
        dependencySet.add(dep.getArtifact().getGroupId() + ":" + dep.getArtifact().getArtifactId() + ":"
            + dep.getArtifact().getVersion());

        // Recursive call for the child dependency child
        countDependencies(child);
      }
    }
  }

  /**
   * Returns a list of resolved dependencies (hierarchically).
   * 
   * @return The list of resolved dependencies.
   */
  @Override
  public List<Dependency> getResolvedDependencies()
  {
    List<Dependency> resolvedDependencies = new ArrayList<>();

    if (dependencyResult != null)
    {
      // The set is cleared so repeated calls return the same list instead of an empty one after
      // the first walk.
      dependencySet.clear();
      getResolvedDependencies(dependencyResult.getRoot(), resolvedDependencies);
    }

    return resolvedDependencies;
  }

  /**
   * Collects all the dependencies to the list.
   * 
   * @param node
   *          The node of the root dependency.
   * @param list
   *          The list to add to.
   */
  private void getResolvedDependencies(DependencyNode node, List<Dependency> list)
  {
    // If it is a dependency (not the parent project)
    if (node.getDependency() != null)
    {
      // The collect request in resolveDependencies has no root artifact, so the root node carries
      // no dependency and is not added.
      list.add(node.getDependency());
    }

    for (DependencyNode child : node.getChildren())
    {
      // Nodes without a dependency are descended into without being recorded in the visited set.
      if (child.getDependency() != null)
      {
        // Get the child dependency node and check if it
        // was already visited
        Dependency dep = child.getDependency();

        if (!dependencySet.contains(dep.getArtifact().getGroupId() + ":" + dep.getArtifact().getArtifactId() + ":"
            + dep.getArtifact().getVersion()))
        {
          // Add the child to the list of already visited children
          dependencySet.add(dep.getArtifact().getGroupId() + ":" + dep.getArtifact().getArtifactId() + ":"
              + dep.getArtifact().getVersion());
        }
        else
        {
          // Already processed
          continue;
        }

      }

      getResolvedDependencies(child, list);
    }
  }

  /**
   * Get a resolved artifact, by coordinates g:a:e:v
   *
   * @param g
   *          the group ID
   * @param a
   *          the artifact ID
   * @param v
   *          the artifact version
   * @param e
   *          the extension
   * @return the resolved {@link Artifact}
   * @throws ArtifactResolutionException
   *           if the artifact could not be resolved
   */
  @Override
  public Artifact getResolvedArtifact(String g, String a, String v, String e) throws ArtifactResolutionException
  {
    ArtifactRequest request = new ArtifactRequest();
    request.setRepositories(repositoryList);
    // The four-argument constructor takes the extension before the version and leaves the
    // classifier empty.
    Artifact artifact = new DefaultArtifact(g, a, e, v);
    request.setArtifact(artifact);
    // This throws ArtifactResolutionException when the artifact cannot be found. It uses the
    // stored session, which may be offline.
    ArtifactResult result = repoSystem.resolveArtifact(session, request);
    return result.getArtifact();
  }

  /**
   * Get a resolved artifact, by coordinates g:a:c:e:v
   * 
   * @param g
   *          the group ID
   * @param a
   *          the artifact ID
   * @param v
   *          the artifact version
   * @param c
   *          the classifier
   * @param e
   *          the extension
   * @return the resolved {@link Artifact}
   * @throws ArtifactResolutionException
   *           if the artifact could not be resolved
   */
  @Override
  public Artifact getResolvedArtifact(String g, String a, String v, String c, String e) throws ArtifactResolutionException
  {
    ArtifactRequest request = new ArtifactRequest();
    request.setRepositories(repositoryList);
    Artifact artifact = new DefaultArtifact(g, a, c, e, v);
    request.setArtifact(artifact);
    ArtifactResult result = repoSystem.resolveArtifact(session, request);
    return result.getArtifact();
  }

  /**
   * Get the list of resolved dependencies for a give groupId and artifactId
   * 
   * @param groupId
   *          the GroupId
   * @param artifactId
   *          the ArtifactId
   * @return the list of resolver dependencies for the given groupIds and artifactId
   */
  @Override
  public List<Dependency> getResolvedDependencies(String groupId, String artifactId)
  {
    // All resolved versions matching the group and artifact are returned. The list is empty when
    // nothing has been resolved.
    List<Dependency> resolvedDependencies = this.getResolvedDependencies();
    List<Dependency> requiredDependencies = new ArrayList<>();

    for (Dependency d : resolvedDependencies)
    {
      Artifact artifact = d.getArtifact();

      if (artifact.getGroupId().equals(groupId) && artifact.getArtifactId().equals(artifactId))
      {
        // The dependency exists and matches expectations
        requiredDependencies.add(d);
      }
    }

    return requiredDependencies;
  }

}
