/*
 * Has the same two constants as DeviceType, but as a separate type, so neither can stand in for
 * the other.
 */
package gq.arcstudio.bnmsr.device;

public enum DeviceType2 {
    PHONE,
    BOX
}
