package collection.bridge;

public interface IndexedCollection<T> extends ElementQueue<T> {
    /**
     * Adds requestFusion on top of ElementQueue: the fusion mode asked for in, the mode granted out.
     */
    int requestFusion(int mode);
}
