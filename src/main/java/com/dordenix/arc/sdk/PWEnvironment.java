/*
 * Two environment choices, debug or release.
 */
package com.dordenix.arc.sdk;

public enum PWEnvironment {
    PW_EnvironmentDebug,
    PW_EnvironmentRelease;
}
