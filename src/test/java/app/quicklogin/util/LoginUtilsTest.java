/*
 * Robolectric tests for LoginUtils covering JSON parsing into entity classes, the
 * signing-certificate digest, carrier type from the SIM operator code and connectivity, the
 * privacy agreement text with its clickable links, and small parse and hex helpers. Device state
 * is staged through TestDevice.set, and signing info through package-manager and SigningInfo
 * shadows.
 */
package app.quicklogin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.netease.nis.quicklogin.entity.CMPrefetchNumber;
import com.netease.nis.quicklogin.entity.CTLoginAuth;
import com.netease.nis.quicklogin.entity.CTPrefetchNumber;
import com.netease.nis.quicklogin.entity.PreCheckEntity;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void parseEntityMapsTheKnownTypesOnly() {
        // Nested objects map too: data becomes a PreCheckEntity.Data carrying token and
        // operatorType.
        PreCheckEntity pre = (PreCheckEntity) LoginUtils.parseEntity(
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t1\",\"operatorType\":3}}", PreCheckEntity.class);
        assertEquals(200, pre.code);
        assertEquals("t1", pre.data.token);
        assertEquals(3, pre.data.operatorType);
        assertEquals("t2", ((PreCheckEntity.Data) LoginUtils.parseEntity("{\"token\":\"t2\"}", PreCheckEntity.Data.class)).token);
        assertEquals("189****0000", ((CTPrefetchNumber) LoginUtils.parseEntity("{\"result\":0,\"number\":\"189****0000\"}", CTPrefetchNumber.class)).number);
        // The unknown extra key is ignored rather than failing the parse.
        assertEquals("103000", ((CMPrefetchNumber) LoginUtils.parseEntity("{\"resultCode\":\"103000\",\"extra\":1}", CMPrefetchNumber.class)).resultCode);
        assertEquals("ac", ((CTLoginAuth) LoginUtils.parseEntity("{\"accessCode\":\"ac\"}", CTLoginAuth.class)).accessCode);

        // String, Integer and text that is not JSON give null instead of throwing.
        assertNull(LoginUtils.parseEntity("{\"a\":1}", String.class));
        assertNull(LoginUtils.parseEntity("{\"a\":1}", Integer.class)); // no no-argument constructor
        assertNull(LoginUtils.parseEntity("{not json", CTLoginAuth.class));
    }

    @Test
    public void signatureMd5IsUppercaseHexOfTheFirstSigner() {
        Application app = RuntimeEnvironment.getApplication();
        // With no signing info installed, the method returns null rather than throwing.
        assertNull(LoginUtils.getSignatureMd5(app)); // no signing info
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        // Two signatures are installed, so the method sees more than one signer.
        shadowOf(info.signingInfo).setSignatures(new Signature[] {
                new Signature(new byte[] {0x30, (byte) 0x82, 0x01, 0x0a, 0x02}), new Signature(new byte[] {1})});
        // The expected value is 32 uppercase hex characters, a single 16-byte digest, even though
        // two signers are present.
        assertEquals("A422E9C885F9F269321079026A264B57", LoginUtils.getSignatureMd5(app));
    }

    @Test
    public void carrierFollowsTheSimOperatorAndDataState() throws Exception {
        // Each row pairs a SIM operator code with the type that all three lookups must return, and
        // the six codes cover types 2, 3 and 1, two codes each.
        String[][] sims = {{"46000", "2"}, {"46007", "2"}, {"46001", "3"}, {"46009", "3"}, {"46003", "1"}, {"46011", "1"}};
        for (String[] sim : sims) {
            int expected = Integer.parseInt(sim[1]);
            Application app = TestDevice.set(sim[0], true, false, true, "");
            // The operator code is passed as the failure message, so a failing row names itself.
            assertEquals(sim[0], expected, LoginUtils.getCarrierType(app));
            assertEquals(sim[0], expected, LoginUtils.getOperatorFromNetInfo(app));
            assertEquals(sim[0], expected, LoginUtils.getSimOperatorType(app));
        }
        // Wi-Fi only: the mobile data switch decides.
        Application app = TestDevice.set("46001", false, true, false, "");
        assertFalse(LoginUtils.isMobileDataEnabled(app));
        // With the data switch off, getCarrierType gives 4, while getOperatorFromNetInfo still
        // reports the SIM's type 3.
        assertEquals(4, LoginUtils.getCarrierType(app));
        assertEquals(3, LoginUtils.getOperatorFromNetInfo(app));
        app = TestDevice.set("46001", false, true, true, "");
        assertTrue(LoginUtils.isMobileDataEnabled(app));
        // Switching data on, with the same SIM and connectivity, brings getCarrierType back to 3.
        assertEquals(3, LoginUtils.getCarrierType(app));
        // No network at all, and a SIM of another operator.
        assertEquals(5, LoginUtils.getCarrierType(TestDevice.set("46001", false, false, true, "")));
        app = TestDevice.set("31026", true, true, true, "");
        // 5 comes back for a code outside the table even with every flag set, and also for an
        // empty operator code.
        assertEquals(5, LoginUtils.getCarrierType(app));
        assertEquals(5, LoginUtils.getOperatorFromNetInfo(app));
        assertEquals(5, LoginUtils.getSimOperatorType(app));
        assertEquals(5, LoginUtils.getSimOperatorType(TestDevice.set("", true, false, true, "")));
    }

    @Test
    public void privacyTextCarriesClickableProtocolsInBothLayouts() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> clicks = new ArrayList<>();
        // One config and one TextView serve three calls, so each later block changes only the
        // settings it names and inherits the rest.
        UnifyUiConfig config = new UnifyUiConfig()
                .setPrivacyTextStart("Agree ").setPrivacyTextEnd(".").setPrivacyTextStartSize(12)
                .setProtocolConnect(" and ").setUserProtocolConnect(", ")
                .setProtocolText("Terms").setProtocolLink("https://example.test/terms")
                .setProtocol2Text("Privacy").setProtocol2Link("https://example.test/privacy").setCustomProtocol2NavTitle("Privacy policy")
                .setCtProtocolNavTitle("Telecom terms").setPrivacyProtocolColor(0xff0000ff).setPrivacyTextColor(0xff333333)
                .setClickEventListener((id, url, title) -> clicks.add(id + " " + url + " " + title));
        String ct = "《" + ProtocolConstants.ctProtocolName + "》";

        TextView view = new TextView(app);
        LoginUtils.setPrivacyText(2, config, view);
        // The order is start text, operator link, protocolConnect, first protocol,
        // userProtocolConnect, second protocol, then end text.
        assertEquals("Agree " + ct + " and Terms, Privacy.", view.getText().toString());
        // LinkMovementMethod makes the ClickableSpans respond to taps.
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) view.getText();
        AbsoluteSizeSpan[] size = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(1, size.length);
        assertEquals(DisplayUtils.sizeToPx(app, 12), size[0].getSize());
        // The single size span, 12 converted by DisplayUtils.sizeToPx, ends at offset 6, so only
        // "Agree " is resized.
        assertEquals("Agree ".length(), text.getSpanEnd(size[0]));
        assertEquals(List.of(ct, "Terms", "Privacy"), clickAll(view, text));
        // The listener ids are 1 for the operator link and 2 and 3 for the two protocols. The
        // operator link takes the nav title set for type 2, the second protocol its custom title,
        // and the first protocol its own text.
        assertEquals(List.of("1 " + ProtocolConstants.ctProtocolUrl + " Telecom terms",
                "2 https://example.test/terms Terms", "3 https://example.test/privacy Privacy policy"), clicks);
        Intent opened = shadowOf(app).getNextStartedActivity(); // the last link tapped
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // A tap also starts an ACTION_VIEW intent for the link's URL, as the last tap shows here.
        assertEquals("https://example.test/privacy", opened.getDataString());

        // Operator last, brackets hidden, another operator falling back to the shared nav title.
        clicks.clear();
        config.setOperatorPrivacyAtLast(true).setHidePrivacySmh(true).setProtocolNavTitle("Operator terms");
        LoginUtils.setPrivacyText(0, config, view);
        String cm = ProtocolConstants.cmProtocolName;
        // The operator link now comes last, after protocolConnect, and without its brackets.
        assertEquals("Agree Terms, Privacy and " + cm + ".", view.getText().toString());
        assertEquals(List.of("Terms", "Privacy", cm), clickAll(view, (Spanned) view.getText()));
        // The operator link keeps id 1 even though it is now the third span, and type 0 uses the
        // shared protocolNavTitle.
        assertEquals("1 " + ProtocolConstants.cmProtocolUrl + " Operator terms", clicks.get(2));

        // With no protocol colour only the operator's link is clickable.
        config.setPrivacyProtocolColor(0);
        LoginUtils.setPrivacyText(1, config, view);
        // Type 1 selects cuProtocolName, which is the only clickable range left.
        assertEquals(List.of(ProtocolConstants.cuProtocolName), clickAll(view, (Spanned) view.getText()));
    }

    private static List<String> clickAll(TextView view, Spanned text) {
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans returns spans in no positional order, so they are sorted by start offset, and
        // subtracting text offsets cannot overflow.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<String> ranges = new ArrayList<>();
        for (ClickableSpan span : spans) {
            ranges.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            // Clicking in text order makes the listener record events in the order the ranges
            // appear.
            span.onClick(view);
        }
        return ranges;
    }

    @Test
    public void parseAndHexHelpers() {
        assertEquals(12, LoginUtils.parseIntOrDefault("12", 7));
        assertEquals(7, LoginUtils.parseIntOrDefault(null, 7));
        // The input is not trimmed, so a leading space makes the parse fail and the default is
        // returned.
        assertEquals(7, LoginUtils.parseIntOrDefault(" 12", 7));
        // 2147483648 is Integer.MAX_VALUE plus 1, so overflow also yields the default.
        assertEquals(7, LoginUtils.parseIntOrDefault("2147483648", 7));
        assertEquals(-1, LoginUtils.parseIntOrNegative("x"));
        // The result is the UTF-8 bytes in lowercase hex: A is 41, the newline is 0a, and é is the
        // two bytes c3 a9.
        assertEquals("410ac3a9", LoginUtils.toHex("A\né"));
        assertEquals("", LoginUtils.toHex(""));
        // A Class object such as Object[].class stays strongly reachable through its loader, so
        // the weak reference cannot be cleared during the test.
        assertTrue(LoginUtils.isReferenceAlive(new WeakReference<>(new Object[0].getClass())));
        assertFalse(LoginUtils.isReferenceAlive(new WeakReference<>(null)));
        // A reference holding null and a null reference both count as not alive.
        assertFalse(LoginUtils.isReferenceAlive(null));
    }
}
