// Stand-in for the app's backend server: the REST API that apiServices/UserApiClient.kt and
// apiServices/interfaces/UserApiServices.kt call, written from the app's side of the contract.
// It serves the 36 endpoints under /gcc/app/v0_1/api/ on the JDK's HttpServer (127.0.0.1 only),
// keeps its state in memory (Store, seeded from seed.json) and serves the seed's images as
// generated PNGs at /images/<name>.png.
//
// Seeded accounts (mobile, country code, password; the store keeps the MD5 the app sends):
//   dealer 1 Al Noor Motors       501111111 +971 dealer123 (9984b338a2c088f541ef7278e29ed446)
//   dealer 2 Riyadh Auto Gallery  551111111 +966 dealer123
//   dealer 3 Doha Car Center      331111111 +974 dealer123
//   user   4 Ahmed Ali            502222222 +971 user1234  (b5b73fae0d87d8b4e2573105f8fbe7bc)
//   user   5 Sara Hassan          552222222 +966 sara1234  (f3329818d419a34fcb14f7a20fbe82b3)
//
// Run on its own: java -cp <classes>:gson-2.8.9.jar backend.BackendServer [port]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store.Account;
import backend.Store.Ad;

public final class BackendServer {

    static final String API = "/gcc/app/v0_1/api/";

