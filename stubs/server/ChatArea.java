// Stand-in for the app's backend, chat area: conversations between users (history, text/image/voice/video/call
// messages, car and purchase cards, read marks, deleting), voice-call channels, video upload credentials and
// image uploads, on the messages and files of server.Backend. Each message is shown from the viewer's side.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

final class ChatArea {

    private ChatArea() {
    }

    static void register(Backend b) {
        b.route("/message/messageList", r -> messageList(b, r));
        b.route("/message/messageSendText", r -> sendText(b, r));
        b.route("/message/sendMessageOthen", r -> sendCard(b, r));
        b.route("/message/getMessageInit", r -> messageInit(b, r));
        b.route("/message/deleteSession", r -> deleteSession(b, r));
        b.route("/message/updateUnread", r -> updateUnread(b, r));
        b.route("/message/updateUnreadAll", r -> {
            Backend.User u = r.requireUser();
            for (Backend.Message m : b.messages) {
                m.read |= m.to.equals(u.uid);
            }
            return null;
        });
        b.route("/message/getChannelId", r -> newChannel(b, r));
        b.route("/message/getRtcToken", r -> b.obj("data", rtcInfo(b, r.requireUser(), channel(b, r))));
        b.route("/message/rtcStatusUpdate", r -> rtcStatus(b, r));
        b.route("/message/getChannelUsers", r -> channelState(b, r));
        b.route("/message/getChannelStartTime", r -> channelState(b, r));
        b.route("/video/getVideoAsk", r -> {
            r.requireUser();
            return b.obj("AccessKeyId", "STS." + b.randomHex(10), "AccessKeySecret", b.randomHex(16),
                    "Expiration", Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString(),
                    "SecurityToken", b.randomHex(48));
        });
        b.route("/public/uploadImage", r -> uploadImage(b, r));
    }

    private static Backend.User other(Backend b, Backend.Request r, Backend.User viewer) {
        Backend.User other = b.users.get(r.param("uid"));
        if (other == null) {
            throw Backend.fail("No such user.");
        }
        if (other.uid.equals(viewer.uid)) {
            throw Backend.fail("You cannot chat with yourself.");
        }
        return other;
    }

    /** A message as the viewer sees it: type 0 sent by the viewer, 1 received; uid is the other person. */
    private static JsonObject bean(Backend b, Backend.Message m, String viewer) {
        boolean mine = m.from.equals(viewer);
        Backend.User sender = b.users.get(m.from);
        JsonObject o = b.obj("id", String.valueOf(m.id), "myuid", viewer, "uid", mine ? m.to : m.from, "type", mine ? 0 : 1,
                "type2", m.type2, "content", Backend.preview(m), "avatar", sender.avatar, "pdate", String.valueOf(m.time),
                "localTime", new SimpleDateFormat("HH:mm").format(new Date(m.time * 1000)), "is_read", m.read ? 1 : 0,
                "is_black", "0");
        if (m.type2 == 1) {
            o.addProperty("extracontent", b.fileUrl(m.content));
            o.addProperty("extracontent2", b.fileUrl(m.content));
        } else if (m.type2 == 2) {
            Backend.Car c = b.cars.get(m.content);
            o.add("extraobj", c == null ? new JsonObject() : carInfo(b, c, viewer));
        } else if (m.type2 == 3) {
            Backend.Purchase p = b.purchases.get(m.content);
            o.add("extraobj", p == null ? new JsonObject() : b.obj("id", p.id,
                    "title", b.brandOf(p.mid).name + " " + b.models.get(p.mid).year + " " + b.models.get(p.mid).name,
                    "color", b.colorName("exterior", p.color) + " · x" + p.count, "timelimit", p.timelimit,
                    "isMy", p.uid.equals(viewer) ? "1" : "0"));
        } else if (m.extra != null) {
            o.add("extraobj", m.extra);
        }
        return o;
    }

    private static JsonObject carInfo(Backend b, Backend.Car c, String viewer) {
        JsonArray pars = new JsonArray();
        pars.add(b.models.get(c.mid).year);
        pars.add(b.colorName("exterior", c.color) + "/" + b.colorName("interior", c.inColor));
        if (!b.support(c).isEmpty()) {
            pars.add(b.support(c));
        }
        return b.obj("id", c.id, "title", b.carTitle(c), "image", c.imgs.get(0), "price", b.priceType(c) + b.price(c),
                "guideprice", b.guidePrice(c.mid), "otherCon", b.area(b.users.get(c.uid)), "otherCon1", b.carDesc(c),
                "info_pars", pars, "color", b.colorName("exterior", c.color), "isMy", c.uid.equals(viewer) ? "1" : "0");
    }

