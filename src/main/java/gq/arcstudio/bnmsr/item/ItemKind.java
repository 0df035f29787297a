/*
 * Enum with no constants, so the only value its type can hold is null.
 */
package gq.arcstudio.bnmsr.item;

public enum ItemKind {
}
