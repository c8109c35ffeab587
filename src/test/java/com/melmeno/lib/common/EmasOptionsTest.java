/*
 * Checks that EmasOptions read by fromJson from settings nested under "private_cloud_config" equal
 * the same settings set through the EmasOptions and MtopOptions builders. Equality must hold both
 * by equals and by hashCode. Changing a nested ACCS field afterwards must break that equality.
 * fromJson must return null for text that is not JSON and for JSON without that wrapping key.
 */
package com.melmeno.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmasOptionsTest {

    @Test
    public void optionsParsedFromJsonEqualTheOnesBuilt() {
        String json = "{\"private_cloud_config\":{\"Appkey\":\"k\",\"AppSecret\":\"s\",\"ChannelId\":\"c\","
                + "\"UseHttp\":true,\"ACCS\":{\"Domain\":\"accs.example\"},"
                + "\"MTOP\":{\"Domain\":\"mtop.example\",\"GlobalSpdySwitch\":true},"
                + "\"AutoStartSdks\":[\"HA\"],\"StartActivity\":\"Boot\"}}";
        AccsOptions accs = new AccsOptions();
        accs.Domain = "accs.example";
        EmasOptions built = new EmasOptions.Builder().setAppkey("k").setAppSecret("s").setChannelId("c")
                .setUseHttp(true).setAccsOptions(accs)
                .setMtopOptions(new MtopOptions.Builder().setDomain("mtop.example").setGlobalSpdySwitch(true).build())
                .setAutoStartSdks(Arrays.asList("HA")).setStartActivity("Boot").build();

        EmasOptions parsed = EmasOptions.fromJson(json);
        assertEquals(built, parsed);
        assertEquals(built.hashCode(), parsed.hashCode());

        // Changing a field inside the nested ACCS object must make the two differ, so equals has
        // to compare nested options and not only top-level fields.
        parsed.ACCS.Domain = "other";
        assertNotEquals(built, parsed);
    }

    @Test
    public void malformedOrWrappedlessJsonGivesNull() {
        assertNull(EmasOptions.fromJson("{not json"));
        // Valid JSON, but with the settings at top level instead of under private_cloud_config, so
        // fromJson returns null here as well.
        assertNull(EmasOptions.fromJson("{\"Appkey\":\"k\"}"));
    }
}
