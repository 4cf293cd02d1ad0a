/*
 * Builds an upgraded spec workbook from an existing spec and a template spreadsheet. It opens the
 * original spec and loads the template workbook into memory. It reads the template's metadata and
 * wires the metadata, path transformations and value mappings into a device instance writer. A
 * composite of three steps then fills the template's ProjectDocumentation sheet, runs the
 * empty-sheets step and writes all device types and extra configurations from the original spec.
 * The filled workbook is saved to the output path.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataReader;
import research.ch.cern.unicos.utilities.specs.xssf.model.WorkbookMetadata;
import research.ch.cern.unicos.utilities.upgrade.spec.device.DeviceInstanceFieldsWriterFactory;
import research.ch.cern.unicos.utilities.upgrade.spec.device.DeviceInstanceWriter;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata.DeviceAttributeMetadataExtractor;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata.DeviceType2DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.AttributeValueExtractor;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

public class NewSpecUpgradeJob {

    /**
     * Path transformations keyed by string, handed unchanged to the attribute metadata extractor.
     */
    private final Map<String, List<SpecPathTransformation>> transformations;
    /**
     * Value mappings keyed by string, handed unchanged to the attribute value extractor.
     */
    private final Map<String, List<ValueMapping>> valueMappings;

    public NewSpecUpgradeJob(Map<String, List<SpecPathTransformation>> transformations, Map<String, List<ValueMapping>> valueMappings) {
        this.transformations = transformations;
        this.valueMappings = valueMappings;
    }

    public void execute(NewSpecUpgradeParameters newSpecParameters) throws CouldNotOpenSpecsException, IOException, InvalidFormatException {
        ISpecFile originalSpec = SpecFactory.getSpec(newSpecParameters.input.toAbsolutePath().toString());

        // The template is read fully into a byte array, so the workbook is not tied to the
        // template file, and the later write goes only to the output path.
        XSSFWorkbook xssfWorkbook = new XSSFWorkbook(new ByteArrayInputStream(Files.readAllBytes(newSpecParameters.template)));
        WorkbookMetadata workbookMetadata = new MetadataReader().getWorkbookMetadata(xssfWorkbook);
        // The supplier always returns the single metadata object read once from the template
        // above.
        DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata = new DeviceType2DeviceTypeMetadata(() -> workbookMetadata);
        DeviceAttributeMetadataExtractor deviceAttributeMetadataExtractor = new DeviceAttributeMetadataExtractor(deviceType2DeviceTypeMetadata, transformations);
        DeviceInstanceWriter deviceInstanceWriter = new DeviceInstanceWriter(
                new DeviceInstanceFieldsWriterFactory(xssfWorkbook),
                deviceAttributeMetadataExtractor,
                new AttributeValueExtractor(valueMappings));

        new CompositeStep(
                new ProjectDocumentationStep(
                        originalSpec.getProjectDocumentation(),
                        xssfWorkbook.getSheet("ProjectDocumentation")),
                new EmptySheetsStep(originalSpec, xssfWorkbook, deviceType2DeviceTypeMetadata),
                new DeviceInstancesStep(() -> new ArrayList<IDeviceType>() {{
                    addAll(originalSpec.getAllDeviceTypes());
                    addAll(originalSpec.getAllExtraConfigurations());
                }}, deviceInstanceWriter::write)
        ).execute();

        // Try-with-resources closes the output stream once the workbook has been written.
        try (OutputStream outputStream = Files.newOutputStream(newSpecParameters.output)) {
            xssfWorkbook.write(outputStream);
        }
        xssfWorkbook.close();
    }
}
