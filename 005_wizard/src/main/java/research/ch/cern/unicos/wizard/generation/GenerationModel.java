/*
 * Holds the generation wizard's shared state: application identity and paths, resources versions,
 * progress-dialog state for upgrade and specs repair, the text, icon, action, enabled and visible
 * settings of four navigation buttons, and per-tag values. Setters store a value and, for most
 * observable properties, announce it through the inherited firePropertyChange using one of the
 * public property-name constants, so views listening on the model can update. Navigation button
 * settings live in inherited per-attribute hashmaps keyed by the same constant that names the
 * event. The load and clean panel methods walk the inherited panelHashmap of descriptors and drive
 * each panel's clean and loadData.
 */
package research.ch.cern.unicos.wizard.generation;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.codehaus.plexus.util.StringUtils;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.wizard.AWizardModel;
import research.ch.cern.unicos.wizard.actions.KeyboardAction;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import research.ch.cern.unicos.wizard.generation.model.GenerationInstant;

/**
 * GenerationModel.java Extends the Application Wizard Model with the required properties: The upgrade and specs repair Dialog data
 */
public class GenerationModel extends AWizardModel implements IGenerationModel {

  /** Project Name */
  private String projectName;
  /** Application Name */
  private String applicationName;
  /** Application Version */
  private String applicationVersion;

  /** Resources version */
  private String resourcesVersion;
  /** Resources description */
  private String resourcesDescription;
  /** Resources version to upgrade to */
  private String upgradeResourcesVersion;

  /** The path to the application directory */
  private String applicationPath;

  /** "wizard mode" property */
  private String wizardMode;

  /** The spec file of this Application */
  private String specsFilePath;

  /**
   * Starts true in the constructor; its setter stores the flag without firing any change event.
   */
  private boolean preserveExistingSheets;

  /** Plug-IDs of the plug-ins tabs which are currently installed and activated on the startup of the Application Wizard. */
  private final Set<String> pluginIds;
  /** The selected {@link Package}s to be installed/de/upgraded */
  private List<Package> selectedPackages = new ArrayList<Package>();
  /** The number of steps/phases a progress bar in the upgrade dialog has */
  protected Integer upgradeDialogSteps = 0;
  /** Flag indicating this dialog is visible */
  protected Boolean upgradeDialogVisible = false;
  /** The description text if a progress dialog is visible */
  protected String upgradeDialogDescText = "";
  /** Stores the final result of the upgrade dialog */
  protected Boolean upgradeDialogResult;

  /** The number of steps/phases a progress bar in the specs repair dialog has */
  protected Integer specsRepairDialogSteps = 0;
  /** Flag indicating this dialog is visible */
  protected Boolean specsRepairDialogVisible = false;
  /** The description text if a progress dialog is visible */
  protected String specsRepairDialogDescText = "";
  /** Stores the final result of the specs repair dialog */
  protected Boolean specsRepairDialogResult;

  /**
   * Each navigation constant does two jobs: it is the key under which the setting is stored in the
   * inherited button hashmaps, and it is the property name carried by the change event, so a
   * listener must match on exactly these strings.
   */
  public static final String NAVIGATION_BUTTON_1_TEXT_PROPERTY = "navigationButton1TextProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_1_ICON_PROPERTY = "navigationButton1IconProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_1_ENABLED_PROPERTY = "navigationButton1EnabledProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_1_VISIBLE_PROPERTY = "navigationButton1VisibleProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_1_ACTION_PROPERTY = "navigationButton1ActionProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_2_TEXT_PROPERTY = "navigationButton2TextProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_2_ICON_PROPERTY = "navigationButton2IconProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_2_ENABLED_PROPERTY = "navigationButton2EnabledProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_2_VISIBLE_PROPERTY = "navigationButton2VisibleProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_2_ACTION_PROPERTY = "navigationButton2ActionProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_3_TEXT_PROPERTY = "navigationButton3TextProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_3_ICON_PROPERTY = "navigationButton3IconProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_3_ENABLED_PROPERTY = "navigationButton3EnabledProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_3_VISIBLE_PROPERTY = "navigationButton3VisibleProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_3_ACTION_PROPERTY = "navigationButton3ActionProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_4_TEXT_PROPERTY = "navigationButton4TextProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_4_ICON_PROPERTY = "navigationButton4IconProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_4_ENABLED_PROPERTY = "navigationButton4EnabledProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_4_VISIBLE_PROPERTY = "navigationButton4VisibleProperty"; //$NON-NLS-1$
  public static final String NAVIGATION_BUTTON_4_ACTION_PROPERTY = "navigationButton4ActionProperty"; //$NON-NLS-1$

