/*
 * Provides one shared single-thread executor, so submitted jobs run one at a time in submission
 * order.
 */
package app.core.download.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
