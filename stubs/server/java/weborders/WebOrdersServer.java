// Stand-in for the taxi company's WebOrders server (with its drivers and its SMS gateway), which cannot be had
// here. It answers the app's http://<city_ip>/api/... requests from state kept in memory, on the loopback port
// that R.array.city_ip names; the streets and places it knows come from streets.json beside this class.
package weborders;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebOrdersServer {

    private static final String CURRENCY = "UAH";
    private static final double BASE_COST = 30, COST_PER_KM = 8, REG_BONUS = 20, NEAR_METERS = 500;
    private static final Map<String, Double> TARIFFS = Map.of("minibus", 1.5, "wagon", 1.2, "premium", 2.0);
    private static final Map<String, Double> OPTIONS = Map.of("baggage", 10.0, "animal", 20.0, "conditioner", 15.0,
            "courier_delivery", 30.0, "terminal", 5.0, "receipt", 5.0);
    // A car search of 295 s, not 300: no status check on the app's 10 s beat then falls between this close and
    // the app's repeat of the order a second after its own count ends.
    private static final long SEARCH_SECONDS = 295, PRE_ORDER_LEAD_SECONDS = 900;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private static WebOrdersServer instance;

    private final JSONArray streets;
    private final JSONArray objects;
    private final Account guest = new Account("guest", "guest", "");
    private final Map<String, String> codes = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new Random();

    private static class Account {
        String login, phone, password, firstName, middleName = "", lastName = "";
        double bonuses;
        final List<JSONObject> bonusLog = new ArrayList<>();

        Account(String login, String password, String firstName) {
            this.login = login;
            this.phone = login;
            this.password = password;
            this.firstName = firstName;
        }
    }

    private static class Order {
        String uid, owner, requiredTime, carInfo, driverPhone;
        JSONArray route;
        long created, cost, delay, timeout;
        double paidBonuses;
        int closeReason = -1;
    }

    private static class Reply extends RuntimeException {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private WebOrdersServer() throws IOException, JSONException {
        try (InputStream in = WebOrdersServer.class.getResourceAsStream("streets.json")) {
            JSONObject town = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            streets = town.getJSONArray("streets");
            objects = town.getJSONArray("objects");
        }
    }

    public static synchronized WebOrdersServer start(int port) {
        if (instance == null) {
            try {
                WebOrdersServer server = new WebOrdersServer();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.createContext("/api/", server::handle);
                http.setExecutor(Executors.newFixedThreadPool(2));
                http.start();
                instance = server;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public synchronized void reset() {
        codes.clear();
        accounts.clear();
        orders.clear();
    }

    public synchronized String lastCode(String phone) {
        return codes.get(digits(phone));
    }

    /**
     * No driver ever takes an order here: only this call, which no HTTP request reaches, puts a
     * car on an order.
     */
    public synchronized void assignCar(String uid, String carInfo, String driverPhone) {
        Order order = find(uid);
        order.carInfo = carInfo;
        order.driverPhone = driverPhone;
    }

    public synchronized void finishOrder(String uid) {
        close(find(uid), 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                Object answer = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery()), body.isEmpty() ? new JSONObject() : new JSONObject(body),
                        caller(exchange.getRequestHeaders().getFirst("Authorization")));
                reply = answer instanceof Reply ? (Reply) answer : new Reply(200, answer);
            }
        } catch (Reply r) {
            reply = r;
        } catch (JSONException | RuntimeException e) {
            reply = error(400, "The request is invalid: " + e.getMessage(), -1);
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, reply.status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String call, Map<String, String> query, JSONObject in, Account user) throws JSONException {
        switch (call) {
            case "POST /api/account/register/sendConfirmCode":
                return sendCode(in.optString("phone"), true);
            case "POST /api/account/restore/sendConfirmCode":
                return sendCode(in.optString("phone"), false);
            case "POST /api/clients/changePhone/sendConfirmCode":
                member(user);
                return sendCode(in.optString("phone"), true);
            case "POST /api/account/restore/checkConfirmCode":
                checkCode(in);
                return new JSONObject();
            case "POST /api/account/register": {
                checkCode(in);
                if (account(in.optString("phone")) != null) {
                    throw error(400, "This phone number is already registered", -32);
                }
                Account account = new Account(digits(in.optString("phone")), newPassword(in), in.optString("user_first_name"));
                accounts.add(account);
                codes.remove(account.phone);
                bonus(account, REG_BONUS, "Registration bonus");
                return new Reply(201, new JSONObject());
            }
            case "POST /api/account": {
                Account account = account(in.optString("login"));
                if (account == null || !account.password.equals(in.optString("password"))) {
                    throw error(400, "The phone number or the password is wrong", -1);
                }
                return profile(account);
            }
            case "POST /api/account/restore": {
                checkCode(in);
                Account account = account(in.optString("phone"));
                if (account == null) {
                    throw error(400, "No account has this phone number", -1);
                }
                account.password = newPassword(in);
                codes.remove(account.phone);
                return new JSONObject();
            }
            case "GET /api/clients/profile":
                return profile(member(user));
            case "PUT /api/clients/profile": {
                Account account = member(user);
                account.firstName = in.optString("user_first_name");
                account.middleName = in.optString("user_middle_name");
                account.lastName = in.optString("user_last_name");
                return profile(account);
            }
            case "PUT /api/clients/changePhone": {
                Account account = member(user);
                checkCode(in);
                account.phone = digits(in.optString("phone"));
                codes.remove(account.phone);
                return new JSONObject();
            }
            case "PUT /api/clients/changePassword": {
                Account account = member(user);
                if (!account.password.equals(in.optString("oldPassword"))) {
                    throw invalid("changePassword.OldPassword", "The old password is wrong.");
                }
                if (!in.optString("newPassword").equals(in.optString("repeatNewPassword"))) {
                    throw invalid("changePassword.NewPassword", "The new passwords do not match.");
                }
                account.password = in.optString("newPassword");
                return new Reply(204, null);
            }
            case "GET /api/clients/balance/transactions":
                return new JSONObject().put("Items", new JSONArray(member(user).bonusLog));
            case "GET /api/clients/ordershistory": {
                String owner = member(user).login;
                JSONArray history = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    if (orders.get(i).owner.equals(owner)) {
                        history.put(historyItem(orders.get(i)));
                    }
                }
                return history;
            }
            case "GET /api/geodata/search":
                rider(user);
                return geoSearch(query);
            case "POST /api/weborders/cost":
                rider(user);
                return new JSONObject().put("order_cost", cost(in, points(in.getJSONArray("route")))).put("currency", CURRENCY);
            case "POST /api/weborders":
                return makeOrder(in, rider(user));
            default:
                if (call.startsWith("GET /api/weborders/")) {
                    return status(order(call.substring(19), rider(user)));
                }
                if (call.startsWith("PUT /api/weborders/cancel/")) {
                    return cancel(order(call.substring(26), rider(user)));
                }
                throw error(404, "No resource was found that matches the request " + call, -1);
        }
    }

    private JSONObject sendCode(String phone, boolean newPhone) {
        String number = digits(phone);
        if (number.isEmpty()) {
            throw error(400, "The phone number is wrong", -1);
        }
        if (newPhone && account(number) != null) {
            throw error(400, "This phone number is already registered", -32);
        }
        if (!newPhone && account(number) == null) {
            throw error(400, "No account has this phone number", -1);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(number, code);
        // No SMS is sent: the code is only printed to standard output, and tests read it back
        // through lastCode.
        System.out.println("WebOrders stand-in: SMS to +" + number + ": confirm code " + code);
        return new JSONObject();
    }

    private void checkCode(JSONObject in) {
        if (!in.optString("confirm_code").equals(codes.get(digits(in.optString("phone"))))) {
            throw error(400, "The confirm code is wrong", -1);
        }
    }

    private static String newPassword(JSONObject in) {
        if (in.optString("password").isEmpty() || !in.optString("password").equals(in.optString("confirm_password"))) {
            throw error(400, "The passwords do not match", -1);
        }
        return in.optString("password");
    }

    private JSONObject profile(Account account) throws JSONException {
        return new JSONObject().put("user_login", "+" + account.login).put("user_phone", "+" + account.phone)
                .put("user_first_name", account.firstName).put("user_middle_name", account.middleName)
                .put("user_last_name", account.lastName).put("user_balance", 0.0)
                .put("discount", new JSONObject().put("value", 0).put("unit", "%"))
                .put("client_bonuses", account.bonuses);
    }

    private void bonus(Account account, double change, String comment) {
        account.bonuses += change;
        account.bonusLog.add(0, new JSONObject(Map.of("operation_date", time(System.currentTimeMillis()),
                "change_value", change, "value_after_change", account.bonuses, "comment", comment)));
    }

    private JSONObject geoSearch(Map<String, String> query) throws JSONException {
        String text = query.getOrDefault("q", "").toLowerCase();
        JSONObject here = query.containsKey("lat")
                ? new JSONObject().put("lat", Double.parseDouble(query.get("lat"))).put("lng", Double.parseDouble(query.get("lng")))
                : null;
        List<JSONObject> foundStreets = new ArrayList<>();
        for (int i = 0; i < streets.length(); i++) {
            JSONObject street = streets.getJSONObject(i);
            JSONArray houses = street.getJSONArray("houses");
            List<JSONObject> found = new ArrayList<>();
            for (int j = 0; j < houses.length(); j++) {
                if (here == null ? street.getString("name").toLowerCase().contains(text)
                        : distance(here, houses.getJSONObject(j)) <= NEAR_METERS) {
                    found.add(houses.getJSONObject(j));
                }
            }
            if (!found.isEmpty()) {
                if (here != null) {
                    found.sort(Comparator.comparingDouble(house -> distance(here, house)));
                }
                foundStreets.add(new JSONObject().put("name", street.getString("name")).put("houses", new JSONArray(found)));
            }
        }
        List<JSONObject> foundObjects = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            if (here == null ? object.getString("name").toLowerCase().contains(text) : distance(here, object) <= NEAR_METERS) {
                foundObjects.add(object);
            }
        }
        if (here != null) {
            foundStreets.sort(Comparator.comparingDouble(street -> distance(here, street.optJSONArray("houses").optJSONObject(0))));
            foundObjects.sort(Comparator.comparingDouble(object -> distance(here, object)));
        }
        return new JSONObject().put("geo_streets", new JSONObject().put("geo_street", new JSONArray(foundStreets)))
                .put("geo_objects", new JSONObject().put("geo_object", new JSONArray(foundObjects)));
    }

    // The route's points with their places: lat/lng as sent, or looked up by street and house, or by place name.
    private JSONArray points(JSONArray route) throws JSONException {
        JSONArray points = new JSONArray();
        for (int i = 0; i < route.length(); i++) {
            JSONObject point = route.getJSONObject(i);
            String name = point.optString("name");
            String number = point.isNull("number") || point.optString("number").isEmpty() ? null : point.optString("number");
            JSONObject place = point.optDouble("lat", 0) != 0 ? point : locate(name, number);
            points.put(new JSONObject().put("name", name).put("number", number == null ? JSONObject.NULL : number)
                    .put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")));
        }
        if (points.length() == 0) {
            throw error(400, "The route is empty", -1);
        }
        return points;
    }

    private JSONObject locate(String name, String number) throws JSONException {
        JSONArray list = number == null ? objects : streets;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equalsIgnoreCase(name)) {
                if (number == null) {
                    return list.getJSONObject(i);
                }
                JSONArray houses = list.getJSONObject(i).getJSONArray("houses");
                for (int j = 0; j < houses.length(); j++) {
                    if (houses.getJSONObject(j).getString("house").equalsIgnoreCase(number)) {
                        return houses.getJSONObject(j);
                    }
                }
            }
        }
        throw error(400, "The address is not found: " + name + (number == null ? "" : ", " + number), -1);
    }

    private long cost(JSONObject in, JSONArray points) {
        double meters = 0;
        for (int i = 1; i < points.length(); i++) {
            meters += distance(points.optJSONObject(i - 1), points.optJSONObject(i));
        }
        double cost = BASE_COST + COST_PER_KM * meters / 1000;
        for (Map.Entry<String, Double> tariff : TARIFFS.entrySet()) {
            if (in.optBoolean(tariff.getKey())) {
                cost *= tariff.getValue();
            }
        }
        for (Map.Entry<String, Double> option : OPTIONS.entrySet()) {
            if (in.optBoolean(option.getKey())) {
                cost += option.getValue();
            }
        }
        return Math.round(cost + in.optDouble("add_cost", 0));
    }

    private JSONObject makeOrder(JSONObject in, Account rider) throws JSONException {
        Order order = new Order();
        order.uid = UUID.randomUUID().toString().replace("-", "");
        order.owner = rider.login;
        order.route = points(in.getJSONArray("route"));
        order.cost = cost(in, order.route);
        order.created = System.currentTimeMillis();
        if (in.optBoolean("reservation")) {
            order.requiredTime = in.getString("required_time");
            long start = LocalDateTime.parse(order.requiredTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            order.delay = Math.max(0, (start - order.created) / 1000 - PRE_ORDER_LEAD_SECONDS);
        }
        order.timeout = order.delay + SEARCH_SECONDS;
        double pay = in.optDouble("pay_bonuses", 0);
        if (pay > 0) {
            if (rider.bonuses < pay) {
                throw error(400, "There are not enough bonuses to pay for the order", -1);
            }
            order.paidBonuses = pay;
            bonus(rider, -pay, "Payment for the order " + order.uid);
        }
        orders.add(order);
        return new JSONObject().put("dispatching_order_uid", order.uid)
                .put("find_car_timeout", order.timeout).put("find_car_delay", order.delay);
    }

    private Order order(String uid, Account rider) {
        Order order = find(uid);
        if (order == null || !order.owner.equals(rider.login)) {
            throw error(404, "The order is not found", -1);
        }
        return order;
    }

    private Order find(String uid) {
        for (Order order : orders) {
            if (order.uid.equals(uid)) {
                return order;
            }
        }
        return null;
    }

    // An open order that found no car in its time is closed (reason 2).
    private int closeReason(Order order) {
        if (order.closeReason == -1 && order.carInfo == null
                && System.currentTimeMillis() > order.created + order.timeout * 1000) {
            close(order, 2);
        }
        return order.closeReason;
    }

    private void close(Order order, int reason) {
        order.closeReason = reason;
        if (reason != 0 && order.paidBonuses > 0) {
            bonus(account(order.owner), order.paidBonuses, "Refund for the order " + order.uid);
        }
    }

    private JSONObject status(Order order) throws JSONException {
        return new JSONObject().put("dispatching_order_uid", order.uid).put("close_reason", closeReason(order))
                .put("required_time", order.requiredTime == null ? JSONObject.NULL : order.requiredTime)
                .put("route_address_from", address(order.route.getJSONObject(0)))
                .put("route_address_to", address(order.route.getJSONObject(order.route.length() - 1)))
                .put("order_cost", order.cost).put("currency", CURRENCY)
                .put("driver_phone", order.driverPhone == null ? JSONObject.NULL : order.driverPhone)
                .put("order_car_info", order.carInfo == null ? JSONObject.NULL : order.carInfo);
    }

    private static JSONObject address(JSONObject point) throws JSONException {
        return new JSONObject().put("name", point.get("name")).put("number", point.get("number"));
    }

    private JSONObject cancel(Order order) throws JSONException {
        int result = closeReason(order) > -1 ? 0 : order.carInfo != null ? 2 : 1;
        if (result == 1) {
            close(order, 1);
        }
        return new JSONObject().put("order_client_cancel_result", result);
    }

    private JSONObject historyItem(Order order) throws JSONException {
        int reason = closeReason(order);
        String state = reason == 0 ? "Executed" : reason > 0 ? "Canceled" : order.carInfo != null ? "CarFound"
                : System.currentTimeMillis() < order.created + order.delay * 1000 ? "WaitingCarSearch" : "SearchesForCar";
        return new JSONObject().put("dispatching_order_uid", order.uid).put("execution_status", state)
                .put("required_time", order.requiredTime != null ? order.requiredTime : time(order.created))
                .put("route", order.route).put("order_cost", order.cost).put("currency", CURRENCY);
    }

    private Account caller(String authorization) {
        try {
            String[] pair = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())),
                    StandardCharsets.UTF_8).split(":", 2);
            Account account = pair[0].equals("guest") ? guest : account(pair[0]);
            return account != null && sha512(account.password).equals(pair[1]) ? account : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Account rider(Account user) {
        if (user == null) {
            throw error(401, "Authorization has been denied for this request.", -1);
        }
        return user;
    }

    private Account member(Account user) {
        if (rider(user) == guest) {
            throw error(401, "Authorization has been denied for this request.", -1);
        }
        return user;
    }

    private Account account(String login) {
        String number = digits(login);
        for (Account account : accounts) {
            if (account.login.equals(number) || account.phone.equals(number)) {
                return account;
            }
        }
        return null;
    }

    private static Reply error(int status, String message, int id) {
        return new Reply(status, new JSONObject(Map.of("Message", message, "Id", id)));
    }

    private static Reply invalid(String field, String message) {
        return new Reply(400, new JSONObject(Map.of("Message", "The request is invalid.",
                "ModelState", Map.of(field, List.of(message)))));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static String sha512(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(value.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Haversine distance in meters.
    private static double distance(JSONObject from, JSONObject to) {
        double lat1 = Math.toRadians(from.optDouble("lat")), lat2 = Math.toRadians(to.optDouble("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.optDouble("lng") - from.optDouble("lng"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
