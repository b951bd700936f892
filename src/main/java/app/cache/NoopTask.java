/*
 * A Runnable whose run method does nothing when invoked.
 */
package app.cache;

/**
 *
 * Noop task
 *
 */
final class NoopTask implements Runnable {

    @Override
    public void run() {

    }
}
