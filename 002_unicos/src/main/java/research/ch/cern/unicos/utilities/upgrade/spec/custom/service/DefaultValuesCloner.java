/*
 * Copies default values from an original spec file onto the matching attributes of an updated one.
 * Device types are matched by name and attributes by specs path. Types missing from the updated
 * specs are skipped, and target attributes with no counterpart keep their current defaults.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import java.util.Optional;

import javax.inject.Named;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;

@Named
public class DefaultValuesCloner {

  /**
   * Clones the default values.
   * 
   * @param originalSpecs the old specs
   * @param updatedSpecs the new specs
   */
  public void cloneDefaultValues(ISpecFile originalSpecs, ISpecFile updatedSpecs) {
    for (IDeviceType deviceType : originalSpecs.getAllDeviceTypes()) {
      IDeviceType targetDeviceType = updatedSpecs.getDeviceType(deviceType.getDeviceTypeName());
      // The updated specs may lack a device type that the original had; such a type contributes
      // nothing.
      if (targetDeviceType == null) {
        continue;
      }
      for (ISpecificationAttribute attribute : deviceType.getSpecificationAttributes()) {
        String attributePath = attribute.getSpecsPath();
        String defaultValue = attribute.getDefaultValue();
        Optional<ISpecificationAttribute> targetAttribute =
            getTargetAttribute(targetDeviceType, attributePath);
        // The value is copied as returned, with no check, so the target's default becomes exactly
        // what the original attribute reports.
        targetAttribute.ifPresent(attr -> attr.setDefaultValue(defaultValue));
      }
    }
  }

  private Optional<ISpecificationAttribute> getTargetAttribute(IDeviceType targetDeviceType,
      String attributePath) {
    // A linear scan per source attribute, so the cost grows with the product of the two attribute
    // counts for each device type.
    for (ISpecificationAttribute attribute : targetDeviceType.getSpecificationAttributes()) {
      if (attribute.getSpecsPath().equals(attributePath)) {
        // The first attribute with an equal path wins; any later attribute with the same path is
        // not updated.
        return Optional.of(attribute);
      }
    }
    return Optional.empty();
  }
}
