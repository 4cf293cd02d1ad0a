package research.ch.cern.unicos.bootstrap.components;

import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.interfaces.IComponent;

public class FirstDependencyArtifactFinder {
	private final Predicate<Artifact> predicate;
	private final DependencyLister dependencyLister;

	public FirstDependencyArtifactFinder(DependencyLister dependencyLister, Predicate<Artifact> predicate) {
		this.dependencyLister = dependencyLister;
		this.predicate = predicate;
	}

	/**
	 * Lists (resolves) the dependencies for the passed bundle and tries to find a valid artifact.
	 *
	 * @param iComponent the bundle for which to lookup the dependencies
	 * @return an artifact representing a dependency of the bundle we are looking at, or an empty Optional if no artifact was found .
	 */
	public Optional<Artifact> find(IComponent iComponent) {
		return dependencyLister.listDependenciesFor(iComponent.getGroupId(),
      iComponent.getArtifactId(),iComponent.getVersion())
			.stream()
			.filter(predicate::test)
			.findFirst();
	}
}
