/*
 * Builds a share form inside a host layout for a text post with an optional picture, and sends it
 * through StatusesAPI using the shared ClassStore.accessToken. The constructor only stores its
 * inputs. showSharePage must run before any click can arrive, because it inflates the view, finds
 * the widgets and registers this object as their click listener. onClick picks an action by
 * comparing the clicked view's id with ids looked up by name. The send path passes this object as
 * the request listener, so onComplete, onIOException and onError report back on the UI thread.
 */
package com.qualelio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.common.CommonJson;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.outInterface.WeiboRedirectListener;
import com.weibo.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

/**
 * Share form that is inflated into the host RelativeLayout and posts through StatusesAPI. It also
 * receives its own request results as the RequestListener. The context must be an Activity,
 * because the image lookup and every callback cast it, the callbacks to reach the UI thread.
 */
public class SharePage implements View.OnClickListener,RequestListener{
	/**
	 * Character limit for the counter. Up to this length the counter shows the characters left and
	 * send stays enabled; past it the counter shows the excess and send is disabled.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;
	
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	
	public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";
	
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri"; 
	
	/**
	 * These widgets are found in showSharePage and stay null until it runs, so the watcher and
	 * onClick depend on it having run first.
	 */
	private Button mSend;
	private EditText mEdit;
	private FrameLayout mPiclayout;
	private TextView mTextNum;
	
	/**
	 * Picture to attach. showSharePage and the delete-picture dialog both set it to null, which
	 * makes send fall back to a text-only update.
	 */
	private String mPicPath = "";
	/**
	 * Initial editor text; on send it is replaced with whatever the editor currently holds.
	 */
	private String mContent = "";
	
	private Context 	context; 
	/**
	 * Receives onComplete after a post whose response has no error_code, and onErro after any
	 * failure reported to this page.
	 */
	private WeiboRedirectListener redirectListener;
	/**
	 * Host container. The form is added to it, and removeAllViews clears it, which drops every
	 * child of the host, not only this form.
	 */
	private RelativeLayout relativeLayout;
	
	public SharePage(Context context,WeiboRedirectListener redirectListener,RelativeLayout relativeLayout,String content,String picPath){
		this.context=context;
		this.relativeLayout=relativeLayout;
		this.mContent=content;
		this.mPicPath=picPath;
		this.redirectListener=redirectListener;
	}
	
