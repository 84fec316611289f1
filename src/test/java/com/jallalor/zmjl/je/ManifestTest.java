/*
 * Checks under Robolectric what the packaged manifest and resources declare. It expects exactly
 * one launcher activity in the app's own package, demo.AgreeActivity, and a signature-level
 * permission named by the generated Manifest constant, which the app also requests. It also checks
 * the app name string.
 */
package com.jallalor.zmjl.je;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void manifestDeclaresLauncherAndThePermissionManifestNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();

        // setPackage limits the query to this app, so the count of 1 counts only its own launcher
        // entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("demo.AgreeActivity", found.get(0).activityInfo.name);

        PermissionInfo declared = pm.getPermissionInfo(Manifest.permission.TT_PANGOLIN, 0);
        // getProtection drops the extra protection flags, so only the base level is compared with
        // PROTECTION_SIGNATURE.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, declared.getProtection());
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // The requested permissions must include the declared one, so the app both defines and
        // holds it.
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.TT_PANGOLIN));
        assertEquals("游戏", context.getString(R.string.app_name));
    }
}
