/*
 * Robolectric tests of the about screen's company link and phone rows. With no app that handles
 * their intents, the link opens WebActivity with the company URL and the phone row starts nothing.
 * Once an outside handler is registered for each intent, the link starts an ACTION_VIEW intent and
 * the phone row starts an ACTION_DIAL intent. The helper registers an outside activity for one
 * exact intent in the shadow package manager, so the about screen finds an app that can take it.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.garralio.fastmeeting.ui.AboutActivity;
import com.garralio.fastmeeting.ui.MainTopRightSetting;
import com.garralio.fastmeeting.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {

    /**
     * The match covers action, data and category together, so the intent the screen builds must be
     * the same; a null category adds none.
     */
    private static void handles(AboutActivity about, String action, String uri, String category) {
        Intent intent = new Intent(action, Uri.parse(uri));
        if (category != null) intent.addCategory(category);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void withoutBrowserTheLinkOpensTheInAppPageAndThePhoneDoesNothing() {
        MainTopRightSetting s = Robolectric.buildActivity(MainTopRightSetting.class).setup().get();
        s.click_about(null);
        // The settings screen's about entry must lead to AboutActivity before its rows can be
        // tapped.
        AboutActivity about = next(s, AboutActivity.class);
        tap(about, R.id.company_url_set_rl1);
        WebActivity web = next(about, WebActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(web.getString(R.string.COMPANY_URL), shadowOf(view).getLastLoadedUrl());
        // No dialer is registered in this test, so the phone row must start no activity at all.
        tap(about, R.id.company_num_set_rl1);
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void browserAndDialerAreUsedWhenPresent() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String url = about.getString(R.string.COMPANY_URL);
        // The browser entry carries CATEGORY_BROWSABLE, so only an intent with that category
        // resolves to it.
        handles(about, Intent.ACTION_VIEW, url, Intent.CATEGORY_BROWSABLE);
        handles(about, Intent.ACTION_DIAL, "tel:" + about.getString(R.string.COMPANY_NUM), null);
        tap(about, R.id.company_url_set_rl1);
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        tap(about, R.id.company_num_set_rl1);
        // The expected number is written out as a literal, so a change to COMPANY_NUM means
        // changing it here too.
        assertEquals("tel:400-000-0000", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
