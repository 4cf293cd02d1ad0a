package research.ch.cern.unicos.wizard.utilities;

import research.ch.cern.unicos.wizard.components.AButton;
import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.CheckBoxList;
import research.ch.cern.unicos.wizard.components.EditSpecsButton;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.FileSelectionOrderedTable;
import research.ch.cern.unicos.wizard.components.FileSelectionTable;
import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.IncompatibleSpecsIcon;
import research.ch.cern.unicos.wizard.components.ItemList;
import research.ch.cern.unicos.wizard.components.Label;
import research.ch.cern.unicos.wizard.components.LogicFileFilter;
import research.ch.cern.unicos.wizard.components.LogicFileTable;
import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.PluginLabel;
import research.ch.cern.unicos.wizard.components.ProgressBar;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourceVersionLabel;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.SpecsFileChooser;
import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.components.TypesToProcessTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.renderers.AButtonRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ApplicationLocationFileChooserRenderer;
import research.ch.cern.unicos.wizard.components.renderers.CheckBoxListRenderer;
import research.ch.cern.unicos.wizard.components.renderers.CheckBoxRenderer;
import research.ch.cern.unicos.wizard.components.renderers.EditSpecsButtonRenderer;
import research.ch.cern.unicos.wizard.components.renderers.FileChooserRenderer;
import research.ch.cern.unicos.wizard.components.renderers.FileSelectionOrderedTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.FileSelectionTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.GenerationResultRenderer;
import research.ch.cern.unicos.wizard.components.renderers.GroupRenderer;
import research.ch.cern.unicos.wizard.components.renderers.IComponentRenderer;
import research.ch.cern.unicos.wizard.components.renderers.IncompatibleSpecsIconRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ItemListRenderer;
import research.ch.cern.unicos.wizard.components.renderers.LabelRenderer;
import research.ch.cern.unicos.wizard.components.renderers.LogicFileFilterRenderer;
import research.ch.cern.unicos.wizard.components.renderers.LogicFileTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.MasterObjectTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.PanelDescriptorRenderer;
import research.ch.cern.unicos.wizard.components.renderers.PluginLabelRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ProgressBarRenderer;
import research.ch.cern.unicos.wizard.components.renderers.RadioButtonRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ResourceVersionLabelRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ResourcesComboBoxRenderer;
import research.ch.cern.unicos.wizard.components.renderers.SelectRenderer;
import research.ch.cern.unicos.wizard.components.renderers.SpecsFileChooserRenderer;
import research.ch.cern.unicos.wizard.components.renderers.TextFieldRenderer;
import research.ch.cern.unicos.wizard.components.renderers.TypesToProcessTableRenderer;

/**
 * This class renders all the possible components. It is used by the visitor pattern.
 * It holds all the possible renderers and has a method for every renderer.
 */
public class Renderer implements IRendererVisitor {
  /**
   * The {@link WizardGroupPanel} where to render the component.
   */
  protected WizardGroupPanel panel;

  /**
   * The renderer for an {@link AButton} component.
   */
  protected IComponentRenderer<AButton> abuttonRenderer;

  /**
   * The renderer for an {@link ApplicationLocationFileChooser} component.
   */
  protected IComponentRenderer<ApplicationLocationFileChooser> applicationLocationFileChooserRenderer;
  /**
   * The renderer for a {@link CheckBoxList} component.
   */
  protected CheckBoxListRenderer checkBoxListRenderer;

  /**
   * The renderer for a {@link CheckBox} component.
   */
  protected IComponentRenderer<CheckBox> checkBoxRenderer;

  /**
   * The renderer for a {@link EditSpecsButton} component.
   */
  protected IComponentRenderer<EditSpecsButton> editSpecsButtonRenderer;

  /**
   * The renderer for a {@link FileChooser} component.
   */
  protected IComponentRenderer<FileChooser> fileChooserRenderer;

  /**
   * The renderer for a {@link FileSelectionOrderedTable} component.
   */
  protected IComponentRenderer<FileSelectionOrderedTable> fileSelectionOrderedTableRenderer;

  /**
   * The renderer for a {@link FileSelectionTable} component.
   */
  protected IComponentRenderer<FileSelectionTable> fileSelectionTableRenderer;

  /**
   * The renderer for a {@link GenerationResult} component.
   */
  protected IComponentRenderer<GenerationResult> generationResultRenderer;

