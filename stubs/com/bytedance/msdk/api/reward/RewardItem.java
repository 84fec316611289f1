/*
 * Stand-in for the GroMore ad SDK's reward, which no registry serves.
 */
package com.bytedance.msdk.api.reward;

public interface RewardItem {
}
