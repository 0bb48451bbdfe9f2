// Stand-in for the app's backend, login area: area codes, the safety-check setting, SMS codes (random, logged,
// 10 minutes), sign-in by code or password, register, set password, sign-out, close account, missing profile
// data and the version record, all on the users and tokens of server.Backend.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.talveria.app.util.AESOperator;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class LoginArea {

    private static final long CODE_SECONDS = 600;

    private LoginArea() {
    }

    static void register(Backend b) {
        b.route("/login/getAreaCode", r -> areaCodes(b));
        b.route("/login/getVerifySet", r -> verifySet(b, r));
        b.route("/login/sendSms", r -> sendSms(b, r));
        b.route("/login/loginBySms", r -> loginBySms(b, r));
        b.route("/login/register", r -> register(b, r));
        b.route("/login/loginByPwd", r -> loginByPwd(b, r));
        b.route("/login/setPwd", r -> setPwd(b, r));
        b.route("/login/loginOut", r -> {
            r.requireUser();
            b.tokens.remove(r.token);
            return null;
        });
        b.route("/public/sendSms", r -> publicSendSms(b, r));
        b.route("/my/closeAccount", r -> closeAccount(b, r));
        b.route("/my/cancelUserReason", r -> cancelReasons(b, r));
        b.route("/my/checkMissInfo", r -> checkMissInfo(b, r));
        b.route("/my/addMissInfo", r -> addMissInfo(b, r));
        b.route("/public/versionCheck", r -> b.obj("l", b.version));
        b.route("/public/versionHandCheck", r -> b.obj("l", b.version));
    }

    private static Object areaCodes(Backend b) {
        JsonArray common = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : b.seed.getAsJsonArray("areaCodes")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = b.obj("name", c.get("name"), "name1", c.get("name1"), "value", c.get("value"), "choose", c.get("choose"));
            if (c.get("common").getAsBoolean()) {
                common.add(item);
            }
            all.add(item.deepCopy());
        }
        // the empty-value row of the short list opens the full list
        common.add(b.obj("name", "", "name1", b.text("areaCodeMore"), "value", "", "choose", 0));
        JsonArray codes = new JsonArray();
        codes.add(b.obj("t", "common", "l", common));
        codes.add(b.obj("t", "all", "l", all));
        return b.obj("codes", codes);
    }

    private static void checkPhone(Backend.Request r) {
        if (r.param("phone").isEmpty()) {
            throw Backend.fail("Please enter your phone number.");
        }
        if (!r.param("phone").matches("[0-9]{5,15}") || !r.param("phoneCode").matches("[0-9]{1,4}")) {
            throw Backend.fail("Please enter a valid phone number.");
        }
    }

    /** secretKey = URL-encoded Base64 of AES/ECB/PKCS5Padding("phoneCode,phone"), URL-encoded once more by the form. */
    private static void checkSecret(Backend.Request r, String key) {
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] raw = Base64.getDecoder().decode(URLDecoder.decode(r.param("secretKey"), StandardCharsets.UTF_8));
            plain = new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            plain = null;
        }
        if (!(r.param("phoneCode") + "," + r.param("phone")).equals(plain)) {
            throw Backend.fail("Verification failed, please try again.");
        }
    }

    private static Backend.User user(Backend b, Backend.Request r) {
        Backend.User u = b.userByPhone(r.param("phone"));
        return u != null && u.phoneCode.equals(r.param("phoneCode")) ? u : null;
    }

    private static Object verifySet(Backend b, Backend.Request r) {
        checkPhone(r);
        checkSecret(r, AESOperator.KEY_AEXVERIFY);
        JsonObject verify = b.seed.getAsJsonObject("verify");
        Backend.User u = user(b, r);
        boolean check = u != null && u.safetyCheck;
        JsonObject data = b.obj("t", check ? "1" : "0", "passwordTip", verify.get("passwordTip"),
                "passwordTip1", verify.get("passwordTip1"), "passwordTip2", verify.get("passwordTip2"),
                "alertForgetObj", verify.get("alertForgetObj"));
        if (check) {
            // the page lies on the web host the app is pointed at (the stand-in's /h5)
            data.addProperty("url", b.url() + verify.get("url").getAsString());
            data.add("appkey", verify.get("appkey"));
            data.add("scene", verify.get("scene"));
            data.addProperty("token", b.randomHex(16));
        }
        return data;
    }

    private static Backend.Sms newCode(Backend b, String phone, String phoneCode) {
        Backend.Sms s = new Backend.Sms();
        s.phoneCode = phoneCode;
        s.code = String.format("%06d", b.random.nextInt(1000000));
        s.ticket = b.randomHex(8);
        s.expires = Backend.now() + CODE_SECONDS;
        b.sms.put(phone, s);
        System.out.println("[backend] SMS code for +" + phoneCode + " " + phone + ": " + s.code);
        return s;
    }

    private static Object sendSms(Backend b, Backend.Request r) {
        checkPhone(r);
        checkSecret(r, AESOperator.KEY_AEXVERIFY);
        Backend.User u = user(b, r);
        if (u != null && u.safetyCheck
                && (r.param("verify_token").isEmpty() || r.param("sessionid").isEmpty() || r.param("sig").isEmpty())) {
            throw Backend.fail("Please finish the safety check first.");
        }
        Backend.Sms s = newCode(b, r.param("phone"), r.param("phoneCode"));
        return b.obj("t", s.ticket, "msg", b.text("codeSent").replace("{phoneCode}", s.phoneCode).replace("{phone}", r.param("phone")));
    }

    /** The phone's pending code if it matches and has not expired. */
    private static Backend.Sms validCode(Backend b, Backend.Request r) {
        Backend.Sms s = b.sms.get(r.param("phone"));
        if (r.param("code").isEmpty()) {
            throw Backend.fail("Please enter the code.");
        }
        if (s == null || s.expires < Backend.now() || !s.code.equals(r.param("code")) || !s.phoneCode.equals(r.param("phoneCode"))) {
            throw Backend.fail("The code is wrong or has expired.");
        }
        return s;
    }

    /** The phone's code that loginBySms accepted, named by the send ticket (pwdCode). */
    private static Backend.Sms verifiedTicket(Backend b, Backend.Request r) {
        Backend.Sms s = b.sms.get(r.param("phone"));
        if (s == null || !s.verified || s.expires < Backend.now() || !s.ticket.equals(r.param("pwdCode"))) {
            throw Backend.fail("The verification has expired, please get a new code.");
        }
        return s;
    }

    private static JsonObject signedIn(Backend b, Backend.User u) {
        b.sms.remove(u.phone);
        return b.obj("isLogin", "1", "U", b.newToken(u), "uid", u.uid, "avatar", u.avatar);
    }

    private static Object loginBySms(Backend b, Backend.Request r) {
        checkPhone(r);
        Backend.Sms s = validCode(b, r);
        Backend.User u = user(b, r);
        if (u == null) {
            // new phone: the code stays valid for /login/register
            return b.obj("isLogin", "0", "identitys", b.seedArray("identitys"), "langs", b.seedArray("langs"),
                    "currencys", b.seedArray("currencys"));
        }
        if (u.password != null || u.mustSetPwd) {
            s.verified = true;
            return b.obj("isLogin", u.password != null ? "2" : "3");
        }
        return signedIn(b, u);
    }

    private static boolean oneOf(Backend b, String list, String value) {
        for (JsonElement e : b.seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Object register(Backend b, Backend.Request r) {
        checkPhone(r);
        validCode(b, r);
        if (user(b, r) != null) {
            throw Backend.fail("This phone number is already registered.");
        }
        if (r.param("title").isEmpty()) {
            throw Backend.fail("Please enter your name.");
        }
        if (!oneOf(b, "identitys", r.param("identity"))) {
            throw Backend.fail("Please choose your identity.");
        }
        if (b.country(r.param("countryId")) == null) {
            throw Backend.fail("Please choose your country.");
        }
        if (!oneOf(b, "currencys", r.param("currency"))) {
            throw Backend.fail("Please choose your currency.");
        }
        Backend.User u = new Backend.User();
        u.uid = String.valueOf(b.nextId());
        u.phone = r.param("phone");
        u.phoneCode = r.param("phoneCode");
        u.name = r.param("title");
        u.avatar = b.seed.get("defaultAvatar").getAsString();
        u.email = "";
        u.identity = r.param("identity");
        u.countryId = r.param("countryId");
        u.city = "";
        u.currency = r.param("currency");
        b.users.put(u.uid, u);
        return signedIn(b, u);
    }

    private static Object loginByPwd(Backend b, Backend.Request r) {
        checkPhone(r);
        checkSecret(r, AESOperator.KEY_PWDLOGIN);
        verifiedTicket(b, r);
        Backend.User u = user(b, r);
        if (u == null || u.password == null || !u.password.equals(r.param("pwd"))) {
            throw Backend.fail("Wrong password.");
        }
        return signedIn(b, u);
    }

    private static Object setPwd(Backend b, Backend.Request r) {
        checkPhone(r);
        checkSecret(r, AESOperator.KEY_AEXSETPASSWORD);
        verifiedTicket(b, r);
        Backend.User u = user(b, r);
        if (u == null) {
            throw Backend.fail("This phone number is not registered.");
        }
        String pwd = r.param("pwd1");
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw Backend.fail("The password must have 6 to 16 characters.");
        }
        if (!pwd.equals(r.param("pwd2"))) {
            throw Backend.fail("The two passwords differ.");
        }
        u.password = pwd;
        u.mustSetPwd = false;
        return signedIn(b, u);
    }

    private static Object publicSendSms(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        if (!r.param("type").equals("1")) {
            throw Backend.fail("Unknown type: " + r.param("type"));
        }
        newCode(b, u.phone, u.phoneCode);
        return null;
    }

    private static Object cancelReasons(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        JsonObject c = b.seed.getAsJsonObject("cancel");
        return b.obj("title", c.get("title"), "desc", c.get("desc"), "bottom1", c.get("bottom1"), "bottom2", c.get("bottom2"),
                "phone", u.phone, "phone_code", u.phoneCode, "reason", c.get("reasons"));
    }

    /** Checks the code sent by /public/sendSms, then removes the user with its cars, requests, chats and tokens. */
    private static Object closeAccount(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.Sms s = b.sms.get(u.phone);
        if (s == null || s.expires < Backend.now() || !s.code.equals(r.param("code"))) {
            throw Backend.fail("The code is wrong or has expired.");
        }
        String reason = r.param("reason");
        boolean known = false;
        for (JsonElement e : b.seed.getAsJsonObject("cancel").getAsJsonArray("reasons")) {
            known |= e.getAsJsonObject().get("key").getAsString().equals(reason);
        }
        if (!known) {
            throw Backend.fail("Please choose a reason.");
        }
        if (reason.startsWith("4") && r.param("reasonText").isEmpty()) {
            throw Backend.fail("Please tell us the reason.");
        }
        b.sms.remove(u.phone);
        b.users.remove(u.uid);
        for (Iterator<Map.Entry<String, String>> it = b.tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> t = it.next();
            if (t.getValue().equals(u.uid)) {
                b.closedTokens.add(t.getKey());
                it.remove();
            }
        }
        b.cars.values().removeIf(c -> c.uid.equals(u.uid));
        b.purchases.values().removeIf(p -> p.uid.equals(u.uid));
        b.messages.removeIf(m -> m.from.equals(u.uid) || m.to.equals(u.uid));
        b.channels.values().removeIf(c -> c.a.equals(u.uid) || c.b.equals(u.uid));
        return null;
    }

    private static Object checkMissInfo(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        boolean missing = isEmpty(u.name) || isEmpty(u.email);
        if (!missing) {
            return b.obj("showBox", 0);
        }
        JsonArray from = new JsonArray();
        from.add(b.obj("t", "name", "placeholder", b.text("namePlaceholder"), "value", u.name));
        from.add(b.obj("t", "email", "placeholder", b.text("emailPlaceholder"), "value", u.email));
        return b.obj("showBox", 1, "title", b.text("missInfoTitle"), "bottom", b.text("missInfoBottom"), "from", from);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Object addMissInfo(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        String name = r.param("name");
        String email = r.param("email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Backend.fail("Please enter a valid email.");
        }
        if (name.isEmpty() && isEmpty(u.name) || email.isEmpty() && isEmpty(u.email)) {
            throw Backend.fail("Please fill in your name and email.");
        }
        if (!name.isEmpty()) {
            u.name = name;
        }
        if (!email.isEmpty()) {
            u.email = email;
        }
        if (!r.param("pushEmail").isEmpty()) {
            u.pushEmail = r.param("pushEmail");
        }
        return null;
    }
}
