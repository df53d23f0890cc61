/*
 * Holds the SDK version as a compile-time constant. Java inlines such constants, so callers
 * compiled against it keep the old value until they are rebuilt.
 */
package com.sydenex.qhlibrary.config;

public class ConfigInfo {

    public static final String SDK_VERSION = "1.0.0";
}