  /**
   * Upgrade dialog state is kept in the protected fields above, so these names serve only as event
   * names fired by the upgrade dialog setters.
   */
  public static final String UPGRADE_DIALOG_STEPS_PROPERTY = "upgradeDialogStepsProperty"; //$NON-NLS-1$
  public static final String UPGRADE_DIALOG_VISIBLE_PROPERTY = "upgradeDialogVisibleProperty"; //$NON-NLS-1$
  public static final String UPGRADE_DIALOG_DESC_TEXT_PROPERTY = "upgradeDialogDescTextProperty"; //$NON-NLS-1$
  public static final String UPGRADE_DIALOG_RESULT_PROPERTY = "upgradeDialogResultProperty"; //$NON-NLS-1$

  /**
   * Event names for the specs repair dialog setters; their values are held in the
   * specsRepairDialog fields, not in a map.
   */
  public static final String SPECS_REPAIR_DIALOG_STEPS_PROPERTY = "specsRepairDialogStepsProperty"; //$NON-NLS-1$
  public static final String SPECS_REPAIR_DIALOG_VISIBLE_PROPERTY = "specsRepairDialogVisibleProperty"; //$NON-NLS-1$
  public static final String SPECS_REPAIR_DIALOG_DESC_TEXT_PROPERTY = "specsRepairDialogDescTextProperty"; //$NON-NLS-1$
  public static final String SPECS_REPAIR_DIALOG_RESULT_PROPERTY = "specsRepairDialogResultProperty"; //$NON-NLS-1$

  /**
   * Fired by setSpecsPath, only when the new path differs from the stored one.
   */
  public static final String SPECS_FILE_PATH_PROPERTY = "specsFilePathProperty"; //$NON-NLS-1$
  /**
   * Fired by setTagValue; the event carries the tag where an old value would normally go, not the
   * previous value of that tag.
   */
  public static final String FILE_PATH_MODIFIED_PROPERTY = "filePathModifiedProperty"; //$NON-NLS-1$
  /**
   * Fired by setGenerationInstant with a null old value and a GenerationInstant as the new value;
   * nothing is stored under this name.
   */
  public static final String GENERATION_INSTANT_PROPERTY = "generationInstantProperty";
  
  /**
   * Tag-to-value store filled only through setTagValue; a tag never set reads back as null.
   */
  private final Map<String, String> tagValueMap = new HashMap<String, String>();

