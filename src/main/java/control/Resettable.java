package control;

/**
 * Marker type of IndexedMixedCollection; nothing calls a member of it.
 */
public interface Resettable {
}
