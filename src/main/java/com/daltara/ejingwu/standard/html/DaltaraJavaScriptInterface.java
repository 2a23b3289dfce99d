/*
 * Exposes native calls to the page's JavaScript once an instance is added to a WebView. Token and
 * user-info calls answer directly, with the user serialized to JSON by Gson. playVideo starts a
 * viewer itself, and the remaining calls forward to the JsEventListener set through
 * setJsEventListener; each forwarding call checks that listener for null, so it does nothing until
 * one is set.
 */
package com.daltara.ejingwu.standard.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

public class DaltaraJavaScriptInterface {

    private Context context;
    private JsEventListener listener;

    public void setJsEventListener(JsEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * Implemented by the hosting screen; calls reach it on the WebView's JavaScript thread, not
     * the UI thread.
     */
    interface JsEventListener
    {
        void updateTitle(String title);
        void goToOCR();
        void gotoNavigation(String json);
        void startAudioRecord();
        void playAudio(String path, String action);
    }

    public DaltaraJavaScriptInterface(Context c) {
        context = c;
    }


    @JavascriptInterface
    public String getToken()
    {
        return UserInfoHelper.getInstance().getPrivateToken();
    }

    @JavascriptInterface
    public String getUserInfo()
    {
        UserBean user = UserInfoHelper.getInstance().getUser();
        return new Gson().toJson(user);
    }

    @JavascriptInterface
    public void updateTitle(String title)
    {
        if (listener !=null)
        listener.updateTitle(title);
    }


    @JavascriptInterface
    public void playVideo(String url){
        // The MIME type is always video/mp4, whatever the URL points to.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void goToOCR()
    {
        if (listener !=null)
            listener.goToOCR();
    }

    @JavascriptInterface
    public void gotoNavigation(String json)
    {
        if (listener !=null)
            listener.gotoNavigation(json);
    }

    @JavascriptInterface
    public void startAudioRecord()
    {
        if (listener !=null)
            listener.startAudioRecord();
    }

    @JavascriptInterface
    public void playVoice(String path,String action)
    {
        if (listener !=null)
            listener.playAudio(path,action);
    }




}
