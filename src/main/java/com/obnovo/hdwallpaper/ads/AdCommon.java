/*
 * Declares no members, so implementing it adds no methods.
 */
package com.obnovo.hdwallpaper.ads;

public interface AdCommon {
}
