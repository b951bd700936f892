/*
 * Pass-through screen: newIntent packs a title and url as extras, and onCreate hands the url to
 * whichever app handles ACTION_VIEW.
 */
package com.sydania.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link in the device's browser (sections of type externalBrowser), then closes.
 */
public class LinkActivity extends Activity
{
    public static Intent newIntent(Context context, String title, String url)
    {
        return new Intent(context, LinkActivity.class).putExtra("title", title).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
        // Finishing right after starting the viewer keeps this empty screen off the back stack.
        finish();
    }
}
