package com.oblarel.NewCloudApp.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Detail {

    /** The rows cached under key. Nothing in this part of the app caches rows, so the list is empty. */
    public static List<Map<String, String>> getCache(String key) {
        return new ArrayList<Map<String, String>>();
    }
}
