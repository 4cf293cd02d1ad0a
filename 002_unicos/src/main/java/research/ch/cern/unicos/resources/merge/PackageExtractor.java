package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.aether.RepositoryException;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.JarFileExtractor;
import research.ch.cern.unicos.utilities.StreamCopier;

@Service
@Lazy
public class PackageExtractor {

   @Inject
   private IRegistryManager registryManager;

   private static final String CERN_GROUPID_PREFIX = "cern.";
   private static final Logger LOGGER = Logger.getLogger(PackageExtractor.class.getName());

   /**
    * Extract the resource package resources into a temporary folder and set it as the package path.
    * 
    * @param p
    *           The resource package.
    * @throws CouldNotExtractResourcesException
    *            if the resources cannot be extracted.
    */
   public void extract(final research.ch.cern.unicos.resources.Package p) throws CouldNotExtractResourcesException {
      try {
         // create temporal directory to extract the resources
         final Path tmpPath = Files.createTempDirectory("uabSubPackage");
         tmpPath.toFile().deleteOnExit();

         // extract the package in the temporal path
         extractResources(tmpPath.toString(), p.getGroupId(), p.getArtifactId(), p.getVersion());

         // set the path of the package to the temporal directory
         p.setPath(tmpPath.toString());

      } catch (final CouldNotExtractResourcesException e) {
         throw e;
      } catch (final IOException e) {
         throw new CouldNotExtractResourcesException(e.getMessage());
      }
   }

   /**
    * Extract the resource package resources into a given folder.
    * 
    * @param path
    *           the path where to save the resources.
    * @param groupId
    *           the resource package groupId.
    * @param artifactId
    *           the resource package artifactId.
    * @param version
    *           the resource package version.
    * @throws CouldNotExtractResourcesException
    *            if the resources cannot be extracted.
    * 
    */
   public void extractResources(final String path, final String groupId, final String artifactId, final String version)
         throws CouldNotExtractResourcesException {

      try {
         final RepoSys repoSys = new RepoSys(registryManager.getRepositoryLocation());
         // resolve the file
         final Artifact resolvedArtifact = repoSys.getResolvedArtifact(groupId, artifactId, version, "jar");

         // extract the jar file where the resource package is located
         final JarFile jar = new JarFile(resolvedArtifact.getFile());
         JarFileExtractor.extract(jar, path);

         // extract resource package dependencies
         final List<Dependency> dependencies = resolveResourcePackageDependencies(resolvedArtifact);

         for (final Dependency dependency : dependencies) {
            final Artifact artifact = dependency.getArtifact();

            if (artifact.getGroupId().startsWith(CERN_GROUPID_PREFIX)) {
               final String destPath = path + File.separator + "Baseline" + File.separator + artifact.getFile().getName();
               StreamCopier.copy(new FileInputStream(artifact.getFile()), destPath);
            }
         }
      } catch (final IOException | RepoSysException | RepositoryException e) {
         LOGGER.log(Level.SEVERE, "Exception extracting the UabResource.", e);
         throw new CouldNotExtractResourcesException(e.getMessage());
      }
   }

   /**
    * Obtain a list of all dependencies for a Resources Package located in the user maven repository. In case of there
    * are unresolved dependencies, it will return partial dependencies.
    * 
    * @param resolvedArtifact
    *           resolvedArtifact
    * @return The list of dependencies
    * @throws RepositoryException
    *            Exception.
    * @throws RepoSysException
    *            Exception.
    */
   private List<Dependency> resolveResourcePackageDependencies(final Artifact resolvedArtifact)
         throws RepositoryException, RepoSysException {

      final RepoSys repoSys = new RepoSys(registryManager.getRepositoryLocation());
      repoSys.addDependency(resolvedArtifact.getGroupId(), resolvedArtifact.getArtifactId(),
            resolvedArtifact.getVersion());

      try {
         repoSys.resolveLocalDependencies();
      } catch (final DependencyResolutionException e) {
         /*
          * Resolution failed: retry with only the partially resolved dependencies whose groupId has the cern prefix.
          */
         repoSys.clearDependencies();

         for (final ArtifactResult dependency : e.getResult().getArtifactResults()) {
            if (dependency != null && dependency.getArtifact() != null
                  && !(dependency.getArtifact().getGroupId().equals(resolvedArtifact.getGroupId())
                  && dependency.getArtifact().getArtifactId().equals(resolvedArtifact.getArtifactId())
                  && dependency.getArtifact().getVersion().equals(resolvedArtifact.getVersion()))) {

               final Artifact artifact = dependency.getArtifact();

               if (artifact.getGroupId().startsWith(CERN_GROUPID_PREFIX)) {
                  repoSys.addDependency(artifact.getGroupId(), artifact.getArtifactId(), artifact.getClassifier(),
                        artifact.getExtension(), artifact.getVersion());
               }
            }
         }

         // Now resolve the dependency to get the list of resolved dependencies
         repoSys.resolveLocalDependencies();
      }

      return repoSys.getResolvedDependencies();
   }

}
