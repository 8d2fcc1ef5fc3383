package reactive.single;

/**
 * The value a reactive.single.ValueSource emits and await() hands back.
 */
public class Value {
}
