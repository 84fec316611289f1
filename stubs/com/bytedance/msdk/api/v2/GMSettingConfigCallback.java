/*
 * Stand-in for the GroMore ad SDK's settings callback, which no registry serves.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