    /** lastId "0": the newest page; else the page before that message. Oldest first; marks what the viewer received read. */
    private static Object messageList(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.User other = other(b, r, u);
        long lastId;
        try {
            lastId = r.param("lastId").isEmpty() ? 0 : Long.parseLong(r.param("lastId"));
        } catch (NumberFormatException e) {
            throw Backend.fail("lastId is not a message id.");
        }
        List<Backend.Message> conv = b.conversation(u.uid, other.uid);
        int end = conv.size();
        if (lastId > 0) {
            end = 0;
            while (end < conv.size() && conv.get(end).id < lastId) {
                end++;
            }
        }
        JsonArray l = new JsonArray();
        for (Backend.Message m : conv.subList(Math.max(0, end - Backend.PAGE_SIZE), end)) {
            m.read |= m.to.equals(u.uid);
            l.add(bean(b, m, u.uid));
        }
        JsonArray phrases = new JsonArray();
        for (String p : u.phrases) {
            phrases.add(b.obj("v", p));
        }
        JsonArray actions = new JsonArray();
        JsonArray kefuActions = b.seed.getAsJsonArray("kefuActions");
        for (JsonElement a : b.seed.getAsJsonArray("chatActions")) {
            if (!other.kefu || kefuActions.contains(a.getAsJsonObject().get("code"))) {
                actions.add(a.deepCopy());
            }
        }
        return b.obj("l", b.obj("isKefu", other.kefu ? 1 : 0, "title", other.name,
                "lastTime", other.lastSeen > 0 ? Backend.time(other.lastSeen) : "",
                "language", b.obj("placeText", b.text("phrasesEmpty"), "list", phrases), "actions", actions, "l", l));
    }

    private static Object store(Backend b, Backend.User from, Backend.User to, int type2, String content, JsonObject extra) {
        Backend.Message m = new Backend.Message();
        m.id = b.nextId();
        m.time = Backend.now();
        m.from = from.uid;
        m.to = to.uid;
        m.type2 = type2;
        m.content = content;
        m.extra = extra;
        b.messages.add(m);
        // a new message shows the conversation again to a receiver who had deleted it
        return b.obj("l", bean(b, m, from.uid));
    }

