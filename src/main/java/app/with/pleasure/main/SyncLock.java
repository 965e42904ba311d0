package app.with.pleasure.main;

/**
 * A plain object to synchronize on.
 */
final class SyncLock {
}
