package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import javax.inject.Named;

import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;

@Named
public class ProjectDocumentationCloner {

  /**
   * <p>
   * Clones the project documentation from a spec file to another one.
   * </p>
   * 
   * @param originalSpecs The original spec file
   * @param updatedSpecs The new spec file
   */
  public void cloneProjectDocumentation(ISpecFile originalSpecs, ISpecFile updatedSpecs) {
    ISpecDocumentation source = originalSpecs.getProjectDocumentation();
    ISpecDocumentation destination = updatedSpecs.getProjectDocumentation();

    if (source == null || destination == null) {
      return;
    }

    destination.setApplicationName(source.getApplicationName());
    destination.setProjectDescription(source.getProjectDescription());
    destination.setProjectName(source.getProjectName());
    destination.setProjectOwner(source.getProjectOwner());
    destination.setFaqLink(source.getFaqLink());
    destination.setObjectDescriptionsLink(source.getObjectDescriptionsLink());
  }
}
