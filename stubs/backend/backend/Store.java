// Stand-in for the app's backend server: the in-memory state behind BackendServer (accounts, tokens,
// ads, wishlists, push tokens), seeded from seed.json. One Store per server; nothing is static.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {

    /** A user or dealer account; the dealer fields are "" for users. */
    public static final class Account {
        public String id, fullName, emailId, mobileNumber, countryCode, password, profileImage;
        public boolean dealer;
        /** The Facebook user id of an account made by a Facebook sign-in, else "". */
        public String facebookId = "";
        public String title = "", arTitle = "", cityId = "", address = "", description = "",
                latitude = "0", longitude = "0", licenseNumber = "";
        public final List<String> banners = new ArrayList<>();
        /** Last country chosen on the home page (update_view). */
        public String viewAll = "0";
    }

    public static final class Ad {
        public String id, ownerId, countryId = "", cityId = "", makeId = "", modelId = "", versionId = "",
                conditions = "", price = "", mileage = "", registrationYear = "", registrationMonth = "",
                yearId = "", phoneNumber = "", description = "", address = "", latitude = "", longitude = "",
                zipcode = "", featured = "0", status = "1";
        /** Detail id -> value (an option id, or typed text). */
        public final Map<String, String> details = new LinkedHashMap<>();
        public final List<Image> images = new ArrayList<>();
    }

    /** url is a full URL as the app sent it, or a seed image name served at /images/<name>.png. */
    public static final class Image {
        public final String id, url;
        Image(String id, String url) { this.id = id; this.url = url; }
    }

    public static final class Push {
        public String accountId, deviceType, systemInfo, token, uuid;
    }

    final JsonObject seed;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Ad> ads = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Set<String>> wishlists = new LinkedHashMap<>();
    private final Map<String, Push> pushes = new LinkedHashMap<>();
    private int lastAccount, lastAd, lastImage;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.id = s(o, "id");
            a.dealer = "1".equals(s(o, "is_dealer"));
            a.fullName = s(o, "full_name");
            a.emailId = s(o, "email_id");
            a.mobileNumber = s(o, "mobile_number");
            a.countryCode = s(o, "country_code");
            a.password = s(o, "password");
            a.profileImage = s(o, "profile_image");
            if (a.dealer) {
                a.title = s(o, "title");
                a.arTitle = s(o, "ar_title");
                a.cityId = s(o, "city_id");
                a.address = s(o, "address");
                a.description = s(o, "description");
                a.latitude = s(o, "latitude");
                a.longitude = s(o, "longitude");
                a.licenseNumber = s(o, "license_number");
                for (JsonElement b : o.getAsJsonArray("banners")) a.banners.add(b.getAsString());
            }
            accounts.add(a);
            lastAccount = Math.max(lastAccount, Integer.parseInt(a.id));
        }
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            Ad ad = new Ad();
            ad.id = s(o, "id");
            ad.ownerId = s(o, "owner_id");
            ad.countryId = s(o, "country_id");
            ad.cityId = s(o, "city_id");
            ad.makeId = s(o, "make_id");
            ad.modelId = s(o, "model_id");
            ad.conditions = s(o, "conditions");
            ad.price = s(o, "price");
            ad.mileage = s(o, "mileage");
            ad.registrationYear = s(o, "registration_year");
            ad.featured = s(o, "featured");
            ad.phoneNumber = s(o, "phone_number");
            ad.description = s(o, "description");
            ad.address = s(o, "address");
            ad.latitude = s(o, "latitude");
            ad.longitude = s(o, "longitude");
            ad.zipcode = s(o, "zipcode");
            for (Map.Entry<String, JsonElement> d : o.getAsJsonObject("details").entrySet()) {
                ad.details.put(d.getKey(), d.getValue().getAsString());
            }
            for (JsonElement i : o.getAsJsonArray("image")) addImage(ad, i.getAsString());
            ads.add(ad);
            lastAd = Math.max(lastAd, Integer.parseInt(ad.id));
        }
    }

    static Store load() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        try {
            if (in == null) in = new FileInputStream("stubs/backend/data/seed.json");
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // Read access for tests (live views: hold the store's lock, or read once the app is idle).

    public List<Account> accounts() { return accounts; }

    public List<Ad> ads() { return ads; }

    /** Session token -> account id. */
    public Map<String, String> tokens() { return tokens; }

    /** Ad ids the account has marked as favourites, in the order they were added. */
    public synchronized Set<String> wishlist(String accountId) {
        Set<String> w = wishlists.get(accountId);
        if (w == null) {
            w = new LinkedHashSet<>();
            wishlists.put(accountId, w);
        }
        return w;
    }

    /** Device uuid -> the last push registration from it. */
    public Map<String, Push> pushes() { return pushes; }

    public synchronized Account account(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    public synchronized Account accountByMobile(String mobile) {
        for (Account a : accounts) if (a.mobileNumber.equals(mobile)) return a;
        return null;
    }

    public synchronized Account accountByEmail(String email) {
        for (Account a : accounts) if (!email.isEmpty() && a.emailId.equalsIgnoreCase(email)) return a;
        return null;
    }

    public synchronized Account accountByFacebookId(String facebookId) {
        for (Account a : accounts) if (a.facebookId.equals(facebookId)) return a;
        return null;
    }

    public synchronized Account accountByToken(String token) {
        return token == null ? null : account(tokens.get(token));
    }

    public synchronized Ad ad(String id) {
        for (Ad a : ads) if (a.id.equals(id)) return a;
        return null;
    }

    synchronized Account newAccount() {
        Account a = new Account();
        a.id = String.valueOf(++lastAccount);
        accounts.add(a);
        return a;
    }

    synchronized String newToken(Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, a.id);
        return t;
    }

    synchronized Ad newAd(Account owner) {
        Ad ad = new Ad();
        ad.id = String.valueOf(++lastAd);
        ad.ownerId = owner.id;
        ads.add(ad);
        return ad;
    }

    synchronized void addImage(Ad ad, String url) {
        ad.images.add(new Image(String.valueOf(++lastImage), url));
    }

    synchronized void removeAd(Ad ad) {
        ads.remove(ad);
        for (Set<String> w : wishlists.values()) w.remove(ad.id);
    }
}
