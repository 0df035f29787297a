/*
 * Three static boolean flags that are shared program-wide and stay false until some code sets
 * them.
 */
package gq.arcstudio.bnmsr.util;

public class BnmsrUtils {
    public static boolean controlFlag;
    public static boolean flag;
    public static boolean bypassTransformationStall;
}
