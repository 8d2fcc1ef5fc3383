package app.imageloader;

/**
 * Marker of picture.select.PictureEngineConfig; nothing calls a member of it.
 */
public interface ImageEngine {
}
