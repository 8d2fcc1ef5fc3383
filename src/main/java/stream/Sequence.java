package stream;

/**
 * Marker type of the collection.bridge providers; nothing calls a member of it.
 */
public interface Sequence<T> {
}
