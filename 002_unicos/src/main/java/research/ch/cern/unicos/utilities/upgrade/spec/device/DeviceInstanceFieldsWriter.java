package research.ch.cern.unicos.utilities.upgrade.spec.device;

/**
 * Writes a device instance attribute's value to a given column
 *
 */
public interface DeviceInstanceFieldsWriter {
  /**
   * Writes a device instance attribute's value to the given column
   *
   * @param value  the new attribute's value
   * @param column the new attribute's column
   */
  void write(final String value, final int column);
}
