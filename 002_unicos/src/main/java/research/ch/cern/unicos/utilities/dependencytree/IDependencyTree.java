package research.ch.cern.unicos.utilities.dependencytree;

import java.util.List;
import java.util.Optional;

/**
 * Dependency tree of the devices
 */
public interface IDependencyTree {

   /**
    * @return list of PCO dependencies
    * @throws DependencyTreeException
    */
   List<Device> getPCODependencies() throws DependencyTreeException;

   /**
    * Get PCO device
    *
    * @param pcoName
    * @return Optional of PCO device
    * @throws DependencyTreeException
    */
   Optional<Device> getPCODevice(String pcoName) throws DependencyTreeException;

   /**
    * @return list of the templates (names) execution order
    */
   List<String> getTemplatesExecOrder();

   boolean areSectionsSelected();

   void setSelectedSections(boolean selectedSections);

}
