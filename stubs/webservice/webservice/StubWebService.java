package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the parking web service (WebService.asmx), which can't be had here. JDK and org.json, data
 * in memory: vehicle types, monthly passes and their renewals are seeded from stubs/data; parkings
 * and other-charges entries are made by the requests. Replies are JSON arrays with the keys that
 * the app reads. It also answers /logo.png (the slips' logo) and /barrier (the boom barrier's
 * controller, a device: it counts its openings).
 */
public class StubWebService {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Path DATA = Path.of("stubs", "data");
    private static StubWebService running;

    private final String baseUrl;
    private final Map<String, String[]> vehicleTypes = new LinkedHashMap<>();
    private final List<Map<String, String>> passes = read("passes.csv");
    private final List<Map<String, String>> renewals = read("renewals.csv");
    private final List<Map<String, String>> parkings = new ArrayList<>();
    private final List<Map<String, String>> otherCharges = new ArrayList<>();
    private int barrierOpenings;
    private long lastBarcode = 100000000000L;

    private StubWebService(int port) throws IOException {
        baseUrl = "http://127.0.0.1:" + port + "/";
        for (Map<String, String> type : read("vehicle_types.csv")) {
            vehicleTypes.put(type.get("id"), new String[]{type.get("name"), type.get("hourly_rate")});
        }
        for (Map<String, String> pass : passes) {
            pass.put("status", "0");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the service on the port of the app's app_url, once per run. */
    public static synchronized StubWebService start(String appUrl) throws IOException {
        if (running == null) {
            running = new StubWebService(java.net.URI.create(appUrl).getPort());
        }
        return running;
    }

    public String barrierUrl() {
        return baseUrl + "barrier";
    }

    public synchronized int barrierOpenings() {
        return barrierOpenings;
    }

    /** The stored payment method of the parking (mode out) or other-charges entry with that number. */
    public synchronized String paymentMethod(String mode, String vehicleNo) {
        for (Map<String, String> row : mode.equals("out") ? parkings : otherCharges) {
            if (row.get("vehicle_no").equals(vehicleNo)) {
                return row.get("method");
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/logo.png")) {
            body = Files.readAllBytes(DATA.resolve("logo.png"));
            type = "image/png";
        } else if (path.equals("/barrier")) {
            synchronized (this) {
                barrierOpenings++;
            }
            body = "OPEN".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (path.startsWith("/WebService.asmx/")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            List<Map<String, String>> reply;
            synchronized (this) {
                reply = answer(path.substring("/WebService.asmx/".length()), query);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = new JSONArray(reply).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<Map<String, String>> answer(String method, Map<String, String> q) {
        List<Map<String, String>> reply = new ArrayList<>();
        switch (method) {
            case "getVehicleType":
                for (Map.Entry<String, String[]> type : vehicleTypes.entrySet()) {
                    reply.add(row("VehicleId", type.getKey(), "Vehiclename", type.getValue()[0]));
                }
                return reply;
            case "InsertParking": {
                if (!vehicleTypes.containsKey(q.get("vehicle_type"))) {
                    return reply;
                }
                LocalDateTime now = LocalDateTime.now();
                Map<String, String> parking = row("id", String.valueOf(parkings.size() + 1), "barcode", nextBarcode(),
                        "vehicle_type", q.get("vehicle_type"), "vehicle_no", q.get("vehicle_no"),
                        "mobile", q.get("customer_mobile"), "in_time", now.format(TIME), "out_time", "",
                        "amount", "", "method", "", "entered", now.toString());
                parkings.add(parking);
                reply.add(slip(inSlip(parking), "txt3", parking.get("barcode"), "printCount", "1",
                        "parkingId", parking.get("id")));
                return reply;
            }
            case "getParkingNewPos":
            case "getInParkingDuplicate":
                for (Map<String, String> p : parkings) {
                    if (p.get("out_time").isEmpty() && p.get("vehicle_no").contains(q.get("vehicleNo"))
                            && (q.get("barcode").isEmpty() || p.get("barcode").equals(q.get("barcode")))) {
                        Map<String, String> found = row("VehicleNo", p.get("vehicle_no"), "parkingId", p.get("id"),
                                "barcode", p.get("barcode"), "inTime", p.get("in_time"),
                                "Vehicle", vehicleTypes.get(p.get("vehicle_type"))[0]);
                        if (method.equals("getParkingNewPos")) {
                            found.putAll(row("outTime", "", "amount", amount(p), "parkingTime", parkingTime(p),
                                    "isOptionalOut", "1"));
                        }
                        reply.add(found);
                    }
                }
                return reply;
            case "getParkingOutDetail": {
                Map<String, String> p = find(parkings, "id", q.get("parkingId"));
                if (p != null) {
                    reply.add(row("amount", amount(p), "parkingTime", parkingTime(p)));
                }
                return reply;
            }
            case "OutParking": {
                Map<String, String> p = find(parkings, "id", q.get("parkingId"));
                if (p == null || !p.get("out_time").isEmpty()) {
                    return reply;
                }
                String parkingTime = parkingTime(p);
                p.put("amount", amount(p));
                p.put("out_time", LocalDateTime.now().format(TIME));
                reply.add(slip("OUT SLIP@Vehicle No: " + p.get("vehicle_no") + "@In: " + p.get("in_time")
                        + "@Out: " + p.get("out_time") + "@Parking Time: " + parkingTime
                        + "@Amount: " + p.get("amount"), "printCount", "1"));
                return reply;
            }
            case "updatePaymentMethod": {
                Map<String, String> entry = find(q.get("mode").equals("out") ? parkings : otherCharges, "id",
                        q.get("parkingId"));
                if (entry != null) {
                    entry.put("method", q.get("method"));
                }
                reply.add(row("sts", entry == null ? "0" : "1"));
                return reply;
            }
            case "InParkingDuplicate": {
                Map<String, String> p = find(parkings, "id", q.get("parkingId"));
                if (p != null) {
                    reply.add(slip("DUPLICATE@" + inSlip(p), "image", "", "barcode", p.get("barcode")));
                }
                return reply;
            }
            case "InsertOtherCharges": {
                if (!vehicleTypes.containsKey(q.get("vehicle_type")) || q.get("amount").isEmpty()) {
                    return reply;
                }
                Map<String, String> entry = row("id", String.valueOf(otherCharges.size() + 1),
                        "in_slipno", nextBarcode(), "vehicle_type", q.get("vehicle_type"),
                        "vehicle_no", q.get("vehicle_no"), "mobile", q.get("customer_mobile"),
                        "amount", q.get("amount"), "intime", LocalDateTime.now().format(TIME), "method", "");
                otherCharges.add(entry);
                reply.add(slip(otherChargesSlip(entry), "txt3", entry.get("in_slipno"), "printCount", "1",
                        "parkingId", entry.get("id")));
                return reply;
            }
            case "SearchOtherChargesParking":
                for (Map<String, String> e : otherCharges) {
                    if (e.get("vehicle_no").contains(q.get("vehicleno"))) {
                        reply.add(row("amount", e.get("amount"), "id", e.get("id"), "in_slipno", e.get("in_slipno"),
                                "intime", e.get("intime"), "vehicle", vehicleTypes.get(e.get("vehicle_type"))[0],
                                "vehicle_no", e.get("vehicle_no")));
                    }
                }
                return reply;
            case "DuplicateOtherCharges": {
                Map<String, String> e = find(otherCharges, "id", q.get("id"));
                if (e != null) {
                    reply.add(slip("DUPLICATE@" + otherChargesSlip(e)));
                }
                return reply;
            }
            case "GetCardDetail": {
                Map<String, String> pass = find(passes, "card_no", q.get("cardno"));
                Map<String, String> card = passDetail(pass);
                card.put("card_status", pass != null && expired(pass) ? "0" : "1");
                card.put("activeStatus", pass == null ? "" : pass.get("active"));
                reply.add(card);
                return reply;
            }
            case "insertparkingcard":
            case "OutParkingCard": {
                Map<String, String> pass = find(passes, "card_no", q.get("cardno"));
                boolean in = method.equals("insertparkingcard");
                if (pass == null || pass.get("status").equals(in ? "1" : "0")) {
                    return reply;
                }
                pass.put("status", in ? "1" : "0");
                String text = (in ? "PASS IN" : "PASS OUT") + "@Card No: " + pass.get("card_no") + "@Name: "
                        + pass.get("customer_name") + "@Vehicle No: " + pass.get("vehicle_no") + "@"
                        + (in ? "In: " : "Out: ") + LocalDateTime.now().format(TIME);
                Map<String, String> slip = slip(text, "isOptional", "1", "printCount", "1");
                if (in) {
                    slip.put("txt3", nextBarcode());
                }
                reply.add(slip);
                return reply;
            }
            case "GetPassDetailNew": {
                Map<String, String> pass = null;
                for (Map<String, String> p : passes) {
                    if (p.get("vehicle_no").equals(q.get("cardno")) || p.get("mobile").equals(q.get("mobile_no"))) {
                        pass = p;
                        break;
                    }
                }
                Map<String, String> detail = passDetail(pass);
                detail.put("amount", pass == null ? "" : pass.get("amount"));
                reply.add(detail);
                return reply;
            }
            case "DuplicateMonthlyPass": {
                Map<String, String> pass = find(passes, "card_no", q.get("card_no"));
                if (pass == null) {
                    reply.add(row("sts", "0", "txt1", "No Pass Found", "txt2", "", "parkingId", ""));
                } else {
                    reply.add(slip("DUPLICATE MONTHLY PASS@" + passText(pass) + "@Amount: " + pass.get("amount"),
                            "sts", "1", "txt3", pass.get("card_no"), "parkingId", pass.get("id")));
                }
                return reply;
            }
            case "GetRenewPassDetail":
                for (Map<String, String> renewal : renewals) {
                    Map<String, String> pass = find(passes, "card_no", renewal.get("card_no"));
                    if (pass.get("vehicle_no").equals(q.get("vehicleno")) || pass.get("mobile").equals(q.get("mobile"))) {
                        reply.add(row("cardno", pass.get("card_no"), "from_date", renewal.get("from_date"),
                                "id", renewal.get("id"), "mobile", pass.get("mobile"), "name", pass.get("customer_name"),
                                "renew_date", renewal.get("renew_date"), "to_date", renewal.get("to_date"),
                                "vehicleno", pass.get("vehicle_no"), "vehicle_type", pass.get("vehicle_type")));
                    }
                }
                return reply;
            case "DuplicateMonthlyPassCardRenew": {
                Map<String, String> renewal = find(renewals, "id", q.get("id"));
                if (renewal != null) {
                    Map<String, String> pass = find(passes, "card_no", renewal.get("card_no"));
                    reply.add(slip("DUPLICATE RENEWAL RECEIPT@Card No: " + pass.get("card_no") + "@Name: "
                            + pass.get("customer_name") + "@Vehicle No: " + pass.get("vehicle_no") + "@Renewed: "
                            + renewal.get("renew_date") + "@From: " + renewal.get("from_date") + "@To: "
                            + renewal.get("to_date") + "@Amount: " + renewal.get("amount")));
                }
                return reply;
            }
            default:
                return null;
        }
    }

    private String inSlip(Map<String, String> parking) {
        return "IN SLIP@Vehicle No: " + parking.get("vehicle_no") + "@Type: "
                + vehicleTypes.get(parking.get("vehicle_type"))[0] + "@In: " + parking.get("in_time");
    }

    private String otherChargesSlip(Map<String, String> entry) {
        return "OTHER CHARGES@Vehicle No: " + entry.get("vehicle_no") + "@Type: "
                + vehicleTypes.get(entry.get("vehicle_type"))[0] + "@Amount: " + entry.get("amount")
                + "@Date: " + entry.get("intime");
    }

    private static String passText(Map<String, String> pass) {
        return "Card No: " + pass.get("card_no") + "@Name: " + pass.get("customer_name") + "@Vehicle No: "
                + pass.get("vehicle_no") + "@From: " + pass.get("from_date") + "@To: " + pass.get("to_date");
    }

    /** The pass's keys as GetCardDetail and GetPassDetailNew send them; id "0" when there is none. */
    private static Map<String, String> passDetail(Map<String, String> pass) {
        if (pass == null) {
            return row("id", "0", "card_no", "", "customer_name", "", "mobile", "", "transporter_name", "",
                    "vehicle", "", "vehicle_no", "", "from_date", "", "to_date", "", "status", "");
        }
        return row("id", pass.get("id"), "card_no", pass.get("card_no"), "customer_name", pass.get("customer_name"),
                "mobile", pass.get("mobile"), "transporter_name", pass.get("transporter"),
                "vehicle", pass.get("vehicle_type"), "vehicle_no", pass.get("vehicle_no"),
                "from_date", pass.get("from_date"), "to_date", pass.get("to_date"), "status", pass.get("status"));
    }

    private static boolean expired(Map<String, String> pass) {
        return LocalDate.parse(pass.get("to_date")).isBefore(LocalDate.now());
    }

    /** A slip reply: txt1, the footer txt2 and the logo's URL, then the given keys and values. */
    private Map<String, String> slip(String txt1, String... more) {
        Map<String, String> slip = row("txt1", txt1, "txt2", "Thank you. Drive safely.", "logo", baseUrl + "logo.png");
        slip.putAll(row(more));
        return slip;
    }

    private String nextBarcode() {
        return String.valueOf(++lastBarcode);
    }

    /** Whole minutes since the exact entry, not since its shown minute. */
    private static long minutesInside(Map<String, String> parking) {
        return Duration.between(LocalDateTime.parse(parking.get("entered")), LocalDateTime.now()).toMinutes();
    }

    /** Started hours since entry, one at least, times the type's hourly rate. */
    private String amount(Map<String, String> parking) {
        long hours = Math.max(1, (minutesInside(parking) + 59) / 60);
        return String.valueOf(hours * Long.parseLong(vehicleTypes.get(parking.get("vehicle_type"))[1]));
    }

    private static String parkingTime(Map<String, String> parking) {
        long minutes = minutesInside(parking);
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static List<Map<String, String>> read(String file) {
        try {
            List<String> lines = Files.readAllLines(DATA.resolve(file));
            String[] header = lines.get(0).split(",");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split(",");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i], values[i]);
                }
                rows.add(row);
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
