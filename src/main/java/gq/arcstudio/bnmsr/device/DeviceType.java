/*
 * Enum constants whose ordinals are 0 for PHONE and 1 for BOX.
 */
package gq.arcstudio.bnmsr.device;

public enum DeviceType {
    PHONE,
    BOX
}
