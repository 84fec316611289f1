/*
 * Stand-in for the GroMore ad SDK's options for one ad network, which no registry serves.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
