/*
 * Shared base for the app's screens: it binds the host activity as the screen-change listener,
 * caches the selected match, and offers Facebook and Twitter sharing that can earn the user a
 * score. A Facebook photo share reports through the dialog registered in onCreate, and a tweet
 * comes back through onActivityResult under SHARE_TWEET. Both paths end in addSharingScore, which
 * calls the score web service and then refreshUi so a subclass can reload. The progress dialog
 * shown while awarding is dismissed on response, on error, or when the fragment stops.
 */
package com.vf.cricoracle.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.vf.cricoracle.callbacks.OnScreenChangeListener;
import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.helper.CricOracleSingleton;
import com.vf.cricoracle.networkcalls.WebServices;
import com.vf.cricoracle.utils.CommonMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Base Fragment Class
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Root view inflated by each subclass in onCreateView; subclasses find their widgets through
	 * it.
	 */
	protected View parentView;

	/**
	 * Assigned in onAttach, which runs before onCreate and onCreateView, so subclasses can use it
	 * from either.
	 */
	protected OnScreenChangeListener mListener;

	/**
	 * Request code passed to startActivityForResult in shareTweet and checked in onActivityResult
	 * to recognise a returning tweet composer.
	 */
	private static final int SHARE_TWEET = 1;

	/**
	 * Snapshot taken from CricOracleSingleton in onCreate; a later selection is not seen unless a
	 * subclass reads the singleton again.
	 */
	protected MatchDetails currentMatch;

	@Override
	public void onAttach(Context context) {
		// Throws ClassCastException unless the host activity implements OnScreenChangeListener.
		mListener = (OnScreenChangeListener) context;
		super.onAttach(context);
	}

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentMatch = CricOracleSingleton.getInstance().getSelectedMatch();
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(getActivity());
		// Within this class only shareFacebookPhoto shows this instance, so only photo shares
		// reach this callback.
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						// A null post id is treated as no confirmed post, so no score is
						// requested.
						if (result.getPostId() != null) {
							addSharingScore();
						}

					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
					}
				});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Credits the current user for a share; on success refreshUi lets the subclass reload, and on
	 * failure the error is reported and the screen is left unchanged.
	 */
	private void addSharingScore() {
		CommonMethods.showProgressDialog(getActivity(),
				"Awarding Score for sharing.....", true);
		WebServices.getInstance(getActivity()).generateShareScore(
				CricOracleSingleton.getInstance().getUser(getActivity()).getId(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						CommonMethods.dismissProgressDialog();
						refreshUi();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonMethods.dismissProgressDialog();
						CommonMethods.handleError(getActivity(),
								"Error Awarding Score !", volleyError,
								"addSharingScore() error");
					}
				});

	}

	/**
	 * Hook run after a share score is granted; empty here and overridden by screens that display
	 * the score.
	 */
	public void refreshUi() {
	}

	@Override
	public void onStop() {
		// Keeps a dialog from a request still in flight from staying on screen after the fragment
		// stops.
		CommonMethods.dismissProgressDialog();
		super.onStop();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needed for the Facebook dialog's result to reach the callback registered in onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// A cancelled tweet returns a code other than RESULT_OK and earns nothing.
			if (requestCode == SHARE_TWEET) {
				addSharingScore();
			}
		}
	}

	protected void shareFacebookLink(String title, String url) {

		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(url)).setContentTitle(title).build();
		ShareDialog.show(this, content);
	}

	protected void shareFacebookPhoto(Bitmap bitmapImage) {

		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmapImage)
				.build();

		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();

		shareDialog.show(content);

	}

	protected void shareTweet(String message, Bitmap bitmapImage) {

		TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
				.text(message);

		if (bitmapImage != null) {
			// The same cache file name is reused, so each tweet overwrites the previous image.
			File imageFile = new File(getActivity().getCacheDir(),
					"tweet_image.jpg");
			try {
				OutputStream os = new FileOutputStream(imageFile);
				bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				builder.image(Uri.fromFile(imageFile));
			} catch (Exception e) {
				// If writing the image fails, the error is only logged and the tweet is still
				// composed without an image.
				Log.e("shareTweet",
						e.getMessage() != null ? e.getMessage() : "");
			}

		}

		Intent intent = builder.createIntent();
		// Started for a result so onActivityResult can award the score when the composer finishes
		// with RESULT_OK.
		startActivityForResult(intent, SHARE_TWEET);
	}

}
