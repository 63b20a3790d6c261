/*
 * Declares an empty serializable type with no fields or behaviour.
 */
package tree;

import java.io.Serializable;

public final class TreeState implements Serializable {
}