  /**
   * The renderer for an {@link Group} component.
   */
  protected GroupRenderer groupRenderer;

  /**
   * The renderer for an {@link IncompatibleSpecsIcon} component.
   */
  protected IComponentRenderer<IncompatibleSpecsIcon> incompatibleSpecsIconRenderer;

  /**
   * The renderer for a {@link ItemList} component.
   */
  protected IComponentRenderer<ItemList> itemListRenderer;

  /**
   * The renderer for a {@link Label} component.
   */
  protected IComponentRenderer<Label> labelRenderer;

  /**
   * The renderer for a {@link PluginLabel} component.
   */
  protected IComponentRenderer<PluginLabel> pluginLabelRenderer;

  /**
   * The renderer for a {@link LogicFileFilter} component.
   */
  protected IComponentRenderer<LogicFileFilter> logicFileFilterRenderer;

  /**
   * The renderer for a {@link LogicFileTable} component.
   */
  protected IComponentRenderer<LogicFileTable> logicFileTableRenderer;

  /**
   * The renderer for a {@link MasterObjectTable} component.
   */
  protected IComponentRenderer<MasterObjectTable> masterObjectTableRenderer;

  /**
   * The renderer for a {@link PanelDescriptor} component.
   */
  protected PanelDescriptorRenderer panelDescriptorRenderer;

  /**
   * The renderer for a {@link ProgressBar} component.
   */
  protected IComponentRenderer<ProgressBar> progressBarRenderer;

  /**
   * The renderer for a {@link RadioButton} component.
   */
  protected IComponentRenderer<RadioButton> radioButtonRenderer;

  /**
   * The renderer for a {@link ResourcesComboBox} component.
   */
  protected IComponentRenderer<ResourcesComboBox> resourcesComboBoxRenderer;

  /**
   * The renderer for a {@link Select} component.
   */
  protected IComponentRenderer<Select> selectRenderer;

  /**
   * The renderer for a {@link SpecsFileChooser} component.
   */
  protected IComponentRenderer<SpecsFileChooser> specsFileChooserRenderer;

  /**
   * The renderer for a {@link TextField} component.
   */
  protected IComponentRenderer<TextField> textFieldRenderer;

  /**
   * The renderer for a {@link TypesToProcessTable} component.
   */
  protected IComponentRenderer<TypesToProcessTable> typesToProcessTableRenderer;

  /**
   * The renderer for a {@link ResourceVersionLabel} component.
   */
  protected IComponentRenderer<ResourceVersionLabel> resourceVersionLabelRenderer;

  /**
   * The id of the plugin which will be rendered
   */
  protected String pluginId;

  /**
   * The version of the plugin
   */
  protected String pluginVersion;

  /**
   * Constructor used to initialize all the renderers and keep the id param.
   * 
   * @param pluginId
   *          the plugin id of the plugin
   * @param version
   *          the version of the plugin
   */
  public Renderer(String pluginId, String version) {
    super();
    this.pluginId = pluginId;
    this.pluginVersion = version;

    abuttonRenderer = new AButtonRenderer();
    applicationLocationFileChooserRenderer = new ApplicationLocationFileChooserRenderer();
    checkBoxListRenderer = new CheckBoxListRenderer();
    checkBoxRenderer = new CheckBoxRenderer();
    editSpecsButtonRenderer = new EditSpecsButtonRenderer();
    fileChooserRenderer = new FileChooserRenderer();
    fileSelectionOrderedTableRenderer = new FileSelectionOrderedTableRenderer();
    fileSelectionTableRenderer = new FileSelectionTableRenderer();
    generationResultRenderer = new GenerationResultRenderer();
    groupRenderer = new GroupRenderer();
    incompatibleSpecsIconRenderer = new IncompatibleSpecsIconRenderer();
    itemListRenderer = new ItemListRenderer();
    labelRenderer = new LabelRenderer();
    pluginLabelRenderer = new PluginLabelRenderer();
    logicFileFilterRenderer = new LogicFileFilterRenderer();
    logicFileTableRenderer = new LogicFileTableRenderer();
    masterObjectTableRenderer = new MasterObjectTableRenderer();
    panelDescriptorRenderer = new PanelDescriptorRenderer();
    progressBarRenderer = new ProgressBarRenderer();
    radioButtonRenderer = new RadioButtonRenderer();
    resourcesComboBoxRenderer = new ResourcesComboBoxRenderer();
    selectRenderer = new SelectRenderer();
    specsFileChooserRenderer = new SpecsFileChooserRenderer();
    textFieldRenderer = new TextFieldRenderer();
    typesToProcessTableRenderer = new TypesToProcessTableRenderer();
    resourceVersionLabelRenderer = new ResourceVersionLabelRenderer();
  }

