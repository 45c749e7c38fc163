package scheduling;

public interface Scheduler {
    /** Runs section under the scheduler's lock and returns its value. */
    <T> T runCriticalSection(CriticalSection<T> section);

    interface CriticalSection<T> {
        T execute();
    }
}
