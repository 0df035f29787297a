/*
 * Single-constant enum; BOX is its only value and has ordinal 0.
 */
package gq.arcstudio.bnmsr.item;

public enum ItemVariant {
    BOX
}
