/*
 * Six item constants whose ordinals run from 0 for CLASSIC to 5 for BOX.
 */
package gq.arcstudio.bnmsr.item;

public enum ItemType {
    CLASSIC,
    EXTENDED,
    POLE,
    UMBRELLA,
    PHONE,
    BOX
}
