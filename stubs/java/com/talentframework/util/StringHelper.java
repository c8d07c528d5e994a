// Stand-in for the talentframework string helper (outside code no registry serves).
package com.talentframework.util;

public class StringHelper {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
