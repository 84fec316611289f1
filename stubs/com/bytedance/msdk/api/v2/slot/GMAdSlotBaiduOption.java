/*
 * Stand-in for the GroMore ad SDK's options for one ad network, which no registry serves.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
