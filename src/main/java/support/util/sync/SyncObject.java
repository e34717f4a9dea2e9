package support.util.sync;

/**
 * A lock object to synchronize on.
 */
public class SyncObject {
}
