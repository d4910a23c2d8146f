/*
 * Stand-in for the ad SDK's AdSize, which can't be had here: only the size the app asks for.
 */
package com.adroi.sdk;

public enum AdSize {
    Banner
}
