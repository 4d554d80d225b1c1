/*
 * Robolectric tests for the JSON rules of RemoteConfig, ApiResult, XkPayload and ErrorReport in
 * the report package, and of ShareInfo's setters. RemoteConfig keeps only the keys it found and
 * copies the id only when asked. ApiResult sorts a response into success, refusal or a result that
 * carries config. The expected JSON strings fix key order and how mistyped values are coerced. The
 * tests share no state.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.shubao.xinstall.core.result.ResultCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.qqshare.ShareInfo;

@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

    @Test
    public void remoteConfigKeepsOnlyPresentKeysAndCopiesTheIdOnlyAtInit() {
        // Mistyped values are coerced rather than dropped: the non-boolean string becomes false
        // and the non-numeric period 0; absent keys stay null.
        RemoteConfig parsed = RemoteConfig.fromJson(
                "{\"eventStatsEnabled\":\"yes\",\"reportPeriod\":\"x\",\"xinstallId\":\"id1\"}");
        assertFalse(parsed.getEventStatsEnabled());
        assertEquals(Long.valueOf(0), parsed.reportPeriod);
        assertNull(parsed.aliveStatsEnabled);
        // toString writes only non-null fields, in a fixed order; unparseable input yields an
        // empty config.
        assertEquals("{\"eventStatsEnabled\":false,\"reportPeriod\":0,\"xinstallId\":\"id1\"}", parsed.toString());
        assertEquals("{}", RemoteConfig.fromJson("not json").toString());

        RemoteConfig held = new RemoteConfig();
        // With false, xinstallId is not copied; aliveStatsEnabled then reads FALSE, although the
        // source left it null.
        held.copyFrom(parsed, false);
        assertNull(held.xinstallId);
        assertEquals(Boolean.FALSE, held.aliveStatsEnabled);
        held.copyFrom(parsed, true);
        assertEquals("id1", held.xinstallId);
        // Serialising and parsing back gives the same string.
        assertEquals(held.toString(), RemoteConfig.fromJson(held.toString()).toString());
    }

    @Test
    public void apiResultSplitsSuccessFailureAndConfig() {
        // Code 0000 is success; data is the map without its config entry, which is split off into
        // config.
        ApiResult ok = ApiResult.parse("{\"retCode\":\"0000\",\"retMsg\":\"m\",\"map\":{\"a\":1,\"config\":{\"isProhibit\":true}}}");
        assertEquals(ResultCode.SUCCESS, ok.status);
        assertEquals("{\"a\":1}", ok.data);
        assertTrue(RemoteConfig.fromJson(ok.config).getProhibit());

        // Another code without config gives RESP200 and a message of the form "code : msg".
        ApiResult refused = ApiResult.parse("{\"retCode\":\"1002\",\"retMsg\":\"x\"}");
        assertEquals(ResultCode.RESP200, refused.status);
        assertEquals("1002 : x", refused.message);

        // A config inside the map turns the non-success code into SUCCESS, with retCode set to -1
        // and no data.
        ApiResult withConfig = ApiResult.parse("{\"retCode\":\"1002\",\"map\":{\"config\":\"{}\"}}");
        assertEquals(ResultCode.SUCCESS, withConfig.status);
        assertEquals("-1", withConfig.retCode);
        assertNull(withConfig.data);

        assertNull(ApiResult.parse("<html>"));
    }

    @Test
    public void xkPayloadAndErrorReportSerializeAsWritten() throws Exception {
        // A null payload serialises as type 0.
        assertEquals("{\"xkType\":0}", XkPayload.toJson(null));
        XkPayload payload = XkPayload.fromJson("{\"xkText\":\"t\",\"xkType\":1}");
        // The type is a bit set: adding 4 to type 1 gives 5, while bit 2 stays clear.
        payload.addFlag(4);
        assertTrue(payload.hasFlag(4));
        assertFalse(payload.hasFlag(2));
        assertEquals("{\"xkText\":\"t\",\"xkType\":5}", XkPayload.toJson(payload));
        assertNull(XkPayload.fromJson(""));

        ErrorReport report = new ErrorReport();
        report.apiUrl = "u";
        report.isDnsFailed = true;
        // isDnsFailed is written under the key isDNSFailed; the unset statusCode is left out, and
        // baseInfo carries device fields such as the model.
        JSONObject json = report.toJson();
        assertEquals("u", json.getString("apiUrl"));
        assertTrue(json.getBoolean("isDNSFailed"));
        assertFalse(json.has("statusCode"));
        assertEquals("robolectric", json.getJSONObject("baseInfo").getString("model"));
    }

    @Test
    public void shareInfoLocksAndKeepsAValueAgainstEmptyOnes() {
        ShareInfo info = ShareInfo.create();
        // Unset fields read as an empty string. setTitle ignores an empty value, and after
        // withTitle later setTitle calls are ignored; withImageUrl(null) locks the field at empty.
        assertEquals("", info.getTitle());
        info.setTitle("A");
        info.setTitle("");
        assertEquals("A", info.getTitle());
        info.withTitle("B").setTitle("C");
        assertEquals("B", info.getTitle());
        info.withImageUrl(null).setImageUrl("x");
        assertEquals("", info.getImageUrl());
        assertNull(info.getResult());
    }
}
