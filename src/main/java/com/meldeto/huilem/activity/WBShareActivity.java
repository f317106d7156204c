/*
 * Empty subclass of the Umeng Weibo share callback activity, reusing its behaviour.
 */
package com.meldeto.huilem.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
