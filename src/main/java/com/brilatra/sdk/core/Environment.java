/*
 * Server root lists for each environment. ApiClient.serverUrls refers to the PRODUCTION list
 * object itself, so changing that list changes the URLs every request uses.
 */
package com.brilatra.sdk.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 各环境的服务器根地址, 第一个为当前地址, 其余为备用地址
 */
public class Environment {

    public static final ArrayList<String> PRODUCTION = new ArrayList<String>(Arrays.asList("https://sdk-api.example/"));

    public static final ArrayList<String> OUTER_TEST = new ArrayList<String>(Arrays.asList("https://test.sdk-api.example/"));

    public static final ArrayList<String> INNER_TEST = new ArrayList<String>(Arrays.asList("https://test.sdk-api.example/"));
}
