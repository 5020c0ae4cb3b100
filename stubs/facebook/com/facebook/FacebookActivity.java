/*
 * Stand-in for the Facebook SDK, which is not served here: the members that the app calls, doing
 * the share on this device (see FacebookActivity). Not the real SDK.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * The share screen: shows the link and title, or the photo, and posts it or cancels. A post
 * returns RESULT_OK with a new post id; Cancel or Back return RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

    public static final String EXTRA_TITLE = "com.facebook.share.TITLE";
    public static final String EXTRA_LINK = "com.facebook.share.LINK";
    public static final String EXTRA_PHOTO = "com.facebook.share.PHOTO";
    public static final String EXTRA_POST_ID = "com.facebook.share.POST_ID";

    private static int postCount;

    public static Intent createIntent(Context context, Object content) {
        Intent intent = new Intent(context, FacebookActivity.class);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_TITLE, link.getContentTitle());
            intent.putExtra(EXTRA_LINK, String.valueOf(link.getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(EXTRA_PHOTO, ((SharePhotoContent) content).getPhotos().get(0).getBitmap());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Bitmap photo = getIntent().getParcelableExtra(EXTRA_PHOTO);
        if (photo != null) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(photo);
            root.addView(image);
        } else {
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_LINK));
            root.addView(text);
        }
        Button post = new Button(this);
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCount++;
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, "local_post_" + postCount));
                finish();
            }
        });
        root.addView(post);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
