// Stand-in for the app's backend server (not the real one): the in-memory state BackendServer serves, loaded from backend-seed.json.
package com.evviro.backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's data: one object graph, read from the seed with snake_case keys
 * (car_wash_id ↔ carWashId). Relative seed dates (day offsets, HH:mm times) are turned into real
 * dates on load, so "today" is the day the server starts or is reset.
 */
class BackendState {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    static class User { long id; String login, password, fio, deviceToken, deviceType; List<String> tokens = new ArrayList<>(); }

    static class CarWash {
        long id, userId; int postsCount;
        String institutionTypeId, title, address, latitude, longitude, credit;
        List<Integer> disabledPosts = new ArrayList<>();
        List<Long> defaultCategories = new ArrayList<>(), supportedBrands = new ArrayList<>();
        /** Monday..Sunday, "HH:mm-HH:mm"; all day is "00:00-24:00". */
        List<String> schedule = new ArrayList<>();
    }

    static class Category { long id; String category; }
    static class Brand { long id; String brand; List<Model> models = new ArrayList<>(); }
    static class Model { long id; String model; long carCategoryId; }
    static class WashService { long id; String service, institutionTypeId; }
    static class Price { long carCategoryId; String priceFrom, priceTo; }
    static class EnabledService { long id, carWashId, washServiceId; String time; List<Price> prices = new ArrayList<>(); }

    static class Car { long id, carModelId; String gosNumber; boolean deleted; }
    static class Client {
        long id, carWashId; boolean deleted;
        String userId, fio, phone, regDate, latitude, longitude;
        Integer regDay; // seed only: reg_date = today + reg_day
        List<Car> cars = new ArrayList<>();
    }

    static class Order {
        long id, carWashId; int postNumber, washTimeId;
        Long clientId, clientCarId; // null for a quick order / an order without a car
        String washDate, cost, orderSourceId, orderStatusId;
        Integer day; String time; // seed only: wash_date = today + day, wash_time_id from time
        List<Long> services = new ArrayList<>();
    }

    static class Review {
        long id, carWashId, clientOrderId; String mark, text, answer, addedDate;
        Integer addedDay; String addedTime; // seed only
    }

    long nextId;
    List<User> users = new ArrayList<>();
    Map<String, String> deviceTypes = new LinkedHashMap<>(), institutionTypes = new LinkedHashMap<>(),
            orderStatuses = new LinkedHashMap<>(), orderSources = new LinkedHashMap<>();
    Map<String, Integer> orderPrices = new LinkedHashMap<>();
    List<CarWash> carWashes = new ArrayList<>();
    List<Category> carCategories = new ArrayList<>();
    List<Brand> carBrands = new ArrayList<>();
    List<WashService> washServices = new ArrayList<>();
    List<EnabledService> enabledServices = new ArrayList<>();
    List<Client> clients = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();

    /** Reads the seed from the classpath and resolves its relative dates against today. */
    static BackendState load() {
        try (Reader in = new InputStreamReader(
                BackendState.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)) {
            BackendState s = GSON.fromJson(in, BackendState.class);
            LocalDate today = LocalDate.now();
            for (Client c : s.clients) {
                if (c.regDay != null) c.regDate = today.plusDays(c.regDay).toString();
                c.regDay = null;
            }
            for (Order o : s.orders) {
                if (o.day != null) o.washDate = today.plusDays(o.day).toString();
                if (o.time != null) o.washTimeId = minutes(o.time) / 30 + 1;
                o.day = null;
                o.time = null;
            }
            for (Review r : s.reviews) {
                if (r.addedDay != null) r.addedDate = today.plusDays(r.addedDay) + " " + r.addedTime + ":00";
                r.addedDay = null;
                r.addedTime = null;
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend-seed.json not readable from the test classpath", e);
        }
    }

    long newId() { return nextId++; }

    // ---- time helpers: a slot id is minutes / 30 + 1 (00:00 → 1, 09:30 → 20, 23:30 → 48)

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static String hhmm(int minutes) { return String.format("%02d:%02d", minutes / 60, minutes % 60); }

    static int slotMinutes(int washTimeId) { return (washTimeId - 1) * 30; }

    /** Slot ids of a schedule value "HH:mm-HH:mm" (end exclusive); an unparsable value has none. */
    static List<Integer> slotIds(String range) {
        List<Integer> ids = new ArrayList<>();
        if (range == null || !range.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) return ids;
        int from = minutes(range.substring(0, 5)), to = Math.min(minutes(range.substring(6)), 24 * 60);
        for (int m = (from + 29) / 30 * 30; m < to; m += 30) ids.add(m / 30 + 1);
        return ids;
    }

    // ---- lookups (null when absent)

    User userByToken(String token) {
        for (User u : users) if (token != null && u.tokens.contains(token)) return u;
        return null;
    }

    CarWash carWash(long id) { for (CarWash c : carWashes) if (c.id == id) return c; return null; }
    Category category(long id) { for (Category c : carCategories) if (c.id == id) return c; return null; }
    WashService washService(long id) { for (WashService w : washServices) if (w.id == id) return w; return null; }
    EnabledService enabledService(long id) { for (EnabledService e : enabledServices) if (e.id == id) return e; return null; }
    Order order(long id) { for (Order o : orders) if (o.id == id) return o; return null; }
    Review review(long id) { for (Review r : reviews) if (r.id == id) return r; return null; }

    Client client(Long id) {
        if (id != null) for (Client c : clients) if (c.id == id) return c;
        return null;
    }

    Brand brand(long id) { for (Brand b : carBrands) if (b.id == id) return b; return null; }

    Model model(long id) {
        for (Brand b : carBrands) for (Model m : b.models) if (m.id == id) return m;
        return null;
    }

    Brand brandOfModel(long modelId) {
        for (Brand b : carBrands) for (Model m : b.models) if (m.id == modelId) return b;
        return null;
    }

    /** A car by id, deleted ones included (orders keep showing the car they were made for). */
    Car car(Long id) {
        if (id != null) for (Client c : clients) for (Car car : c.cars) if (car.id == id) return car;
        return null;
    }

    static boolean refused(Order o) { return "3".equals(o.orderStatusId) || "4".equals(o.orderStatusId); }

    /** The order holding a slot: refused orders (status 3, 4) free their slot. */
    Order bookedAt(long carWashId, int post, String date, int washTimeId) {
        for (Order o : orders)
            if (o.carWashId == carWashId && o.postNumber == post && o.washTimeId == washTimeId
                    && date.equals(o.washDate) && !refused(o)) return o;
        return null;
    }
}