	public void showSharePage(){
		LayoutInflater layoutInflater =(LayoutInflater)context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// The layout and every widget id are resolved by name in the package that
		// CommonUtil.getPackageName() returns, so resources with these names must exist there.
		View view = layoutInflater.inflate(context.getResources().getIdentifier("weibosdk_share_mblog_view", "layout", CommonUtil.getPackageName()),null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// The view is added filling the host before the lookups below, because they search the
		// host and would find nothing before this add.
		relativeLayout.addView(view, layoutParams);
		
		mPiclayout = (FrameLayout)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_flPic", "id", CommonUtil.getPackageName()));
		Button close = (Button)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_btnClose", "id", CommonUtil.getPackageName()));
		close.setOnClickListener(this);
		
		mSend = (Button)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_btnSend", "id", CommonUtil.getPackageName()));
		mSend.setOnClickListener(this);
		
		LinearLayout total = (LinearLayout)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_ll_text_limit_unit", "id", CommonUtil.getPackageName()));
		total.setOnClickListener(this);
		
		mTextNum = (TextView)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_tv_text_limit", "id", CommonUtil.getPackageName()));
		// The counter's starting colors are kept so they can be restored after the count has
		// turned red.
		final ColorStateList textNumColor = mTextNum.getTextColors();
		
		ImageView delPicButton = (ImageView)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_ivDelPic", "id", CommonUtil.getPackageName()));
		delPicButton.setOnClickListener(this);
		
		mEdit = (EditText)relativeLayout.findViewById(context.getResources().getIdentifier("weibosdk_etEdit", "id", CommonUtil.getPackageName()));
		
		// Registered before setText(mContent) below, so the initial text already updates the
		// counter and the send button. With the 140 limit, 130 characters show 10 in the original
		// color with send enabled, while 150 characters show 10 in red with send disabled.
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Measures the whole editor text rather than using the change arguments, so the
				// count stays right for any kind of edit.
				int len = mEdit.getText().toString().length();

				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(textNumColor);
					if(!mSend.isEnabled()) {
						mSend.setEnabled(true);
					}
				} else {
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
					if(mSend.isEnabled()) {
						mSend.setEnabled(false);
					}
				}
				mTextNum.setText(String.valueOf(len));				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mEdit.setText(mContent);
		File picFile = new File(mPicPath);
		// A missing file nulls the path and hides the preview frame, so the send branch treats the
		// post as text-only.
		if(!picFile.exists()) {
			mPicPath = null;
			mPiclayout.setVisibility(View.GONE);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and half height, a quarter of the pixels, to keep the preview
			// bitmap small.
			options.inSampleSize = 2;
			options.inDither = true;
			Bitmap photo = BitmapFactory.decodeFile(mPicPath, options);
			
			mPiclayout.setVisibility(View.VISIBLE);
			// Searched in the Activity's view tree, not the host layout, so the inflated form must
			// already be attached to that Activity's window.
			ImageView image = (ImageView) ((Activity) context).findViewById(context.getResources().getIdentifier("weibosdk_ivImage", "id", CommonUtil.getPackageName()));
			image.setImageBitmap(photo);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each branch looks its id up by name on every click; the first match in this chain
		// decides the action.
		int id = v.getId();
		if (id == context.getResources().getIdentifier("weibosdk_btnClose", "id", CommonUtil.getPackageName())) {
			relativeLayout.removeAllViews();
		} else if (id == context.getResources().getIdentifier("weibosdk_btnPhoto", "id", CommonUtil.getPackageName())) {
			// the photo button has no action
		} else if (id == context.getResources().getIdentifier("weibosdk_btnSend", "id", CommonUtil.getPackageName())) {
			// The API object is built from ClassStore.accessToken before the login check, so that
			// field must be non-null even when nobody is logged in.
			StatusesAPI api = new StatusesAPI(ClassStore.accessToken);
			
			if (!TextUtils.isEmpty(ClassStore.accessToken.getToken())) {
				
				mContent = mEdit.getText().toString();
				if(TextUtils.isEmpty(mContent)){
					Toast.makeText(context,
							"请输入内容!", Toast.LENGTH_LONG)
							.show();
				} else {
					if (!TextUtils.isEmpty(mPicPath)) {
						// With a picture, the form is removed right after the request starts, so a
						// later success only calls the listener and clears an already empty host.
						api.upload(mContent, mPicPath, "90.0", "90.0", this);
						Toast.makeText(context,
								"api访问请求已执行，请等待结果", Toast.LENGTH_LONG)
								.show();
						
						relativeLayout.removeAllViews();
					} else {
						// Without a picture, the form stays open until onComplete sees success, so
						// a failed text-only post keeps its text for another try.
						api.update(mContent, "90.0", "90.0", this);
					}
				}
			} else {
				Toast.makeText(
						context,
						context.getString(context.getResources().getIdentifier("weibosdk_please_login", "string", CommonUtil.getPackageName())),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == context.getResources().getIdentifier("weibosdk_ll_text_limit_unit", "id", CommonUtil.getPackageName())) {
			Dialog dialog = new AlertDialog
				.Builder(context)
				.setTitle(context.getResources().getIdentifier("weibosdk_attention", "string", CommonUtil.getPackageName()))
				.setMessage(context.getResources().getIdentifier("weibosdk_delete_all", "string", CommonUtil.getPackageName()))
				.setPositiveButton(context.getResources().getIdentifier("weibosdk_ok", "string", CommonUtil.getPackageName()),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the text fires the watcher, which resets the counter to 140 and
						// enables send.
						mEdit.setText("");
					}
				})
				.setNegativeButton(context.getResources().getIdentifier("weibosdk_cancel", "string", CommonUtil.getPackageName()), null).create();
				dialog.show();
		} else if (id == context.getResources().getIdentifier("weibosdk_ivDelPic", "id", CommonUtil.getPackageName())) {
			Dialog dialog = new AlertDialog
				.Builder(context)
				.setTitle(context.getResources().getIdentifier("weibosdk_attention", "string", CommonUtil.getPackageName()))
				.setMessage(context.getResources().getIdentifier("weibosdk_del_pic", "string", CommonUtil.getPackageName()))
				.setPositiveButton(context.getResources().getIdentifier("weibosdk_ok", "string", CommonUtil.getPackageName()),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hiding the frame and nulling the path makes the next send take the
						// text-only update branch.
						mPiclayout.setVisibility(View.GONE);
						mPicPath = null;
					}
				})
				.setNegativeButton(context.getResources().getIdentifier("weibosdk_cancel", "string", CommonUtil.getPackageName()), null).create();
				dialog.show();
		}
		
	}
	
	@Override
	public void onComplete(String response) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// The error_code value is read from the response. If it is empty or null the post
				// counts as a success; any other value counts as a failure.
				String error_code =CommonJson.doJson(response,"error_code");
				if("".equals(error_code)||error_code==null){
					Toast.makeText(context,
							context.getResources().getIdentifier("weibosdk_send_sucess", "string", CommonUtil.getPackageName()), Toast.LENGTH_LONG)
							.show(); 
					// On success the listener is told first, then the form is removed from the
					// host.
					redirectListener.onComplete();
					relativeLayout.removeAllViews();
				}else{
					redirectListener.onErro();
					Toast.makeText(context, "分享失败！", Toast.LENGTH_LONG).show();
				}
			}
		});		
	}
	
	@Override
	public void onIOException(IOException e) {
		
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// On a network failure the listener is told on the UI thread, then a generic
				// failure toast is shown.
				redirectListener.onErro();
	            Toast.makeText(context, "分享失败！", Toast.LENGTH_LONG).show();    
			}
		});
		
	
	}
	
	

	@Override
	public void onError(WeiboException e) {
		// Prints the exception, then on the UI thread tells the listener and shows the failure
		// text followed by a colon and the exception message.
		System.out.println(e);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				redirectListener.onErro();
				Toast.makeText(
						context,
						String.format(context.getString(context.getResources().getIdentifier("weibosdk_send_failed", "string", CommonUtil.getPackageName())) + ":%s",
								e.getMessage()), Toast.LENGTH_LONG).show();
			}
		});	
	}
}
