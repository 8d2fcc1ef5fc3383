/*
 * Keeps a process-wide, synchronized set of tags in the order they were first added; adding a
 * duplicate has no effect.
 */
package app.util;

import java.util.LinkedHashSet;
import java.util.Set;

/** The page addresses currently loaded in web views. */
public class TagRegistry {

    private static final TagRegistry INSTANCE = new TagRegistry();
    /**
     * LinkedHashSet keeps first-insertion order.
     */
    private final Set<String> tags = new LinkedHashSet<>();

    public static TagRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public synchronized void removeTag(String tag) {
        tags.remove(tag);
    }
}
