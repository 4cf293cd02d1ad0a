/*
 * Successful upgrade result that records the path of the written output file and returns it from
 * getOutputFilePath.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.result;

public class SpecUpgradeResultSuccess implements SpecUpgradeResult {

    private final String outputFilePath;

    public SpecUpgradeResultSuccess(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public String getOutputFilePath() {
        return outputFilePath;
    }
}
