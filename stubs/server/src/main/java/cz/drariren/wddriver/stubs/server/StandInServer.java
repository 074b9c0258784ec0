/*
 * Stand-in for the company's server, which can't be had: a small HTTP server on loopback (the JDK's
 * com.sun.net.httpserver) that answers the app's two endpoints from the data file it ships
 * (server-data.json, next to this class on the classpath) and from each request:
 *   - WDDriver.php: login by activation key (form field "key"), answering the login JSON of the user
 *     with that key, or HTTP 403 for an unknown key;
 *   - OblaTecServiceApp.php: the SOAP operations, dispatched on the first element inside the SOAP Body
 *     (_getDriversList3, _getCompany, _getVehicles, _getBLEConfig, _getBookPurposesInfo, _getObraVio,
 *     _getTankRules, _getCarCondition, _setIDGCM2, _delIDGCM);
 *   - /v1/: Google's Firebase Installations and Remote Config, for the Remote Config fetch (RemoteConfigStandIn).
 * Each SOAP call must carry the jwt of a user (in "pass", or in "token" for _getVehicles and
 * _getBLEConfig); an unknown jwt, an ended user or a user past its activeto gets HTTP 500, which the app
 * reads as a session that is no longer valid. Push registrations (_setIDGCM2) are kept until removed
 * (_delIDGCM).
 *
 * Start: java -cp stubs/server/target/classes cz.drariren.wddriver.stubs.server.StandInServer [port]
 * (0 or nothing = a free port); it prints its base URL. In tests: StandInServer.start(0) and stop().
 */
