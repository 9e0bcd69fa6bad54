/*
 * Subclass that adds nothing and inherits all of WebViewActivity's behaviour unchanged.
 */
package com.tencent.qqcalendar.view;

public class WXWebViewActivity extends WebViewActivity {

}
