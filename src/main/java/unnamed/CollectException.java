/*
 * A checked exception with no fields, constructors or message of its own; callers can tell it
 * apart only by its type.
 */
package unnamed;

public final class CollectException extends Exception {
}
