/*
 * Holds a single shared Object instance, DEFAULT, distinct from every other object.
 */
package tree;

public final class TreeDefaults {
    public static final Object DEFAULT = new Object();
}
