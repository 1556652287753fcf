/*
 * Converts id strings to and from Base64 through the Base64 helper, passing the same option value
 * both ways and using the platform default charset. main with "-d" and a value decodes it; any
 * other arguments, "-d" alone included, encode the first one.
 */
package com.evrinex.dragonfly.framework.util;

/*
 * Encodes and decodes Dragonfly ids as Base64 strings.
 */
public class DragonflyIDUtil {
    
    public static String encode(String id) {
        return Base64.encodeBytes(id.getBytes(),26);
    }
    
    public static String decode(String id) {
        return new String(Base64.decode(id,26));
    }
    
    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("usage: DragonflyIDGenerator [-d] <string> \nuse -d to decode without it encodes the string.");
        } else if (args[0].equals("-d") && args.length == 2) {
            System.out.println("Decoded String is "+ decode(args[1]));
        } else {
            System.out.println("Encoded String is "+ encode(args[0]));
        }
    }
}
