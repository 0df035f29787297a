/*
 * Single-constant enum whose getValue returns the ordinal, so PROCEED yields 0.
 */
package gq.arcstudio.bnmsr.enums;

public enum ProceedMode {
    PROCEED;

    public int getValue() {
        return ordinal();
    }
}
