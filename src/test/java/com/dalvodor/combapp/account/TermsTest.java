/*
 * Follows the service-terms link on the 注册 tab into WebViewActivity and checks the URL it loads.
 * The page's menu is then used to copy that URL to the clipboard and to share it; the share's
 * parameters are read back from ShareSDK.shared. menuItem opens the menu with the right_img button
 * and picks the item at the given index through AppTestCase's pick.
 */
package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.AppLoginActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.sharesdk.framework.ShareSDK;

public class TermsTest extends AppTestCase {

    @Test
    public void termsLinkOpensServicePageWhoseMenuCopiesAndShares() {
        AppLoginActivity a = Robolectric.setupActivity(AppLoginActivity.class);
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        tap(a, R.id.tv_register_service);
        WebViewActivity web = next(a, WebViewActivity.class);
        String url = "http://www.app-host.example/SpaceShareSystem/service.html";
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so nothing is
        // fetched.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        menuItem(web, 1); // 复制链接
        ClipboardManager cm = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getText().toString());

        menuItem(web, 2); // 分享页面
        // The first recorded share must carry the page URL under the url key.
        assertEquals(url, ShareSDK.shared.get(0).get("url"));
    }

    private static void menuItem(WebViewActivity web, int index) {
        tap(web, R.id.right_img);
        pick(index);
    }
}
