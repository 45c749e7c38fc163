/*
 * Runs critical sections one at a time on a private lock held by each instance and returns each
 * section's value.
 */
package scheduling;

public final class DefaultScheduler implements Scheduler {
    private final Object lock = new Object();

    @Override
    public <T> T runCriticalSection(CriticalSection<T> section) {
        synchronized (lock) {
            return section.execute();
        }
    }
}
