package research.ch.cern.unicos.resources;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Model;
import org.eclipse.aether.RepositoryListener;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.collection.DependencyCollectionException;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.resolution.DependencyResult;

/**
 * <p>
 * Manager for the components dependencies.
 * </p>
 *
 */
public interface IRepoSys
{
  /**
   * Sets a listener for notifications from the dependency resolving process.
   *
   * @param listener
   *          a {@link RepositoryListener} instance to perform the operations.
   */
  void setRepositoryListener(RepositoryListener listener);

  /**
   * Adds a dependency.
   * 
   * @param dependency
   *          the {@link Dependency} object to add.
   */
  void addDependency(Dependency dependency);

  /**
   * Adds a dependency that is uniquely distinguished by the Maven coordinates group ID, artifact ID and version.
   * 
   * @param group
   *          The group ID of the artifact.
   * @param artifactid
   *          The artifact ID of the artifact.
   * @param version
   *          The version of the artifact.
   */
  void addDependency(String group, String artifactid, String version);

  /**
   * Adds a dependency that CAN be uniquely distinguished by the Maven coordinates group ID, artifact ID and version
   * (properties parameter)
   *
   * @param group
   *          The group ID of the artifact.
   * @param artifactid
   *          The artifact ID of the artifact.
   * @param version
   *          The version of the artifact.
   * @param properties
   *          A set of additional properties of the artifact, may be {@code null}.
   */
  void addDependency(String group, String artifactid, String version, Map<String, String> properties);

  /**
   * Adds a dependency that is uniquely distinguished by the Maven coordinates group ID, artifact ID and version.
   * 
   * @param group
   *          The group ID of the artifact.
   * @param artifactid
   *          The artifact ID of the artifact.
   * @param version
   *          The version of the artifact.
   * @param classifier
   *          The refinement between artifacts with the same coordinates.
   * @param extension
   *          The extension of the artifact.
   */
  void addDependency(String group, String artifactid, String classifier, String extension, String version);

  /**
   * Gets the list of added dependencies.
   * 
   * @return the list of dependencies
   */
  List<Dependency> getDependencies();

  /**
   * Sets the remote repositories to query.
   * 
   * @param repositories
   *          the list of remote repositories
   */
  void setRepositories(List<RemoteRepository> repositories);

  /**
   * Removes all the added dependencies.
   */
  void clearDependencies();

  /**
   * Gets the class path resulting from the dependency resolution.
   * 
   * @return the class path
   */
  String getClassPath();

  /**
   * Gets the installed artifacts.
   * 
   * @return the installed artifacts, or an empty collection if there are none
   */
  Collection<Artifact> getInstalledArtifacts();

  /**
   * Get a resolved artifact, by coordinates g:a:e:v
   */
  Artifact getResolvedArtifact(String g, String a, String v, String e) throws ArtifactResolutionException;

  /**
   * Get a resolved artifact, by coordinates g:a:c:e:v
   */
  Artifact getResolvedArtifact(String g, String a, String v, String c, String e) throws ArtifactResolutionException;

  /**
   * After a {@link #resolveDependencies()} method invocation call, this returns all the resolved dependencies
   * including all transitive dependencies.
   *
   * @return an empty list if dependencies were not resolved yet, otherwise the real resolved dependencies
   */
  List<Dependency> getResolvedDependencies();

  /**
   * Get the list of resolved dependencies for a given groupId and artifactId
   */
  List<Dependency> getResolvedDependencies(String groupId, String artifactId);

  /**
   * Resolves the dependencies added with <code>addDependency</code> methods.
   * 
   * @throws DependencyCollectionException
   *           if there is a miss of data that prevents to construct the dependency graph.
   * @throws ArtifactResolutionException
   *           if the processed artifacts do not exist in the local or the remote repositories.
   * @throws DependencyResolutionException
   *           if there is a problem resolving the dependencies
   */
  void resolveDependencies() throws DependencyCollectionException, ArtifactResolutionException, DependencyResolutionException;

  /**
   * Resolves the dependencies added with <code>addDependency</code> methods using only the local repository.
   * 
   * @throws DependencyCollectionException
   *           if there is a miss of data that prevents to construct the dependency graph.
   * @throws ArtifactResolutionException
   *           if the processed artifacts do not exist in the local or the remote repositories.
   * @throws DependencyResolutionException
   *           if there is a problem resolving the dependencies
   */
  void resolveLocalDependencies() throws DependencyCollectionException, ArtifactResolutionException, DependencyResolutionException;

  /**
   * Returns the result of the dependencies resolving process.
   * 
   * @return The returned result or <b>null</b> if it was not possible to resolve dependencies.
   */
  DependencyResult getDependencyResult();

  /**
   * Installs the previously resolved dependencies into the local repository.
   */
  void installResolvedArtifacts();

  /**
   * This method gets an Artifact description from the remote repositories.<br>
   * This is a non-blocking method. The description is searched on different call.
   * 
   * @param groupId
   *          the group ID of the artifact
   * @param artifactId
   *          the artifact ID
   * @param version
   *          the artifact version
   * @return the artifact description or an empty string if it can't be found locally
   */
  String getArtifactDescription(String groupId, String artifactId, String version);

  /**
   * This method gets the {@link Model} for an artifact, searching on the local repository.
   * 
   * @param groupId
   *          the group ID of the artifact
   * @param artifactId
   *          the artifact ID
   * @param version
   *          the artifact version
   * @return the artifact model or <code>null</code> if it can't be found or an exception is raised
   */
  Model getArtifactModel(String groupId, String artifactId, String version);
}
