/*
 * Enum with no constants; a variable of this type can only be null.
 */
package gq.arcstudio.bnmsr.item;

public enum Slot {
}
