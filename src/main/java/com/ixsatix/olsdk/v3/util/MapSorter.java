/*
 * Turns a string map into a list of its entries ordered by key.
 */
package com.ixsatix.olsdk.v3.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSorter {
    public static List<Map.Entry<String, String>> sortEntriesByKey(HashMap<String, String> map) {
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                return compareKeys(entry1, entry2);
            }

            public int compareKeys(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                // Uses natural String order by UTF-16 char value, so it is case-sensitive: "B"
                // sorts before "a". A null key throws NullPointerException.
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });
        return entries;
    }

    public static void main(String[] args) {
    }
}
