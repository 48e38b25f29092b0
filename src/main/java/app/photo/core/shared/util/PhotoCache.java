package app.photo.core.shared.util;

/**
 * Hands the photo from the screen that takes it to the editor: the bytes are too large for an
 * Intent extra.
 */
public class PhotoCache {

    public static byte[] photoData;
}
