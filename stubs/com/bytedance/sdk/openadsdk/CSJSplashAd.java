/*
 * Stand-in for the Pangle ad SDK's splash ad, which no registry serves; the app only names the type.
 */
package com.bytedance.sdk.openadsdk;

public interface CSJSplashAd {
}
