package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.function.Consumer;

/**
 * Runs another updater and hands its failures to a consumer instead of throwing them.
 */
public class SafeLaunchersUpdater implements LaunchersUpdater {

    private final LaunchersUpdater delegate;
    private final Consumer<Exception> exceptionConsumer;

    /**
     * @param delegate the updater to run
     * @param exceptionConsumer told of the failures
     */
    public SafeLaunchersUpdater(LaunchersUpdater delegate, Consumer<Exception> exceptionConsumer) {
        this.delegate = delegate;
        this.exceptionConsumer = exceptionConsumer;
    }

    @Override
    public void update() {
        // Any Exception, checked or runtime, goes to the consumer, so update never throws one;
        // Errors still propagate.
        try {
            delegate.update();
        } catch (Exception e) {
            exceptionConsumer.accept(e);
        }
    }
}
