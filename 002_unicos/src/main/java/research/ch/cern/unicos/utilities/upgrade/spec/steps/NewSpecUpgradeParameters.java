/*
 * Derives the three paths an upgrade works with from the initialize parameters. The input copy
 * sits beside the backup file, the temporary file sits beside the spec to upgrade, and the output
 * is that declared spec path itself.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;

public class NewSpecUpgradeParameters {
    public final Path input;
    public final Path template;
    public final Path output;

    private NewSpecUpgradeParameters(Path input, Path template, Path output) {
        this.input = input;
        this.template = template;
        this.output = output;
    }

    public static NewSpecUpgradeParameters from(SpecInitializeParameters upgradeParameters) {
        // Takes the extension left after the last one is stripped: for a backup named
        // spec.xlsx.bak, the base name is spec.xlsx and the extension is xlsx, giving the input
        // path .input.xlsx in the backup's folder.
        String extension = FilenameUtils.getExtension(FilenameUtils.getBaseName(upgradeParameters.getSpecsBackupPath()));

        Path input = Paths.get(upgradeParameters.getSpecsBackupPath()).resolveSibling(".input." + extension);
        // The template field receives this .tmp sibling, not a separate template path.
        Path tmp = Paths.get(upgradeParameters.getSpecsToUpgradePath()).resolveSibling(".tmp");
        Path declaredToUpgrade = Paths.get(upgradeParameters.getSpecsToUpgradePath());

        return new NewSpecUpgradeParameters(input, tmp, declaredToUpgrade);
    }

    private static String extension(Path toUpgrade) {
        return FilenameUtils.getExtension(toUpgrade.getFileName().toString());
    }

    private static String baseName(Path toUpgrade) {
        return FilenameUtils.getBaseName(toUpgrade.getFileName().toString());
    }

}
