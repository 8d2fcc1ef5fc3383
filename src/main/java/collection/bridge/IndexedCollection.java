package collection.bridge;

public interface IndexedCollection<T> extends ElementQueue<T> {
    /**
     * Adds an int lookup by position on top of ElementQueue.
     */
    int indexAt(int index);
}
