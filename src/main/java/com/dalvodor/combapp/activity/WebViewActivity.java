/*
 * Shows one web page from the "url" extra in a WebView, with a title bar that uses the "title"
 * extra or, if there is none, the page's own title once it appears. Two paths report failure: the
 * WebViewClient's load errors, and a background HEAD request that returns a status other than 200.
 * Both post a what = -1 message to the main-thread handler, which sets isSetTitle and swaps the
 * page for an error page that shows the code. The right title button opens a menu to reload, copy,
 * share or open the URL elsewhere. Back walks the WebView history before closing.
 */
package com.dalvodor.combapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvodor.combapp.ui.DialogSelect;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewActivity extends Activity implements View.OnClickListener{
	private WebView webview;
	private String title;
	private String url;
	private boolean isSetTitle = false;
	private TextView titleText;
	private DialogSelect dialog;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. Both the
	 * WebViewClient callback and the HEAD-request thread post here, so views change only on the
	 * main thread. what == -1 is the only code handled, and arg1 carries the error or HTTP status.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == -1){
				int errorCode = msg.arg1;
				// Set before the title text so that later onProgressChanged calls, which also fire
				// for the error page, leave this title alone.
				isSetTitle = true;
				titleText.setText("载入出错");
				webview.stopLoading();
				// Null base and history URLs. The message is written as HTML numeric character
				// references, and the code is spliced in as plain digits, e.g. 404.
				webview.loadDataWithBaseURL(null, "&#36733;&#20837;&#20986;&#38169;&#32;&#40;"+errorCode+"&#41;", "text/html", "UTF-8", null); 
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);   
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        url = b.getString("url");
        // A missing title leaves the field null, which makes onProgressChanged use the page's own
        // title instead.
        try{
		title = b.getString("title");
	}catch(Exception e){
		title = null;
	}
        if(url.length() == 0){
        	finish();
        }
        initTitleBar();
        webview = (WebView)findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }
            
            @Override  
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                // The blank view is then replaced by the handler with the error page for
                // errorCode.
                view.stopLoading();
                view.clearView();  
                Message msg = new Message();
    			msg.what = -1;
    			msg.arg1 = errorCode;
    			handler.sendMessage(msg);
            }
        });    
        webview.setWebChromeClient(new WebChromeClient(){
        	@Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress fires many times per load, and isSetTitle makes the title be written
                // once. With no title extra, early calls may see a null or empty page title and
                // keep waiting for the first non-empty one.
                if(!isSetTitle){
                	if(title == null){
                		String title = webview.getTitle();
                    	// getTitle() is null before any page title exists
                    	if(title != null && title.length() > 0){
                    		isSetTitle = true;
                    		titleText.setText(title);
                    	}
                	}else{
                		isSetTitle = true;
                		titleText.setText(title);
                	}
                }
            }
        });
        
        // Show an error page if the server answers with a non-200 status
        new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Runs alongside webview.loadUrl, not before it, so it can replace a page that is
				// already showing. A result of -1 means the request itself failed and is ignored;
				// a reply such as 404 leads to the error page with 404.
				int state = getRespStatus(url);
				if((state!=-1)&&(state!=200)){
					msg.what = -1;
					msg.arg1 = state;
					handler.sendMessage(msg);
				}
			}
		}).start();
        
        WebSettings webSettings = webview.getSettings();  
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network instead of the cache, and file access is off.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);
        
        webview.requestFocusFromTouch();
        webview.loadUrl(url);
	}
	
    public void initTitleBar(){
    	titleText = (TextView)findViewById(R.id.title_tv);
		// Stays until onProgressChanged finds a title or the handler shows an error.
		titleText.setText("正在载入");
		ImageView titleBtnBack = (ImageView)findViewById(R.id.back_img);
		titleBtnBack.setImageResource(R.drawable.btn_cancle_selector);
		titleBtnBack.setVisibility(View.VISIBLE);
		// Both buttons use this activity as listener; onClick tells them apart by view id.
		titleBtnBack.setOnClickListener(this);
		ImageView titleBtnMenu = (ImageView)findViewById(R.id.right_img);
		titleBtnMenu.setImageResource(R.drawable.btn_menu_selector);
    	titleBtnMenu.setVisibility(View.VISIBLE);
    	titleBtnMenu.setOnClickListener(this);
    }
    
	public void onClick(View v){
		if(v.getId() == R.id.back_img){
			finish();
		}else if(v.getId() == R.id.right_img){		
			showMenu();
		}
	}
	
	private void showMenu(){
		// A new dialog each time, kept in the field so the listener below can cancel it after any
		// choice, including an id outside 0 to 3.
		dialog = new DialogSelect(WebViewActivity.this, R.style.dialog_select, new DialogSelect.LeaveDialogListener() {			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if( id == 0 ){
					webview.reload();
				}else if( id == 1 ){
					ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(url);
					Toast.makeText(getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
				}else if( id == 2 ){
					showShare();
				}else if( id == 3){
					Intent intent = new Intent();
					// Hands the URL to whatever app handles ACTION_VIEW for it.
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}				
				dialog.cancel();
			}
		},"更多",new String[]{"刷新","复制链接","分享页面","在浏览器中打开"},-1);
		dialog.show();
	}
	
	private void showShare() {
		 // The SDK is initialised before the share panel is built. Every text field uses the title
		 // field, which is null when no title extra was passed, because a title found by
		 // onProgressChanged stays in a local variable.
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 oks.disableSSOWhenAuthorize();
		 oks.setTitle(title);
		 oks.setTitleUrl(url);
		 oks.setText(title);
		 oks.setUrl(url);
		 oks.setComment(title);
		 oks.setSite(title);
		 oks.setSiteUrl(url);
		 oks.setImageUrl("http://www.appserver.example/img/app_for_share.png");
		 oks.show(this);
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// With WebView history, back goes one page back and consumes the key. Otherwise the
			// activity finishes and the key still goes to super.
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Sends a HEAD request and returns the HTTP status code, or -1 on failure
	private int getRespStatus(String url){
	    // A new DefaultHttpClient is made per call, and only the status line is read, since a HEAD
	    // reply has no body.
	    int status = -1;
		try {
			 HttpHead httpHead = new HttpHead(url);
		     HttpClient client = new DefaultHttpClient();
		     HttpResponse resp = client.execute(httpHead);
		     status = resp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return status;
	}
	
}
