package research.ch.cern.unicos.resources.deprecated;

import org.springframework.stereotype.Component;

import research.ch.cern.unicos.deprecated.DeprecatedComponent;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * Compares two IComponent instances to check if they match the same artifact.
 * 
 */
@Component
public class ComponentEqualityChecker {

   /**
    * Checks if two components represent the same artifact.
    * 
    * @param component
    *           the first component to compare with.
    * @param deprecatedComponent
    *           the deprecated component to compare with.
    * @return true if they represent the same artifact, false otherwise.
    */
   public boolean isCorrespondingComponent(final IInstallable component,
         final DeprecatedComponent deprecatedComponent) {
      if (deprecatedComponent == null) {
         return (component == null);
      }

      return isCorrespondingComponent(component, deprecatedComponent.getGroupId(),
            deprecatedComponent.getArtifactId(), deprecatedComponent.getVersion());
   }

   /**
    * Checks if two components represent the same artifact.
    * 
    * @param component
    *           the first component to compare with.
    * @param otherComponent
    *           the second component to compare with.
    * @return true if they represent the same artifact, false otherwise.
    */
   public boolean isCorrespondingComponent(final IInstallable component, final IComponent otherComponent) {
      if (otherComponent == null) {
         return (component == null);
      }
      return isCorrespondingComponent(component, otherComponent.getGroupId(), otherComponent.getArtifactId(),
            otherComponent.getVersion());
   }

   /**
    * Checks if a component represents the artifact defined by groupId, artifactId and version.
    * 
    * @param component
    *           the component to compare.
    * @param groupId
    *           the groupId of the artifact we want to check.
    * @param artifactId
    *           the artifactId of the artifact we want to check.
    * @param version
    *           the version of the artifact we want to check.
    * @return true if the component represent the same artifact, false otherwise.
    */
   private boolean isCorrespondingComponent(final IInstallable component, final String groupId,
         final String artifactId, final String version) {
      if (component == null) {
         return false;
      }
      return (component.getGroupId().equals(groupId) && component.getArtifactId().equals(artifactId)
            && component.getVersion().equals(version));
   }

}
