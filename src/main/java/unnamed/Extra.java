package unnamed;

/**
 * User data that a level object may carry from the file's trailing blocks. Every reader accepts
 * null for it.
 */
public interface Extra {

    /** The data for an object just read. */
    Extra obtain();

    /** A copy for a copied object. */
    Extra copy();
}
