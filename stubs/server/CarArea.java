// Stand-in for the app's backend, car area: brands and series, car lists of a series or a keyword with their
// model tree and colour filters, counts, suggestions, details, favourites and the owner's price/delete/take-down
// actions, on the catalogue and cars of server.Backend.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class CarArea {

    private CarArea() {
    }

    static void register(Backend b) {
        b.route("/car/hotBrand", r -> hotBrand(b));
        b.route("/car/pseries", r -> pseries(b, r));
        b.route("/car/infoCarList", r -> carList(b, r, false));
        b.route("/car/searchCarList", r -> carList(b, r, true));
        b.route("/car/infoCarCount", r -> carCount(b, r));
        b.route("/car/searchInput", r -> searchInput(b, r));
        b.route("/car/detail", r -> detail(b, r));
        b.route("/car/collect", r -> collect(b, r));
        b.route("/car/editPrice", r -> editPrice(b, r));
        b.route("/car/del", r -> {
            b.cars.remove(ownCar(b, r).id);
            return null;
        });
        b.route("/car/stop", r -> stop(b, r));
        b.route("/car/checkPrice", r -> checkPrice(b, r));
    }

    private static Object hotBrand(Backend b) {
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (Backend.Brand brand : b.brands.values()) {
            byLetter.computeIfAbsent(brand.letter, k -> new JsonArray())
                    .add(b.obj("pbid", brand.pbid, "name", brand.name, "pic", brand.pic));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
            out.add(b.obj("itemType", 0, "t", e.getKey(), "t1", e.getKey(), "l", e.getValue()));
        }
        return out;
    }

    private static int listedIn(Backend b, String psid) {
        int n = 0;
        for (Backend.Car c : listed(b)) {
            n += b.models.get(c.mid).psid.equals(psid) ? 1 : 0;
        }
        return n;
    }

    private static Object pseries(Backend b, Backend.Request r) {
        Backend.Brand brand = null;
        try {
            brand = b.brands.get(Integer.parseInt(r.param("pbid")));
        } catch (NumberFormatException e) {
            // stays null
        }
        if (brand == null) {
            throw Backend.fail("No such brand.");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (Backend.Series s : b.series.values()) {
            if (s.pbid == brand.pbid) {
                groups.computeIfAbsent(s.group, k -> new JsonArray()).add(b.obj("k", s.psid, "v", s.name, "count", listedIn(b, s.psid)));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            list.add(b.obj("t", e.getKey(), "l", e.getValue()));
        }
        return b.obj("list", list);
    }

    private static List<Backend.Car> listed(Backend b) {
        List<Backend.Car> out = new ArrayList<>();
        for (Backend.Car c : b.cars.values()) {
            if (c.status == 0) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((Backend.Car c) -> c.time).reversed());
        return out;
    }

    /** Brand and series name, as the suggestions give it. */
    private static String seriesName(Backend b, Backend.Series s) {
        return b.brands.get(s.pbid).name + " " + s.name;
    }

    private static boolean matchesKeyword(Backend b, Backend.Car c, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        return b.carTitle(c).toLowerCase(Locale.ROOT).contains(k) || seriesName(b, b.seriesOf(c.mid)).toLowerCase(Locale.ROOT).contains(k);
    }

    /** Listed cars of the series psid, or matching the keyword when search is true. */
    private static List<Backend.Car> base(Backend b, Backend.Request r, boolean search) {
        String psid = r.param("psid");
        if (!search && !b.series.containsKey(psid)) {
            throw Backend.fail("No such series.");
        }
        List<Backend.Car> out = new ArrayList<>();
        for (Backend.Car c : listed(b)) {
            if (search ? matchesKeyword(b, c, r.param("keyword")) : b.models.get(c.mid).psid.equals(psid)) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<Backend.Car> filter(Backend b, List<Backend.Car> cars, String mid, String color, String inColor) {
        List<Backend.Car> out = new ArrayList<>();
        for (Backend.Car c : cars) {
            if (b.underMid(c, mid) && (color.isEmpty() || c.color.equals(color)) && (inColor.isEmpty() || c.inColor.equals(inColor))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Exterior ([0]) and interior ([1]) colours, each counted with the other filters applied. */
    private static JsonArray colors(Backend b, List<Backend.Car> base, Backend.Request r) {
        JsonObject seedColors = b.seed.getAsJsonObject("colors");
        JsonArray out = new JsonArray();
        for (String group : new String[]{"exterior", "interior"}) {
            boolean ex = group.equals("exterior");
            JsonArray l = new JsonArray();
            for (JsonElement e : seedColors.getAsJsonArray(group)) {
                String v = e.getAsJsonObject().get("v").getAsString();
                int n = filter(b, base, r.param("mid"), ex ? v : r.param("color"), ex ? r.param("inColor") : v).size();
                l.add(b.obj("k", e.getAsJsonObject().get("k"), "v", v, "count", "(" + n + ")",
                        "select", v.equals(r.param(ex ? "color" : "inColor"))));
            }
            out.add(b.obj("t", seedColors.get(group + "Title"), "l", l));
        }
        return out;
    }

    private static int count(Backend b, List<Backend.Car> cars, String mid) {
        int n = 0;
        for (Backend.Car c : cars) {
            n += b.underMid(c, mid) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject modelRow(Backend b, Backend.Model m, List<Backend.Car> base) {
        return b.obj("itemType", 0, "mid", m.mid, "name", m.year + " " + m.name, "guideprice", b.guidePrice(m.mid),
                "count", String.valueOf(count(b, base, m.mid)), "all", 0);
    }

    /** midType 40, the models of one series: an "all" group (empty mid), then one group per model year. */
    private static JsonObject seriesTree(Backend b, String psid, List<Backend.Car> base) {
        JsonArray groups = new JsonArray();
        JsonArray all = new JsonArray();
        all.add(b.obj("itemType", 1, "mid", "", "name", b.text("allModels"), "count", String.valueOf(base.size()), "all", 1));
        groups.add(b.obj("t", "", "t2", "", "mid", "", "name", b.text("allModels"), "count", String.valueOf(base.size()), "l", all));
        Map<String, JsonArray> byYear = new TreeMap<>(Comparator.reverseOrder());
        for (Backend.Model m : b.models.values()) {
            if (m.psid.equals(psid)) {
                byYear.computeIfAbsent(m.year, k -> new JsonArray()).add(modelRow(b, m, base));
            }
        }
        for (Map.Entry<String, JsonArray> e : byYear.entrySet()) {
            groups.add(b.obj("t", e.getKey(), "t2", "", "mid", "", "name", e.getKey(), "l", e.getValue()));
        }
        return b.obj("midType", 40, "l", groups);
    }

    /** midType 20, the brands of the matched cars in one level; the first row (mid "0") means all. */
    private static JsonObject brandList(Backend b, List<Backend.Car> base) {
        Set<Integer> pbids = new LinkedHashSet<>();
        for (Backend.Car c : base) {
            pbids.add(b.seriesOf(c.mid).pbid);
        }
        JsonArray rows = new JsonArray();
        rows.add(b.obj("mid", "0", "name", b.text("allBrands"), "count", String.valueOf(base.size())));
        for (int pbid : pbids) {
            String mid = String.valueOf(pbid);
            rows.add(b.obj("mid", mid, "name", b.brands.get(pbid).name, "count", String.valueOf(count(b, base, mid))));
        }
        return b.obj("midType", 20, "l", rows);
    }

    /** Whether the keyword is part of a brand or series name (else it only matched car titles). */
    private static boolean namesBrandOrSeries(Backend b, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (Backend.Series s : b.series.values()) {
            if (seriesName(b, s).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** midType 30, brand -> series -> models of the matched cars; the first brand row (no t2) means all. */
    private static JsonObject brandTree(Backend b, List<Backend.Car> base) {
        Set<Integer> pbids = new LinkedHashSet<>();
        Set<String> psids = new LinkedHashSet<>();
        Set<String> mids = new LinkedHashSet<>();
        for (Backend.Car c : base) {
            pbids.add(b.seriesOf(c.mid).pbid);
            psids.add(b.models.get(c.mid).psid);
            mids.add(c.mid);
        }
        JsonArray groups = new JsonArray();
        String total = String.valueOf(base.size());
        groups.add(b.obj("t", b.text("allBrands"), "t2", "", "mid", "", "name", b.text("allBrands"), "count", total, "l", new JsonArray()));
        for (int pbid : pbids) {
            Backend.Brand brand = b.brands.get(pbid);
            JsonArray seriesRows = new JsonArray();
            for (String psid : psids) {
                Backend.Series s = b.series.get(psid);
                if (s.pbid != pbid) {
                    continue;
                }
                String n = String.valueOf(count(b, base, psid));
                JsonArray rows = new JsonArray();
                rows.add(b.obj("itemType", 1, "mid", psid, "name", b.text("all") + " " + s.name, "count", n, "all", 1));
                for (String mid : mids) {
                    if (b.models.get(mid).psid.equals(psid)) {
                        rows.add(modelRow(b, b.models.get(mid), base));
                    }
                }
                seriesRows.add(b.obj("itemType", 0, "t", s.name, "mid", psid, "name", s.name, "count", n, "all", 0, "l", rows));
            }
            String n = String.valueOf(count(b, base, String.valueOf(pbid)));
            groups.add(b.obj("t", brand.name, "t2", n, "mid", String.valueOf(pbid), "name", brand.name, "count", n, "l", seriesRows));
        }
        return b.obj("midType", 30, "l", groups);
    }

    private static Object carList(Backend b, Backend.Request r, boolean search) {
        List<Backend.Car> base = base(b, r, search);
        List<Backend.Car> matched = filter(b, base, r.param("mid"), r.param("color"), r.param("inColor"));
        int page = r.page();
        JsonArray list = new JsonArray();
        for (Backend.Car c : Backend.slice(matched, page)) {
            Backend.User owner = b.users.get(c.uid);
            list.add(b.obj("itemType", 0, "pic", c.imgs.get(0), "title", b.carTitle(c), "priceType", b.priceType(c),
                    "price", b.price(c), "estimate", " " + b.guidePrice(c.mid), "desc", b.carDesc(c), "support", b.support(c), "infoArea", b.area(owner),
                    "nylx", c.nylx, "hideUser", 0, "userTitle", owner.name, "userAvatar", owner.avatar, "userTags", owner.tags,
                    "url", b.carRoute(c.id), "userRouter", b.userRoute(owner.uid)));
        }
        JsonArray mid = new JsonArray();
        mid.add(!search ? seriesTree(b, r.param("psid"), base)
                : namesBrandOrSeries(b, r.param("keyword")) ? brandTree(b, base) : brandList(b, base));
        return b.obj("midTitle", b.text("allModels"), "colorTitle", b.text("colorTitle"), "mid", mid,
                "color", colors(b, base, r), "list", list, "page", b.pageBean(page, matched.size()));
    }

    private static Object carCount(Backend b, Backend.Request r) {
        List<Backend.Car> base = base(b, r, Boolean.parseBoolean(r.param("search")));
        int total = filter(b, base, r.param("mid"), r.param("color"), r.param("inColor")).size();
        return b.obj("color", colors(b, base, r), "page", b.pageBean(1, total));
    }

    private static Object searchInput(Backend b, Backend.Request r) {
        String key = r.param("key").toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        JsonArray users = new JsonArray();
        if (!key.isEmpty()) {
            for (Backend.Series s : b.series.values()) {
                String name = seriesName(b, s);
                if (name.toLowerCase(Locale.ROOT).contains(key)) {
                    words.add(name);
                }
            }
            for (Backend.Car c : listed(b)) {
                if (b.carTitle(c).toLowerCase(Locale.ROOT).contains(key)) {
                    words.add(b.carTitle(c));
                }
            }
            for (Backend.User u : b.users.values()) {
                if (!u.kefu && u.name.toLowerCase(Locale.ROOT).contains(key)) {
                    users.add(b.obj("uid", u.uid, "title", u.name, "area", b.area(u), "avatar", u.avatar));
                }
            }
        }
        return b.obj("l0", users, "l", new ArrayList<>(words).subList(0, Math.min(10, words.size())));
    }

    private static Backend.Car car(Backend b, Backend.Request r) {
        Backend.Car c = b.cars.get(r.param("id"));
        if (c == null) {
            throw Backend.fail("No such car.");
        }
        return c;
    }

    private static Backend.Car ownCar(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.Car c = car(b, r);
        if (!c.uid.equals(u.uid)) {
            throw Backend.fail("This car is not yours.");
        }
        return c;
    }

    private static Object detail(Backend b, Backend.Request r) {
        Backend.Car c = car(b, r);
        Backend.User owner = b.users.get(c.uid);
        JsonArray imgs = new JsonArray();
        if (c.video != null) {
            imgs.add(b.obj("url_big", c.imgs.get(0), "type", "video", "video_url", c.video));
        }
        for (String img : c.imgs) {
            imgs.add(b.obj("url_big", img, "type", "image"));
        }
        JsonArray desc = new JsonArray();
        desc.add(b.obj("t", "csxx", "l2", b.obj("title", owner.name, "uid", owner.uid)));
        return b.obj("title", b.carTitle(c), "price", b.priceType(c) + b.price(c), "support", b.support(c), "imgs", imgs, "desc", desc);
    }

    private static Object collect(Backend b, Backend.Request r) {
        Backend.User u = r.requireUser();
        Backend.Car c = car(b, r);
        boolean on = u.collects.add(c.id);
        if (!on) {
            u.collects.remove(c.id);
        }
        return b.obj("msg", b.text(on ? "collected" : "uncollected"), "status", on ? 1 : 0);
    }

    private static Object editPrice(Backend b, Backend.Request r) {
        Backend.Car c = ownCar(b, r);
        String[] names = {"priceExw", "priceFob", "priceCip", "priceDaf"};
        String[] values = new String[4];
        boolean any = false;
        for (int i = 0; i < 4; i++) {
            String v = r.param(names[i]);
            if (v.isEmpty()) {
                v = "0";
            }
            double d;
            try {
                d = Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw Backend.fail("The price " + names[i].substring(5).toUpperCase(Locale.ROOT) + " is not a number.");
            }
            if (d < 0 || Double.isNaN(d) || Double.isInfinite(d)) {
                throw Backend.fail("The price " + names[i].substring(5).toUpperCase(Locale.ROOT) + " is not valid.");
            }
            any |= d > 0;
            values[i] = v;
        }
        if (!any) {
            throw Backend.fail("Please enter at least one price.");
        }
        c.priceExw = values[0];
        c.priceFob = values[1];
        c.priceCip = values[2];
        c.priceDaf = values[3];
        return null;
    }

    private static Object stop(Backend b, Backend.Request r) {
        Backend.Car c = ownCar(b, r);
        if (c.status == 2) {
            throw Backend.fail("This car is already taken down.");
        }
        c.status = 2;
        return null;
    }

    private static Object checkPrice(Backend b, Backend.Request r) {
        if (!b.models.containsKey(r.param("mid")) && !b.series.containsKey(r.param("psid"))) {
            throw Backend.fail("Please choose the model.");
        }
        try {
            if (Double.parseDouble(r.param("price")) > 0) {
                return null;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw Backend.fail("The price is not a number.");
    }
}
