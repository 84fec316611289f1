/*
 * Checks the encoding of requests and replies through AuthcodeUtils, how CodeDataResult and
 * CodeMsgResult turn a reply into data, a message or an error, and that the stored cookies carry
 * the session to the server. reply() builds a reply the way the server encodes one, and the tests
 * feed it straight into setResponse with no network in between. The cookie test does go through
 * the server, using accountList, which reduces the callback to "ok" or the error code.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules the jobs rest on: the encoding of requests and replies, and the session that the
 * stored cookies carry.
 */
public class ProtocolTest extends UiTestBase {

    @Test
    public void authcodeRoundTripsAndRefusesAWrongKeyOrAlteredText() {
        String text = "{\"userName\":\"玩家\",\"password\":\"secret1\"}";
        String once = AuthcodeUtils.authcodeEncode(text, "123");
        String twice = AuthcodeUtils.authcodeEncode(text, "123");
        // Encoding is not deterministic: two encodings of the same text with the same key differ,
        // yet both decode back to that text.
        assertNotEquals(once, twice);
        assertEquals(text, AuthcodeUtils.authcodeDecode(once, "123"));
        assertEquals(text, AuthcodeUtils.authcodeDecode(twice, "123"));
        // Decoding does not throw in these cases: a wrong key, a changed character and an input
        // that is too short all give the empty string.
        assertEquals("", AuthcodeUtils.authcodeDecode(once, "124"));
        char[] altered = once.toCharArray();
        // The character is swapped for a different letter, so the text surely changes whichever
        // letter was there.
        altered[12] = altered[12] == 'A' ? 'B' : 'A';
        assertEquals("", AuthcodeUtils.authcodeDecode(new String(altered), "123"));
        assertEquals("", AuthcodeUtils.authcodeDecode("ab", "123"));
    }

    @Test
    public void aReplyGivesItsDataOrItsErrorAndOneThatDoesNotDecodeIsAnError() throws Exception {
        List<String> got = new ArrayList<>();
        CodeDataResult data = new CodeDataResult() {
            public void onSuccess(String result) { got.add(result); }
            public void onError(int code, String msg, Exception e) { got.add(code + " " + msg); }
        };
        CodeMsgResult message = new CodeMsgResult() {
            public void onSuccess(String result) { got.add(result); }
            public void onError(int code, String msg, Exception e) { got.add(code + " " + msg); }
        };
        // CodeDataResult hands over the reply's data object as a JSON string, while CodeMsgResult
        // hands over its message.
        data.setResponse(game, reply("{\"code\":0,\"message\":\"sent\",\"data\":{\"a\":1}}"));
        message.setResponse(game, reply("{\"code\":0,\"message\":\"sent\",\"data\":{\"a\":1}}"));
        // A nonzero code goes to onError with that code and the server's message.
        data.setResponse(game, reply("{\"code\":1002,\"message\":\"wrong password\",\"data\":{}}"));
        // Plain text that is not an encoded reply, and null, both end as error 1001 with the SDK's
        // own server-data error text.
        data.setResponse(game, "plain text");
        data.setResponse(game, null);
        String undecodable = "1001 " + string("yyj_sdk_return_data_error_from_server");
        assertEquals(Arrays.asList("{\"a\":1}", "sent", "1002 wrong password", undecodable, undecodable), got);
    }

    @Test
    public void theStoredCookiesCarryTheSessionToTheServer() {
        assertEquals("ok", accountList());
        // An extra cookie placed ahead of the stored ones must not hide the session.
        SPModel.setCookies(game, "lang=zh;&" + SPModel.getCookies(game));
        assertEquals("ok", accountList());
        SPModel.setCookies(game, "");
        // With no cookies there is no session, and the server answers with error code 1184.
        assertEquals("1184", accountList());
    }

    private static String reply(String json) throws Exception {
        // The same layering as a server reply: authcode with Config.SIGN_KEY, then URL-encoding in
        // UTF-8.
        return URLEncoder.encode(AuthcodeUtils.authcodeEncode(json, Config.SIGN_KEY), "UTF-8");
    }

    private String accountList() {
        String[] answer = new String[1];
        // Listing sub-accounts needs a session, which makes this call a check of whether the
        // cookies carry one.
        HttpModel.subsidiaryAccount(game, "list", "", SPModel.getUid(game), "", new CodeDataResult() {
            public void onSuccess(String data) { answer[0] = "ok"; }
            public void onError(int code, String msg, Exception e) { answer[0] = String.valueOf(code); }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