  @Override
  public void setPanel(WizardGroupPanel aPanel) {
    this.panel = aPanel;
  }

  // COMPONENTS

  @Override
  public void render(CheckBoxList checkBoxList) {
    checkBoxListRenderer.render(panel, checkBoxList);
  }

  @Override
  public void render(AButton aButton) {
    abuttonRenderer.render(panel, aButton);
  }

  @Override
  public void render(CheckBox checkBox) {
    checkBoxRenderer.render(panel, checkBox);
  }

  @Override
  public void render(FileChooser fileChooser) {
    fileChooserRenderer.render(panel, fileChooser);
  }

  @Override
  public void render(ApplicationLocationFileChooser fileChooser) {
    applicationLocationFileChooserRenderer.render(panel, fileChooser);
  }

  @Override
  public void render(SpecsFileChooser specsFileChooser) {
    specsFileChooserRenderer.render(panel, specsFileChooser);
  }

  @Override
  public void render(EditSpecsButton button) {
    editSpecsButtonRenderer.render(panel, button);
  }

  @Override
  public void render(GenerationResult generationResult) {
    generationResultRenderer.render(panel, generationResult);
  }

  @Override
  public void render(IncompatibleSpecsIcon icon) {
    incompatibleSpecsIconRenderer.render(panel, icon);
  }

  @Override
  public void render(ItemList itemList) {
    itemListRenderer.render(panel, itemList);
  }

  @Override
  public void render(Label label) {
    labelRenderer.render(panel, label);
  }

  @Override
  public void render(PluginLabel label) {
    pluginLabelRenderer.render(panel, label);
  }

  @Override
  public void render(LogicFileFilter logicFileFilter) {
    logicFileFilterRenderer.render(panel, logicFileFilter);
  }

  @Override
  public void render(LogicFileTable logicFileTable) {
    logicFileTableRenderer.render(panel, logicFileTable);
  }

  @Override
  public void render(MasterObjectTable masterObjectTable) {
    masterObjectTableRenderer.render(panel, masterObjectTable);
  }

  @Override
  public void render(ProgressBar progressBar) {
    progressBarRenderer.render(panel, progressBar);
  }

  @Override
  public void render(RadioButton radioButton) {
    radioButtonRenderer.render(panel, radioButton);
  }

  @Override
  public void render(ResourcesComboBox resourcesComboBox) {
    ((ResourcesComboBoxRenderer) resourcesComboBoxRenderer).setPluginId(pluginId);
    ((ResourcesComboBoxRenderer) resourcesComboBoxRenderer).setPluginVersion(pluginVersion);
    resourcesComboBoxRenderer.render(panel, resourcesComboBox);
  }

  @Override
  public void render(Select select) {
    selectRenderer.render(panel, select);
  }

  @Override
  public void render(TextField textField) {
    textFieldRenderer.render(panel, textField);
  }

  @Override
  public void render(TypesToProcessTable typesTotable) {
    typesToProcessTableRenderer.render(panel, typesTotable);
  }

  @Override
  public void render(FileSelectionTable fileSelectionTable) {
    fileSelectionTableRenderer.render(panel, fileSelectionTable);
  }

  @Override
  public void render(FileSelectionOrderedTable fileSelectionOrderedTable) {
    fileSelectionOrderedTableRenderer.render(panel, fileSelectionOrderedTable);
  }

  @Override
  public void render(ResourceVersionLabel resVerLabels) {
    resourceVersionLabelRenderer.render(panel, resVerLabels);
  }

  // END COMPONENTS

  // GROUPS
  @Override
  public WizardGroupPanel render(Group group) throws ComponentRenderException {
    this.panel = groupRenderer.render(this, group);
    return panel;
  }
  // END GROUPS

  // PANELDESCRIPTOR
  @Override
  public WizardPanel render(PanelDescriptor panelDescriptor) throws ComponentRenderException {
    return panelDescriptorRenderer.render(this, panelDescriptor);
  }
  // END PANELDESCRIPTOR
}
