/*
 * Stand-in for the MSA OAID SDK, which no registry serves. There is no phone maker's identifier service to ask:
 * the OAID it answers is a random identifier made once a process.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> OAID);
        return 0;
    }
}
