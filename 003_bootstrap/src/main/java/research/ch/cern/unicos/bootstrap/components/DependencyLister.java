/*
 * Resolves the dependencies of a single artifact through an IRepoSys and returns the resolved
 * artifacts. Resolution failures are passed to a caller-supplied consumer instead of being thrown.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyResult;

import research.ch.cern.unicos.resources.IRepoSys;

public class DependencyLister {

	private final IRepoSys iRepoSys;
	private final Consumer<Exception> exceptionConsumer;

	public DependencyLister(IRepoSys iRepoSys, Consumer<Exception> exceptionConsumer) {
		this.iRepoSys = iRepoSys;
		this.exceptionConsumer = exceptionConsumer;
	}

	public List<Artifact> listDependenciesFor(String groupId, String artifactId, String version) {
		// The steps run in a fixed order: clear, add, resolve, read. Clearing first keeps
		// dependencies from a previous call out of this resolution.
		iRepoSys.clearDependencies();
		iRepoSys.addDependency(groupId, artifactId, version);

		try {
			iRepoSys.resolveDependencies();
		} catch (Exception e) {
			// After a failure, the method still reads whatever result the IRepoSys holds.
			exceptionConsumer.accept(e);
		}

		// A null result gives an empty list, and artifact results without an artifact are dropped.
		return Optional.ofNullable(iRepoSys.getDependencyResult())
			.map(DependencyResult::getArtifactResults)
			.orElse(Collections.emptyList())
			.stream()
			.map(ArtifactResult::getArtifact)
			.filter(Objects::nonNull)
			.collect(Collectors.toList());
	}
}
