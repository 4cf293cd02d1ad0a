package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.IOException;

import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Gives the class path of an installed component, resolved from the local repository only.
 */
public class ClasspathCalculator {

    private final IRepoSys repoSys;

    /**
     * @param repoSys resolves the dependencies
     */
    public ClasspathCalculator(IRepoSys repoSys) {
        this.repoSys = repoSys;
    }

    /**
     * @param groupId the component group id
     * @param artifactId the component artifact id
     * @param version the component version
     * @return the class path of the component and its dependencies
     * @throws IOException if the dependencies cannot be resolved from the local repository
     */
    public String classpathFor(String groupId, String artifactId, String version) throws IOException {
        repoSys.clearDependencies();
        repoSys.addDependency(groupId, artifactId, version);
        try {
            repoSys.resolveLocalDependencies();
        } catch (Exception e) {
            throw new IOException("Could not resolve " + groupId + ":" + artifactId + ":" + version
                    + " from the local repository: " + e.getMessage(), e);
        }
        String classPath = repoSys.getClassPath();
        if (classPath == null || classPath.isEmpty()) {
            throw new IOException("No class path for " + groupId + ":" + artifactId + ":" + version);
        }
        return classPath;
    }
}
