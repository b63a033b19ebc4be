// Stand-in for the outside library's hidden-string helper: returns its argument as given and decodes nothing.
package com.ob.nn.wai;

public class KeyHelper {
    public static String getString(String key) {
        return key;
    }
}
