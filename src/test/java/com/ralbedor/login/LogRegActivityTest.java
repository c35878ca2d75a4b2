package com.ralbedor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbedor.login.Activity.LogRegActivity;
import com.ralbedor.view.View.BaseViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogRegActivityTest {

    private LogRegActivity open() {
        return Robolectric.buildActivity(LogRegActivity.class).setup().get();
    }

    @Test
    public void loginWithoutPhoneAsksForIt() {
        LogRegActivity activity = open();
        activity.findViewById(R.id.login_buttons).performClick();
        assertTrue(ShadowToast.showedToast("请输入用户名"));
    }

    @Test
    public void registerNeedsTheAgreementTicked() {
        LogRegActivity activity = open();
        activity.findViewById(R.id.register_set).performClick();
        assertTrue(ShadowToast.showedToast("请先阅读协议!"));
    }

    @Test
    public void titlesSwitchThePage() {
        LogRegActivity activity = open();
        BaseViewPager pager = (BaseViewPager) activity.findViewById(R.id.viewPager);
        activity.findViewById(R.id.register_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
