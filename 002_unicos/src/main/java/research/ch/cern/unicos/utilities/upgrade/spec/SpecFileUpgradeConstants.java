package research.ch.cern.unicos.utilities.upgrade.spec;

/**
 * Final class to store constants related to the Specification file upgrade process.
 *
 */
public final class SpecFileUpgradeConstants {

  // Tasks Descriptions
  /**
   * The description of a task related to the upgrade of the specifications file.
   */
  public static final String UPGRADE_DESCRIPTION = "Upgrading the specifications file ...";

  /**
   * The description of a task related to the repair of the specifications file.
   */
  public static final String REPAIR_DESCRIPTION = "Repairing the specifications file ...";


  private SpecFileUpgradeConstants() {
    // Empty Constructor.
  }
}
