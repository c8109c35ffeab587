package com.prinerel.amh.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void valuesComeBackWithTheTypeOfTheDefaultAndStayInTheirFile() {
        Context context = RuntimeEnvironment.getApplication();
        // nothing stored: the default comes back
        assertEquals(1, (int) (Integer) SPUtils.get(context, "jiaoyi", 1, "13800000000"));
        assertEquals("", SPUtils.get(context, "username", "", "user_info"));

        SPUtils.put(context, "username", "13800000000", "user_info");
        SPUtils.put(context, "jiaoyi", 3, "13800000000");

        assertEquals("13800000000", SPUtils.get(context, "username", "", "user_info"));
        assertEquals(3, (int) (Integer) SPUtils.get(context, "jiaoyi", 1, "" + SPUtils.get(context, "username", "", "user_info")));
        // another file does not see it
        assertEquals(1, (int) (Integer) SPUtils.get(context, "jiaoyi", 1, "user_info"));
    }
}
