/*
 * Holds two static ints shared across the whole program, both zero until something assigns them.
 */
package gq.arcstudio.bnmsr.client.state;

public class ClientCounter {
    public static int count;
    public static int counter;
}
