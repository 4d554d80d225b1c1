/*
 * Robolectric tests for ClientInfo: the semicolon-separated user agent string, the stored
 * triple-DES key, and the virtual IMSI and IMEI values. Before each test, GlobalContext is
 * initialised with the test application and the static DesKeyHolder.tridesKey is cleared, so no
 * key is cached from an earlier test.
 */
package norrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import global.BizContext;
import global.GlobalContext;
import identity.IdentityInfo;
import secure.DesKeyHolder;
import util.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class ClientInfoTest {

    private final BizContext biz = BizContext.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        DesKeyHolder.tridesKey = null;
    }

    @Test
    public void userAgentJoinsFieldsInWrittenOrderWithEnvPartForProvider() throws Exception {
        ClientInfo ci = new ClientInfo();
        String ua = ci.buildUserAgent(biz, null, true);
        assertTrue(ua, ua.startsWith("Msp/15.8.08 (Android;") && ua.endsWith(")"));
        // The closing parenthesis is dropped, and the limit of -1 keeps trailing empty fields,
        // giving 23.
        String[] f = ua.substring(0, ua.length() - 1).split(";", -1);
        assertEquals(23, f.length);
        assertEquals(DeviceInfo.getIdStore(app).getId(), f[6]);
        assertEquals("1", f[8]);
        // Without a provider, the field at index 11 holds the text "null".
        assertEquals("null", f[11]);
        assertEquals("-1;-1;sdk-and-lite", f[16] + ";" + f[17] + ";" + f[18]);
        assertEquals(ClientInfo.getVirtualImsi() + ";" + ClientInfo.getVirtualImei() + ";-1;00",
                f[19] + ";" + f[20] + ";" + f[21] + ";" + f[22]);

        IdentityInfo provider = IdentityInfo.getInstance(app);
        // With a provider, field 11 holds its extra info and an env part follows ";;;"; that
        // part's first field is empty and its second is Base64 JSON holding the package name.
        String[] parts = ci.buildUserAgent(biz, provider, true).split(";;;");
        f[11] = provider.getExtraInfo();
        assertEquals(String.join(";", f), parts[0]);
        String[] env = parts[1].substring(0, parts[1].length() - 1).split(";");
        assertEquals("", env[0]);
        assertEquals(app.getPackageName(),
                new JSONObject(new String(Base64.decode(env[1], Base64.NO_WRAP), "UTF-8")).getString("pkg"));
    }

    @Test
    public void virtualIdsAreMadeOnceAndTridesKeyIsStoredAndRefreshed() {
        String key = "0123456789abcdefghijkl";
        // The empty key is ignored. The key is kept both in the static field and in the default
        // preferences, and GlobalContext reloads it from the preferences once the static is
        // cleared.
        ClientInfo.saveTridesKey(key);
        ClientInfo.saveTridesKey("");
        assertEquals(key, DesKeyHolder.tridesKey);
        assertEquals(key, PreferenceManager.getDefaultSharedPreferences(app).getString("trideskey", null));
        DesKeyHolder.tridesKey = null;
        assertEquals(key, GlobalContext.getInstance().getTridesKey());

        // Without a device IMSI, the virtual IMSI is the key's characters 3 through 17; saving a
        // new key later leaves both ids unchanged.
        assertEquals("3456789abcdefgh", ClientInfo.getVirtualImsi());
        String imei = ClientInfo.getVirtualImei();
        ClientInfo.saveTridesKey("zyxwvutsrqponmlkjihgfedcba");
        assertEquals("3456789abcdefgh", ClientInfo.getVirtualImsi());
        assertEquals(imei, ClientInfo.getVirtualImei());
    }

    @Test
    public void virtualIdsComeFromTheDeviceWhenItHasAnImei() {
        // With the permission granted and device ids set, those ids are returned as they are.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("861234567890123", ClientInfo.getVirtualImei());
        assertEquals("460001234567890", ClientInfo.getVirtualImsi());
    }
}