    private final HttpServer server;
    private final Store store;
    private final String origin;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Detail ids whose option (a colour) is shown on the cards as exterior / interior. */
    private String exteriorDetail = "", interiorDetail = "";
    /** Endpoints (e.g. "country_list") answered as by a failing server: with that error status and
     *  no body, or, for 0, by dropping the connection. */
    public final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.origin = "http://127.0.0.1:" + server.getAddress().getPort();
        for (JsonObject d : details()) {
            if ("exterior".equals(Store.s(d, "role"))) exteriorDetail = Store.s(d, "id");
            if ("interior".equals(Store.s(d, "role"))) interiorDetail = Store.s(d, "id");
        }
    }

    /** Starts a fresh instance on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer b = new BackendServer(http, Store.load());
            http.createContext("/", b::serve);
            http.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return origin + API; }

    public void stop() { server.stop(0); }

    public Store store() { return store; }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Integer fail = path.startsWith(API) ? failing.get(path.substring(API.length())) : null;
            if (fail != null) { if (fail > 0) ex.sendResponseHeaders(fail, -1); return; }
            int code = 200;
            byte[] out;
            String type;
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                out = png(path.substring(8, path.length() - 4));
                type = "image/png";
            } else {
                JsonElement reply = null;
                if (path.startsWith(API)) {
                    Call c = new Call(ex, path.substring(API.length()));
                    synchronized (store) {
                        reply = c.reply();
                    }
                }
                if (reply == null) {
                    code = 404;
                    reply = obj("status", false, "message", "No such endpoint: " + path, "extra", "");
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A small solid-colour picture whose colour follows the name. */
    static byte[] png(String name) throws IOException {
        int w = 160, h = 120;
        int[] px = new int[w * h];
        Arrays.fill(px, (name.hashCode() & 0x7F7F7F) | 0x404040);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static List<JsonObject> list(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) l.add(x.getAsJsonObject());
        return l;
    }

    private List<JsonObject> seedList(String key) { return list(store.seed.get(key)); }

    private List<JsonObject> details() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : seedList("categories"))
            for (JsonObject s : list(c.get("sub_category"))) l.addAll(list(s.get("detail")));
        return l;
    }

    private List<JsonObject> options(JsonObject detail) {
        String set = Store.s(detail, "option");
        return set.isEmpty() ? new ArrayList<JsonObject>() : list(store.seed.getAsJsonObject("option_sets").get(set));
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject o : l) if (Store.s(o, "id").equals(id)) return o;
        return null;
    }

    private JsonObject country(String id) { return find(seedList("countries"), id); }

    private JsonObject city(String id) {
        for (JsonObject c : seedList("countries")) {
            JsonObject city = find(list(c.get("city")), id);
            if (city != null) return city;
        }
        return null;
    }

    private String countryOfCity(String cityId) {
        for (JsonObject c : seedList("countries")) if (find(list(c.get("city")), cityId) != null) return Store.s(c, "id");
        return "";
    }

    private JsonObject make(String id) { return find(seedList("makes"), id); }

    private JsonObject model(String id) {
        for (JsonObject m : seedList("makes")) {
            JsonObject model = find(list(m.get("model")), id);
            if (model != null) return model;
        }
        return null;
    }

    String url(String image) {
        if (image == null || image.isEmpty() || image.startsWith("http://") || image.startsWith("https://") || image.startsWith("file:")) {
            return image == null ? "" : image;
        }
        return origin + "/images/" + image + ".png";
    }

    /** Ads, newest first. */
    private List<Ad> newest() {
        List<Ad> l = new ArrayList<>(store.ads());
        Collections.reverse(l);
        return l;
    }

    private static List<Ad> page(List<Ad> l, int index, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(0, index) * size;
        return from >= l.size() ? new ArrayList<Ad>() : l.subList(from, Math.min(l.size(), from + size));
    }

    private static Double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double numOr0(String s) {
        Double d = num(s);
        return d == null ? 0 : d;
    }

    /** One request: its headers, query and body, the token's owner and the reply. */
    private final class Call {
        final String method, name, token, country;
        final boolean ar;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final Account me;

        Call(HttpExchange ex, String name) throws IOException {
            this.method = ex.getRequestMethod();
            this.name = name;
            Headers h = ex.getRequestHeaders();
            token = h.getFirst("Token");
            country = h.getFirst("country_id") == null ? "" : h.getFirst("country_id").trim();
            String lang = h.getFirst("Accept-Language");
            ar = lang != null && lang.trim().toLowerCase().startsWith("ar");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String p : raw.split("&")) {
                    int eq = p.indexOf('=');
                    String k = eq < 0 ? p : p.substring(0, eq), v = eq < 0 ? "" : p.substring(eq + 1);
                    query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            JsonObject parsed = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) parsed = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: treated as an empty body
            }
            body = parsed;
            me = store.accountByToken(token);
        }

        String q(String key) { return query.containsKey(key) ? query.get(key).trim() : ""; }

        int qi(String key) {
            Double d = num(q(key));
            return d == null ? 0 : d.intValue();
        }

        String b(String key) { return Store.s(body, key).trim(); }

        String msg(String en, String arabic) { return ar ? arabic : en; }

        String tr(JsonObject o) {
            if (o == null) return "";
            String a = Store.s(o, "ar_title");
            return ar && !a.isEmpty() ? a : Store.s(o, "title");
        }

        JsonObject common(boolean status, String message) {
            return obj("status", status, "message", message, "extra", "");
        }

        JsonObject loginFirst() {
            return common(false, msg("Please log in first", "يرجى تسجيل الدخول أولاً"));
        }

        JsonObject response(JsonArray a) { return obj("response", a); }

        JsonElement reply() {
            switch (method + " " + name) {
                case "GET country_list": return countryList();
                case "POST city_list": return cityList();
                case "GET year": return years();
                case "GET filter_list": return filterList();
                case "GET vehicle_insert_option": return obj("category", tree(null, false));
                case "POST check_mobile": return checkMobile(b("mobile_number"));
                case "POST check_dealer_mobile": return checkMobile(b("phone_number"));
                case "POST registration": return registration();
                case "POST login": return login(b("mobile_number"), false);
                case "POST dealer_login": return login(b("phone_number"), true);
                case "POST dealer_registration": return dealerRegistration();
                case "POST social_validater": return socialValidater();
                case "POST social_login": return socialLogin();
                case "POST change_password": return changePassword();
                case "POST logout": return logout();
                case "POST push": return push();
                case "GET get_profile":
                case "GET get_dealer_profile": return me == null ? profileFail(msg("Please log in first", "يرجى تسجيل الدخول أولاً")) : profile(me, "");
                case "POST get_profile":
                case "POST get_dealer_profile": return updateProfile();
                case "POST update_view": return updateView();
                case "GET home_page": return homePage();
                case "GET vehicle_list": return vehicleList();
                case "POST search": return search();
                case "GET related_vehicle": return related();
                case "GET vehicle_detail": return vehicleDetail();
                case "POST insert_vehicle": return insertVehicle();
                case "GET my_vehicle": return myVehicle();
                case "GET edit_vehicle_detail": return editVehicleDetail();
                case "POST update_vehicle": return updateVehicle();
                case "GET delete_vehicle": return deleteVehicle();
                case "GET delete_gallary": return deleteImage();
                case "GET check_wishlist": return checkWishlist();
                case "GET wishlist": return wishlist();
                case "GET dealer_list": return dealerList();
                case "GET dealer_detail": return dealerDetail();
                default: return null;
            }
        }

        // ---- reference data

        JsonObject countryJson(JsonObject c) {
            JsonArray cities = new JsonArray();
            for (JsonObject city : list(c.get("city"))) cities.add(obj("id", Store.s(city, "id"), "title", tr(city)));
            return obj("id", Store.s(c, "id"), "title", tr(c), "country_code", Store.s(c, "country_code"),
                    "cureancy_title", currency(c), "image", url(Store.s(c, "image")), "city", cities);
        }

        String currency(JsonObject c) {
            return c == null ? "" : ar ? Store.s(c, "ar_currency") : Store.s(c, "currency");
        }

        JsonArray countries() {
            JsonArray a = new JsonArray();
            for (JsonObject c : seedList("countries")) a.add(countryJson(c));
            return a;
        }

        JsonObject countryList() { return response(countries()); }

        JsonObject cityList() {
            JsonArray a = new JsonArray();
            for (JsonObject c : seedList("countries")) {
                if (Store.s(c, "country_code").equals(b("country_code"))) {
                    for (JsonObject city : list(c.get("city"))) a.add(obj("id", Store.s(city, "id"), "title", tr(city)));
                }
            }
            return response(a);
        }

        JsonObject years() {
            JsonArray a = new JsonArray();
            for (JsonElement y : store.seed.getAsJsonArray("years")) a.add(obj("id", y.getAsString(), "title", y.getAsString()));
            return response(a);
        }

        JsonArray colours() {
            JsonArray a = new JsonArray();
            for (JsonObject o : list(store.seed.getAsJsonObject("option_sets").get("colours"))) {
                a.add(obj("id", Store.s(o, "id"), "title", tr(o), "extra", Store.s(o, "extra")));
            }
            return a;
        }

        JsonObject filterList() {
            JsonArray makes = new JsonArray(), models = new JsonArray(), versions = new JsonArray();
            for (JsonObject m : seedList("makes")) {
                JsonArray ms = new JsonArray();
                for (JsonObject model : list(m.get("model"))) {
                    JsonObject mo = obj("id", Store.s(model, "id"), "make_id", Store.s(m, "id"), "title", tr(model));
                    ms.add(mo);
                    models.add(mo);
                }
                makes.add(obj("id", Store.s(m, "id"), "title", tr(m), "image", url(Store.s(m, "image")), "model", ms));
            }
            for (JsonObject v : seedList("versions")) {
                versions.add(obj("id", Store.s(v, "id"), "model_id", Store.s(v, "model_id"), "title", tr(v)));
            }
            List<Integer> ys = new ArrayList<>();
            for (JsonElement y : store.seed.getAsJsonArray("years")) ys.add(Integer.valueOf(y.getAsString()));
            JsonObject price = store.seed.getAsJsonObject("price");
            return obj("country", countries(), "make", makes, "model", models, "version", versions,
                    "interior", colours(), "exterior", colours(),
                    "price", obj("min", Store.s(price, "min"), "max", Store.s(price, "max")),
                    "year", obj("min", String.valueOf(Collections.min(ys)), "max", String.valueOf(Collections.max(ys))));
        }

        /** The option tree; with an ad, each detail's value is the ad's: raw ids, or option titles when display. */
        JsonArray tree(Ad ad, boolean display) {
            JsonArray cats = new JsonArray();
            for (JsonObject c : seedList("categories")) {
                JsonArray subs = new JsonArray();
                for (JsonObject s : list(c.get("sub_category"))) {
                    JsonArray details = new JsonArray();
                    for (JsonObject d : list(s.get("detail"))) {
                        String id = Store.s(d, "id");
                        String value = ad == null || !ad.details.containsKey(id) ? "" : ad.details.get(id);
                        JsonArray opts = new JsonArray();
                        for (JsonObject o : options(d)) {
                            String extra = Store.s(o, "extra");
                            opts.add(obj("id", Store.s(o, "id"), "title", tr(o), "extra", extra.isEmpty() ? " " : extra));
                            if (display && Store.s(o, "id").equals(value)) value = tr(o);
                        }
                        details.add(obj("id", id, "title", tr(d), "SELECT_TYPE", "", "level_type", "",
                                "value_type", Store.s(d, "value_type"), "value", value, "option", opts));
                    }
                    subs.add(obj("id", Store.s(s, "id"), "title", tr(s), "detail", details));
                }
                cats.add(obj("id", Store.s(c, "id"), "title", tr(c), "sub_category", subs));
            }
            return cats;
        }

        // ---- accounts

        JsonObject checkMobile(String mobile) {
            boolean free = store.accountByMobile(mobile) == null;
            return common(free, free ? msg("Mobile number is available", "رقم الجوال متاح")
                    : msg("This mobile number is already registered", "رقم الجوال هذا مسجل بالفعل"));
        }

        /** RegistrationResponse / DealerLoginResponse; a failure has null token and customer_id. */
        JsonObject account(Account a, String token, String message) {
            return obj("customer_id", a == null ? null : a.id, "token", token,
                    "full_name", a == null ? "" : a.fullName, "email_id", a == null ? "" : a.emailId,
                    "mobile_number", a == null ? "" : a.mobileNumber, "profile_image", a == null ? "" : url(a.profileImage),
                    "password", a == null ? "" : a.password, "is_dealer", a != null && a.dealer ? 1 : 0,
                    "status", a != null, "message", message, "extra", "",
                    "view_all", a == null ? 0 : (int) numOr0(a.viewAll));
        }

        String duplicate(String mobile, String email) {
            if (store.accountByMobile(mobile) != null) return msg("This mobile number is already registered", "رقم الجوال هذا مسجل بالفعل");
            if (store.accountByEmail(email) != null) return msg("Email id already exists", "البريد الإلكتروني مسجل بالفعل");
            return null;
        }

        JsonObject registration() {
            String dup = duplicate(b("mobile_number"), b("email_id"));
            if (dup != null) return account(null, null, dup);
            Account a = store.newAccount();
            a.fullName = b("full_name");
            a.emailId = b("email_id");
            a.mobileNumber = b("mobile_number");
            a.countryCode = b("country_code");
            a.password = b("password");
            a.profileImage = b("profile_image");
            return account(a, store.newToken(a), msg("Registration successful", "تم التسجيل بنجاح"));
        }

        JsonObject login(String mobile, boolean dealerOnly) {
            Account a = store.accountByMobile(mobile);
            if (a == null || !a.password.equals(b("password")) || (dealerOnly && !a.dealer)) {
                return account(null, null, msg("Invalid mobile number or password", "رقم الجوال أو كلمة المرور غير صحيحة"));
            }
            return account(a, store.newToken(a), msg("Login successful", "تم تسجيل الدخول بنجاح"));
        }

        JsonObject dealerRegistration() {
            String dup = duplicate(b("phone_number"), b("email_id"));
            if (dup != null) return common(false, dup);
            Account a = store.newAccount();
            a.dealer = true;
            a.fullName = b("title");
            a.title = b("title");
            a.arTitle = b("ar_title");
            a.cityId = b("city_id");
            a.countryCode = b("country_code");
            a.emailId = b("email_id");
            a.profileImage = b("image");
            a.licenseNumber = b("license_number");
            a.password = b("password");
            a.mobileNumber = b("phone_number");
            return common(true, msg("Registration successful, you can log in now", "تم التسجيل بنجاح، يمكنك تسجيل الدخول الآن"));
        }

        JsonObject social(Account a, String token, boolean status, String message) {
            return obj("customer_id", a == null ? null : a.id, "token", token, "full_name", a == null ? b("full_name") : a.fullName,
                    "city_id", a == null ? "" : a.cityId, "city_name", a == null ? "" : tr(city(a.cityId)),
                    "status", status, "message", message, "extra", 0);
        }

        JsonObject socialValidater() {
            boolean ok = !b("social_token").isEmpty();
            return social(null, null, ok, ok ? "" : msg("Social sign-in failed", "فشل تسجيل الدخول عبر الشبكة الاجتماعية"));
        }

        JsonObject socialLogin() {
            // The Facebook stand-in's tokens read "<random>:<Facebook user id>:<name>": the user is told by the token.
            String[] facebookUser = b("social_token").split(":", 3);
            if (facebookUser.length < 3) return social(null, null, false, msg("Social sign-in failed", "فشل تسجيل الدخول عبر الشبكة الاجتماعية"));
            Account a = store.accountByFacebookId(facebookUser[1]);
            if (a == null) {
                if (!b("mobile_number").isEmpty() && store.accountByMobile(b("mobile_number")) != null) {
                    return social(null, null, false, msg("This mobile number is already registered", "رقم الجوال هذا مسجل بالفعل"));
                }
                a = store.newAccount();
                a.facebookId = facebookUser[1];
                a.fullName = b("full_name");
                a.emailId = b("email_id");
                a.mobileNumber = b("mobile_number");
                a.countryCode = b("country_code");
                a.password = b("password");
                a.profileImage = "";
            }
            return social(a, store.newToken(a), true, msg("Login successful", "تم تسجيل الدخول بنجاح"));
        }

        JsonObject changePassword() {
            Account a = store.accountByMobile(b("mobile_number"));
            if (a == null) return common(false, msg("Mobile number is not registered", "رقم الجوال غير مسجل"));
            a.password = b("password");
            return common(true, msg("Password changed successfully", "تم تغيير كلمة المرور بنجاح"));
        }

        JsonObject logout() {
            if (token != null) store.tokens().remove(token);
            return obj("status", true, "message", msg("Logged out", "تم تسجيل الخروج"));
        }

        JsonObject push() {
            Store.Push p = new Store.Push();
            p.accountId = me == null ? "" : me.id;
            p.deviceType = b("device_type");
            p.systemInfo = b("system_info");
            p.token = b("token");
            p.uuid = b("uuid");
            store.pushes().put(p.uuid, p);
            return common(true, msg("Saved", "تم الحفظ"));
        }

        JsonObject profile(Account a, String message) {
            return obj("customer_id", a.id, "full_name", a.fullName, "email_id", a.emailId, "mobile_number", a.mobileNumber,
                    "country_code", a.countryCode, "profile_image", url(a.profileImage), "is_dealer", a.dealer ? "1" : "0",
                    "news_letter", "0", "password", a.password, "status", true, "message", message, "extra", 0);
        }

        JsonObject profileFail(String message) {
            return obj("customer_id", null, "full_name", "", "email_id", "", "mobile_number", "", "country_code", "",
                    "profile_image", "", "is_dealer", "0", "news_letter", "0", "password", "", "status", false,
                    "message", message, "extra", 0);
        }

        JsonObject updateProfile() {
            if (me == null) return profileFail(msg("Please log in first", "يرجى تسجيل الدخول أولاً"));
            Account other = store.accountByEmail(b("email_id"));
            if (other != null && other != me && !other.emailId.equalsIgnoreCase(me.emailId)) return profileFail(msg("Email id already exists", "البريد الإلكتروني مسجل بالفعل"));
            me.fullName = b("full_name");
            me.emailId = b("email_id");
            me.profileImage = b("profile_image");
            return profile(me, msg("Profile updated", "تم تحديث الملف الشخصي"));
        }

        // ---- cars

        String colour(Ad ad, String detailId) {
            JsonObject d = find(details(), detailId);
            JsonObject o = d == null ? null : find(options(d), ad.details.get(detailId));
            return o == null ? "" : Store.s(o, "extra");
        }

        String title(Ad ad) {
            return (tr(make(ad.makeId)) + " " + tr(model(ad.modelId)) + " " + ad.registrationYear).trim();
        }

        /** One object that fits every card class (LatestCar, VehicleList, ResponseX/XX/XXXX, Showroom). */
        JsonObject card(Ad ad) {
            return obj("id", ad.id, "title", title(ad), "make", tr(make(ad.makeId)), "model", tr(model(ad.modelId)),
                    "year", ad.registrationYear, "registration_year", ad.registrationYear,
                    "registration_month", ad.registrationMonth, "price", ad.price, "currency", currency(country(ad.countryId)),
                    "mileage", ad.mileage, "conditions", ad.conditions, "featured", ad.featured, "status", ad.status,
                    "wishlist", inWishlist(ad) ? "1" : "0", "image", ad.images.isEmpty() ? "" : url(ad.images.get(0).url),
                    "exterior", colour(ad, exteriorDetail), "interior", colour(ad, interiorDetail),
                    "description", ad.description);
        }

        boolean inWishlist(Ad ad) { return me != null && store.wishlist(me.id).contains(ad.id); }

        JsonArray cards(List<Ad> ads) {
            JsonArray a = new JsonArray();
            for (Ad ad : ads) a.add(card(ad));
            return a;
        }

        boolean inCountry(String countryId) { return country.isEmpty() || country.equals("0") || country.equals(countryId); }

        List<Ad> approved() {
            List<Ad> l = new ArrayList<>();
            for (Ad ad : newest()) if ("1".equals(ad.status)) l.add(ad);
            return l;
        }

        JsonObject updateView() {
            if (me != null) me.viewAll = country;
            return common(true, msg("Saved", "تم الحفظ"));
        }

        JsonObject homePage() {
            List<Ad> ads = new ArrayList<>();
            int newCars = 0;
            for (Ad ad : approved()) {
                if (!inCountry(ad.countryId)) continue;
                ads.add(ad);
                if ("1".equals(ad.conditions)) newCars++;
            }
            JsonArray banners = new JsonArray(), showroom = new JsonArray();
            for (JsonObject b : seedList("banners")) {
                banners.add(obj("image", url(Store.s(b, "image")), "url", Store.s(b, "url"), "dealer_id", Store.s(b, "dealer_id")));
            }
            for (Account a : store.accounts()) {
                if (a.dealer && inCountry(countryOfCity(a.cityId))) showroom.add(dealerCard(a));
            }
            return obj("banners", banners, "latest_car", cards(page(ads, 0, 10)), "new_cars", String.valueOf(newCars),
                    "showroom", showroom);
        }

        JsonObject vehicleList() {
            List<Ad> l = new ArrayList<>();
            Double minPrice = num(q("min_price")), maxPrice = num(q("max_price"));
            Double minYear = num(q("min_year")), maxYear = num(q("max_year"));
            for (Ad ad : approved()) {
                if (!inCountry(ad.countryId)
                        || !matches("city_id", ad.cityId) || !matches("make_id", ad.makeId)
                        || !matches("model_id", ad.modelId) || !matches("dealer_id", ad.ownerId)
                        || !matches("conditions", ad.conditions)
                        || !matches("interior", String.valueOf(ad.details.get(interiorDetail)))
                        || !matches("exterior", String.valueOf(ad.details.get(exteriorDetail)))
                        || (minPrice != null && numOr0(ad.price) < minPrice) || (maxPrice != null && numOr0(ad.price) > maxPrice)
                        || (minYear != null && numOr0(ad.registrationYear) < minYear)
                        || (maxYear != null && numOr0(ad.registrationYear) > maxYear)) {
                    continue;
                }
                l.add(ad);
            }
            Comparator<Ad> by = null;
            switch (qi("sort")) {
                case 2: case 3: by = Comparator.comparingDouble(a -> numOr0(a.price)); break;
                case 4: case 5: by = Comparator.comparingDouble(a -> numOr0(a.mileage)); break;
                case 6: case 7: by = Comparator.comparingDouble(a -> numOr0(a.registrationYear)); break;
                default: break;
            }
            if (by != null) l.sort(qi("sort") % 2 == 0 ? by : by.reversed());
            return response(cards(page(l, qi("index"), qi("size"))));
        }

        /** An empty query value means no filter on that field. */
        boolean matches(String key, String value) { return q(key).isEmpty() || q(key).equals(value); }

        JsonObject search() {
            String text = b("search").toLowerCase();
            JsonArray a = new JsonArray();
            if (text.isEmpty()) return response(a);
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject m : seedList("makes")) {
                if (hit(m, text)) a.add(obj("id", Store.s(m, "id"), "title", tr(m), "extra", "1"));
                for (JsonObject model : list(m.get("model"))) if (hit(model, text)) models.add(model);
            }
            for (JsonObject model : models) a.add(obj("id", Store.s(model, "id"), "title", tr(model), "extra", "2"));
            return response(a);
        }

        boolean hit(JsonObject o, String text) {
            return Store.s(o, "title").toLowerCase().contains(text) || Store.s(o, "ar_title").toLowerCase().contains(text);
        }

        JsonObject related() { return response(cards(page(approved(), 0, 10))); }

        Ad myAd(String id) {
            Ad ad = store.ad(id);
            return ad != null && me != null && ad.ownerId.equals(me.id) ? ad : null;
        }

        JsonObject vehicleDetail() {
            Ad ad = store.ad(q("id"));
            if (ad == null) {
                return obj("id", "", "title", "", "make", "", "model", "", "year", "", "registration_year", "",
                        "registration_month", "", "price", "", "currency", "", "mileage", "", "conditions", "", "featured", "",
                        "status", "", "description", "", "exterior", "", "interior", "", "image", new JsonArray(),
                        "category", tree(null, true), "wishlist", "0", "name", "", "logo", "", "is_dealer", "0",
                        "is_user", "0", "phone_number", "");
            }
            Account owner = store.account(ad.ownerId);
            JsonObject o = card(ad);
            o.add("image", images(ad));
            o.add("category", tree(ad, true));
            o.addProperty("name", owner == null ? "" : owner.dealer ? tr(obj("title", owner.title, "ar_title", owner.arTitle)) : owner.fullName);
            o.addProperty("logo", owner == null ? "" : url(owner.profileImage));
            o.addProperty("is_dealer", owner != null && owner.dealer ? "1" : "0");
            o.addProperty("dealer_id", ad.ownerId);
            o.addProperty("is_user", me != null && me.id.equals(ad.ownerId) ? "1" : "0");
            o.addProperty("phone_number", ad.phoneNumber);
            return o;
        }

        JsonArray images(Ad ad) {
            JsonArray a = new JsonArray();
            for (Store.Image i : ad.images) a.add(obj("id", i.id, "file", url(i.url), "image", url(i.url), "type", "image"));
            return a;
        }

        /** Fills an ad from an InsertVehicleRequest body: fields, detail values by detail id, added images. */
        void read(Ad ad) {
            ad.cityId = b("city_id");
            ad.conditions = b("conditions");
            ad.countryId = b("country_id");
            ad.description = b("description");
            ad.address = b("address");
            ad.latitude = b("latitude");
            ad.longitude = b("longitude");
            ad.makeId = b("make_id");
            ad.mileage = b("mileage");
            ad.modelId = b("model_id");
            ad.phoneNumber = b("phone_number");
            ad.price = b("price");
            ad.registrationMonth = b("registration_month");
            ad.registrationYear = b("registration_year");
            ad.versionId = b("version_id");
            ad.yearId = b("year_id");
            ad.zipcode = b("zipcode");
            for (JsonObject c : list(body.get("category")))
                for (JsonObject s : list(c.get("sub_category")))
                    for (JsonObject d : list(s.get("detail"))) ad.details.put(Store.s(d, "id"), Store.s(d, "value"));
            for (JsonObject i : list(body.get("image"))) {
                String u = Store.s(i, "image").isEmpty() ? Store.s(i, "file") : Store.s(i, "image");
                if (!u.isEmpty()) store.addImage(ad, u);
            }
        }

        JsonObject insertVehicle() {
            if (me == null) return loginFirst();
            read(store.newAd(me));
            return common(true, msg("Your car has been added", "تمت إضافة سيارتك"));
        }

        JsonObject updateVehicle() {
            if (me == null) return loginFirst();
            Ad ad = myAd(b("id"));
            if (ad == null) return common(false, msg("Car not found", "السيارة غير موجودة"));
            read(ad);
            return common(true, msg("Your car has been updated", "تم تحديث سيارتك"));
        }

        JsonObject myVehicle() {
            List<Ad> mine = new ArrayList<>();
            if (me != null) for (Ad ad : newest()) if (ad.ownerId.equals(me.id)) mine.add(ad);
            return response(cards(page(mine, qi("index"), qi("size"))));
        }

        JsonObject editVehicleDetail() {
            Ad ad = myAd(q("id"));
            if (ad == null) ad = new Ad();
            return obj("id", ad.id == null ? "" : ad.id, "category", tree(ad, false), "conditions", ad.conditions,
                    "make_id", ad.makeId, "model_id", ad.modelId, "registration_month", ad.registrationMonth,
                    "registration_year", ad.registrationYear, "varient_id", "", "version_id", ad.versionId,
                    "mileage", ad.mileage, "price", ad.price, "phone_number", ad.phoneNumber, "city_id", ad.cityId,
                    "country_id", ad.countryId, "latitude", ad.latitude, "longitude", ad.longitude,
                    "description", ad.description, "zipcode", ad.zipcode, "address", ad.address, "year_id", ad.yearId,
                    "image", images(ad));
        }

        JsonObject deleteVehicle() {
            if (me == null) return loginFirst();
            Ad ad = myAd(q("id"));
            if (ad == null) return common(false, msg("Car not found", "السيارة غير موجودة"));
            store.removeAd(ad);
            return common(true, msg("Your car has been deleted", "تم حذف سيارتك"));
        }

        JsonObject deleteImage() {
            if (me == null) return loginFirst();
            for (Ad ad : store.ads()) {
                if (!ad.ownerId.equals(me.id)) continue;
                for (Store.Image i : ad.images) {
                    if (i.id.equals(q("id"))) {
                        ad.images.remove(i);
                        return common(true, msg("Image deleted", "تم حذف الصورة"));
                    }
                }
            }
            return common(false, msg("Image not found", "الصورة غير موجودة"));
        }

        JsonObject checkWishlist() {
            if (me == null) return loginFirst();
            Ad ad = store.ad(q("master_id"));
            if (ad == null) return common(false, msg("Car not found", "السيارة غير موجودة"));
            if (store.wishlist(me.id).remove(ad.id)) return common(false, msg("Removed from favourites", "تمت الإزالة من المفضلة"));
            store.wishlist(me.id).add(ad.id);
            return common(true, msg("Added to favourites", "تمت الإضافة إلى المفضلة"));
        }

        JsonObject wishlist() {
            List<Ad> l = new ArrayList<>();
            if (me != null) for (String id : store.wishlist(me.id)) if (store.ad(id) != null) l.add(store.ad(id));
            return response(cards(l));
        }

        // ---- dealers

        JsonObject dealerCard(Account d) {
            return obj("id", d.id, "image", url(d.profileImage), "title", tr(obj("title", d.title, "ar_title", d.arTitle)));
        }

        JsonObject dealerList() {
            JsonArray a = new JsonArray();
            for (Account d : store.accounts()) if (d.dealer) a.add(dealerCard(d));
            return response(a);
        }

        JsonObject dealerDetail() {
            Account d = store.account(q("dealer_id"));
            JsonArray banners = new JsonArray(), makes = new JsonArray();
            List<Ad> cars = new ArrayList<>();
            if (d == null || !d.dealer) {
                return obj("info", null, "dealer_banners", banners, "make", makes, "showroom", cards(cars));
            }
            for (String b : d.banners) banners.add(obj("image", url(b)));
            Map<String, JsonObject> seen = new LinkedHashMap<>();
            for (Ad ad : approved()) {
                if (!ad.ownerId.equals(d.id)) continue;
                cars.add(ad);
                JsonObject m = make(ad.makeId);
                if (m != null && !seen.containsKey(ad.makeId)) {
                    seen.put(ad.makeId, obj("id", ad.makeId, "image", url(Store.s(m, "image")), "title", tr(m)));
                }
            }
            for (JsonObject m : seen.values()) makes.add(m);
            JsonObject info = obj("id", d.id, "title", dealerCard(d).get("title"), "city", tr(city(d.cityId)),
                    "address", d.address, "description", d.description, "image", url(d.profileImage),
                    "latitude", d.latitude, "longitude", d.longitude, "phone_number", d.mobileNumber);
            return obj("info", info, "dealer_banners", banners, "make", makes, "showroom", cards(cars));
        }
    }
}