    private static Object sendText(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.User other = other(b, r, u);
        String content = r.param("content");
        if (content.isEmpty()) {
            throw Backend.fail("The message is empty.");
        }
        int type = r.intParam("type", -1);
        switch (type) {
            case 0:
                return store(b, u, other, 0, content, null);
            case 1:
                if (b.files.get(content) == null) {
                    throw Backend.fail("The image was not uploaded.");
                }
                return store(b, u, other, 1, content, null);
            case 4: {
                // a file the other client (web) sent: content JSON {url, fileName, fileType, fileSize}
                JsonObject file = json(content);
                String url = file.has("url") ? file.get("url").getAsString() : "";
                if (!url.startsWith(b.fileUrl("")) || b.file(url.substring(b.fileUrl("").length())) == null) {
                    throw Backend.fail("The file was not uploaded.");
                }
                return store(b, u, other, 4, content, file);
            }
            case 7: {
                JsonObject voice = json(content);
                if (!voice.has("url") || voice.get("url").getAsString().isEmpty() || !voice.has("length")
                        || !voice.get("length").getAsString().matches("[0-9]+")) {
                    throw Backend.fail("The voice message lacks its url or length.");
                }
                return store(b, u, other, 7, content, b.obj("url", voice.get("url"), "length", voice.get("length").getAsString(),
                        "content", voice.has("content") ? voice.get("content") : null));
            }
            case 8: {
                JsonObject video = json(URLDecoder.decode(content, StandardCharsets.UTF_8));
                if (!video.has("url") || video.get("url").getAsString().isEmpty()) {
                    throw Backend.fail("The video message lacks its url.");
                }
                return store(b, u, other, 8, content, b.obj("url", video.get("url"), "imageUrl", video.get("imageUrl")));
            }
            case 9: {
                Backend.Channel c = b.channels.get(content);
                if (c == null || !(c.a.equals(u.uid) && c.b.equals(other.uid) || c.b.equals(u.uid) && c.a.equals(other.uid))) {
                    throw Backend.fail("No such call channel.");
                }
                return store(b, u, other, 9, content, b.obj("channelId", content));
            }
            default:
                throw Backend.fail("Unknown message type: " + r.param("type"));
        }
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Backend.fail("The message content is not valid.");
        }
    }

    /** type 0: a car card (content = car id); 3: a purchase request card (content = request id). */
    private static Object sendCard(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.User other = other(b, r, u);
        String id = r.param("content");
        int type = r.intParam("type", -1);
        if (type == 0) {
            if (!b.cars.containsKey(id)) {
                throw Backend.fail("No such car.");
            }
            return store(b, u, other, 2, id, null);
        }
        if (type == 3) {
            if (!b.purchases.containsKey(id)) {
                throw Backend.fail("No such purchase request.");
            }
            return store(b, u, other, 3, id, null);
        }
        throw Backend.fail("Unknown card type: " + r.param("type"));
    }

    private static Object messageInit(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        if (!r.param("messageType").equals("1")) {
            throw Backend.fail("Unknown messageType: " + r.param("messageType"));
        }
        Backend.Car c = b.cars.get(r.param("targetId"));
        if (c == null) {
            throw Backend.fail("No such car.");
        }
        return b.obj("info", carInfo(b, c, u.uid));
    }

    private static Object deleteSession(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        List<Backend.Message> conv = b.conversation(u.uid, r.param("uid"));
        if (!conv.isEmpty()) {
            b.cleared.put(u.uid + "/" + r.param("uid"), conv.get(conv.size() - 1).id);
        }
        return null;
    }

    /** msgId "": every message from uid to the viewer; else that one message. */
    private static Object updateUnread(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        String msgId = r.param("msgId");
        for (Backend.Message m : b.messages) {
            if (m.to.equals(u.uid) && (msgId.isEmpty() ? m.from.equals(r.param("uid")) : String.valueOf(m.id).equals(msgId))) {
                m.read = true;
            }
        }
        return null;
    }

    private static Backend.Channel channel(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.Channel c = b.channels.get(r.param("channelId"));
        if (c == null || !c.a.equals(u.uid) && !c.b.equals(u.uid)) {
            throw Backend.fail("No such call channel.");
        }
        return c;
    }

    private static JsonObject rtcInfo(Backend b, Backend.User u, Backend.Channel c) {
        Backend.User other = b.users.get(c.a.equals(u.uid) ? c.b : c.a);
        JsonArray gslb = new JsonArray();
        gslb.add(b.url());
        return b.obj("channelId", c.id, "toUserAvatar", other.avatar, "appId", b.seed.get("rtcAppId"), "userId", u.uid,
                "nonce", b.randomHex(8), "timestamp", Backend.now() + 24 * 3600, "token", b.randomHex(32), "gslb", gslb);
    }

    private static Object newChannel(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.User other = other(b, r, u);
        Backend.Channel c = new Backend.Channel();
        c.id = "ch" + b.nextId();
        c.a = u.uid;
        c.b = other.uid;
        b.channels.put(c.id, c);
        return b.obj("data", rtcInfo(b, u, c));
    }

    /** status 1: the viewer joined the call; any other number: the viewer left. The call starts when both are in. */
    private static Object rtcStatus(Backend b, Backend.Request r) {
        Backend.Channel c = channel(b, r);
        String uid = r.user().uid;
        int status = r.intParam("status", Integer.MIN_VALUE);
        if (status == Integer.MIN_VALUE) {
            throw Backend.fail("status is not a number.");
        }
        if (status == 1) {
            c.joined.add(uid);
            if (c.joined.size() == 2 && c.start == 0) {
                c.start = Backend.now();
            }
        } else {
            c.joined.remove(uid);
        }
        return null;
    }

    private static Object channelState(Backend b, Backend.Request r) {
        Backend.Channel c = channel(b, r);
        return b.obj("data", b.obj("channelStartTimeUtc", c.start == 0 ? "" : Instant.ofEpochSecond(c.start).toString(),
                "commTotalNum", c.joined.size()));
    }

    private static Object uploadImage(Backend b, Backend.Request r) {
        r.requireUser();
        Backend.Upload file = r.files.get("fileData");
        if (file == null || file.bytes.length == 0) {
            throw Backend.fail("No image was uploaded.");
        }
        String stored = b.keepFile(file.name, file.bytes);
        return b.obj("url", b.fileUrl(stored), "url_big", b.fileUrl(stored), "path", stored);
    }
}
