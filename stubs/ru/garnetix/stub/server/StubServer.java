/*
 * Stand-in for the app's own server: a JDK HttpServer on 127.0.0.1 serving the endpoints the app calls (REST under
 * /rest/, legacy under /legacy/, /garnetix/, /chat/) from data.json kept in memory. Replies are {"error", "data"};
 * /files/<name> serves pictures and uploads.
 */
package ru.garnetix.stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

/**
 * Serves the app's endpoints from JSON loaded once at start. Changes made by handlers live only in
 * these in-memory arrays, so they are gone after stop. Every JSON reply is built by route while
 * handle holds the server's lock, so requests read and change the shared arrays one at a time.
 */
public final class StubServer {

    /**
     * Matches form keys such as masters[][7][3] or masters[2][7][3]; the groups are the group
     * index (may be empty), the master id and the service id, used in that order by reserve.
     */
    private static final Pattern MASTERS = Pattern.compile("masters\\[(\\d*)]\\[(\\d+)]\\[(\\d+)]");
    /**
     * Needs the whole key to match, so records[5] matches but records[5][comment] does not.
     */
    private static final Pattern RECORD = Pattern.compile("records\\[(\\d+)]");
    /**
     * Company arrays that plain strips and companyInfo sends back wrapped as {total, list}.
     */
    private static final List<String> WIDGETS = List.of("services", "masters", "shares", "reviews", "examples", "group_services");
    /**
     * Company fields that plain strips from every view; companyInfo puts back only links and
     * certificates.
     */
    private static final List<String> INTERNAL = List.of("links", "certificates", "hours", "days_off", "conditions", "warnings", "cashback");
    /**
     * serializeNulls keeps keys whose value is null, so a successful reply still carries "error":
     * null and an error reply carries "data": null.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final JsonObject user;
    /**
     * Live views of the data.json arrays that handlers change in place. Operations is rebuilt from
     * its row-and-column form in the constructor.
     */
    private final JsonArray cities, companies, records, balances, operations = new JsonArray(), dialogs;
    /**
     * Bytes of files sent in chat messages, keyed "<id>-<name>", the same form as the URLs
     * messageJson builds.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Files the data names; any other name under /files/ that was not uploaded answers 404. */
    private final Set<String> files = new HashSet<>();
    /**
     * One counter for new records, dialogs, messages and uploaded files, each taking ++nextId, so
     * the first new id is 10001 and no two new objects share an id.
     */
    private long nextId = 10000;

    /**
     * Binds and starts serving before it returns. Port 0 lets the system choose a free port, which
     * url() then reports.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        // data.json is read from this class's package resources. Relative "day" offsets are turned
        // into real dates below, so the sample data always sits around today.
        JsonObject db = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        user = db.getAsJsonObject("user");
        cities = db.getAsJsonArray("cities");
        companies = db.getAsJsonArray("companies");
        records = db.getAsJsonArray("records");
        balances = db.getAsJsonArray("balances");
        dialogs = db.getAsJsonArray("dialogs");
        // Records get a plain ISO date and keep their separate time field. Messages and readers
        // below get date and time joined by a space in one field.
        for (JsonElement r : records) day(r.getAsJsonObject(), "date", "");
        for (JsonElement d : dialogs) {
            for (JsonElement m : d.getAsJsonObject().getAsJsonArray("messages")) {
                day(m.getAsJsonObject(), "date", " ");
                // Each file attached to a message becomes servable as "<id>-<name>", matching the
                // URL messageJson builds for it.
                for (JsonElement f : arr(m.getAsJsonObject(), "files")) files.add(str(f.getAsJsonObject(), "id") + "-" + str(f.getAsJsonObject(), "name"));
            }
            for (JsonElement m : d.getAsJsonObject().getAsJsonArray("readers")) day(m.getAsJsonObject(), "date", " ");
        }
        // Any "files/<name>" text anywhere in the data, such as picture URLs, is also made
        // servable. The match runs up to the next double quote of the serialized JSON.
        Matcher named = Pattern.compile("files/([^\"]+)").matcher(db.toString());
        while (named.find()) files.add(named.group(1));
        // Each operation row becomes an object keyed by the column names, with ids 1, 2, 3 in row
        // order. For example, columns ["kind","day"] and row ["bonus",-2] give {id:1,
        // kind:"bonus", insert:<the date two days ago>}.
        JsonArray columns = db.getAsJsonArray("operations_columns");
        for (JsonElement row : db.getAsJsonArray("operations")) {
            JsonObject op = obj("id", operations.size() + 1);
            for (int i = 0; i < columns.size(); i++) op.add(columns.get(i).getAsString(), row.getAsJsonArray().get(i));
            day(op, "insert", "");
            operations.add(op);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context on "/" sends every path through handle.
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Base URL with the bound port. handle also substitutes it for every {S} placeholder in JSON
     * replies.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Removes the "day" offset (days from today, may be negative) and stores the resulting ISO
     * date under key. With a non-empty sep it also removes "time" and appends it, so day 1 and
     * time "14:30" give "<tomorrow> 14:30". An object without "day" throws.
     */
    private static void day(JsonObject o, String key, String sep) {
        String date = LocalDate.now().plusDays(o.remove("day").getAsInt()).toString();
        o.addProperty(key, sep.isEmpty() ? date : date + sep + o.remove("time").getAsString());
    }

