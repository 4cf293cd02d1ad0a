package research.ch.cern.unicos.utilities.upgrade.spec.result;

public interface SpecUpgradeResult {
    boolean isSuccess();

    /**
     * @return Whether this result is final, i.e. no further steps are to be called
     */
    default boolean isFinal() {
        return true;
    }

    default String getOutputFilePath() {
        return "";
    }
}
