/*
 * Stand-in for the shop's web service (which can't be had): serves the app's AppServices.php actions
 * from stubs/server/shop-data.json and the images in stubs/server/app_images, for the tests and the
 * start command. What changes (users registered, tokens, orders, reset requests) is kept in memory.
 * Java 8 and org.json (as in Android's android-all jar).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopService {
    private static final String IMAGES = "/admin/app_images/";
    private static final String[] DISH_KEYS = {"IDPietanza", "Nome", "Sottotitolo", "Descrizione", "Immagine",
        "Pop", "FEB", "IDSezione", "Sezione", "PrioritaDesc", "UnitMisPrezzo", "UnitMisQta", "Prezzo", "PrezzoPieno",
        "PriceFirstAdd", "MinOrdinabile", "MaxOrdinabile", "UnitMisStep", "NumVarObbligatorie"};
    private static final String[] USER_KEYS = {"IDPerson", "Name", "Surname", "Phone", "Address", "Role",
        "IDPuntoConsegna", "PuntoConsegna"};

    /** A refused request; its message goes back to the app. */
    @SuppressWarnings("serial")
    private static final class Refused extends Exception {
        Refused(String message) { super(message); }
    }

    private static final class Order {
        String person, note, orario;
        long when;
        int id;
        JSONObject reply;
    }

    private final HttpServer http;
    private final Path dir;
    private final JSONObject data;
    private final Map<String, JSONObject> dishes = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> IDPerson
    private final List<String> resetRequests = new ArrayList<String>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ITALY);

    private ShopService(Path dir, int port) throws IOException {
        this.dir = dir;
        try {
            data = new JSONObject(new String(Files.readAllBytes(dir.resolve("shop-data.json")), StandardCharsets.UTF_8));
            loadData();
        } catch (JSONException | Refused | ParseException e) {
            throw new IOException("bad shop-data.json: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopService start(Path dir, int port) throws IOException {
        return new ShopService(dir, port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- data ----

    private void loadData() throws JSONException, Refused, ParseException {
        JSONObject defaults = data.getJSONObject("dishDefaults");
        Map<String, String> sections = new LinkedHashMap<String, String>();
        JSONArray secs = data.getJSONArray("sections");
        for (int i = 0; i < secs.length(); i++) sections.put(secs.getJSONArray(i).getString(0), secs.getJSONArray(i).getString(1));
        JSONArray raw = data.getJSONArray("dishes");
        for (String section : sections.keySet()) { // grouped by section, then in file order
            for (int i = 0; i < raw.length(); i++) {
                JSONObject r = raw.getJSONObject(i);
                if (!r.getString("IDSezione").equals(section)) continue;
                JSONObject d = new JSONObject();
                for (String k : DISH_KEYS) {
                    String v = r.has(k) ? r.getString(k) : k.equals("Sezione") ? sections.get(section)
                        : k.equals("PrezzoPieno") ? r.getString("Prezzo") : defaults.getString(k);
                    d.put(k, v);
                }
                for (String list : new String[] {"Aggiunte", "VariazioniEsclusive", "Ingredienti"}) {
                    JSONArray ids = r.optJSONArray(list), vars = new JSONArray();
                    for (int j = 0; ids != null && j < ids.length(); j++) vars.put(variation(ids.getString(j)));
                    d.put(list, vars);
                }
                dishes.put(d.getString("IDPietanza"), d);
            }
        }
        JSONArray us = data.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) users.add(us.getJSONObject(i));
        JSONArray os = data.getJSONArray("orders");
        for (int i = 0; i < os.length(); i++) addOrder(os.getJSONObject(i));
    }

    private JSONObject variation(String id) throws JSONException {
        JSONArray v = data.getJSONObject("var").getJSONArray(id);
        return new JSONObject().put("IDVariazione", id).put("Variazione", v.getString(0)).put("Prezzo", v.getString(1));
    }

    private static JSONObject find(JSONArray arr, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < arr.length(); i++) {
            if (arr.getJSONObject(i).getString(key).equals(value)) return arr.getJSONObject(i);
        }
        return null;
    }

    private JSONArray points() throws JSONException {
        return data.getJSONObject("location").getJSONArray("PuntiConsegna");
    }

    private JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        for (JSONObject u : users) if (u.optString("IDPerson").equals(id)) return u;
        return null;
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : users) if (u.optString("Email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JSONObject coupon(String code) throws JSONException {
        JSONArray cs = data.getJSONArray("coupons");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getString("Codice").equalsIgnoreCase(code.trim())) return cs.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static double num(String s) {
        return Double.parseDouble(s.trim());
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    private static JSONArray array(Object o) {
        return new JSONArray().put(o);
    }

    private static JSONArray ko(String message) throws JSONException {
        return array(new JSONObject().put("status", "KO").put("message", message));
    }

    // ---- orders ----

    /** Picks the chosen variations (objects with IDVariazione, or plain ids) out of those offered. */
    private static JSONArray chosen(JSONArray offered, JSONArray picked) throws JSONException, Refused {
        JSONArray out = new JSONArray();
        for (int i = 0; picked != null && i < picked.length(); i++) {
            JSONObject o = picked.optJSONObject(i);
            String id = o != null ? o.optString("IDVariazione") : picked.getString(i);
            JSONObject v = find(offered, "IDVariazione", id);
            if (v == null) throw new Refused("Variazione non disponibile: " + id);
            out.put(copy(v));
        }
        return out;
    }

    private static double sum(JSONArray vars) throws JSONException {
        double s = 0;
        for (int i = 0; i < vars.length(); i++) s += num(vars.getJSONObject(i).getString("Prezzo"));
        return s;
    }

    /**
     * Builds and stores an order from its request form (a seeded order or inviaOrdine's fields):
     * the dishes come from the menu with the chosen variations, the total is computed here.
     */
    private Order addOrder(JSONObject src) throws JSONException, Refused, ParseException {
        JSONArray rows = src.getJSONArray("Pietanze");
        if (rows.length() == 0) throw new Refused("Nessuna pietanza nell'ordine");
        JSONArray lines = new JSONArray();
        double dishesTotal = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject base = dishes.get(row.optString("IDPietanza"));
            if (base == null) throw new Refused("Pietanza non disponibile: " + row.optString("IDPietanza"));
            int qty = intOr(row.optString("Quantita"), 0);
            if (qty < 1) throw new Refused("Quantità non valida per " + base.getString("Nome"));
            JSONArray adds = chosen(base.getJSONArray("Aggiunte"), row.optJSONArray("AggiunteScelte"));
            JSONArray excl = chosen(base.getJSONArray("VariazioniEsclusive"), row.optJSONArray("VariazioneEsclusivaScelta"));
            JSONArray removed = chosen(base.getJSONArray("Ingredienti"), row.optJSONArray("IngredientiTolti"));
            if (excl.length() > 1) throw new Refused("Scegli una sola variazione per " + base.getString("Nome"));
            double unit = num(base.getString("Prezzo")) + sum(excl) + sum(adds)
                + (adds.length() > 0 ? num(base.getString("PriceFirstAdd")) : 0);
            dishesTotal += unit * qty;
            lines.put(copy(base).put("Quantita", String.valueOf(qty)).put("AggiunteScelte", adds)
                .put("VariazioneEsclusivaScelta", excl).put("IngredientiTolti", removed));
        }
        JSONObject pay = find(data.getJSONArray("payments"), "IDTipoPagamento", src.optString("IDTipoPagamento"));
        if (pay == null) throw new Refused("Tipo di pagamento non valido");
        if (!"1".equals(pay.getString("Abilitato"))) throw new Refused("Tipo di pagamento non disponibile");
        String code = src.optString("Codice").trim();
        JSONObject coupon = code.isEmpty() ? null : coupon(code);
        if (!code.isEmpty() && coupon == null) throw new Refused("Codice sconto non valido");
        double discount = coupon == null ? 0 : "%".equals(coupon.getString("Tipo"))
            ? dishesTotal * num(coupon.getString("Valore")) / 100 : num(coupon.getString("Valore"));
        double delivery = 0;
        if ("1".equals(pay.getString("Delivery"))) {
            JSONObject zone = find(data.getJSONArray("zones"), "IDZona", src.optString("IDZona"));
            JSONObject point = find(points(), "IDPuntoConsegna",
                src.optString("IDPuntoConsegna"));
            if (zone != null) delivery = num(zone.getString("Extra"));
            else if (point != null) delivery = num(point.getString("PrezzoExtra"));
        }
        double total = dishesTotal - discount + num(pay.getString("Extra")) + delivery;
        Order o = new Order();
        o.id = Integer.parseInt(src.getString("IDOrdine"));
        o.person = src.getString("IDPerson");
        o.when = dateFormat.parse(src.getString("DataOra")).getTime();
        o.note = src.optString("Note");
        o.orario = src.optString("Orario");
        o.reply = new JSONObject().put("IDOrdine", String.valueOf(o.id)).put("DataOra", src.getString("DataOra"))
            .put("Indirizzo", src.optString("Indirizzo")).put("Totale", money(total))
            .put("Coins", String.valueOf((long) Math.max(0, Math.floor(Math.round(total * 100) / 100.0))))
            .put("Status", src.optString("Status", "1")).put("Pagato", src.optString("Pagato", "0"))
            .put("PagatoStatus", src.optString("PagatoStatus")).put("TipoPagamento", array(copy(pay)))
            .put("Pietanze", lines);
        orders.add(o);
        return o;
    }

    // ---- actions ----

    private Object act(Map<String, String> p) throws Exception {
        String action = arg(p, "action");
        switch (action) {
            case "getLocation": {
                if (!data.getString("IDLocation").equals(p.get("IDLocation"))) return new JSONArray();
                return array(copy(data.getJSONObject("location"))
                    .put("TotStories", String.valueOf(data.getJSONArray("stories").length())));
            }
            case "getAllLabel": {
                String lang = arg(p, "IDLang").isEmpty() ? "ITA" : p.get("IDLang");
                JSONObject labels = data.getJSONObject("labels").optJSONObject(lang);
                JSONArray out = new JSONArray();
                for (Iterator<String> it = labels == null ? null : labels.keys(); it != null && it.hasNext(); ) {
                    String code = it.next();
                    out.put(new JSONObject().put("code", code).put("value", labels.getString(code)));
                }
                return out;
            }
            case "getDayOpen":
                return data.getJSONArray("week");
            case "getOrari": {
                JSONObject today = find(data.getJSONArray("week"), "GiornoSettimana",
                    String.valueOf(LocalDate.now().getDayOfWeek().getValue()));
                JSONArray out = new JSONArray();
                JSONArray slots = today == null ? new JSONArray() : today.getJSONArray("Orari");
                for (int j = 0; j < slots.length(); j++) {
                    int end = minutes(slots.getJSONObject(j).getString("Alle"));
                    for (int m = minutes(slots.getJSONObject(j).getString("Dalle")); m <= end; m += 15) {
                        out.put(new JSONObject().put("Orario", String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60)));
                    }
                }
                return out;
            }
            case "getMenu":
                return new JSONArray(dishes.values());
            case "getResource": {
                JSONObject d = dishes.get(p.get("IDResource"));
                return d == null ? new JSONArray() : array(d);
            }
            case "getStories":
                return data.getJSONArray("stories");
            case "getAllTipiPagamento":
                return data.getJSONArray("payments");
            case "loginUser": {
                String email = arg(p, "username"), pwd = arg(p, "pwd");
                for (JSONObject u : users) {
                    if (u.getString("Email").equals(email) && u.getString("Pwd").equals(pwd)) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, u.getString("IDPerson"));
                        return array(new JSONObject().put("status", "OK|" + token).put("user", array(userReply(u))));
                    }
                }
                return array(new JSONObject().put("status", "KO").put("message", "E-mail o password non corretti"));
            }
            case "registerUser":
                return register(p);
            case "recuperoPassword": {
                String email = arg(p, "email");
                if (email.trim().isEmpty() || userByEmail(email) == null) return array(new JSONObject().put("status", "KO"));
                resetRequests.add(email.trim() + " " + dateFormat.format(new Date()));
                return array(new JSONObject().put("status", "OK"));
            }
            case "getCoupon": {
                if (userByToken(p.get("token")) == null) return new JSONObject().put("error", "utente non riconosciuto");
                JSONObject c = coupon(arg(p, "Codice"));
                return c == null ? new JSONObject().put("error", "codice non valido") : array(copy(c));
            }
            case "checkGeofence":
                return geofence(p.get("Lat"), p.get("Lon"));
            case "getNotificationList": {
                JSONObject u = userByToken(p.get("token"));
                List<JSONObject> list = new ArrayList<JSONObject>();
                List<Long> when = new ArrayList<Long>();
                JSONArray ns = data.getJSONArray("notifications");
                for (int i = 0; u != null && i < ns.length(); i++) {
                    JSONObject n = ns.getJSONObject(i);
                    String to = n.optString("IDPerson");
                    if (!to.isEmpty() && !to.equals(u.getString("IDPerson"))) continue;
                    long t = dateFormat.parse(n.getString("DataOra")).getTime();
                    int at = 0;
                    while (at < when.size() && when.get(at) >= t) at++; // newest first
                    when.add(at, t);
                    list.add(at, new JSONObject().put("DataOra", n.getString("DataOra"))
                        .put("Titolo", n.getString("Titolo")).put("Descrizione", n.getString("Descrizione")));
                }
                return page(list, p);
            }
            case "getOrdiniUser": {
                JSONObject u = userByToken(p.get("token"));
                List<Order> mine = new ArrayList<Order>();
                for (Order o : orders) if (u != null && o.person.equals(u.getString("IDPerson"))) mine.add(o);
                Collections.sort(mine, (a, b) -> a.when != b.when ? Long.compare(b.when, a.when) : b.id - a.id);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Order o : mine) list.add(o.reply);
                return page(list, p);
            }
            case "inviaOrdine":
                return sendOrder(p);
            default:
                return ko("unknown action");
        }
    }

    private static String arg(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        int start = Math.max(0, intOr(p.get("start"), 0)), limit = intOr(p.get("limit"), list.size());
        JSONArray out = new JSONArray();
        for (int i = start; i < list.size() && i < start + limit; i++) out.put(list.get(i));
        return out;
    }

    private static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private JSONObject userReply(JSONObject u) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : USER_KEYS) out.put(k, u.optString(k));
        JSONObject point = find(points(), "IDPuntoConsegna",
            u.optString("IDPuntoConsegna"));
        return out.put("PuntoConsegna", point == null ? "" : point.getString("PuntoConsegna"));
    }

    private JSONArray register(Map<String, String> p) throws JSONException {
        String[] fields = {"name", "surname", "email", "pwd", "phone", "address"};
        for (String f : fields) {
            if (arg(p, f).trim().isEmpty()) return ko("Compila tutti i campi (" + f + ")");
        }
        if (userByEmail(p.get("email")) != null) return ko("E-mail già registrata");
        String point = arg(p, "IDPuntoConsegna").trim();
        if (!point.isEmpty() && find(points(), "IDPuntoConsegna", point) == null) {
            return ko("Punto di consegna non valido");
        }
        int id = 0;
        for (JSONObject u : users) id = Math.max(id, Integer.parseInt(u.getString("IDPerson")));
        JSONObject u = new JSONObject().put("IDPerson", String.valueOf(id + 1)).put("Name", p.get("name").trim())
            .put("Surname", p.get("surname").trim()).put("Email", p.get("email").trim()).put("Pwd", p.get("pwd"))
            .put("Phone", p.get("phone").trim()).put("Address", p.get("address").trim()).put("Role", "user")
            .put("IDPuntoConsegna", point).put("Username", arg(p, "username"));
        users.add(u);
        return array(new JSONObject().put("status", "OK|" + (id + 1)));
    }

    private JSONArray geofence(String lat, String lon) throws JSONException {
        double y, x;
        try {
            y = num(lat);
            x = num(lon);
        } catch (RuntimeException e) {
            return new JSONArray();
        }
        JSONArray zones = data.getJSONArray("zones");
        for (int z = 0; z < zones.length(); z++) {
            JSONArray poly = zones.getJSONObject(z).getJSONArray("Poligono");
            boolean inside = false;
            for (int i = 0, j = poly.length() - 1; i < poly.length(); j = i++) { // ray casting
                double yi = poly.getJSONArray(i).getDouble(0), xi = poly.getJSONArray(i).getDouble(1);
                double yj = poly.getJSONArray(j).getDouble(0), xj = poly.getJSONArray(j).getDouble(1);
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside;
            }
            if (inside) {
                JSONObject zone = zones.getJSONObject(z);
                return array(new JSONObject().put("IDZona", zone.getString("IDZona"))
                    .put("NomeZona", zone.getString("NomeZona")).put("Extra", zone.getString("Extra")));
            }
        }
        return new JSONArray();
    }

    private JSONArray sendOrder(Map<String, String> p) throws Exception {
        JSONObject u = userByToken(p.get("token"));
        if (u == null) return ko("Utente non riconosciuto: accedi di nuovo");
        JSONArray rows;
        try {
            rows = new JSONArray(arg(p, "Pietanze"));
        } catch (JSONException e) {
            return ko("Nessuna pietanza nell'ordine");
        }
        int id = 0;
        for (Order o : orders) id = Math.max(id, o.id);
        JSONObject src = new JSONObject().put("IDOrdine", String.valueOf(id + 1)).put("IDPerson", u.getString("IDPerson"))
            .put("DataOra", dateFormat.format(new Date())).put("Status", "1").put("Pagato", "0").put("PagatoStatus", "")
            .put("Pietanze", rows);
        for (String k : new String[] {"IDTipoPagamento", "IDZona", "IDPuntoConsegna", "Indirizzo", "Note", "Codice", "Orario"}) {
            src.put(k, arg(p, k));
        }
        try {
            Order o = addOrder(src);
            o.when = System.currentTimeMillis();
            return array(new JSONObject().put("status", "OK").put("IDOrdine", String.valueOf(o.id)));
        } catch (Refused e) {
            return ko(e.getMessage());
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.endsWith("AppServices.php")) {
                Map<String, String> p = new HashMap<String, String>();
                Object reply;
                try {
                    parseForm(ex.getRequestURI().getRawQuery(), p);
                    parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                    synchronized (this) {
                        reply = act(p);
                    }
                } catch (Exception e) {
                    reply = "[{\"status\":\"KO\",\"message\":" + JSONObject.quote("errore del servizio: " + e) + "}]";
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.startsWith(IMAGES) ? path.substring(IMAGES.length()) : "";
            Path file = dir.resolve("app_images").resolve(name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") ? name : "-");
            if (!name.isEmpty() && Files.isRegularFile(file)) {
                send(ex, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
