/*
 * Single-constant enum; Example sends BOX inside an ItemBoxPacket.
 */
package gq.arcstudio.bnmsr.types;

public enum BoxType {
    BOX
}
