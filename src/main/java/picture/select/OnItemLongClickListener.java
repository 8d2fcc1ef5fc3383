package picture.select;

/**
 * Long-click listener type of GridImageAdapter; the adapter only checks it for null.
 */
public interface OnItemLongClickListener {
}
