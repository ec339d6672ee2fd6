/*
 * Interface with one method that returns an androidx.work Configuration for WorkManager.
 */
package unnamed;

public interface WorkManagerConfigProvider {
    androidx.work.Configuration getWorkManagerConfiguration();
}
