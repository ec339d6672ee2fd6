package unnamed;

public interface WorkManagerConfigProvider {
    /**
     * Supplies the configuration; implementers decide its values.
     */
    WorkConfiguration getWorkManagerConfiguration();
}
