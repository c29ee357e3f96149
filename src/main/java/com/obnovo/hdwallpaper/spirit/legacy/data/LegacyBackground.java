package com.obnovo.hdwallpaper.spirit.legacy.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A favorite from the old favorites file; only its id is carried over.
 */
public final class LegacyBackground {
    @JsonProperty("id")
    private String id;

    public String getId() {
        return id;
    }
}
