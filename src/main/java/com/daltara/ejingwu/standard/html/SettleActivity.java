/*
 * Hosts the settle page in a WebView under a title bar, sends off-site links to other apps, and
 * hands picked images back to the page. onCreate sets the layout, then initView binds the title
 * bar and finds the WebView, then initWebView loads the page and installs the clients; initView
 * must run first because initWebView uses the webView field. A file input on the page reaches
 * onShowFileChooser, which stores the callback and launches a chooser; onActivityResult later
 * hands the chosen URIs to that callback and clears it. The back key and the left title icon both
 * step back through page history before closing the activity.
 */
package com.daltara.ejingwu.standard.html;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class SettleActivity extends BaseActivity {

  /**
   * Base address of the page: initWebView appends the route fragment to it, and isPortalUrl
   * compares only its scheme and host against a link.
   */
  public static final String HOST = "https://portal.example/weixin";
  private WebView webView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_container);
    initView();
    initWebView();
  }

  private void initView() {
    TitleLayout layout = (TitleLayout) findViewById(R.id.title_layout);
    layout.setTitle(getString(R.string.settle_one_key_pass), TitleLayout.WhichPlace.CENTER);
    layout.setTitle(getString(R.string.my_settle_apply), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Opens the apply-list screen only when CommonUtils.isFastDoubleClick returns false, so a
        // quick second tap doesn't start it twice.
        if(!CommonUtils.isFastDoubleClick()) {
          startActivity(new Intent(v.getContext(), MySettleActivity.class));
        }
      }
    });
    layout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back arrow steps back in page history first, so the activity closes only when the
        // WebView has no earlier page.
        if(webView.canGoBack()) {
          webView.goBack();
        } else {
          finish();
        }
      }
    });
    webView = (WebView) findViewById(R.id.web_view);
  }

  private void initWebView() {
    // Requests HOST followed by the fragment route; the settings and clients below are then
    // applied to the same WebView.
    webView.loadUrl(HOST + "/#/settle");
    WebSettings settings = webView.getSettings();
    settings.setDomStorageEnabled(true);
    settings.setJavaScriptEnabled(true);
    // The application cache is kept under the app's own cache directory.
    final String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
    settings.setAppCachePath(appCachePath);
    settings.setAllowFileAccess(true);
    settings.setAppCacheEnabled(true);
    settings.setSupportZoom(false);
    settings.setAllowContentAccess(true);
    settings.setBlockNetworkImage(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop on, compatibility mode lets an HTTPS page load some insecure subresources;
      // older versions have no such setting.
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    // Page script reaches this object as window.JSInterface.
    webView.addJavascriptInterface(new DaltaraJavaScriptInterface(this), "JSInterface");
    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false leaves the alert to the WebView's default handling.
        return false;
      }

      // For Android Version >= 5.0
      @Override
      public boolean onShowFileChooser(WebView webView,
                                       ValueCallback<Uri[]> filePathCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is held until onActivityResultAboveL answers it; returning true tells the
        // WebView the request is taken and the callback will be called.
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
      }
    });
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link on the same scheme and host stays in this WebView; any other link goes to the
        // system as a VIEW intent. Returning true stops the WebView from loading the link on its
        // own.
        if (isPortalUrl(url)) {
          view.loadUrl(url);
        } else {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } catch (ActivityNotFoundException e) {
            // When no app can open the link, nothing opens and the exception goes to
            // ThrowableExtension.printStackTrace.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
          }
        }
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
      }

      @Override
      public void onPageFinished(WebView view, String url) {
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 默认处理会取消加载
        super.onReceivedSslError(view, handler, error);
      }
    });
  }

  /**
   * A link counts as part of the portal when its scheme and host match HOST, ignoring case, port
   * and path; a null url returns false. Example: the same host over https with another path
   * returns true, while the same host over http returns false. A relative url parses to a null
   * scheme, so equalsIgnoreCase returns false.
   */
  static boolean isPortalUrl(String url) {
    if (url == null) {
      return false;
    }
    Uri base = Uri.parse(HOST);
    Uri target = Uri.parse(url);
    return base.getScheme().equalsIgnoreCase(target.getScheme())
            && base.getHost().equalsIgnoreCase(target.getHost());
  }

  private ValueCallback<Uri> uploadMessage;
  /**
   * Callback from onShowFileChooser; it is answered once and then set to null, so a later result
   * is dropped.
   */
  private ValueCallback<Uri[]> uploadMessageAboveL;
  /**
   * Request code that ties the chooser's result back to onActivityResult.
   */
  private int FILE_CHOOSER_RESULT_CODE = 257;

  private void openImageChooserActivity() {
    // Asks for any openable image and wraps the request in a system chooser so the user picks the
    // app.
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("image/*");
    this.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == FILE_CHOOSER_RESULT_CODE) {
      // A result that arrives with no pending callback is dropped.
      if (null == uploadMessage && null == uploadMessageAboveL) return;
      // A cancelled pick or a missing intent gives null for the single-URI callback.
      Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
      if (uploadMessageAboveL != null) {
        onActivityResultAboveL(requestCode, resultCode, intent);
      } else if (uploadMessage != null) {
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
    if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
      return;
    }
    Uri[] results = null;

    // Only an OK result that carries an intent fills results; otherwise null is passed, which the
    // WebView reads as a cancelled pick.
    if (resultCode == Activity.RESULT_OK) {
      if (intent != null) {
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        // Multiple picks arrive as ClipData, and each item's URI fills one slot of the array.
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        // When the intent also carries a data URI, that single URI replaces the ClipData list.
        if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
      }
    }
    // The callback is answered, even with null, and then cleared.
    uploadMessageAboveL.onReceiveValue(results);
    uploadMessageAboveL = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key with page history steps back and consumes the key; any other key, or back on
    // the first page, goes to the default Activity handling.
    boolean isCompleted = true;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
    } else {
      isCompleted = super.onKeyDown(keyCode, event);
    }
    return isCompleted;
  }
}
