// Stand-in for the app's backend, home area: stats, push ids, banner clicks, the home/kefu/me/find/publish tabs
// and the conversation list, each answered from the state of server.Backend.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeArea {

    private HomeArea() {
    }

    static void register(Backend b) {
        b.route("/public/stat", r -> stat(b, r));
        b.route("/public/regJpushId", r -> regPush(r));
        b.route("/public/adClick", r -> adClick(b, r));
        b.route("/index/home", r -> home(b, r));
        b.route("/index/kefu", r -> kefu(b));
        b.route("/message/messageCount", r -> messageCount(b, r));
        b.route("/my/index", r -> me(b, r));
        b.route("/findcar/index", r -> findCar(b, r));
        b.route("/car/myPublish", r -> myPublish(b, r));
        b.route("/message/index", r -> messageIndex(b, r));
    }

    /** Keeps the event; a missing or stale token still succeeds (the event then has uid ""). */
    private static Object stat(Backend b, Backend.Request r) {
        if (r.param("event_name").isEmpty()) {
            throw Backend.fail("event_name is empty");
        }
        Map<String, String> event = new LinkedHashMap<>();
        for (String key : new String[]{"event_name", "ext", "create_time", "device_screen", "devicex", "devicey"}) {
            event.put(key, r.param(key));
        }
        Backend.User u = r.user();
        event.put("uid", u == null ? "" : u.uid);
        b.statEvents.add(event);
        return null;
    }

    private static Object regPush(Backend.Request r) {
        Backend.User u = r.requireUser();
        if (r.param("jpushId").isEmpty()) {
            throw Backend.fail("jpushId is empty");
        }
        u.pushId = r.param("jpushId");
        return null;
    }

    private static Object adClick(Backend b, Backend.Request r) {
        String id = r.param("id");
        for (JsonElement banner : b.seed.getAsJsonObject("home").getAsJsonArray("banner")) {
            if (banner.getAsJsonObject().get("aid").getAsString().equals(id)) {
                b.adClicks.merge(id, 1, Integer::sum);
                return null;
            }
        }
        throw Backend.fail("No such banner: " + id);
    }

    private static List<Backend.Car> listedCars(Backend b) {
        List<Backend.Car> out = new ArrayList<>();
        for (Backend.Car c : b.cars.values()) {
            if (c.status == 0 && b.users.containsKey(c.uid)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((Backend.Car c) -> c.time).reversed());
        return out;
    }

    private static Object home(Backend b, Backend.Request r) {
        Backend.User u = r.user();
        JsonObject home = b.seed.getAsJsonObject("home");
        JsonArray hot = new JsonArray();
        for (Backend.Brand brand : b.brands.values()) {
            if (brand.hot) {
                hot.add(b.obj("pbid", brand.pbid, "name", brand.name, "pic", brand.pic));
            }
        }
        JsonObject more = home.getAsJsonObject("moreBrands");
        hot.add(b.obj("pbid", 0, "name", more.get("name"), "pic", more.get("pic")));
        JsonArray list = new JsonArray();
        JsonArray ads = home.getAsJsonArray("listAds");
        for (Backend.Car c : Backend.slice(listedCars(b), 1)) {
            // a list ad goes in after as many rows as it names
            for (JsonElement e : ads) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("after").getAsInt() == list.size()) {
                    list.add(b.obj("itemType", 2, "id", ad.get("id"), "router", ad.get("router"), "eventKey", ad.get("eventKey"), "pic", ad.get("pic")));
                }
            }
            list.add(b.obj("itemType", 1, "id", c.id, "shareId", c.id, "router", b.carRoute(c.id), "eventKey", "",
                    "pic", c.imgs.get(0), "priceType", b.priceType(c), "price", b.price(c), "hidePrice", 0,
                    "title", b.carTitle(c), "desc", b.carDesc(c), "infoArea", b.area(b.users.get(c.uid)), "nylx", c.nylx,
                    "isCollect", u != null && u.collects.contains(c.id) ? 1 : 0));
        }
        return b.obj("findCarLastId", lastPurchaseId(b), "service_url", home.get("service_url"),
                "searchTitle", b.text("searchTitle"), "listTitle", b.text("listTitle"),
                "banner", home.get("banner"), "pubRoute", home.get("pubRoute"), "isGhsVip", u == null ? 0 : u.vip,
                "hotPBrand", hot, "conditions", home.get("conditions"), "actions", home.get("actions"), "list", list,
                "updateViewOpen", home.get("updateViewOpen"), "updateViewH5Url", home.get("updateViewH5Url"));
    }

    private static String lastPurchaseId(Backend b) {
        long last = 0;
        for (String id : b.purchases.keySet()) {
            last = Math.max(last, Long.parseLong(id));
        }
        return String.valueOf(last);
    }

    private static Object kefu(Backend b) {
        JsonArray list = new JsonArray();
        for (Backend.User k : b.users.values()) {
            if (k.kefu) {
                list.add(b.obj("title", k.name, "t", "msg", "value", k.uid));
            }
        }
        JsonObject hotline = b.seed.getAsJsonObject("hotline");
        list.add(b.obj("title", hotline.get("title"), "t", "tel", "value", hotline.get("value")));
        return b.obj("kefu", list);
    }

    private static Object messageCount(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        int count = 0;
        int unread = 0;
        for (String other : b.partners(u.uid)) {
            int n = b.unread(u.uid, other);
            count += n > 0 ? 1 : 0;
            unread += n;
        }
        return b.obj("count", count, "unreadNum", unread);
    }

    private static Object me(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        // the seed's version record is the version the app ships with; a newer record shows the update button
        String shipped = b.seed.getAsJsonObject("version").get("version").getAsString();
        int up = Integer.parseInt(b.version.get("version").getAsString()) > Integer.parseInt(shipped) ? 1 : 0;
        return b.obj("title", u.name, "avatar", u.avatar, "area", b.area(u), "url", b.userRoute(u.uid),
                "version", "V" + shipped, "version_up", up, "isVip", u.vip, "showLine", 0, "userTags", u.tags,
                "vipPower", u.vipPower, "actions", b.seedArray("myActions"));
    }

    /** Brands with their series, as the H5 filter pages take them. */
    static JsonArray brandTree(Backend b) {
        JsonArray out = new JsonArray();
        for (Backend.Brand brand : b.brands.values()) {
            JsonArray l = new JsonArray();
            for (Backend.Series s : b.series.values()) {
                if (s.pbid == brand.pbid) {
                    l.add(b.obj("psid", s.psid, "name", s.name));
                }
            }
            out.add(b.obj("pbid", String.valueOf(brand.pbid), "name", brand.name, "l", l));
        }
        return out;
    }

    private static boolean filtered(String value) {
        return !value.isEmpty() && !value.equals("0");
    }

    private static Object findCar(Backend b, Backend.Request r) {
        Backend.User u = r.user();
        String pbid = r.param("pbid");
        String psid = r.param("psid");
        String countryId = r.param("countryId");
        List<Backend.Purchase> matched = new ArrayList<>();
        Map<String, Integer> perCountry = new LinkedHashMap<>();
        for (Backend.Purchase p : b.purchases.values()) {
            if (filtered(pbid) && !String.valueOf(b.brandOf(p.mid).pbid).equals(pbid)
                    || filtered(psid) && !b.models.get(p.mid).psid.equals(psid)) {
                continue;
            }
            perCountry.merge(p.countryId, 1, Integer::sum);
            if (!filtered(countryId) || p.countryId.equals(countryId)) {
                matched.add(p);
            }
        }
        matched.sort(Comparator.comparingLong((Backend.Purchase p) -> p.time).reversed());
        int page = r.page();
        JsonArray list = new JsonArray();
        String tagColor = b.seed.get("purchaseTagColor").getAsString();
        for (Backend.Purchase p : Backend.slice(matched, page)) {
            Backend.Model m = b.models.get(p.mid);
            String isMy = u != null && u.uid.equals(p.uid) ? "1" : "0";
            JsonArray tags = new JsonArray();
            tags.add(b.obj("name", b.country(p.countryId), "color", tagColor));
            list.add(b.obj("itemType", 0, "url", Backend.h5("/findcar/purchaseDetail?nav=0&isMy=" + isMy + "&buyId=" + p.id),
                    "pic", b.brandOf(p.mid).pic, "tags", tags, "title", b.brandOf(p.mid).name + " " + m.year + " " + m.name,
                    "guideprice", b.guidePrice(p.mid), "desc", b.colorName("exterior", p.color) + " · x" + p.count,
                    "remark", p.remark, "bottom", b.text("quoted").replace("{count}", String.valueOf(p.quotes)),
                    "count", String.valueOf(p.quotes), "time", Backend.time(p.time)));
        }
        JsonArray area = new JsonArray();
        int all = 0;
        for (int n : perCountry.values()) {
            all += n;
        }
        area.add(b.obj("k", "0", "v", b.text("allAreas"), "count", String.valueOf(all)));
        for (JsonElement c : b.seed.getAsJsonArray("countries")) {
            String id = c.getAsJsonObject().get("id").getAsString();
            area.add(b.obj("k", id, "v", c.getAsJsonObject().get("name"), "count", String.valueOf(perCountry.getOrDefault(id, 0))));
        }
        return b.obj("findCarLastId", lastPurchaseId(b), "modelTitle", b.text("modelTitle"), "areaTitle", b.text("areaTitle"),
                "priceTips", b.text("priceTips"), "pbid", brandTree(b), "area", area, "list", list,
                "page", b.pageBean(page, matched.size()));
    }

    private static Object myPublish(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        String status = r.param("status");
        if (!status.equals("0") && !status.equals("2")) {
            throw Backend.fail("Unknown status: " + status);
        }
        String pbid = r.param("pbid");
        String psid = r.param("psid");
        int[] counts = new int[3];
        List<Backend.Car> matched = new ArrayList<>();
        for (Backend.Car c : b.cars.values()) {
            if (!c.uid.equals(u.uid)) {
                continue;
            }
            counts[c.status]++;
            if (String.valueOf(c.status).equals(status)
                    && (!filtered(pbid) || String.valueOf(b.brandOf(c.mid).pbid).equals(pbid))
                    && (!filtered(psid) || b.models.get(c.mid).psid.equals(psid))) {
                matched.add(c);
            }
        }
        matched.sort(Comparator.comparingLong((Backend.Car c) -> c.time).reversed());
        int page = r.page();
        JsonArray list = new JsonArray();
        for (Backend.Car c : Backend.slice(matched, page)) {
            list.add(b.obj("itemType", 0, "carId", c.id, "shareId", c.id, "url", b.carRoute(c.id), "pic", c.imgs.get(0),
                    "title", b.carTitle(c), "guideprice", b.guidePrice(c.mid), "price", b.price(c),
                    "support", b.support(c).isEmpty() ? "" : " " + b.support(c), "desc", b.carDesc(c), "time", Backend.time(c.time),
                    "priceExw", c.priceExw, "priceFob", c.priceFob, "priceCip", c.priceCip, "priceDaf", c.priceDaf,
                    "currency", c.currency));
        }
        JsonArray tabs = new JsonArray();
        tabs.add(b.obj("n", b.text("listed") + " (" + counts[0] + ")", "v", "0"));
        tabs.add(b.obj("n", b.text("takenDown") + " (" + counts[2] + ")", "v", "2"));
        // the title of the brand filter names the pick (PublishOfferFragment shows it after each first page)
        String title = filtered(psid) && b.series.containsKey(psid) ? b.series.get(psid).name
                : filtered(pbid) && b.brands.containsKey(Integer.valueOf(pbid)) ? b.brands.get(Integer.valueOf(pbid)).name : b.text("modelTitle");
        return b.obj("modelTitle", title, "pbid", brandTree(b), "statusParams", tabs, "list", list,
                "page", b.pageBean(page, matched.size()));
    }

    private static JsonObject conversationItem(Backend b, Backend.User viewer, Backend.User other) {
        List<Backend.Message> conv = b.conversation(viewer.uid, other.uid);
        Backend.Message last = conv.isEmpty() ? null : conv.get(conv.size() - 1);
        return b.obj("itemType", 0, "uid", other.uid, "name", other.name, "avatar", other.avatar,
                "content", last == null ? "" : Backend.preview(last), "pdate", last == null ? "" : Backend.time(last.time),
                "isVip", other.vip, "unreadNum", b.unread(viewer.uid, other.uid), "isShield", 0);
    }

    /** The viewer's conversations, latest first; the customer-service one comes apart as kefu. */
    private static Object messageIndex(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.User service = null;
        for (Backend.User k : b.users.values()) {
            if (k.kefu && !k.uid.equals(u.uid)) {
                service = k;
                break;
            }
        }
        List<Backend.User> others = new ArrayList<>();
        int unread = 0;
        for (String uid : b.partners(u.uid)) {
            unread += b.unread(u.uid, uid);
            if (service == null || !uid.equals(service.uid)) {
                others.add(b.users.get(uid));
            }
        }
        int page = r.page();
        JsonArray list = new JsonArray();
        for (Backend.User other : Backend.slice(others, page)) {
            list.add(conversationItem(b, u, other));
        }
        return b.obj("unreadNum", unread, "isMessageSet", 1, "kefu", service == null ? null : conversationItem(b, u, service),
                "list", list, "page", b.pageBean(page, others.size()));
    }
}
