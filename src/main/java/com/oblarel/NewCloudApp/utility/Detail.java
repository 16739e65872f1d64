package com.oblarel.NewCloudApp.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Detail {

    private static final Map<String, List<Map<String, String>>> cache = new HashMap<String, List<Map<String, String>>>();

    /** The rows cached under key, or a new empty list when there are none. */
    public static List<Map<String, String>> getCache(String key) {
        List<Map<String, String>> rows = cache.get(key);
        return rows != null ? rows : new ArrayList<Map<String, String>>();
    }
}