  /**
   * Constructor for GenerationModel
   * 
   * @param pluginIds The active plug-in IDs for the Generation Wizard tabs.
   */
  public GenerationModel(Set<String> pluginIds) {
    // The set reference is kept as given and getPluginIds hands back that same reference.
    this.pluginIds = pluginIds;
    // These four start as empty strings so their getters return "" before any set; projectName,
    // applicationName, applicationVersion, resourcesDescription and specsFilePath stay null until
    // set.
    wizardMode = "";
    applicationPath = "";
    resourcesVersion = "";
    upgradeResourcesVersion = "";
    preserveExistingSheets = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("deprecation")
  public void cleanPanelData() {
    // Walks every key of panelHashmap and casts each value to WizardPanelDescriptor, so the map
    // must hold only descriptors; each descriptor's panel component is cleaned with no type
    // filter.
    for (Iterator<Object> iterator = panelHashmap.keySet().iterator(); iterator.hasNext();) {
      WizardPanelDescriptor descriptor = (WizardPanelDescriptor) panelHashmap.get(iterator.next());
      WizardPanel panel = descriptor.getPanelComponent();
      panel.clean();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<String> getPluginIds() {
    // Returns the same set passed to the constructor.
    return pluginIds;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setWizardMode(String mode) {
    // Stored without a change event, so listeners are not told of mode changes; null is accepted.
    wizardMode = mode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getWizardMode() {
    return wizardMode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setProjectName(String value) {
    // Project name, application name and version are plain fields with no change event.
    projectName = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getProjectName() {
    return projectName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setApplicationName(String value) {
    applicationName = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApplicationName() {
    return applicationName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setApplicationVersion(String value) {
    applicationVersion = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApplicationVersion() {
    return applicationVersion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSpecsPath(String value) {
    // StringUtils.equals is null-safe, so going from null to null fires nothing; e.g. null to
    // "specs.xml" stores the path and fires with old value null.
    String oldValue = specsFilePath;
    if (!StringUtils.equals(oldValue, value)) {
      specsFilePath = value;
      firePropertyChange(SPECS_FILE_PATH_PROPERTY, oldValue, value);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSpecsPath() {
    return specsFilePath;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getResourcesVersion() {
    return resourcesVersion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setResourcesVersion(String version) {
    // Resources versions and description are stored silently; no event is fired for them.
    resourcesVersion = version;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getResourcesDescription() {
    return resourcesDescription;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setResourcesDescription(String desc) {
    resourcesDescription = desc;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getUpgradeResourcesVersion() {
    return upgradeResourcesVersion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpgradeResourcesVersion(String version) {
    upgradeResourcesVersion = version;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPreserveExistingSheets() {
    return preserveExistingSheets;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setPreserveExistingSheets(boolean value) {
    preserveExistingSheets = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setApplicationPath(String value) {
    // The comparison is against this class's own copy, which starts as "", so setting "" again is
    // a no-op.
    String oldValue = applicationPath;
    if (!StringUtils.equals(oldValue, value)) {
      applicationPath = value;
      // The superclass is updated only on a real change, after the local copy, so
      // getApplicationPath already returns the new value during whatever the superclass does.
      super.setApplicationPath(value);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApplicationPath() {
    return applicationPath;
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("deprecation")
  @Override
  public void loadPanelData() {
    // For each descriptor, clean then load its panel, so loadData always starts from a cleared
    // panel.
    for (Iterator<Object> iterator = panelHashmap.keySet().iterator(); iterator.hasNext();) {
      WizardPanelDescriptor descriptor = (WizardPanelDescriptor) panelHashmap.get(iterator.next());
      // Components that are not WizardPanel instances, including a null component, are skipped
      // instead of cast.
      if (!(descriptor.getPanelComponent() instanceof WizardPanel)) {
        continue;
      }
      WizardPanel panel = descriptor.getPanelComponent();
      panel.clean();
      panel.loadData();
    }
  }

  // ////////////////////////////////////////////////////////////////////////
  // Navigation - Button 1
  // ////////////////////////////////////////////////////////////////////////
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getNavigationButton1Text() {
    // Returns null until a text has been set for button 1.
    return (String) buttonTextHashmap.get(NAVIGATION_BUTTON_1_TEXT_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton1Text(String newText) {
    // The old value may be null on first use; newText.equals(null) is false, so the first set
    // always stores and fires.
    String oldText = getNavigationButton1Text();
    // newText must not be null, since equals is called on it; an unchanged text fires nothing.
    if (!newText.equals(oldText)) {
      buttonTextHashmap.put(NAVIGATION_BUTTON_1_TEXT_PROPERTY, newText);
      this.firePropertyChange(NAVIGATION_BUTTON_1_TEXT_PROPERTY, oldText, newText);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getNavigationButton1Action() {
    // Actions are held as plain Objects for buttons 1 and 2; the getter returns null until one is
    // set.
    return buttonActionHashmap.get(NAVIGATION_BUTTON_1_ACTION_PROPERTY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton1Action(Object newAction) {
    Object oldAction = getNavigationButton1Action();
    // Same change test as the text setter: newAction must be non-null, and equality decides
    // whether an event fires.
    if (!newAction.equals(oldAction)) {
      buttonActionHashmap.put(NAVIGATION_BUTTON_1_ACTION_PROPERTY, newAction);
      this.firePropertyChange(NAVIGATION_BUTTON_1_ACTION_PROPERTY, oldAction, newAction);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getNavigationButton1Icon() {
    return (Icon) buttonIconHashmap.get(NAVIGATION_BUTTON_1_ICON_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton1Icon(Icon newIcon) {
    Icon oldIcon = getNavigationButton1Icon();
    // An equal icon, by the icon's own equals, causes no store and no event.
    if (!newIcon.equals(oldIcon)) {
      buttonIconHashmap.put(NAVIGATION_BUTTON_1_ICON_PROPERTY, newIcon);
      this.firePropertyChange(NAVIGATION_BUTTON_1_ICON_PROPERTY, oldIcon, newIcon);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton1Enabled() {
    return (Boolean) buttonEnabledHashmap.get(NAVIGATION_BUTTON_1_ENABLED_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton1Enabled(Boolean newValue) {
    // A null value is ignored without any event, so once set, the enabled state of a button cannot
    // be cleared back to null.
    if (newValue == null) {
      return;
    }
    Boolean oldValue = getNavigationButton1Enabled();
    if (!newValue.equals(oldValue)) {
      buttonEnabledHashmap.put(NAVIGATION_BUTTON_1_ENABLED_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_1_ENABLED_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton1Visible() {
    return (Boolean) buttonVisibleHashmap.get(NAVIGATION_BUTTON_1_VISIBLE_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton1Visible(Boolean newValue) {
    Boolean oldValue = getNavigationButton1Visible();
    // Unlike the enabled setter there is no null guard, so newValue must be non-null because
    // equals is called on it.
    if (!newValue.equals(oldValue)) {
      buttonVisibleHashmap.put(NAVIGATION_BUTTON_1_VISIBLE_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_1_VISIBLE_PROPERTY, oldValue, newValue);
    }
  }

  // ////////////////////////////////////////////////////////////////////////
  // Navigation - Button 2
  // ////////////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNavigationButton2Text() {
    // Button 2 follows the same store-then-fire pattern as button 1, keyed by its own constants.
    return (String) buttonTextHashmap.get(NAVIGATION_BUTTON_2_TEXT_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton2Text(String newText) {
    String oldText = getNavigationButton2Text();
    // Fires only when the text changes; the first non-null text always fires because the stored
    // value starts null.
    if (!newText.equals(oldText)) {
      buttonTextHashmap.put(NAVIGATION_BUTTON_2_TEXT_PROPERTY, newText);
      this.firePropertyChange(NAVIGATION_BUTTON_2_TEXT_PROPERTY, oldText, newText);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object getNavigationButton2Action() {
    return buttonActionHashmap.get(NAVIGATION_BUTTON_2_ACTION_PROPERTY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton2Action(Object newAction) {
    Object oldAction = getNavigationButton2Action();
    if (!newAction.equals(oldAction)) {
      buttonActionHashmap.put(NAVIGATION_BUTTON_2_ACTION_PROPERTY, newAction);
      this.firePropertyChange(NAVIGATION_BUTTON_2_ACTION_PROPERTY, oldAction, newAction);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getNavigationButton2Icon() {
    return (Icon) buttonIconHashmap.get(NAVIGATION_BUTTON_2_ICON_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton2Icon(Icon newIcon) {
    Icon oldIcon = getNavigationButton2Icon();
    if (!newIcon.equals(oldIcon)) {
      buttonIconHashmap.put(NAVIGATION_BUTTON_2_ICON_PROPERTY, newIcon);
      this.firePropertyChange(NAVIGATION_BUTTON_2_ICON_PROPERTY, oldIcon, newIcon);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton2Enabled() {
    return (Boolean) buttonEnabledHashmap.get(NAVIGATION_BUTTON_2_ENABLED_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton2Enabled(Boolean newValue) {
    // Null is ignored here as for button 1.
    if (newValue == null) {
      return;
    }
    Boolean oldValue = getNavigationButton2Enabled();
    if (!newValue.equals(oldValue)) {
      buttonEnabledHashmap.put(NAVIGATION_BUTTON_2_ENABLED_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_2_ENABLED_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton2Visible() {
    return (Boolean) buttonVisibleHashmap.get(NAVIGATION_BUTTON_2_VISIBLE_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton2Visible(Boolean newValue) {
    // The visible flag must be non-null; the first value set always fires because nothing is
    // stored yet.
    Boolean oldValue = getNavigationButton2Visible();
    if (!newValue.equals(oldValue)) {
      buttonVisibleHashmap.put(NAVIGATION_BUTTON_2_VISIBLE_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_2_VISIBLE_PROPERTY, oldValue, newValue);
    }
  }

  // ////////////////////////////////////////////////////////////////////////
  // Navigation - Button 3
  // ////////////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNavigationButton3Text() {
    return (String) buttonTextHashmap.get(NAVIGATION_BUTTON_3_TEXT_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton3Text(String newText) {
    String oldText = getNavigationButton3Text();
    if (!newText.equals(oldText)) {
      buttonTextHashmap.put(NAVIGATION_BUTTON_3_TEXT_PROPERTY, newText);
      this.firePropertyChange(NAVIGATION_BUTTON_3_TEXT_PROPERTY, oldText, newText);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public KeyboardAction getNavigationButton3Action() {
    // Values stored under this key must be KeyboardAction instances, because this getter casts
    // them and the setter below reads the old value through it.
    return (KeyboardAction) buttonActionHashmap.get(NAVIGATION_BUTTON_3_ACTION_PROPERTY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton3Action(Object newAction) {
    // Reads the old action via the casting getter, so an earlier value stored here must already be
    // a KeyboardAction.
    Object oldAction = getNavigationButton3Action();
    if (!newAction.equals(oldAction)) {
      buttonActionHashmap.put(NAVIGATION_BUTTON_3_ACTION_PROPERTY, newAction);
      this.firePropertyChange(NAVIGATION_BUTTON_3_ACTION_PROPERTY, oldAction, newAction);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getNavigationButton3Icon() {
    return (Icon) buttonIconHashmap.get(NAVIGATION_BUTTON_3_ICON_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton3Icon(Icon newIcon) {
    Icon oldIcon = getNavigationButton3Icon();
    if (!newIcon.equals(oldIcon)) {
      buttonIconHashmap.put(NAVIGATION_BUTTON_3_ICON_PROPERTY, newIcon);
      this.firePropertyChange(NAVIGATION_BUTTON_3_ICON_PROPERTY, oldIcon, newIcon);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton3Enabled() {
    return (Boolean) buttonEnabledHashmap.get(NAVIGATION_BUTTON_3_ENABLED_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton3Enabled(Boolean newValue) {
    // Null requests are dropped, leaving the current enabled state and firing nothing.
    if (newValue == null) {
      return;
    }
    Boolean oldValue = getNavigationButton3Enabled();
    if (!newValue.equals(oldValue)) {
      buttonEnabledHashmap.put(NAVIGATION_BUTTON_3_ENABLED_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_3_ENABLED_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton3Visible() {
    return (Boolean) buttonVisibleHashmap.get(NAVIGATION_BUTTON_3_VISIBLE_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton3Visible(Boolean newValue) {
    Boolean oldValue = getNavigationButton3Visible();
    if (!newValue.equals(oldValue)) {
      buttonVisibleHashmap.put(NAVIGATION_BUTTON_3_VISIBLE_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_3_VISIBLE_PROPERTY, oldValue, newValue);
    }
  }

  // ////////////////////////////////////////////////////////////////////////
  // Navigation - Button 4
  // ////////////////////////////////////////////////////////////////////////
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getNavigationButton4Text() {
    return (String) buttonTextHashmap.get(NAVIGATION_BUTTON_4_TEXT_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton4Text(String newText) {
    String oldText = getNavigationButton4Text();
    if (!newText.equals(oldText)) {
      buttonTextHashmap.put(NAVIGATION_BUTTON_4_TEXT_PROPERTY, newText);
      this.firePropertyChange(NAVIGATION_BUTTON_4_TEXT_PROPERTY, oldText, newText);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public KeyboardAction getNavigationButton4Action() {
    // As for button 3, anything stored under this key must be a KeyboardAction, since the getter
    // casts it.
    return (KeyboardAction) buttonActionHashmap.get(NAVIGATION_BUTTON_4_ACTION_PROPERTY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton4Action(Object newAction) {
    // The old value is read through the casting getter before comparison.
    Object oldAction = getNavigationButton4Action();
    if (!newAction.equals(oldAction)) {
      buttonActionHashmap.put(NAVIGATION_BUTTON_4_ACTION_PROPERTY, newAction);
      this.firePropertyChange(NAVIGATION_BUTTON_4_ACTION_PROPERTY, oldAction, newAction);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getNavigationButton4Icon() {
    return (Icon) buttonIconHashmap.get(NAVIGATION_BUTTON_4_ICON_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton4Icon(Icon newIcon) {
    Icon oldIcon = getNavigationButton4Icon();
    if (!newIcon.equals(oldIcon)) {
      buttonIconHashmap.put(NAVIGATION_BUTTON_4_ICON_PROPERTY, newIcon);
      this.firePropertyChange(NAVIGATION_BUTTON_4_ICON_PROPERTY, oldIcon, newIcon);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton4Enabled() {
    return (Boolean) buttonEnabledHashmap.get(NAVIGATION_BUTTON_4_ENABLED_PROPERTY);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton4Enabled(Boolean newValue) {
    // Null requests are dropped without an event.
    if (newValue == null) {
      return;
    }
    Boolean oldValue = getNavigationButton4Enabled();
    if (!newValue.equals(oldValue)) {
      buttonEnabledHashmap.put(NAVIGATION_BUTTON_4_ENABLED_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_4_ENABLED_PROPERTY, oldValue, newValue);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getNavigationButton4Visible() {
    return (Boolean) buttonVisibleHashmap.get(NAVIGATION_BUTTON_4_VISIBLE_PROPERTY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNavigationButton4Visible(Boolean newValue) {
    // newValue must be non-null; equality with the stored flag suppresses the event.
    Boolean oldValue = getNavigationButton4Visible();
    if (!newValue.equals(oldValue)) {
      buttonVisibleHashmap.put(NAVIGATION_BUTTON_4_VISIBLE_PROPERTY, newValue);
      this.firePropertyChange(NAVIGATION_BUTTON_4_VISIBLE_PROPERTY, oldValue, newValue);
    }
  }
  
  
  
  // Upgrade Dialog

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getUpgradeDialogVisible() {
    // Returns true or false after a visibility request, but null once a result has been recorded,
    // so callers must handle null.
    return upgradeDialogVisible;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpgradeDialogVisible(boolean newValue) {
    // every request fires: the task may hide the dialog before it is shown, so the flag can't tell what is on screen
    upgradeDialogVisible = newValue;
    // Clearing the result marks a new run: getUpgradeDialogResult returns null until
    // setUpgradeDialogResult is called again.
    upgradeDialogResult = null;
    this.firePropertyChange(UPGRADE_DIALOG_VISIBLE_PROPERTY, null, newValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getUpgradeSteps() {
    // Unboxes the Integer field, which starts at 0.
    return upgradeDialogSteps;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpgradeDialogSteps(int newValue) {
    upgradeDialogSteps = newValue;
    // The count is stored and fired on every call with -1 as the old value, with no comparison;
    // e.g. setting 5 twice fires twice.
    this.firePropertyChange(UPGRADE_DIALOG_STEPS_PROPERTY, -1, newValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getUpgradeDialogDescText() {
    return upgradeDialogDescText;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpgradeDialogDescText(String newValue) {
    // newValue must be non-null; an unchanged text fires nothing.
    String oldValue = getUpgradeDialogDescText();
    if (!newValue.equals(oldValue)) {
      upgradeDialogDescText = newValue;
      this.firePropertyChange(UPGRADE_DIALOG_DESC_TEXT_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getUpgradeDialogResult() {
    return upgradeDialogResult;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpgradeDialogResult(boolean newValue) {
    Boolean oldValue = getUpgradeDialogResult();
    // Fires when no result is recorded yet or the result flips; e.g. after
    // setUpgradeDialogVisible(true) clears the result, setUpgradeDialogResult(true) fires, and a
    // second true does not.
    if (oldValue == null || newValue != oldValue) {
      upgradeDialogResult = newValue;
      // Recording a result sets the visible flag to null, a third state meaning neither a show nor
      // a hide request is pending.
      upgradeDialogVisible = null;
      this.firePropertyChange(UPGRADE_DIALOG_RESULT_PROPERTY, oldValue, newValue);
    }
  }

  // Specs Repair Dialog

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getSpecsRepairDialogVisible() {
    // May be null after setSpecsRepairDialogResult, not only true or false.
    return specsRepairDialogVisible;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSpecsRepairDialogVisible(boolean newValue) {
    // every request fires: the task may hide the dialog before it is shown, so the flag can't tell what is on screen
    specsRepairDialogVisible = newValue;
    // Clears any earlier result so the next result call is treated as a fresh outcome and always
    // fires.
    specsRepairDialogResult = null;
    this.firePropertyChange(SPECS_REPAIR_DIALOG_VISIBLE_PROPERTY, null, newValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getSpecsRepairSteps() {
    return specsRepairDialogSteps;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSpecsRepairDialogSteps(int newValue) {
    // Unlike the upgrade steps setter, this one compares with the current count; e.g. from 0 to 3
    // fires with old 0, a repeated 3 fires nothing.
    int oldValue = getSpecsRepairSteps();
    if (!(newValue == oldValue)) {
      specsRepairDialogSteps = newValue;
      this.firePropertyChange(SPECS_REPAIR_DIALOG_STEPS_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSpecsRepairDialogDescText() {
    return specsRepairDialogDescText;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSpecsRepairDialogDescText(String newValue) {
    // newValue must be non-null, since equals is called on it.
    String oldValue = getSpecsRepairDialogDescText();
    if (!newValue.equals(oldValue)) {
      specsRepairDialogDescText = newValue;
      this.firePropertyChange(SPECS_REPAIR_DIALOG_DESC_TEXT_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean getSpecsRepairDialogResult() {
    return specsRepairDialogResult;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSpecsRepairDialogResult(boolean newValue) {
    Boolean oldValue = getSpecsRepairDialogResult();
    // oldValue is checked for null first, so the unboxing in the second test only happens with a
    // recorded result; a repeat of the same result is ignored.
    if (oldValue == null || newValue != oldValue) {
      specsRepairDialogResult = newValue;
      // Recording a result puts the visible flag in its null state, as the upgrade dialog does.
      specsRepairDialogVisible = null;
      this.firePropertyChange(SPECS_REPAIR_DIALOG_RESULT_PROPERTY, oldValue, newValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Package> getSelectedPackages() {
    // Returns the list itself, so changes made by a caller are seen by the model; it starts as an
    // empty ArrayList.
    return selectedPackages;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSelectedPackages(List<Package> selectedPackages) {
    // Stores the given reference as is; a null argument makes getSelectedPackages return null.
    this.selectedPackages = selectedPackages;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setTagValue(String tag, String value) {
    // Comparison is null-safe: storing null for a tag never set fires nothing, while storing null
    // over an existing value removes nothing but stores null and fires.
    String oldValue = tagValueMap.get(tag);
    if(!StringUtils.equals(oldValue, value)) {
      tagValueMap.put(tag, value);
      // Listeners learn which tag changed from the old-value slot and its new value from the
      // new-value slot; the previous value is not sent.
      this.firePropertyChange(FILE_PATH_MODIFIED_PROPERTY, tag, value);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getTagValue(String tag) {
    // Returns null for any tag not yet set or set to null.
    return tagValueMap.get(tag);
  }

  /**
   * Nothing is stored: each call only fires a new GenerationInstant pairing the plug-in id with
   * the instant, so listeners are the sole consumers and there is no getter to read it back.
   */
  @Override
  public void setGenerationInstant(String pluginId, Instant instant) {
    firePropertyChange(GENERATION_INSTANT_PROPERTY, null, new GenerationInstant(pluginId, instant));
  }
  
}
