/*
 * Posts form requests to the configured API, each carrying a fixed app id and a per-install user
 * id, and passes the server's reply to the caller's listener. Both requests get that id from
 * getIdentity, so the first request on a fresh install creates it.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import demo.Constants;

import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.HttpResultListener;

import java.util.UUID;

public class HttpModel {
    public static void initApp(Context context,  HttpResultListener listener) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.put("appId", "2003");
        httpRequest.put("userId", getIdentity(context));
        // The app id appears in both the query string and the form body, while the version code is
        // sent only in the query string.
        HttpClient.getInstance().post(Constants.API_URL + "api.php?ac=appconfig&appId=2003&versionCode="+Constants.versionCode, httpRequest.getParams(), listener);
    }
    public static void shimingApp(Context context,  String name,String idcard,HttpResultListener listener) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.put("appId", "2003");
        httpRequest.put("userId", getIdentity(context));
        httpRequest.put("name", name);
        // Name and idcard are posted exactly as passed, with no checks here.
        httpRequest.put("idcard", idcard);
        HttpClient.getInstance().post(Constants.API_URL + "api.php?ac=appshiming&appId=2003&versionCode="+Constants.versionCode, httpRequest.getParams(), listener);
    }
    // Returns the stored user id, creating and saving a random one on first use
    public static String getIdentity(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userId",null);
        // A null result means no id has been saved yet, so later calls return the same id.
        if (userId==null){
            userId = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("userId",userId);
            // apply saves the id in the background, and the new id is returned right away.
            edit.apply();
        }
        Log.e("55555",userId);
        return userId;
    }
}
