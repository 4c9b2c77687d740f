// Stand-in for the app's backend server (not the real one): tests call BackendServer.start() for the base URL (set it as api.base_url) and reset() between tests.
package com.evviro.backend;

import com.evviro.backend.BackendState.Brand;
import com.evviro.backend.BackendState.Car;
import com.evviro.backend.BackendState.CarWash;
import com.evviro.backend.BackendState.Category;
import com.evviro.backend.BackendState.Client;
import com.evviro.backend.BackendState.EnabledService;
import com.evviro.backend.BackendState.Model;
import com.evviro.backend.BackendState.Order;
import com.evviro.backend.BackendState.Price;
import com.evviro.backend.BackendState.Review;
import com.evviro.backend.BackendState.User;
import com.evviro.backend.BackendState.WashService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement: every ApiService path as a form-encoded POST under /backend/, JSON
 * replies keyed as the app's model classes read them. Answers are computed from the in-memory
 * {@link BackendState} and the request; changes stay for the next read until {@link #reset()}.
 * Errors: no or unknown access_token, or a wrong login pair → 401; unknown path → 404; unknown or
 * foreign id → 404; missing/invalid field or refused action (taken slot) → 400.
 */
public class BackendServer {

    private static final String PREFIX = "/backend/";
    private static HttpServer server;
    private static String baseUrl;
    private static BackendState st;

    /** Starts the server once per JVM on 127.0.0.1 and a free port; returns ".../backend/". */
    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            if (st == null) st = BackendState.load();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext(PREFIX, BackendServer::handle);
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts it, so a
            // daemon starter keeps the server from holding the JVM open.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Puts the state back to the seed, its dates recomputed from today. */
    public static synchronized void reset() { st = BackendState.load(); }

    /** A deep copy of the current state (the seed's snake_case keys), for tests to read. */
    public static synchronized JsonObject state() {
        if (st == null) st = BackendState.load();
        return BackendState.GSON.toJsonTree(st).getAsJsonObject();
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private static void handle(HttpExchange ex) {
        int status = 200;
        JsonElement body;
        try {
            Map<String, List<String>> form = parse(ex.getRequestURI().getRawQuery());
            form.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+$", "");
            synchronized (BackendServer.class) {
                if (st == null) st = BackendState.load();
                body = route(path, new Req(form));
            }
        } catch (Fail f) {
            status = f.status;
            body = o("error", f.getMessage(), "status", f.status);
        } catch (IllegalArgumentException e) { // a form that does not URL-decode
            status = 400;
            body = o("error", String.valueOf(e), "status", 400);
        } catch (Exception e) {
            status = 500;
            body = o("error", String.valueOf(e), "status", 500);
        }
        try {
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded → key → values in order (repeated keys such as days[]). */
    private static Map<String, List<String>> parse(String raw) throws Exception {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    /** The request's fields and, once checked, its user. */
    private static final class Req {
        final Map<String, List<String>> form;
        User user;
        Req(Map<String, List<String>> form) { this.form = form; }

        String opt(String k) { List<String> v = form.get(k); return v == null ? null : v.get(0); }
        List<String> all(String k) { List<String> v = form.get(k); return v == null ? new ArrayList<>() : v; }
        boolean has(String k) { String v = opt(k); return v != null && !v.trim().isEmpty(); }

        String need(String k) {
            if (!form.containsKey(k)) throw new Fail(400, "missing field " + k);
            return opt(k);
        }

        long id(String k) {
            try { return Long.parseLong(need(k).trim()); } catch (NumberFormatException e) { throw new Fail(400, k + " is not a number"); }
        }

        LocalDate date(String k) {
            try { return LocalDate.parse(need(k).trim()); } catch (Exception e) { throw new Fail(400, k + " is not yyyy-MM-dd"); }
        }

        /** Fields name[<id>] or name[<id>][<sub>] → id → (sub → value), in request order. */
        Map<String, Map<String, String>> groups(String name) {
            Pattern p = Pattern.compile(Pattern.quote(name) + "\\[(-?\\d+)\\](?:\\[(\\w+)\\])?");
            Map<String, Map<String, String>> g = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : form.entrySet()) {
                Matcher m = p.matcher(e.getKey());
                if (m.matches()) g.computeIfAbsent(m.group(1), x -> new LinkedHashMap<>())
                        .put(m.group(2) == null ? "" : m.group(2), e.getValue().get(0));
            }
            return g;
        }
    }

    private static final Map<String, Function<Req, JsonElement>> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("User/SignInAdmin", BackendServer::login);
        ROUTES.put("User/Update", BackendServer::updatePassword);
        ROUTES.put("CarWash/GetAllByUser", BackendServer::allCarWashes);
        ROUTES.put("CarWash/GetSettings", BackendServer::settings);
        ROUTES.put("CarWash/SaveSettings", BackendServer::saveSettings);
        ROUTES.put("CarWash/CalculateBalances", BackendServer::balances);
        ROUTES.put("CarWashWorkTime/GetAllByCarWash", r -> data(scheduleJson(ownCarWash(r, r.id("car_wash_id")))));
        ROUTES.put("CarWashWorkTime/Save", BackendServer::saveSchedule);
        ROUTES.put("ClientOrder/GetAllByPostAndDate", BackendServer::ordersByPost);
        ROUTES.put("ClientOrder/GetById", r -> data(orderJson(ownOrder(r, r.id("id")))));
        ROUTES.put("ClientOrder/ChangeStatus", r -> changeStatus(ownOrder(r, r.id("id")), r.need("status")));
        ROUTES.put("ClientOrder/Declined", r -> changeStatus(ownOrder(r, r.id("id")), "4"));
        ROUTES.put("ClientOrder/GetAllByClientAndPeriod", BackendServer::clientOrders);
        ROUTES.put("ClientOrder/AdminAppAdd", BackendServer::addOrder);
        ROUTES.put("ClientOrder/GetClosest", BackendServer::closest);
        ROUTES.put("Client/GetAllWithAccounts", BackendServer::clients);
        ROUTES.put("Client/GetById", r -> data(clientJson(ownClient(r, r.id("id")), true)));
        ROUTES.put("Client/AdminAppAdd", BackendServer::addClient);
        ROUTES.put("Client/AdminAppUpdate", BackendServer::updateClient);
        ROUTES.put("Client/Delete", BackendServer::deleteClient);
        ROUTES.put("ClientCar/GetAllByClient", BackendServer::clientCars);
        ROUTES.put("CarBrand/GetAll", r -> brands());
        ROUTES.put("CarCategory/GetAll", r -> categories());
        ROUTES.put("CarBrand/GetAllByCarWash", r -> data(marksJson(ownCarWash(r, r.id("car_wash_id")))));
        ROUTES.put("STOSupportedBrands/AdminAppSave", BackendServer::saveMarks);
        ROUTES.put("WashService/GetDisabledByCarWash", BackendServer::disabledServices);
        ROUTES.put("CarWashEnabledService/AdminGetAllByCarWash", BackendServer::enabledServices);
        ROUTES.put("CarWashEnabledService/GetById", r -> data(selectedServiceJson(ownEnabled(r, r.id("enabled_service_id")))));
        ROUTES.put("CarWashEnabledService/Add", BackendServer::addService);
        ROUTES.put("CarWashEnabledService/AdminUpdate", BackendServer::updateService);
        ROUTES.put("CarWashEnabledService/Delete", BackendServer::deleteService);
        ROUTES.put("CarWashReview/GetAllByToken", BackendServer::reviews);
        ROUTES.put("CarWashReview/GetById", r -> data(reviewJson(ownReview(r, r.id("id")), true)));
        ROUTES.put("CarWashReview/Answer", BackendServer::answer);
        ROUTES.put("CarWashReview/Delete", BackendServer::deleteReview);
    }

    /** Unknown path → 404; every path but the login needs a known access_token (else 401). */
    private static JsonElement route(String path, Req r) {
        Function<Req, JsonElement> handler = ROUTES.get(path);
        if (handler == null) throw new Fail(404, "unknown path " + path);
        if (!path.equals("User/SignInAdmin")) {
            r.user = st.userByToken(r.opt("access_token"));
            if (r.user == null) throw new Fail(401, r.has("access_token") ? "unknown access_token" : "access_token required");
        }
        return handler.apply(r);
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    private static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(v.toString());
    }

    private static JsonObject data(Object payload) { return o("data", payload); }

    private static String s(long v) { return String.valueOf(v); }

    // ------------------------------------------------------------------ ownership checks

    private static CarWash ownCarWash(Req r, long id) {
        CarWash c = st.carWash(id);
        if (c == null || c.userId != r.user.id) throw new Fail(404, "no car wash " + id);
        return c;
    }

    private static Order ownOrder(Req r, long id) {
        Order o = st.order(id);
        if (o == null) throw new Fail(404, "no order " + id);
        ownCarWash(r, o.carWashId);
        return o;
    }

    private static Client ownClient(Req r, long id) {
        Client c = st.client(id);
        if (c == null || c.deleted) throw new Fail(404, "no client " + id);
        ownCarWash(r, c.carWashId);
        return c;
    }

    private static Review ownReview(Req r, long id) {
        Review v = st.review(id);
        if (v == null) throw new Fail(404, "no review " + id);
        ownCarWash(r, v.carWashId);
        return v;
    }

    // ------------------------------------------------------------------ renderers

    private static JsonObject cwJson(CarWash c) {
        return o("id", c.id, "title", c.title, "address", c.address, "latitude", c.latitude,
                "longitude", c.longitude, "credit", c.credit, "posts_count", s(c.postsCount),
                "institution_type_id", c.institutionTypeId,
                "institution_type", o("id", c.institutionTypeId, "institution_type", st.institutionTypes.get(c.institutionTypeId)),
                "disabled_posts", disabledPostsJson(c), "new_orders_count", 0);
    }

    private static JsonArray disabledPostsJson(CarWash c) {
        JsonArray a = new JsonArray();
        for (int p : c.disabledPosts) a.add(o("id", s(c.id * 100 + p), "car_wash_id", s(c.id), "post_number", s(p)));
        return a;
    }

    private static JsonElement clientShort(Client c) {
        return c == null ? JsonNull.INSTANCE : o("id", s(c.id), "fio", c.fio, "phone", c.phone);
    }

    private static Category categoryOf(Car car) {
        Model m = car == null ? null : st.model(car.carModelId);
        return m == null ? null : st.category(m.carCategoryId);
    }

    /** Flat car: clients.ClientCar / orders.ClientCar / review client_car. */
    private static JsonElement carShort(Car car) {
        if (car == null) return JsonNull.INSTANCE;
        Model m = st.model(car.carModelId);
        Brand b = st.brandOfModel(car.carModelId);
        Category cat = categoryOf(car);
        return o("id", s(car.id), "brand", b == null ? null : b.brand, "brand_id", b == null ? null : s(b.id),
                "model", m == null ? null : m.model, "model_id", s(car.carModelId), "gos_number", car.gosNumber,
                "category", cat == null ? null : cat.category);
    }

    /** Nested car: cars.all.Datum with car_model {car_brand, car_category}. */
    private static JsonObject carFull(Car car, Client owner) {
        Model m = st.model(car.carModelId);
        Brand b = st.brandOfModel(car.carModelId);
        Category cat = categoryOf(car);
        JsonObject model = m == null ? null : o("id", s(m.id), "car_brand_id", s(b.id), "model", m.model,
                "car_category_id", s(m.carCategoryId), "car_brand", o("id", s(b.id), "brand", b.brand),
                "car_category", cat == null ? null : o("id", s(cat.id), "category", cat.category));
        return o("id", s(car.id), "car_model_id", s(car.carModelId), "gos_number", car.gosNumber,
                "client_id", s(owner.id), "car_model", model);
    }

    private static JsonObject washTimeJson(int washTimeId) {
        int m = BackendState.slotMinutes(washTimeId);
        return o("id", s(washTimeId), "wash_time", BackendState.hhmm(m), "half_hour", m % 60 == 30 ? "1" : "0");
    }

    /** review.ClientOrder keys plus the nested objects every order-like model reads. */
    private static JsonObject orderJson(Order ord) {
        Car car = st.car(ord.clientCarId);
        Category cat = categoryOf(car);
        JsonArray services = new JsonArray();
        for (long id : ord.services) {
            WashService w = st.washService(id);
            if (w != null) services.add(o("id", s(w.id), "service", w.service));
        }
        return located(ord, o("id", s(ord.id), "client_id", ord.clientId == null ? null : s(ord.clientId),
                "client_car_id", ord.clientCarId == null ? null : s(ord.clientCarId), "car_wash_id", s(ord.carWashId),
                "cost", ord.cost, "order_source_id", ord.orderSourceId, "order_status_id", ord.orderStatusId,
                "wash_date", ord.washDate, "post_number", s(ord.postNumber), "wash_time_id", s(ord.washTimeId),
                "car_category_id", cat == null ? null : s(cat.id),
                "order_status", o("id", ord.orderStatusId, "status", st.orderStatuses.get(ord.orderStatusId)),
                "order_source", o("id", ord.orderSourceId, "source", st.orderSources.get(ord.orderSourceId)),
                "client", clientShort(st.client(ord.clientId)), "client_car", carShort(car),
                "car_category", cat == null ? null : o("id", s(cat.id), "category", cat.category),
                "wash_time", washTimeJson(ord.washTimeId), "wash_services", services, "services", services.deepCopy()));
    }

    /** Adds the order's position: its client's, or its car wash's where it has no client. */
    private static JsonObject located(Order ord, JsonObject json) {
        Client client = st.client(ord.clientId);
        CarWash wash = st.carWash(ord.carWashId);
        json.addProperty("latitude", client == null ? wash.latitude : client.latitude);
        json.addProperty("longitude", client == null ? wash.longitude : client.longitude);
        return json;
    }

    /**
     * clients.list.Datum (+ client_cars for clients.selected.Data). Totals over the client's orders
     * at the institution the client belongs to: spent = sum of cost of performed orders (status
     * "2"), orders = all of them, rejects = status "3" or "4".
     */
    private static JsonObject clientJson(Client c, boolean withCars) {
        long spent = 0, count = 0, rejects = 0;
        for (Order ord : st.orders) {
            if (ord.clientId == null || ord.clientId != c.id || ord.carWashId != c.carWashId) continue;
            count++;
            if (BackendState.refused(ord)) rejects++;
            if ("2".equals(ord.orderStatusId)) spent += parseLong(ord.cost);
        }
        JsonObject j = o("id", c.id, "user_id", c.userId, "fio", c.fio, "phone", c.phone, "reg_date", c.regDate,
                "total_spent_money", s(spent), "total_orders_count", s(count), "total_rejects_count", s(rejects));
        if (withCars) {
            JsonArray cars = new JsonArray();
            for (Car car : c.cars) if (!car.deleted) cars.add(carShort(car));
            j.add("client_cars", cars);
        }
        return j;
    }

    private static long parseLong(String v) {
        try { return Long.parseLong(v.trim()); } catch (Exception e) { return 0; }
    }

    private static JsonArray scheduleJson(CarWash c) {
        JsonArray a = new JsonArray();
        for (int d = 0; d < c.schedule.size(); d++)
            a.add(o("id", s(c.id * 10 + d + 1), "car_wash_id", s(c.id), "day", s(d + 1), "time", c.schedule.get(d)));
        return a;
    }

    private static JsonArray marksJson(CarWash c) {
        JsonArray a = new JsonArray();
        for (Brand b : st.carBrands) a.add(o("id", s(b.id), "brand", b.brand, "enabled", c.supportedBrands.contains(b.id)));
        return a;
    }

    /** service.cost.Datum; cost/cost2 = lowest from and highest to price over its categories. */
    private static JsonObject enabledJson(EnabledService e) {
        JsonArray cats = new JsonArray();
        long from = Long.MAX_VALUE, to = 0;
        for (Price p : e.prices) {
            cats.add(o("id", s(e.id * 100 + p.carCategoryId), "car_wash_enabled_service_id", s(e.id),
                    "car_category_id", s(p.carCategoryId), "price_from", p.priceFrom, "price_to", p.priceTo));
            from = Math.min(from, parseLong(p.priceFrom));
            to = Math.max(to, parseLong(p.priceTo));
        }
        WashService w = st.washService(e.washServiceId);
        return o("id", s(e.id), "enabled_service_id", s(e.id), "wash_service_id", s(e.washServiceId),
                "car_wash_id", s(e.carWashId), "service", w == null ? null : w.service, "time", e.time,
                "cost", e.prices.isEmpty() ? "0" : s(from), "cost2", s(to), "car_categories", cats);
    }

    /** service.selected.Data: every car category, enabled with its prices or disabled with "". */
    private static JsonObject selectedServiceJson(EnabledService e) {
        JsonArray cats = new JsonArray();
        for (Category c : st.carCategories) {
            Price p = null;
            for (Price x : e.prices) if (x.carCategoryId == c.id) p = x;
            cats.add(o("id", s(e.id * 100 + c.id), "car_wash_enabled_service_id", s(e.id), "car_category_id", s(c.id),
                    "category", c.category, "price_from", p == null ? "" : p.priceFrom,
                    "price_to", p == null ? "" : p.priceTo, "enabled", p != null));
        }
        WashService w = st.washService(e.washServiceId);
        return o("id", s(e.id), "enabled_service_id", s(e.id), "wash_service_id", s(e.washServiceId),
                "car_wash_id", s(e.carWashId), "service", w == null ? null : w.service, "time", e.time, "car_categories", cats);
    }

    /** review.reviewslist.Datum (+ client_order for review.selectedreview.Data). */
    private static JsonObject reviewJson(Review v, boolean withOrder) {
        Order ord = st.order(v.clientOrderId);
        JsonObject j = o("id", s(v.id), "car_wash_id", s(v.carWashId), "client_order_id", s(v.clientOrderId),
                "mark", v.mark, "text", v.text, "answer", v.answer == null ? "" : v.answer, "added_date", v.addedDate,
                "client", clientShort(ord == null ? null : st.client(ord.clientId)),
                "client_car", carShort(ord == null ? null : st.car(ord.clientCarId)));
        if (withOrder) j.add("client_order", ord == null ? JsonNull.INSTANCE : orderJson(ord));
        return j;
    }

    // ------------------------------------------------------------------ user and institutions

    private static JsonElement login(Req r) {
        String login = r.opt("login"), password = r.opt("password");
        for (User u : st.users) {
            if (u.login.equals(login) && u.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                u.tokens.add(token);
                if (r.opt("device_token") != null) u.deviceToken = r.opt("device_token");
                if (r.opt("device_type") != null) u.deviceType = r.opt("device_type");
                return data(o("id", s(u.id), "login", u.login, "access_token", token));
            }
        }
        throw new Fail(401, "wrong login or password");
    }

    private static JsonElement updatePassword(Req r) {
        String password = r.need("password");
        if (password.trim().isEmpty()) throw new Fail(400, "empty password");
        r.user.password = password;
        return data(o("id", s(r.user.id), "login", r.user.login));
    }

    private static JsonElement allCarWashes(Req r) {
        JsonArray a = new JsonArray();
        for (CarWash c : st.carWashes) if (c.userId == r.user.id) a.add(cwJson(c));
        return data(a);
    }

    private static JsonElement settings(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        JsonArray cats = new JsonArray();
        for (Category cat : st.carCategories)
            cats.add(o("id", s(cat.id), "car_wash_id", s(c.id), "category_id", s(cat.id), "category", cat.category,
                    "enabled", c.defaultCategories.contains(cat.id), "price_from", "", "price_to", ""));
        return data(o("disabled_posts", disabledPostsJson(c), "default_categories", cats));
    }

    private static JsonElement saveSettings(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        String all = r.need("disable_all_posts").trim().toLowerCase(Locale.ROOT);
        boolean disable;
        if (all.equals("1") || all.equals("true")) disable = true;
        else if (all.equals("0") || all.equals("false")) disable = false;
        else throw new Fail(400, "disable_all_posts must be 1/true or 0/false");
        List<Long> cats = new ArrayList<>();
        for (String id : r.groups("default_categories").keySet()) {
            if (st.category(parseLong(id)) == null) throw new Fail(400, "no car category " + id);
            cats.add(parseLong(id));
        }
        c.disabledPosts.clear();
        if (disable) for (int p = 1; p <= c.postsCount; p++) c.disabledPosts.add(p);
        c.defaultCategories = cats;
        return allCarWashes(r);
    }

    /** Per institution type of the user: how many orders the credit pays for at that type's price. */
    private static JsonElement balances(Req r) {
        long credit = r.id("credit");
        Set<String> types = new LinkedHashSet<>();
        for (CarWash c : st.carWashes) if (c.userId == r.user.id) types.add(c.institutionTypeId);
        JsonArray a = new JsonArray();
        for (String t : types) {
            Integer price = st.orderPrices.get(t);
            long count = price == null || price <= 0 ? 0 : Math.max(0, credit / price);
            a.add(o("institution_type_id", t, "count", s(count)));
        }
        return data(a);
    }

    private static JsonElement saveSchedule(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        List<String> days = r.all("days[]");
        if (days.size() != 7) throw new Fail(400, "days[] needs 7 values, Monday..Sunday");
        for (String d : days) {
            if (!d.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) throw new Fail(400, "bad schedule value " + d);
            int from = BackendState.minutes(d.substring(0, 5)), to = BackendState.minutes(d.substring(6));
            boolean minutesOk = Integer.parseInt(d.substring(3, 5)) < 60 && Integer.parseInt(d.substring(9)) < 60;
            if (!minutesOk || from >= to || to > 24 * 60) throw new Fail(400, "bad schedule value " + d);
        }
        c.schedule = new ArrayList<>(days);
        return data(o("car_wash_id", s(c.id), "schedule", scheduleJson(c)));
    }

    // ------------------------------------------------------------------ orders

    private static JsonElement ordersByPost(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        LocalDate date = r.date("date");
        String day = date.toString();
        List<Integer> slots = BackendState.slotIds(c.schedule.get(date.getDayOfWeek().getValue() - 1));
        JsonArray posts = new JsonArray();
        for (int p = 1; p <= c.postsCount; p++) {
            JsonArray times = new JsonArray();
            for (int id : slots) {
                String time = BackendState.hhmm(BackendState.slotMinutes(id)) + ":00";
                Order ord = st.bookedAt(c.id, p, day, id);
                times.add(o("id", s(id), "time", time, "date", day + " " + time, "order", ord == null ? null : orderJson(ord)));
            }
            posts.add(o("post_number", p, "wash_times", times));
        }
        return data(posts);
    }

    private static JsonElement changeStatus(Order ord, String status) {
        if (!st.orderStatuses.containsKey(status)) throw new Fail(400, "unknown status " + status);
        if (BackendState.refused(ord) && !status.equals("3") && !status.equals("4")
                && st.bookedAt(ord.carWashId, ord.postNumber, ord.washDate, ord.washTimeId) != null)
            throw new Fail(400, "the slot of order " + ord.id + " is taken by another order");
        ord.orderStatusId = status;
        return data(orderJson(ord));
    }

    private static final Comparator<Order> BY_TIME = Comparator.comparing((Order x) -> x.washDate)
            .thenComparingInt(x -> x.washTimeId).thenComparingInt(x -> x.postNumber);

    private static JsonElement clientOrders(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        long clientId = r.id("client_id");
        if (st.client(clientId) == null) throw new Fail(404, "no client " + clientId);
        String from = r.date("date_from").toString(), to = r.date("date_to").toString();
        List<Order> found = new ArrayList<>();
        for (Order ord : st.orders)
            if (ord.carWashId == c.id && ord.clientId != null && ord.clientId == clientId
                    && ord.washDate.compareTo(from) >= 0 && ord.washDate.compareTo(to) <= 0) found.add(ord);
        found.sort(BY_TIME);
        JsonArray a = new JsonArray();
        for (Order ord : found) a.add(orderJson(ord));
        return data(a);
    }

    /** Books a free slot: with client_id (+ client_car_id, or new_car + car_model_id + gos_number) or none (quick order). */
    private static JsonElement addOrder(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        int post = (int) r.id("post_number"), slot = (int) r.id("wash_time_id");
        LocalDate date = r.date("wash_date");
        if (post < 1 || post > c.postsCount) throw new Fail(400, "no post " + post);
        if (c.disabledPosts.contains(post)) throw new Fail(400, "post " + post + " is disabled");
        if (!BackendState.slotIds(c.schedule.get(date.getDayOfWeek().getValue() - 1)).contains(slot))
            throw new Fail(400, "wash_time_id " + slot + " is outside the schedule of " + date);
        if (st.bookedAt(c.id, post, date.toString(), slot) != null) throw new Fail(400, "the slot is taken");
        Order ord = new Order();
        if (r.has("client_id")) {
            Client client = ownClient(r, r.id("client_id"));
            ord.clientId = client.id;
            if (r.has("client_car_id")) {
                Car car = st.car(r.id("client_car_id"));
                if (car == null || car.deleted || !client.cars.contains(car)) throw new Fail(400, "not a car of client " + client.id);
                ord.clientCarId = car.id;
            } else if (isTrue(r.opt("new_car"))) {
                ord.clientCarId = newCar(client, r.opt("car_model_id"), r.opt("gos_number")).id;
            }
        }
        ord.id = st.newId();
        ord.carWashId = c.id;
        ord.postNumber = post;
        ord.washTimeId = slot;
        ord.washDate = date.toString();
        ord.cost = "0";
        ord.orderSourceId = "4";
        ord.orderStatusId = "1";
        st.orders.add(ord);
        return data(orderJson(ord));
    }

    private static boolean isTrue(String v) { return v != null && (v.equalsIgnoreCase("true") || v.equals("1")); }

    private static Car newCar(Client client, String modelId, String gosNumber) {
        if (modelId == null || st.model(parseLong(modelId)) == null) throw new Fail(400, "no car model " + modelId);
        if (gosNumber == null || gosNumber.trim().isEmpty()) throw new Fail(400, "gos_number required");
        Car car = new Car();
        car.id = st.newId();
        car.carModelId = parseLong(modelId);
        car.gosNumber = gosNumber.trim();
        client.cars.add(car);
        return car;
    }

    /** The coming orders of local_time's day (slot time >= local time, not refused), nearest first. */
    private static JsonElement closest(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        String local = r.need("local_time").trim();
        if (!local.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?")) throw new Fail(400, "local_time is not yyyy-MM-dd HH:mm:ss");
        String day = local.substring(0, 10);
        int now = BackendState.minutes(local.substring(11, 16));
        List<Order> found = new ArrayList<>();
        for (Order ord : st.orders)
            if (ord.carWashId == c.id && day.equals(ord.washDate) && !BackendState.refused(ord)
                    && BackendState.slotMinutes(ord.washTimeId) >= now) found.add(ord);
        found.sort(BY_TIME);
        JsonArray a = new JsonArray();
        for (Order ord : found) {
            a.add(located(ord, o("id", s(ord.id), "time", BackendState.hhmm(BackendState.slotMinutes(ord.washTimeId)) + ":00",
                    "wash_date", ord.washDate, "post_number", s(ord.postNumber),
                    "client", clientShort(st.client(ord.clientId)), "client_car", carShort(st.car(ord.clientCarId)),
                    "order_source", o("id", ord.orderSourceId, "source", st.orderSources.get(ord.orderSourceId)),
                    "order_status", o("id", ord.orderStatusId, "status", st.orderStatuses.get(ord.orderStatusId)))));
        }
        return data(a);
    }

    // ------------------------------------------------------------------ clients and cars

    private static String digits(String v) { return v == null ? "" : v.replaceAll("\\D", ""); }

    private static String lower(String v) { return v == null ? "" : v.toLowerCase(Locale.ROOT); }

    private static JsonElement clients(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        JsonArray a = new JsonArray();
        for (Client cl : st.clients) {
            if (cl.deleted || cl.carWashId != c.id) continue;
            if (r.has("fio") && !lower(cl.fio).contains(lower(r.opt("fio").trim()))) continue;
            if (!digits(r.opt("phone")).isEmpty() && !digits(cl.phone).contains(digits(r.opt("phone")))) continue;
            if (r.has("gos_number") || r.has("brand_id") || r.has("model_id") || r.has("category_id")) {
                boolean any = false;
                for (Car car : cl.cars) {
                    if (car.deleted) continue;
                    Brand b = st.brandOfModel(car.carModelId);
                    Category cat = categoryOf(car);
                    any |= (!r.has("gos_number") || lower(car.gosNumber).contains(lower(r.opt("gos_number").trim())))
                            && (!r.has("brand_id") || (b != null && s(b.id).equals(r.opt("brand_id").trim())))
                            && (!r.has("model_id") || s(car.carModelId).equals(r.opt("model_id").trim()))
                            && (!r.has("category_id") || (cat != null && s(cat.id).equals(r.opt("category_id").trim())));
                }
                if (!any) continue;
            }
            a.add(clientJson(cl, false));
        }
        return data(a);
    }

    private static JsonElement addClient(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        String fio = r.need("fio").trim(), phone = r.need("phone").trim();
        if (fio.isEmpty() || phone.isEmpty()) throw new Fail(400, "fio and phone required");
        Client cl = new Client();
        cl.id = st.newId();
        long userId = 0; // the next account number after the highest one in use
        for (Client x : st.clients) userId = Math.max(userId, parseLong(x.userId));
        cl.userId = s(userId + 1);
        cl.carWashId = c.id;
        cl.fio = fio;
        cl.phone = phone;
        cl.regDate = LocalDate.now().toString();
        cl.latitude = c.latitude;
        cl.longitude = c.longitude;
        for (Map<String, String> car : r.groups("cars").values()) newCar(cl, car.get("car_model_id"), car.get("gos_number"));
        st.clients.add(cl);
        return data(clientJson(cl, true));
    }

    /** cars[<id>][deleted] removes a car (refused while it has an unfinished order); cars[-n][...] adds one. */
    private static JsonElement updateClient(Req r) {
        Client cl = ownClient(r, r.id("id"));
        if (r.has("fio")) cl.fio = r.opt("fio").trim();
        if (r.has("phone")) cl.phone = r.opt("phone").trim();
        if (r.has("reg_date")) cl.regDate = r.date("reg_date").toString();
        JsonArray errors = new JsonArray();
        for (Map.Entry<String, Map<String, String>> e : r.groups("cars").entrySet()) {
            Map<String, String> f = e.getValue();
            if (e.getKey().startsWith("-")) { newCar(cl, f.get("car_model_id"), f.get("gos_number")); continue; }
            Car car = st.car(parseLong(e.getKey()));
            if (car == null || car.deleted || !cl.cars.contains(car)) {
                errors.add("Автомобиль " + e.getKey() + " не найден у клиента");
            } else if (isTrue(f.get("deleted"))) {
                boolean busy = false;
                for (Order ord : st.orders)
                    busy |= ord.clientCarId != null && ord.clientCarId == car.id
                            && ("-1".equals(ord.orderStatusId) || "1".equals(ord.orderStatusId));
                if (busy) errors.add("Автомобиль " + car.gosNumber + " не удалён: у него есть незавершённые заказы");
                else car.deleted = true;
            } else {
                if (f.containsKey("car_model_id") && st.model(parseLong(f.get("car_model_id"))) != null) car.carModelId = parseLong(f.get("car_model_id"));
                if (f.containsKey("gos_number") && !f.get("gos_number").trim().isEmpty()) car.gosNumber = f.get("gos_number").trim();
            }
        }
        JsonObject reply = data(clientJson(cl, true));
        reply.add("errors", errors);
        return reply;
    }

    private static JsonElement deleteClient(Req r) {
        Client cl = ownClient(r, r.id("client_id"));
        cl.deleted = true; // kept for the orders and reviews that name it
        return data(o("id", cl.id));
    }

    private static JsonElement clientCars(Req r) {
        Client cl = ownClient(r, r.id("client_id"));
        JsonArray a = new JsonArray();
        for (Car car : cl.cars) if (!car.deleted) a.add(carFull(car, cl));
        return data(a);
    }

    private static JsonElement brands() {
        JsonArray a = new JsonArray();
        for (Brand b : st.carBrands) {
            JsonArray models = new JsonArray();
            for (Model m : b.models)
                models.add(o("id", s(m.id), "model", m.model, "car_brand_id", s(b.id), "car_category_id", s(m.carCategoryId)));
            a.add(o("id", s(b.id), "brand", b.brand, "models", models));
        }
        return data(a);
    }

    private static JsonElement categories() {
        JsonArray a = new JsonArray();
        for (Category c : st.carCategories) a.add(o("id", s(c.id), "category", c.category));
        return data(a);
    }

    private static JsonElement saveMarks(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        List<Long> ids = new ArrayList<>();
        for (String id : r.groups("brands").keySet()) {
            if (st.brand(parseLong(id)) == null) throw new Fail(400, "no car brand " + id);
            ids.add(parseLong(id));
        }
        c.supportedBrands = ids;
        return data(o("car_wash_id", s(c.id), "brands", marksJson(c)));
    }

    // ------------------------------------------------------------------ services

    private static JsonElement disabledServices(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        JsonArray a = new JsonArray();
        for (WashService w : st.washServices) {
            boolean enabled = false;
            for (EnabledService e : st.enabledServices) enabled |= e.carWashId == c.id && e.washServiceId == w.id;
            if (!enabled && c.institutionTypeId.equals(w.institutionTypeId)) a.add(o("id", s(w.id), "service", w.service));
        }
        return data(a);
    }

    private static EnabledService ownEnabled(Req r, long id) {
        EnabledService e = st.enabledService(id);
        if (e == null) throw new Fail(404, "no enabled service " + id);
        ownCarWash(r, e.carWashId);
        return e;
    }

    private static JsonElement enabledServices(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        JsonArray a = new JsonArray();
        for (EnabledService e : st.enabledServices) if (e.carWashId == c.id) a.add(enabledJson(e));
        return data(a);
    }

    /** car_categories[<id>][from|to] → prices; every price must be whole-number text. */
    private static List<Price> prices(Req r) {
        List<Price> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : r.groups("car_categories").entrySet()) {
            Price p = new Price();
            p.carCategoryId = parseLong(e.getKey());
            p.priceFrom = e.getValue().get("from") == null ? "" : e.getValue().get("from").trim();
            p.priceTo = e.getValue().get("to") == null ? "" : e.getValue().get("to").trim();
            if (st.category(p.carCategoryId) == null) throw new Fail(400, "no car category " + e.getKey());
            if (!p.priceFrom.matches("\\d+") || !p.priceTo.matches("\\d+")) throw new Fail(400, "prices must be whole numbers");
            out.add(p);
        }
        if (out.isEmpty()) throw new Fail(400, "no car_categories");
        return out;
    }

    private static JsonElement addService(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        WashService w = st.washService(r.id("wash_service_id"));
        if (w == null) throw new Fail(404, "no wash service " + r.opt("wash_service_id"));
        for (EnabledService e : st.enabledServices)
            if (e.carWashId == c.id && e.washServiceId == w.id) throw new Fail(400, "service already enabled");
        EnabledService e = new EnabledService();
        e.time = r.need("time").trim();
        e.prices = prices(r);
        e.id = st.newId();
        e.carWashId = c.id;
        e.washServiceId = w.id;
        st.enabledServices.add(e);
        JsonObject j = enabledJson(e);
        return data(o("id", s(e.id), "wash_service_id", s(w.id), "time", e.time, "cost", j.get("cost"),
                "cost2", j.get("cost2"), "car_wash_id", s(c.id), "wash_service", o("id", s(w.id), "service", w.service)));
    }

    private static JsonElement updateService(Req r) {
        EnabledService e = ownEnabled(r, r.id("enabled_service_id"));
        List<Price> prices = prices(r);
        if (r.has("time")) e.time = r.opt("time").trim();
        e.prices = prices;
        return data(enabledJson(e));
    }

    private static JsonElement deleteService(Req r) {
        EnabledService e = ownEnabled(r, r.id("id"));
        st.enabledServices.remove(e);
        return data(o("id", s(e.id)));
    }

    // ------------------------------------------------------------------ reviews

    private static JsonElement reviews(Req r) {
        CarWash c = ownCarWash(r, r.id("car_wash_id"));
        List<Review> found = new ArrayList<>();
        for (Review v : st.reviews) if (v.carWashId == c.id) found.add(v);
        found.sort(Comparator.comparing((Review v) -> v.addedDate));
        Collections.reverse(found);
        JsonArray a = new JsonArray();
        for (Review v : found) a.add(reviewJson(v, false));
        return data(a);
    }

    private static JsonElement answer(Req r) {
        Review v = ownReview(r, r.id("car_wash_review_id"));
        v.answer = r.opt("answer") == null ? "" : r.opt("answer").trim();
        return data(reviewJson(v, true));
    }

    private static JsonElement deleteReview(Req r) {
        st.reviews.remove(ownReview(r, r.id("id")));
        return data(true);
    }
}
