/*
 * Sets up the library AvatarProvider for this app. onCreate fills in the content URI, the MIME
 * types and the authority, registers URI patterns, and creates the external-storage cache
 * directory that holds avatar files.
 */
package com.quanero.many_app.xmpp.providers;

import android.net.Uri;
import android.os.Environment;

import com.quanero.iconnect.xmpp.providers.AvatarProvider;

import java.io.File;

public class xAvatarProvider extends AvatarProvider {

    @Override
    public boolean onCreate() {
        CONTENT_URI = Uri.parse("content://com.quanero.many_app.xmpp.providers.avatarprovider");
        CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.quanero.many_app.xmpp.avatar";
        CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.quanero.many_app.xmpp.avatar";
        AUTHORITY = "com.quanero.many_app.xmpp.providers.avatarprovider";
        // Code 2 matches any single path segment under the authority, and code 1 matches the bare
        // authority with no path.
        URIMATCHER.addURI(AUTHORITY, "*", 2);
        URIMATCHER.addURI(AUTHORITY, null, 1);

        File externalDir = Environment.getExternalStorageDirectory();
        File dataPath = new File(externalDir, "/Android/data/com.quanero.many_app.xmpp/cache/avatar");
        dataPath.mkdirs();
        mDataPath = dataPath.getAbsolutePath();

        return true;
    }
}
