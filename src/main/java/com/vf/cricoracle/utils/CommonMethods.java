package com.vf.cricoracle.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.vf.cricoracle.R;

/**
 * CommonMethods.java
 * purpose: contains all common application methods
 *
 */
public class CommonMethods {
	/**
	 * Holds only the latest progress dialog; each show closes the one before it.
	 */
	private static ProgressDialog mProgressDialog;
    
    /**
     * Empty Constructor not to be used others than this class
     */
    private CommonMethods(){}
    
    /**
     * Method to handle Volley error Response
     * @param mContext
     * @param alertTitle
     * @param exception
     * @param logTag
     */
    public static void handleError(final Context mContext,final String alertTitle,final Exception exception,final String logTag) {
		// Any spinner is closed first so the alert is not left underneath it.
		CommonMethods.dismissProgressDialog();
		String message = null;
		// In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested before
		// NetworkError to get its own message. A null exception matches no branch and gets the
		// fallback text.
		if (exception instanceof TimeoutError) {
			message = mContext.getString(R.string.TimeoutError);
		} else if (exception instanceof NoConnectionError) {
		
				message = mContext.getString(R.string.NoConnectionError);
		} else if (exception instanceof AuthFailureError) {
			message = mContext.getString(R.string.AuthFailureError);
		} else if (exception instanceof ServerError) {
			message = mContext.getString(R.string.ServerError);
		} else if (exception instanceof NetworkError) {
			message = mContext.getString(R.string.NetworkError);
		} else if (exception instanceof ParseError) {
			message = mContext.getString(R.string.ParseError);
		} else {
			message = "Some Error Occured";
		}
		 Log.e(logTag, message);
			if (mContext != null) {
				showAlertDialog(mContext, alertTitle, message);
			}
 
	}
    
    /**
     * Method to hide keyboard
     * @param context
     * @param input
     */
    public static void hideKeyBoard(final Context context,final EditText input){
    	// Does nothing if either argument is null.
    	if(input!=null && context!=null){
    		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    	
    }
    
    /**
     * Method to show progress dialog
     * @param mContext
     * @param titleId
     * @param messageId
     * @param cancelable
     */
	public static final void showProgressDialog(final Context mContext
    		,final int titleId,final int messageId,final boolean cancelable) {
    	
    	// A dialog still showing is closed before its reference is replaced.
    	dismissProgressDialog();
    	mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(mContext.getResources().getString(titleId));
        mProgressDialog.setMessage(mContext.getResources().getString(messageId));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

	/**
	 * Method to show progress dialog
	 * @param mContext
	 * @param messageId
	 * @param cancelable
	 */
    public static final void showProgressDialog(final Context mContext
    		,final int messageId,final boolean cancelable) {
    	
    	// As above, a dialog still showing is closed first.
    	dismissProgressDialog();
    	mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mContext.getResources().getString(messageId));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }
    
    /**
     * Method to show progress dialog
	 * @param mContext
	 * @param message
	 * @param cancelable
	 */
    public static final void showProgressDialog(final Context mContext
    		,final String message,final boolean cancelable) {
    	// Like the other overloads, this one closes any current dialog before replacing the
    	// reference.
    	dismissProgressDialog();
    	mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    /**
     * Method to dismiss progress dialog
     */
	public static final void dismissProgressDialog() {
    	// Does nothing when no dialog was created or it is no longer showing.
    	if (mProgressDialog != null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    	}
    }
	
    
	
    
    public static void showAlertDialog(final Context context
    		,final String message){
    	AlertDialog.Builder bld = new AlertDialog.Builder(context);
    	bld.setMessage(message);
    	// With a null listener the OK button only closes the dialog.
    	bld.setNeutralButton("OK", null);
    	bld.create().show();
    }
  
    /**
     * Method to show alert box
     * @param context
     * @param title
     * @param message
     */
    public static void showAlertDialog(final Context context
    		,final String title,final String message){
    	AlertDialog.Builder bld = new AlertDialog.Builder(context);
    	bld.setTitle(title);
    	bld.setMessage(message);
    	bld.setNeutralButton("OK", null);
    	bld.create().show();
    }
    
    
    /**
     * Method to show custom alert box with positive and negative buttons
     * @param context
     * @param customView
     * @param title
     * @param message
     * @param positive
     * @param positiveListener
     * @param neutral
     * @param neutralListener
     */
    public static void showCustomAlertDialog(final Context context
    		,final View customView,final String title,final String message
    		,final String positive,final DialogInterface.OnClickListener positiveListener
    		,final String neutral,final DialogInterface.OnClickListener neutralListener){
    	 AlertDialog.Builder bld = new AlertDialog.Builder(context);
    	 bld.setTitle(title);
    	 // A null message is left out, so only the title and custom view appear.
    	 if(message!=null){
    		 bld.setMessage(message);
    	 }
    	 bld.setView(customView);
    	 bld.setPositiveButton(positive, positiveListener);
    	 // The neutral label and its listener are placed on the negative button.
    	 bld.setNegativeButton(neutral, neutralListener);
    	 bld.create().show();
    }
	
  
    
    /**
     * Method to show toast message
     * @param context
     * @param message
     */
    public static void showToastMessage(final Context context,final String message){
    	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    
    
 
    
}