    /**
     * Takes alternating keys and values. JsonElements are added as they are; anything else goes
     * through Gson, so lists become arrays and null becomes JsonNull.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /**
     * Error that handle turns into {"error":{code,message},"data":null}. The HTTP status stays
     * 200, and code is an app-level value that is not always an HTTP status (606, 333).
     */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One request: the path without leading or trailing slashes, query and form parameters merged
     * into p, and the raw body when the body is not a form.
     */
    private static final class Req {
        String path, body = "";
        /**
         * A repeated key such as id[] keeps every value in order. Insertion order also decides
         * group numbering in reserve.
         */
        final Map<String, List<String>> p = new LinkedHashMap<>();

        String get(String k) {
            List<String> v = p.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /**
         * Missing, empty or "null" values give 0, and "3.0" gives 3 through the double parse.
         * Other text throws, which handle reports as a 500 error.
         */
        int i(String k) {
            String v = get(k);
            return v == null || v.isEmpty() || v.equals("null") ? 0 : (int) Double.parseDouble(v);
        }

        List<String> all(String k) {
            return p.getOrDefault(k, List.of());
        }

        /**
         * A pair without "=" gets an empty value. Keys and values are URL-decoded as UTF-8, so "+"
         * becomes a space.
         */
        void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                p.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), x -> new ArrayList<>())
                        .add(kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        // Stripping slashes makes "/rest/companies/" and "rest/companies" the same route key.
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        r.parse(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // String.valueOf turns a missing header into "null", so the check fails instead of
        // throwing. Form fields join the query parameters; any other body stays raw for
        // rest/record/move.
        if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) r.parse(body);
        else r.body = body;
        if (r.path.startsWith("files/")) {
            String name = r.path.substring(6);
            byte[] bytes;
            synchronized (this) {
                // Read under the lock because sendMessage writes uploads while route runs.
                bytes = uploads.get(name);
            }
            if (bytes == null && !files.contains(name)) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // Named files that were never uploaded are generated. Image names get a flat 48x48 PNG
            // whose colour comes from the name's hash, with bit 0x40 set in each channel so no
            // channel is below 64. Other names get a short text body.
            if (bytes == null) bytes = name.matches(".*\\.(png|jpe?g)") ? png(name.hashCode() | 0x404040) : ("File " + name).getBytes(StandardCharsets.UTF_8);
            send(ex, bytes);
            return;
        }
        // Any path starting with "pay" lands here. Paths ending in "paid" confirm the booking;
        // every other one gets a small HTML page linking to pay/fail.
        if (r.path.startsWith("pay")) {
            if (r.path.endsWith("paid")) synchronized (this) {
                // The value of each records[<id>] parameter is a record id, and that record moves
                // from reserved to upcoming. Then the client is redirected.
                for (String k : r.p.keySet()) if (RECORD.matcher(k).matches()) record(Long.parseLong(r.get(k)), "reserved").addProperty("status", "upcoming");
                // The relative "success" resolves against pay/paid to pay/success, which this
                // branch answers with the HTML page.
                ex.getResponseHeaders().set("Location", "success");
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            send(ex, "Оплата онлайн здесь недоступна. <a href=\"pay/fail\">Отказаться</a>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        try {
            synchronized (this) {
                // route runs under the lock, so handlers never see another request's half-made
                // changes.
                reply = obj("error", JsonNull.INSTANCE, "data", route(r));
            }
        } catch (Fail f) {
            reply = obj("error", obj("code", f.code, "message", f.getMessage()), "data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            // Any other runtime error, such as a bad number or a missing JSON field, becomes code
            // 500 with the exception text.
            reply = obj("error", obj("code", 500, "message", String.valueOf(e)), "data", JsonNull.INSTANCE);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, GSON.toJson(reply).replace("{S}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        // Every reply sent this way uses status 200 with a known length, errors included.
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) image.setRGB(i % 48, i / 48, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The first switch holds routes open without a token. Numeric segments become "#", so
     * "rest/company/12" matches "rest/company/#" and seg[2] is "12". All other routes need the
     * user's token and must match the path exactly.
     */
    private JsonElement route(Req r) {
        String[] seg = r.path.split("/");
        switch (r.path.replaceAll("/\\d+(?=/|$)", "/#")) {
            case "rest/company/#": return companyInfo(company(Integer.parseInt(seg[2])), authorized(r));
            case "rest/companies": return companies(r);
            case "rest/points": return points(r);
            case "rest/user/login": return login(r.get("phone"), r.get("password"));
            case "legacy/company/#/masters": return company(Integer.parseInt(seg[2])).get("masters");
            case "legacy/v1/record/gettimeslist", "legacy/record/multi_gettimeslist": return times(r);
            case "legacy/record/getdays": return days(r);
            case "legacy/examples/list": return examples(r);
            case "chat/dialog/get": return dialogData(r);
            case "chat/dialog/messages": return messages(dialog(r.i("dialog")), r.i("last"));
            case "chat/dialog/message": return sendMessage(r);
            case "chat/message/readers": return readers(r.i("id"));
            case "chat/dialog/create": return dialogJson(dialogOf(company(r.i("company"))));
            case "chat/dialog/read", "chat/dialog/notify", "chat/dialog/writing": return obj("message", "OK");
            default:
        }
        // Unknown paths also pass through this check, so without a token they answer 401 rather
        // than 404.
        if (!authorized(r)) throw new Fail(401, "Войдите, чтобы продолжить");
        switch (r.path) {
            case "rest/review/remove": return removeReview(r.i("id"));
            case "rest/favorites/add": return favorite(r.i("id"), true);
            case "rest/favorites/remove": return favorite(r.i("id"), false);
            case "rest/record/move": return move(JsonParser.parseString(r.body).getAsJsonObject());
            // Rebuilds the reservation reply for one existing record, taking the company from that
            // record.
            case "rest/record/rules": return reservation(company(num(record(r.i("id")), "company")), List.of((long) r.i("id")));
            case "rest/entries": return entries(r.i("archive") == 1, r.i("limit"), r.i("offset"));
            case "rest/entries/cancel": return cancelEntry(r.i("id"));
            case "rest/entries/delete": return deleteEntry(r.i("id"));
            case "rest/balances": return balances();
            case "rest/operations/bonus": return operations(r, "bonus");
            case "rest/operations/balance": return operations(r, "balance");
            case "garnetix/record/reservation": return reserve(r);
            case "garnetix/record/edit": return edit(r);
            case "legacy/record/multi_reservation_confirm": return confirm(r);
            case "legacy/record/multi_reservation_cancel": return cancelReservations(r);
            default: throw new Fail(404, "Unknown method " + r.path);
        }
    }

    private boolean authorized(Req r) {
        // A request without a token compares the stored token with null and is refused.
        return user.get("token").getAsString().equals(r.get("token"));
    }

    /**
     * Returns the first object whose key equals id when read as a long. Objects without the key
     * are skipped, and null is returned when nothing matches.
     */
    private static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsLong() == id) return o;
        }
        return null;
    }

    /**
     * A missing key or JSON null reads as 0, which callers treat as "none"; for masters, 0 means
     * any master.
     */
    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }


    private JsonObject company(int id) {
        JsonObject c = find(companies, "id", id);
        if (c == null) throw new Fail(404, "Компания не найдена");
        return c;
    }

    /**
     * Company summary: a deep copy without the widget and internal arrays. favorites is true when
     * the id is in the user's favorites, and reviews_count is counted on the original before the
     * strip.
     */
    private JsonObject plain(JsonObject c) {
        JsonObject o = c.deepCopy();
        WIDGETS.forEach(o::remove);
        INTERNAL.forEach(o::remove);
        o.addProperty("favorites", arr(user, "favorites").contains(c.get("id")));
        o.addProperty("reviews_count", arr(c, "reviews").size());
        return o;
    }

    /**
     * Full company card. The balance block appears only for an authorized caller who has a balance
     * entry for this company.
     */
    private JsonObject companyInfo(JsonObject c, boolean authorized) {
        JsonObject o = plain(c);
        for (String k : WIDGETS) if (c.has(k)) o.add(k, obj("total", c.getAsJsonArray(k).size(), "list", c.get(k)));
        for (String k : List.of("links", "certificates")) if (c.has(k)) o.add(k, c.get(k));
        JsonObject b = authorized ? find(balances, "company", num(c, "id")) : null;
        if (b != null) o.add("client_info", obj("balance", b.get("balance"), "bonus", obj("balance", b.get("bonus"), "cashback", num(c, "cashback"))));
        return o;
    }

    private JsonArray companies(Req r) {
        JsonArray out = new JsonArray();
        // Pieces of ids that are not all digits are skipped, and a missing ids parameter gives the
        // text "null", which yields nothing. An unknown numeric id fails the whole call with 404.
        for (String id : String.valueOf(r.get("ids")).split(",")) if (id.matches("\\d+")) out.add(plain(company(Integer.parseInt(id))));
        return out;
    }

    /**
     * Map pins inside the bounding box; a missing bound makes parseDouble throw. category is a
     * JSON object whose name must appear in the item's categories. Type "master" keeps companies
     * with is_master true, and any other type except "all" keeps the rest.
     */
    private JsonObject points(Req r) {
        double minLat = Double.parseDouble(r.get("min_lat")), maxLat = Double.parseDouble(r.get("max_lat"));
        double minLng = Double.parseDouble(r.get("min_lng")), maxLng = Double.parseDouble(r.get("max_lng"));
        String search = r.get("search") == null ? null : r.get("search").toLowerCase();
        String category = r.get("category") == null ? null : str(JsonParser.parseString(r.get("category")).getAsJsonObject(), "name");
        JsonObject filter = r.get("filter") == null ? new JsonObject() : JsonParser.parseString(r.get("filter")).getAsJsonObject();
        JsonArray chosen = filter.has("types") ? filter.getAsJsonObject("types").getAsJsonArray("selected") : new JsonArray();
        String type = chosen.isEmpty() ? "all" : chosen.get(0).getAsString();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : companies) {
            boolean master = e.getAsJsonObject().has("is_master") && e.getAsJsonObject().get("is_master").getAsBoolean();
            if (type.equals("all") || type.equals("master") == master) all.add(e.getAsJsonObject());
        }
        // Cities are shown only when no search, category or type filter is set.
        if (search == null && category == null && type.equals("all")) for (JsonElement e : cities) all.add(e.getAsJsonObject());
        JsonArray items = new JsonArray();
        for (JsonObject o : all) {
            double lat = o.get("lat").getAsDouble(), lng = o.get("lng").getAsDouble();
            if (lat < minLat || lat > maxLat || lng < minLng || lng > maxLng) continue;
            if (search != null && !o.get("name").getAsString().toLowerCase().contains(search)) continue;
            if (category != null && !arr(o, "categories").contains(new JsonPrimitive(category))) continue;
            // Items found in cities are typed "city" by content equality; everything else is
            // "company".
            items.add(obj("id", o.get("id"), "lat", lat, "lng", lng, "vip", o.has("vip") && o.get("vip").getAsBoolean(),
                    "type", cities.contains(o) ? "city" : "company"));
        }
        return obj("count", items.size(), "items", items);
    }

    /**
     * Searches every company's reviews. After removing one, the rating becomes the mean of the
     * rest rounded to one decimal: ratings 5, 4, 4 give 13/3 = 4.33, which is stored as 4.3. No
     * reviews left gives 0.
     */
    private JsonObject removeReview(int id) {
        for (JsonElement e : companies) {
            JsonArray reviews = arr(e.getAsJsonObject(), "reviews");
            JsonObject review = find(reviews, "id", id);
            if (review == null) continue;
            reviews.remove(review);
            double sum = 0;
            for (JsonElement rv : reviews) sum += rv.getAsJsonObject().get("rating").getAsDouble();
            e.getAsJsonObject().addProperty("rating", reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0);
            return obj("message", "Отзыв удалён");
        }
        throw new Fail(404, "Отзыв не найден");
    }

    /**
     * company(id) rejects unknown ids with 404 before the list changes. Removing before adding
     * means a second add still leaves one entry.
     */
    private JsonObject favorite(int id, boolean add) {
        company(id);
        JsonArray favorites = user.getAsJsonArray("favorites");
        favorites.remove(new JsonPrimitive(id));
        if (add) favorites.add(id);
        return obj("message", add ? "Добавлено в избранное" : "Удалено из избранного", "favorites", add);
    }

    private JsonArray examples(Req r) {
        JsonArray out = new JsonArray();
        // A company of 0 or a missing company parameter returns the examples of every company.
        for (JsonElement c : companies) if (r.i("company") == 0 || r.i("company") == num(c.getAsJsonObject(), "id")) out.addAll(arr(c.getAsJsonObject(), "examples"));
        return out;
    }


    /**
     * Lists free half-hour slot starts for a day. Opening hours default to 10:00 to 20:00, and
     * hours ["10:00","11:30"] give 10:00, 10:30, 11:00. days_off holds ISO weekday numbers (1 is
     * Monday). LocalTime.toString drops zero seconds, so slots read "10:30", matching stored
     * record times.
     */
    private List<String> free(JsonObject c, String date, int master, List<Long> ignore) {
        List<String> out = new ArrayList<>();
        LocalDate day = LocalDate.parse(date);
        if (arr(c, "days_off").contains(new JsonPrimitive(day.getDayOfWeek().getValue()))) return out;
        JsonArray hours = c.has("hours") ? c.getAsJsonArray("hours") : GSON.toJsonTree(List.of("10:00", "20:00")).getAsJsonArray();
        LocalTime end = LocalTime.parse(hours.get(1).getAsString());
        for (LocalTime t = LocalTime.parse(hours.get(0).getAsString()); t.isBefore(end); t = t.plusMinutes(30)) {
            // A slot is taken if it has already passed. It is also taken if a reserved or upcoming
            // record of this company has the same date and time with the same master, or either
            // master is 0. Ids in ignore never block, so a booking can be moved onto its own time.
            boolean taken = LocalDateTime.of(day, t).isBefore(LocalDateTime.now());
            for (JsonElement e : records) {
                JsonObject rec = e.getAsJsonObject();
                int m = num(rec, "master");
                taken |= List.of("reserved", "upcoming").contains(str(rec, "status")) && !ignore.contains(rec.get("id").getAsLong()) && num(rec, "company") == num(c, "id")
                        && date.equals(str(rec, "date")) && t.toString().equals(str(rec, "time")) && (master == 0 || m == 0 || m == master);
            }
            if (!taken) out.add(t.toString());
        }
        return out;
    }

    /**
     * The caller's own bookings, listed as records[] values, so they do not hide the slots they
     * hold.
     */
    private static List<Long> own(Req r) {
        List<Long> ids = new ArrayList<>();
        for (String id : r.all("records[]")) ids.add(Long.parseLong(id));
        return ids;
    }

    private JsonElement times(Req r) {
        return GSON.toJsonTree(free(company(r.i("company")), r.get("date"), r.i("master"), own(r)));
    }

    /**
     * Free-slot counts for today and the next 61 days, keyed by ISO date.
     */
    private JsonObject days(Req r) {
        JsonObject c = company(r.i("company")), out = new JsonObject();
        for (int i = 0; i < 62; i++) {
            String date = LocalDate.now().plusDays(i).toString();
            out.addProperty(date, free(c, date, r.i("master"), own(r)).size());
        }
        return out;
    }

    /**
     * Expects "date time", for example "<date> 14:30". The time must equal one of the free slot
     * strings, so "14:15" or "14:30:00" fails with 606.
     */
    private void checkFree(JsonObject c, String dateTime, int master, List<Long> ignore) {
        String[] dt = dateTime.trim().split(" ");
        if (dt.length < 2 || !free(c, dt[0], master, ignore).contains(dt[1])) throw new Fail(606, "Это время уже занято, выберите другое");
    }

    /**
     * Reply shared by reserve, edit and rules: the record ids, and a payment URL when the company
     * has prepay. Company conditions are sent under "conditions" and warnings under "warning",
     * each copied once per record id, with the id stored under appointmentId or record. Two ids
     * and three conditions give six entries.
     */
    private JsonObject reservation(JsonObject c, List<Long> ids) {
        JsonObject data = obj("record", ids);
        if (c.has("prepay")) data.addProperty("acquiringV2", "{S}pay");
        for (String[] k : new String[][]{{"conditions", "conditions", "appointmentId"}, {"warnings", "warning", "record"}}) {
            if (!c.has(k[0])) continue;
            JsonArray out = new JsonArray();
            for (long id : ids) {
                for (JsonElement e : c.getAsJsonArray(k[0])) {
                    JsonObject copy = e.getAsJsonObject().deepCopy();
                    copy.addProperty(k[2], id);
                    out.add(copy);
                }
            }
            data.add(k[1], out);
        }
        return data;
    }

    private JsonObject reserve(Req r) {
        JsonObject c = company(r.i("company"));
        Map<Integer, Integer> workers = new TreeMap<>();
        Map<Integer, JsonArray> services = new TreeMap<>();
        for (String key : r.p.keySet()) {
            Matcher m = MASTERS.matcher(key);
            if (!m.matches()) continue;
            // An empty group index takes the current group count, so each such key starts a new
            // group. masters[0][7][3] and masters[0][7][5] share group 0 with services [3,5];
            // masters[][7][3] and masters[][7][5] become groups 0 and 1.
            int group = m.group(1).isEmpty() ? workers.size() : Integer.parseInt(m.group(1));
            workers.put(group, Integer.parseInt(m.group(2)));
            services.computeIfAbsent(group, g -> new JsonArray()).add(Integer.parseInt(m.group(3)));
        }
        if (workers.isEmpty()) throw new Fail(400, "Не выбраны услуги");
        Map<Integer, String[]> when = new TreeMap<>();
        for (int group : workers.keySet()) {
            // A shared "date" applies to every group. Otherwise each group uses dates[][<master
            // id>].
            String dateTime = r.get("date") != null ? r.get("date") : r.get("dates[][" + workers.get(group) + "]");
            if (dateTime == null) throw new Fail(400, "Не выбрано время");
            checkFree(c, dateTime, workers.get(group), List.of());
            when.put(group, dateTime.trim().split(" "));
        }
        List<Long> ids = new ArrayList<>();
        // Every slot is checked in the loop above before any record is written, so one busy slot
        // leaves nothing half-booked.
        for (int group : workers.keySet()) {
            // New records start as reserved holds. They count as entries only after confirm or
            // payment makes them upcoming.
            records.add(obj("id", ++nextId, "company", c.get("id"), "master", workers.get(group), "services", services.get(group),
                    "date", when.get(group)[0], "time", when.get(group)[1], "status", "reserved"));
            ids.add(nextId);
        }
        return reservation(c, ids);
    }

    /**
     * With statuses given, a record with another status is reported the same way as a missing one
     * (404).
     */
    private JsonObject record(long id, String... statuses) {
        JsonObject rec = find(records, "id", id);
        if (rec == null || (statuses.length > 0 && !List.of(statuses).contains(str(rec, "status")))) throw new Fail(404, "Запись не найдена");
        return rec;
    }

    /**
     * Every id[] must be reserved or upcoming. The new time is checked for each record with all
     * these ids ignored, so they do not block each other. A master parameter overrides each
     * record's own master, and every check finishes before anything changes.
     */
    private JsonObject edit(Req r) {
        JsonObject c = company(r.i("company"));
        List<Long> ids = new ArrayList<>();
        for (String id : r.all("id[]")) ids.add(record(Long.parseLong(id), "reserved", "upcoming").get("id").getAsLong());
        String time = r.get("time");
        if (ids.isEmpty() || time == null) throw new Fail(400, "Нет записей для изменения");
        for (long id : ids) checkFree(c, time, r.get("master") != null ? r.i("master") : num(record(id), "master"), ids);
        String[] dt = time.trim().split(" ");
        for (long id : ids) {
            JsonObject rec = record(id);
            rec.addProperty("date", dt[0]);
            rec.addProperty("time", dt[1]);
            if (r.get("master") != null) rec.addProperty("master", r.i("master"));
        }
        return reservation(c, ids);
    }

    /**
     * Removes only reserved holds. Unknown or already confirmed ids are skipped silently, and
     * count reports how many were removed.
     */
    private JsonObject cancelReservations(Req r) {
        int removed = 0;
        for (String id : r.all("id[]")) {
            JsonObject rec = find(records, "id", Long.parseLong(id));
            if (rec != null && "reserved".equals(str(rec, "status")) && records.remove(rec)) removed++;
        }
        return obj("message", "Бронь отменена", "count", removed);
    }

    /**
     * Every records[<id>] key must point to a reserved record, otherwise the call fails with 333
     * before any record changes. The comment comes from records[<id>][comment], and the literal
     * "null" is ignored.
     */
    private JsonObject confirm(Req r) {
        List<JsonObject> recs = new ArrayList<>();
        for (String key : r.p.keySet()) {
            Matcher m = RECORD.matcher(key);
            if (!m.matches()) continue;
            JsonObject rec = find(records, "id", Long.parseLong(m.group(1)));
            if (rec == null || !"reserved".equals(str(rec, "status"))) throw new Fail(333, "Время брони истекло, выберите время заново");
            recs.add(rec);
        }
        if (recs.isEmpty()) throw new Fail(400, "Нет записей для подтверждения");
        JsonArray ids = new JsonArray();
        for (JsonObject rec : recs) {
            rec.addProperty("status", "upcoming");
            String comment = r.get("records[" + rec.get("id").getAsLong() + "][comment]");
            if (comment != null && !comment.equals("null")) rec.addProperty("comment", comment);
            ids.add(rec.get("id"));
        }
        return obj("message", recs.size() > 1 ? "Вы записаны, записей: " + recs.size() : "Вы записаны", "record", ids);
    }


    /**
     * Combines the record's date and time fields; the time zone is applied only in entryJson.
     */
    private static LocalDateTime start(JsonObject rec) {
        return LocalDateTime.of(LocalDate.parse(str(rec, "date")), LocalTime.parse(str(rec, "time")));
    }

    /**
     * Done and cancelled records count as archived, and so does an upcoming record whose start has
     * passed.
     */
    private static boolean archived(JsonObject rec) {
        return !"upcoming".equals(str(rec, "status")) || start(rec).isBefore(LocalDateTime.now());
    }

    /**
     * Service ids missing from the company are skipped. end is start plus the summed service
     * minutes, so 30 and 45 minutes starting at 14:00 end at 15:15. Times are epoch milliseconds
     * in the system zone. Master fields are added only when the master is found in the company.
     */
    private JsonObject entryJson(JsonObject rec) {
        JsonObject c = company(num(rec, "company"));
        JsonArray services = new JsonArray(), rules = new JsonArray();
        int minutes = 0;
        for (JsonElement s : rec.getAsJsonArray("services")) {
            JsonObject service = find(arr(c, "services"), "id", s.getAsInt());
            if (service == null) continue;
            services.add(service);
            minutes += num(service, "time");
        }
        // rules gets the title of every item of every company condition.
        for (JsonElement cond : arr(c, "conditions")) for (JsonElement item : arr(cond.getAsJsonObject(), "items")) rules.add(item.getAsJsonObject().get("title"));
        long millis = start(rec).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonObject e = obj("id", rec.get("id"), "company", plain(c), "services", services, "master_id", num(rec, "master"),
                "start", millis, "end", millis + minutes * 60_000L, "currency", c.get("currency"), "rules", rules,
                "warning", c.get("warning"), "status", rec.get("status"), "deleted", "cancelled".equals(str(rec, "status")), "comment", rec.get("comment"));
        JsonObject w = find(arr(c, "masters"), "id", num(rec, "master"));
        if (w != null) {
            e.add("master_name", w.get("name"));
            e.add("master_image", w.get("image"));
            e.add("master", obj("id", w.get("id"), "name", w.get("name"), "image", w.get("image")));
        }
        return e;
    }

    /**
     * Reserved holds are never listed. The archive runs newest first and upcoming entries soonest
     * first. A limit of 0 or less means no limit; offset 10 with limit 5 gives list items 10 to
     * 14.
     */
    private JsonArray entries(boolean archive, int limit, int offset) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records) if (!"reserved".equals(str(e.getAsJsonObject(), "status")) && archived(e.getAsJsonObject()) == archive) list.add(e.getAsJsonObject());
        Comparator<JsonObject> byStart = Comparator.comparing(StubServer::start);
        list.sort(archive ? byStart.reversed() : byStart);
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && (limit <= 0 || i < offset + limit); i++) out.add(entryJson(list.get(i)));
        return out;
    }

    /**
     * Only upcoming records can be cancelled. The record stays and becomes archived through its
     * new status.
     */
    private JsonObject cancelEntry(long id) {
        record(id, "upcoming").addProperty("status", "cancelled");
        return obj("message", "Запись отменена");
    }

    /**
     * Archived records can be removed, including upcoming ones already past. A future upcoming
     * record gives 400 and must be cancelled instead.
     */
    private JsonObject deleteEntry(long id) {
        JsonObject rec = record(id, "upcoming", "done", "cancelled");
        if (!archived(rec)) throw new Fail(400, "Предстоящую запись можно только отменить");
        records.remove(rec);
        return obj("message", "Запись удалена");
    }

    /**
     * The JSON body names old_record_id. Date and time are given directly or taken from the record
     * new_record_id, and that record is removed once the check passes. Both ids are ignored in the
     * slot check. A master_id of 0 or none keeps the old master.
     */
    private JsonObject move(JsonObject m) {
        JsonObject old = record(m.get("old_record_id").getAsLong(), "upcoming");
        long newId = m.has("new_record_id") ? m.get("new_record_id").getAsLong() : 0;
        JsonObject helper = newId == 0 ? null : find(records, "id", newId);
        String date = str(m, "date") != null ? str(m, "date") : helper == null ? null : str(helper, "date");
        String time = str(m, "time") != null ? str(m, "time") : helper == null ? null : str(helper, "time");
        int worker = num(m, "master_id") != 0 ? num(m, "master_id") : num(old, "master");
        if (date == null || time == null) throw new Fail(400, "Не выбрано время");
        checkFree(company(num(old, "company")), date + " " + time, worker, List.of(old.get("id").getAsLong(), newId));
        if (helper != null && helper != old) records.remove(helper);
        old.addProperty("date", date);
        old.addProperty("time", time);
        old.addProperty("master", worker);
        return entryJson(old);
    }


    /**
     * Joins each balance with its company's name, small image and currency. A balance whose
     * company is missing fails the whole list with 404.
     */
    private JsonArray balances() {
        JsonArray out = new JsonArray();
        for (JsonElement e : balances) {
            JsonObject b = e.getAsJsonObject(), c = company(num(b, "company"));
            out.add(obj("company_id", c.get("id"), "name", c.get("name"), "image", c.getAsJsonObject("images").get("small"),
                    "balance", b.get("balance"), "bonus", b.get("bonus"), "currency", c.get("currency")));
        }
        return out;
    }

    private JsonObject operations(Req r, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : operations) {
            JsonObject op = e.getAsJsonObject();
            if (kind.equals(str(op, "kind")) && num(op, "company") == r.i("company_id")) list.add(op);
        }
        // insert holds ISO dates, so sorting the strings in reverse puts the newest first.
        list.sort(Comparator.comparing((JsonObject op) -> str(op, "insert")).reversed());
        // company_id missing reads as 0, and a missing limit means everything. With 12 matches,
        // offset 10 and limit 5 give items 10 and 11 with total 12. An offset past the end gives
        // an empty page.
        int offset = r.i("offset"), limit = r.get("limit") == null ? list.size() : r.i("limit");
        List<JsonObject> page = offset >= list.size() ? List.of() : list.subList(offset, Math.min(list.size(), offset + limit));
        return obj("total", list.size(), "operations", page);
    }

    private JsonObject login(String phone, String password) {
        // Phones are compared on digits only, so spaces, brackets and a plus sign do not matter.
        // The returned copy keeps the token that authorized checks, but not the password or
        // favorites.
        if (!String.valueOf(phone).replaceAll("\\D", "").equals(str(user, "phone").replaceAll("\\D", "")) || !str(user, "password").equals(password)) {
            throw new Fail(401, "Неверный телефон или пароль");
        }
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("favorites");
        return o;
    }


    private JsonObject dialog(int id) {
        JsonObject d = find(dialogs, "id", id);
        if (d == null) throw new Fail(404, "Диалог не найден");
        return d;
    }

    /**
     * One dialog per company: the existing one is returned, or an empty private dialog is added
     * whose only member is the user.
     */
    private JsonObject dialogOf(JsonObject c) {
        JsonObject d = find(dialogs, "company", num(c, "id"));
        if (d == null) {
            d = obj("id", ++nextId, "company", c.get("id"), "name", c.get("name"), "private", true,
                    "users", List.of(obj("id", user.get("id"), "name", user.get("name"))), "messages", new JsonArray(), "readers", new JsonArray());
            dialogs.add(d);
        }
        return d;
    }

    /**
     * Dialog header: a copy without messages and readers.
     */
    private static JsonObject dialogJson(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("messages");
        o.remove("readers");
        return o;
    }

    private JsonObject dialogData(Req r) {
        // A dialog id wins. Otherwise the company's dialog is used, and it is created if missing.
        // messages=1 adds the latest 20 messages, and users stay only when users=1.
        JsonObject d = r.i("dialog") != 0 ? dialog(r.i("dialog")) : dialogOf(company(r.i("company")));
        JsonObject data = dialogJson(d);
        if (r.i("messages") == 1) data.add("messages", messages(d, 0).get("messages"));
        if (r.i("users") != 1) data.remove("users");
        return data;
    }

    /**
     * Copies the message and gives each file an extension (the text after the last dot, or "" when
     * there is none). url and medium are both "{S}files/<id>-<name>", which handle serves from
     * uploads or files.
     */
    private static JsonObject messageJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonArray files = new JsonArray();
        for (JsonElement e : arr(m, "files")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            String name = str(f, "name"), url = "{S}files/" + str(f, "id") + "-" + name;
            f.addProperty("extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            f.addProperty("url", url);
            f.addProperty("medium", url);
            files.add(f);
        }
        o.add("files", files);
        return o;
    }

    /**
     * last 0 takes all messages; otherwise only ids below last, for the older page. At most the
     * final 20 are kept in stored order: with ids 1 to 50 in order and last 31, the reply holds
     * ids 11 to 30.
     */
    private JsonObject messages(JsonObject d, long last) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("messages")) if (last == 0 || e.getAsJsonObject().get("id").getAsLong() < last) list.add(messageJson(e.getAsJsonObject()));
        return obj("messages", list.subList(Math.max(0, list.size() - 20), list.size()));
    }

    /**
     * files[] holds base64 bytes paired by position with file_names[]; a missing name becomes
     * "file<i>". Each file takes an id before the message takes its own. Empty text with no files
     * gives 400, and bad base64 gives 500.
     */
    private JsonObject sendMessage(Req r) {
        JsonObject d = dialog(r.i("dialog"));
        String text = r.get("text") == null ? "" : r.get("text");
        List<String> names = r.all("file_names[]"), encoded = r.all("files[]");
        if (text.isBlank() && encoded.isEmpty()) throw new Fail(400, "Пустое сообщение");
        JsonArray files = new JsonArray();
        for (int i = 0; i < encoded.size(); i++) {
            String name = i < names.size() ? names.get(i) : "file" + i;
            byte[] bytes = Base64.getDecoder().decode(encoded.get(i));
            files.add(obj("id", ++nextId, "name", name, "size", bytes.length));
            uploads.put(nextId + "-" + name, bytes);
        }
        // The date is local time with "T" replaced by a space. LocalDateTime.toString leaves out
        // the seconds when they are zero.
        JsonObject m = obj("id", ++nextId, "user", user.get("id"), "text", text,
                "date", LocalDateTime.now().withNano(0).toString().replace('T', ' '), "files", files);
        d.getAsJsonArray("messages").add(m);
        return obj("message", messageJson(m));
    }

    /**
     * Looks for the dialog that holds the message. The first action is the sent entry with id 0,
     * then one entry for each reader row of this message whose user is a dialog member. 404 when
     * no dialog holds the message.
     */
    private JsonObject readers(long id) {
        for (JsonElement de : dialogs) {
            JsonObject d = de.getAsJsonObject(), m = find(d.getAsJsonArray("messages"), "id", id);
            if (m == null) continue;
            JsonArray out = new JsonArray();
            out.add(obj("id", 0, "label", "Отправлено", "date", m.get("date")));
            for (JsonElement e : d.getAsJsonArray("readers")) {
                JsonObject read = e.getAsJsonObject(), who = find(d.getAsJsonArray("users"), "id", num(read, "user"));
                if (num(read, "message") != id || who == null) continue;
                out.add(obj("id", who.get("id"), "who", who.get("name"), "icon", who.has("icon") ? who.get("icon") : JsonNull.INSTANCE,
                        "label", "Прочитано", "date", read.get("date")));
            }
            return obj("actions", out, "private", d.get("private"));
        }
        throw new Fail(404, "Сообщение не найдено");
    }
}