package cz.drariren.wddriver.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    public static final String DATA_RESOURCE = "server-data.json";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static HttpServer server;
    private static Map<String, Object> data;
    /** Push registrations: FCM token to the user id and the car ids it was registered for. */
    private static final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    public record Registration(String userId, List<Integer> carIds) { }

    private StandInServer() { }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns its base URL, ending in "/". */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            stop();
        }
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(DATA_RESOURCE)) {
            data = Json.object(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        registrations.clear();
        RemoteConfigStandIn.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.createContext("/v1/", RemoteConfigStandIn::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/code/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The push registrations the server holds now, by FCM token. */
    public static Map<String, Registration> registrations() {
        return Map.copyOf(registrations);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "text/plain", "POST only");
            } else if (path.endsWith("/WDDriver.php")) {
                login(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (path.endsWith("/OblaTecServiceApp.php")) {
                soap(exchange, body);
            } else {
                reply(exchange, 404, "text/plain", "no such endpoint: " + path);
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // ---- WDDriver.php ----

    private static void login(HttpExchange exchange, String form) throws IOException {
        String key = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("key")) {
                key = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
            }
        }
        Map<String, Object> user = null;
        for (Object o : list("users")) {
            if (Json.object(o).get("key").equals(key)) {
                user = Json.object(o);
            }
        }
        if (user == null) {
            reply(exchange, 403, "application/json", "{\"error\":\"unknown key\"}");
            return;
        }
        Map<String, Object> jsonUser = new LinkedHashMap<>();
        jsonUser.put("id", user.get("id"));
        jsonUser.put("username", user.get("username"));
        jsonUser.put("jwt", user.get("jwt"));
        jsonUser.put("activefrom", user.get("activefrom"));
        jsonUser.put("activeto", user.get("activeto"));
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("companyid", Json.object(data.get("company")).get("kodf"));
        customer.put("user", jsonUser);
        Map<String, Object> driver = driverById((String) user.get("driver"));
        if (driver != null) {
            Map<String, Object> jsonDriver = new LinkedHashMap<>();
            for (String field : new String[]{"id", "firstname", "surname", "personalnumber"}) {
                jsonDriver.put(field, driver.get(field));
            }
            customer.put("driver", jsonDriver);
        }
        reply(exchange, 200, "application/json", Json.write(Map.of("customer", customer)));
    }

    // ---- OblaTecServiceApp.php ----

    private static void soap(HttpExchange exchange, byte[] body) throws Exception {
        // Not namespace-aware: the app's envelopes use prefixes (SOAP-ENV:, ns1:) they don't all declare.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyElement = firstChild(doc.getDocumentElement(), "Body");
        Element operation = bodyElement == null ? null : firstChild(bodyElement, null);
        if (operation == null) {
            reply(exchange, 400, "text/xml", fault("no operation in the SOAP Body"));
            return;
        }
        String name = localName(operation);
        Map<String, String> fields = new LinkedHashMap<>();
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                fields.put(localName(e), e.getTextContent().trim());
            }
        }
        Map<String, Object> user = userByJwt(fields.containsKey("pass") ? fields.get("pass") : fields.get("token"));
        if (user == null) {
            reply(exchange, 500, "text/xml", fault("session is no longer valid"));
            return;
        }
        String result = switch (name) {
            case "_getDriversList3" -> driversList(fields);
            case "_getCompany" -> company();
            case "_getVehicles" -> vehicles();
            case "_getBLEConfig" -> bleConfig(fields.getOrDefault("mobID", ""));
            case "_getBookPurposesInfo" -> purposes((String) user.get("id"));
            case "_getObraVio" -> items(list("cards"), "id", "card_number", "pin", "type", "assign", "assign_id",
                    "is_inactive", "expiration_date", "note");
            case "_getTankRules" -> tankRules(fields);
            case "_getCarCondition" -> carConditions(fields.getOrDefault("carid_list", ""));
            case "_setIDGCM2" -> setIdGcm((String) user.get("id"), fields);
            case "_delIDGCM" -> registrations.remove(fields.getOrDefault("IdGCM", "")) != null ? "1" : "0";
            default -> null;
        };
        if (result == null) {
            reply(exchange, 400, "text/xml", fault("unknown operation " + name));
            return;
        }
        String namespace = namespaceOf(operation);
        reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV + "\" xmlns:ns1=\"" + escape(namespace) + "\">"
                + "<SOAP-ENV:Body><ns1:" + name + "Response><return>" + result + "</return></ns1:" + name + "Response>"
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
    }

    private static String driversList(Map<String, String> fields) {
        String id = fields.getOrDefault("iddriver", "");
        String personalNumber = fields.getOrDefault("oskod", "");
        boolean withDisabled = !"0".equals(fields.getOrDefault("disabled", "0"));
        List<Object> found = new ArrayList<>();
        for (Object o : list("drivers")) {
            Map<String, Object> d = Json.object(o);
            if ((!id.isEmpty() && !id.equals(d.get("id")))
                    || (!personalNumber.isEmpty() && !personalNumber.equals(d.get("personalnumber")))
                    || (!withDisabled && ((Number) d.get("disabled")).intValue() != 0)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("iddriver", d.get("id"));
            item.put("jmeno", d.get("firstname"));
            item.put("prijmeni", d.get("surname"));
            item.put("osobnicislo", d.get("personalnumber"));
            found.add(item);
        }
        return items(found, "iddriver", "jmeno", "prijmeni", "osobnicislo");
    }

    private static String company() {
        Map<String, Object> c = Json.object(data.get("company"));
        return element("kodf", c.get("kodf")) + element("Name", c.get("name")) + element("Curr", c.get("currency"))
                + element("Lg", c.get("language"));
    }

    private static String vehicles() {
        return items(list("vehicles"), "id", "model", "identifier", "serialNumber", "description", "powertrainType",
                "hasFuelTank", "hasBatteryPack");
    }

    private static String bleConfig(String mobId) throws Exception {
        if (mobId.isBlank()) {
            return "";
        }
        Map<String, Object> unit = Json.object(list("units").get(0));
        byte[] groupKey = HexFormat.of().parseHex((String) unit.get("groupKey"));
        byte[] deviceKey = HexFormat.of().parseHex((String) unit.get("deviceKey"));
        byte[] mid = new byte[8];
        System.arraycopy(sha256(mobId.getBytes(StandardCharsets.UTF_8)), 0, mid, 0, 8);
        byte[] both = new byte[32];
        System.arraycopy(groupKey, 0, both, 0, 16);
        System.arraycopy(deviceKey, 0, both, 16, 16);
        byte[] fingerprint = new byte[8];
        System.arraycopy(sha256(both), 0, fingerprint, 0, 8);
        Base64.Encoder base64 = Base64.getEncoder();
        return element("deviceMID", base64.encodeToString(mid)) + element("groupKEY", base64.encodeToString(groupKey))
                + element("deviceMComKEY", base64.encodeToString(deviceKey))
                + element("fingerprint", HexFormat.ofDelimiter(":").formatHex(fingerprint));
    }

    private static String purposes(String userId) {
        Map<String, Object> p = Json.object(data.get("purposes"));
        StringBuilder out = new StringBuilder(element("SelectOnly", p.get("selectOnly"))).append("<Purposes>");
        for (Object o : Json.list(p.get("items"))) {
            Map<String, Object> item = Json.object(o);
            String owner = String.valueOf(item.get("userId"));
            if (owner.equals("0") || owner.equals(userId)) {
                out.append("<item>").append(element("TextCZ", item.get("cz"))).append(element("TextEN", item.get("en")))
                        .append(element("TextPL", item.get("pl"))).append(element("TextHU", item.get("hu")))
                        .append(element("TextSK", item.get("sk"))).append(element("IdP", item.get("id")))
                        .append(element("IdUser", item.get("userId"))).append("</item>");
            }
        }
        return out.append("</Purposes>").toString();
    }

    private static String tankRules(Map<String, String> fields) {
        int type = Integer.parseInt(fields.getOrDefault("typSmernice", "0").trim());
        LocalDateTime from = parseDateTime(fields.get("casod"));
        LocalDateTime to = parseDateTime(fields.get("casdo"));
        List<Object> found = new ArrayList<>();
        for (Object o : list("tankRules")) {
            Map<String, Object> rule = Json.object(o);
            if (((Number) rule.get("type")).intValue() != type
                    || (to != null && parseDateTime((String) rule.get("Valid_from")).isAfter(to))
                    || (from != null && parseDateTime((String) rule.get("Valid_to")).isBefore(from))) {
                continue;
            }
            found.add(rule);
        }
        return items(found, "IdRule", "Loc_state", "Loc_name", "Loc_City", "Loc_Street", "Loc_ZIP", "Status",
                "StatusText", "Valid_from", "Note", "Ew", "El");
    }

    private static String carConditions(String carIdList) {
        List<Object> found = new ArrayList<>();
        for (String id : carIdList.split(",")) {
            for (Object o : list("carConditions")) {
                if (!id.isBlank() && String.valueOf(Json.object(o).get("idcar")).equals(id.trim())) {
                    found.add(o);
                }
            }
        }
        return items(found, "idcar", "dateStatus", "fuelLitre", "fuelPercentage", "stateOfChargeKwh",
                "stateOfChargePercentage", "directReading", "isChargerConnected", "isChargingInProgress", "timeTo80Charge",
                "timeToFullCharge", "estimatedRangeKmFuel", "estimatedRangeKmBattery", "batteryMaxCapacityKwh",
                "fuelMaxCapacityLitre", "odometerKm", "type", "errorMessage");
    }

    private static String setIdGcm(String userId, Map<String, String> fields) {
        String token = fields.getOrDefault("IdGCM", "");
        if (token.isBlank()) {
            return "0";
        }
        List<Integer> carIds = new ArrayList<>();
        for (String id : fields.getOrDefault("CarsList", "").split(",")) {
            for (Object o : list("vehicles")) {
                int vehicleId = ((Number) Json.object(o).get("id")).intValue();
                if (!id.isBlank() && String.valueOf(vehicleId).equals(id.trim()) && !carIds.contains(vehicleId)) {
                    carIds.add(vehicleId);
                }
            }
        }
        registrations.put(token, new Registration(userId, List.copyOf(carIds)));
        return String.valueOf(carIds.size());
    }

    // ---- data ----

    private static List<Object> list(String name) {
        return Json.list(data.get(name));
    }

    private static Map<String, Object> driverById(String id) {
        for (Object o : list("drivers")) {
            if (Json.object(o).get("id").equals(id)) {
                return Json.object(o);
            }
        }
        return null;
    }

    /** The user holding this jwt while its session is valid: not ended and not past its activeto. */
    private static Map<String, Object> userByJwt(String jwt) {
        for (Object o : list("users")) {
            Map<String, Object> user = Json.object(o);
            if (user.get("jwt").equals(jwt)) {
                boolean ended = Boolean.TRUE.equals(user.get("ended"));
                String activeTo = (String) user.get("activeto");
                return ended || (activeTo != null && parseDateTime(activeTo).isBefore(LocalDateTime.now())) ? null : user;
            }
        }
        return null;
    }

    private static LocalDateTime parseDateTime(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        return LocalDateTime.parse(text.trim().replace('T', ' ').replace("Z", ""), DATE_TIME);
    }

    private static byte[] sha256(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(bytes);
    }

    // ---- XML ----

    private static String items(List<Object> rows, String... names) {
        StringBuilder out = new StringBuilder();
        for (Object o : rows) {
            Map<String, Object> row = Json.object(o);
            out.append("<item>");
            for (String name : names) {
                if (row.get(name) != null) {
                    out.append(element(name, row.get(name)));
                }
            }
            out.append("</item>");
        }
        return out.toString();
    }

    private static String element(String name, Object value) {
        String text = value == null ? "" : value instanceof BigDecimal number ? number.toPlainString() : String.valueOf(value);
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV + "\">"
                + "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String localName(Element e) {
        String name = e.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && (localName == null || localName(e).equals(localName))) {
                return e;
            }
        }
        return null;
    }

    /** The namespace the operation element's prefix is declared with, or a stand-in one if undeclared. */
    private static String namespaceOf(Element operation) {
        String name = operation.getNodeName();
        String attribute = name.contains(":") ? "xmlns:" + name.substring(0, name.indexOf(':')) : "xmlns";
        for (Node n = operation; n instanceof Element e; n = n.getParentNode()) {
            if (e.hasAttribute(attribute)) {
                return e.getAttribute(attribute);
            }
        }
        return "urn:stand-in";
    }
}
