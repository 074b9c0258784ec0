/*
 * Gives each instance a reference to the one shared DEFAULT_FIELD.
 */
package galois;

public final class GaloisFieldHolder {
    public final GaloisField field = GaloisField.DEFAULT_FIELD;
}
