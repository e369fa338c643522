// Replacement server: a small stand-in for the app's operator services (the SOAP station, document, alarm and sign-in
// services and the plain HTTP file, chart, alarm and static map addresses). It answers on a loopback port from the
// data file stubs/server/data.xml (read again on every request) with the JDK's com.sun.net.httpserver.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {
    static final String DIR = "stubs/server/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final Pattern CHART = Pattern.compile(".*/GrafQH_(\\d+)_(\\d+)\\.png");

    /** Alarms as the alarm requests left them: user -> station -> kind (spa1..spa3, vs, q) -> values. */
    static final Map<String, Map<Integer, Map<String, List<Double>>>> ALARMS = new HashMap<>();

    /**
     * Starts the server once per JVM on a free loopback port, sets the system property "sap.server" to its base URL
     * and returns it. When "sap.server" is already set (an earlier start, maybe from another class loader), it
     * starts nothing and returns that value.
     */
    public static synchronized String start() {
        String base = System.getProperty("sap.server");
        if (base != null) {
            return base;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            soap(server, "/mSAP/mSAP.asmx", "GetSeznamStanic", "GetDataOblibenychStanic", "GetDetailStanice", "GetAktualniInfo");
            soap(server, "/GetFileListWebService/WebService.asmx", "GetFileList");
            soap(server, "/webservices/AlarmyWebService/Alarmy.asmx", "GetAlarmy");
            soap(server, "/auth/AuthService.asmx", "Pin");
            server.createContext("/projects/mSAP_notif/addAlarm.aspx", ex -> handle(ex, () -> alarm(ex)));
            server.createContext("/planet/projects/webservices/GetFileFromDB/ukaz_soubor.ashx", ex -> handle(ex, () -> document(ex)));
            server.createContext("/portal/sap/Images/grafy/", ex -> handle(ex, () -> chart(ex)));
            // Stand-in for the map renderer: every static map is the same placeholder picture.
            server.createContext("/maps/api/staticmap", ex -> handle(ex, () -> send(ex, 200, "image/png", read(DIR + "files/map.png"))));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("sap.server", base);
            return base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    interface Work {
        void run() throws Exception;
    }

    static void handle(HttpExchange ex, Work work) {
        try {
            work.run();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    static Element data() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DIR + "data.xml")).getDocumentElement();
    }

    // ---- SOAP services ----

    static void soap(HttpServer server, String path, String... operations) {
        List<String> ops = Arrays.asList(operations);
        server.createContext(path, ex -> handle(ex, () -> {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(ex.getRequestBody());
            Element op = children((Element) request.getElementsByTagNameNS(ENV, "Body").item(0), null).get(0);
            String name = op.getLocalName();
            String xml;
            if (!ops.contains(name)) {
                xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation " + esc(name)
                        + "</faultstring></soap:Fault>";
            } else {
                String result = answer(name, op, data());
                xml = "<" + name + "Response xmlns=\"" + esc(op.getNamespaceURI()) + "\">"
                        + (result == null ? "" : "<" + name + "Result>" + result + "</" + name + "Result>")
                        + "</" + name + "Response>";
            }
            String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                    + xml + "</soap:Body></soap:Envelope>";
            send(ex, xml.startsWith("<soap:Fault>") ? 500 : 200, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
        }));
    }

    /** The content of the operation's Result element, null for no Result element. */
    static String answer(String name, Element op, Element data) {
        StringBuilder r = new StringBuilder();
        switch (name) {
            case "GetSeznamStanic": {
                int branch = Integer.parseInt(param(op, "ID_Oblast").trim());
                boolean mainOnly = Boolean.parseBoolean(param(op, "pouzeHlavni").trim());
                String filter = param(op, "filtrNazvu").toLowerCase();
                for (Element s : children(data, "station")) {
                    if ((branch == 0 || branch == num(s, "branch")) && (!mainOnly || "1".equals(s.getAttribute("main")))
                            && s.getAttribute("name").toLowerCase().contains(filter)) {
                        station(r.append("<SaP_Stanice>"), s, data).append("</SaP_Stanice>");
                    }
                }
                return r.toString();
            }
            case "GetDataOblibenychStanic": {
                Set<Integer> ids = new HashSet<>();
                for (Element id : children(child(op, "IDs"), null)) {
                    ids.add(Integer.parseInt(id.getTextContent().trim()));
                }
                for (Element s : children(data, "station")) {
                    if (ids.contains((int) num(s, "id"))) {
                        station(r.append("<SaP_Stanice>"), s, data).append("</SaP_Stanice>");
                    }
                }
                return r.toString();
            }
            case "GetDetailStanice": {
                int id = Integer.parseInt(param(op, "ID_Stanice").trim());
                for (Element s : children(data, "station")) {
                    if (id == num(s, "id")) {
                        return station(r, s, data).toString();
                    }
                }
                return null;
            }
            case "GetAktualniInfo": {
                Map<Integer, Integer> counts = new TreeMap<>();
                for (Element s : children(data, "station")) {
                    counts.merge(state(s), 1, Integer::sum);
                }
                counts.forEach((typ, count) -> r.append("<SaP_AktualInfo><typ>").append(typ).append("</typ><Pocet>")
                        .append(count).append("</Pocet></SaP_AktualInfo>"));
                return r.toString();
            }
            case "GetFileList": {
                for (Element d : children(data, "document")) {
                    boolean file = !d.getAttribute("file").isEmpty();
                    r.append("<Soubor>");
                    el(r, "SOUBOR_ID", d.getAttribute("id"));
                    el(r, "NAZEV", d.getAttribute("name"));
                    el(r, "DATUM", d.getAttribute("date"));
                    el(r, "PUBLIC_STATEMENT", d.getAttribute("public"));
                    el(r, "SOUBOR_HASH", file ? d.getAttribute("hash") : d.getAttribute("url"));
                    el(r, "KATEGORIE", d.getAttribute("category"));
                    el(r, "VELIKOST", file ? String.valueOf(new File(DIR + d.getAttribute("file")).length()) : "0");
                    el(r, "ISFILE", file ? "1" : "0");
                    el(r, "PORADI_MOBIL", d.getAttribute("order"));
                    r.append("</Soubor>");
                }
                return r.toString();
            }
            case "GetAlarmy": {
                Map<Integer, Map<String, List<Double>>> stations = ALARMS.getOrDefault(param(op, "user"), new HashMap<>());
                for (Map.Entry<Integer, Map<String, List<Double>>> e : new TreeMap<>(stations).entrySet()) {
                    StringBuilder n = new StringBuilder();
                    for (String kind : Arrays.asList("spa1", "spa2", "spa3", "q", "vs")) {
                        List<Double> values = e.getValue().getOrDefault(kind, new ArrayList<>());
                        for (int i = 0; i < values.size() && i < 3; i++) {
                            el(n, kind.startsWith("spa") ? kind.toUpperCase() : kind.toUpperCase() + (i + 1), fmt(values.get(i)));
                        }
                    }
                    if (n.length() > 0) {
                        r.append("<Notification><STANICE_ID>").append(e.getKey()).append("</STANICE_ID>").append(n).append("</Notification>");
                    }
                }
                return r.toString();
            }
            default: { // Pin: a plain stand-in for the sign-in service, 0 = passcode listed in the data file, 1 = unknown.
                String passcode = param(op, "passcode");
                for (Element p : children(data, "passcode")) {
                    if (p.getTextContent().trim().equals(passcode)) {
                        return "0";
                    }
                }
                return "1";
            }
        }
    }

    /** Writes the station's fields; state, latest values and changes are computed from its measurements. */
    static StringBuilder station(StringBuilder r, Element s, Element data) {
        String branchName = "";
        for (Element b : children(data, "branch")) {
            if (b.getAttribute("id").equals(s.getAttribute("branch"))) {
                branchName = b.getAttribute("name");
            }
        }
        el(r, "ID", s.getAttribute("id"));
        el(r, "Nazev", s.getAttribute("name"));
        el(r, "Poznamka", s.getAttribute("note"));
        el(r, "OblastID", s.getAttribute("branch"));
        el(r, "OblastNazev", branchName);
        el(r, "Tok", s.getAttribute("river"));
        r.append("<SPA>");
        for (Element spa : children(s, "spa")) {
            r.append("<SaP_SPA>");
            el(r, "Typ", spa.getAttribute("typ"));
            el(r, "Nazev", spa.getAttribute("name"));
            el(r, "VS", spa.getAttribute("vs"));
            el(r, "Barva", spa.getAttribute("color"));
            r.append("</SaP_SPA>");
        }
        r.append("</SPA><Mereni>");
        for (Element m : children(s, "measurement")) {
            r.append("<SaP_Mereni>");
            el(r, "Datum", m.getAttribute("time"));
            el(r, "VS", m.getAttribute("vs"));
            el(r, "Q", m.getAttribute("q"));
            r.append("</SaP_Mereni>");
        }
        r.append("</Mereni>");
        flows(r, "Sucho", children(s, "drought"));
        flows(r, "QN", children(s, "qn"));
        Element last = latest(s);
        r.append("<stav>");
        el(r, "typ", String.valueOf(state(s)));
        el(r, "mereniDatum", last == null ? "" : last.getAttribute("time"));
        el(r, "mereniVS", last == null ? "0" : last.getAttribute("vs"));
        el(r, "mereniQ", last == null ? "0" : last.getAttribute("q"));
        r.append("</stav>");
        el(r, "URLEvList", s.getAttribute("evlist"));
        el(r, "MapLong", s.getAttribute("long"));
        el(r, "MapLat", s.getAttribute("lat"));
        el(r, "PXMX", "0");
        el(r, "PXMY", "0");
        el(r, "StavMNM", s.getAttribute("mnm"));
        el(r, "ZMENA_1H", fmt(change(s, last, 1)));
        el(r, "ZMENA_3H", fmt(change(s, last, 3)));
        return r;
    }

    static void flows(StringBuilder r, String name, List<Element> items) {
        r.append('<').append(name).append('>');
        for (Element q : items) {
            r.append("<SaP_Q>");
            el(r, "Nazev", q.getAttribute("name"));
            el(r, "Barva", q.getAttribute("color"));
            el(r, "Hodnota", q.getAttribute("value"));
            r.append("</SaP_Q>");
        }
        r.append("</").append(name).append('>');
    }

    static Element latest(Element s) {
        Element last = null;
        for (Element m : children(s, "measurement")) {
            if (last == null || m.getAttribute("time").compareTo(last.getAttribute("time")) > 0) {
                last = m;
            }
        }
        return last;
    }

    /**
     * The state typ: the data's "state" when given (codes the data cannot show, such as 4 increased level), else
     * 2 without measurements, 3 when the latest flow is under the drought limit, the typ of the highest SPA that the
     * latest level reaches, or 1.
     */
    static int state(Element s) {
        if (!s.getAttribute("state").isEmpty()) {
            return (int) num(s, "state");
        }
        Element last = latest(s);
        if (last == null) {
            return 2;
        }
        List<Element> drought = children(s, "drought");
        if (!drought.isEmpty() && num(last, "q") > 0 && num(last, "q") < num(drought.get(0), "value")) {
            return 3;
        }
        int typ = 1;
        for (Element spa : children(s, "spa")) {
            if (num(last, "vs") >= num(spa, "vs")) {
                typ = (int) num(spa, "typ");
            }
        }
        return typ;
    }

    /** Level change from the newest measurement at least that many hours before the latest one; 0 without one. */
    static double change(Element s, Element last, int hours) {
        if (last == null) {
            return 0;
        }
        LocalDateTime limit = LocalDateTime.parse(last.getAttribute("time")).minusHours(hours);
        Element before = null;
        for (Element m : children(s, "measurement")) {
            if (!LocalDateTime.parse(m.getAttribute("time")).isAfter(limit)
                    && (before == null || m.getAttribute("time").compareTo(before.getAttribute("time")) > 0)) {
                before = m;
            }
        }
        return before == null ? 0 : Math.round((num(last, "vs") - num(before, "vs")) * 1000) / 1000.0;
    }

    // ---- plain HTTP ----

    /** addAlarm.aspx?stanice&device_id&user[&remove=kind-value][&SPA1|SPA2|SPA3|vs|q=value]: kinds case-insensitive. */
    static void alarm(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        Map<String, List<Double>> alarms = ALARMS.computeIfAbsent(q.get("user"), u -> new HashMap<>())
                .computeIfAbsent(Integer.parseInt(q.get("stanice")), id -> new HashMap<>());
        String remove = q.get("remove");
        if (remove != null) {
            int dash = remove.indexOf('-');
            alarms.getOrDefault(remove.substring(0, dash).toLowerCase(), new ArrayList<>())
                    .remove(Double.valueOf(remove.substring(dash + 1)));
        }
        for (String kind : Arrays.asList("spa1", "spa2", "spa3", "vs", "q")) {
            if (q.containsKey(kind)) {
                List<Double> values = alarms.computeIfAbsent(kind, k -> new ArrayList<>());
                Double value = Double.valueOf(q.get(kind));
                if (kind.startsWith("spa")) {
                    values.clear();
                }
                // Three places per kind, as GetAlarmy has (VS1..VS3, Q1..Q3): a fourth value takes the nearest one's.
                if (values.size() == 3 && !values.contains(value)) {
                    values.remove(Collections.min(values, Comparator.comparingDouble(v -> Math.abs(v - value))));
                }
                if (!values.contains(value)) {
                    values.add(value);
                }
            }
        }
        send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
    }

    /** ukaz_soubor.ashx?id=<hash>: the bytes of the document file with that hash. */
    static void document(HttpExchange ex) throws Exception {
        String id = query(ex).get("id");
        for (Element d : children(data(), "document")) {
            if (!d.getAttribute("file").isEmpty() && d.getAttribute("hash").equals(id)) {
                send(ex, 200, "application/pdf", read(DIR + d.getAttribute("file")));
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    /** GrafQH_<branch>_<station>.png: the chart file of that station when the data names one. */
    static void chart(HttpExchange ex) throws Exception {
        Matcher m = CHART.matcher(ex.getRequestURI().getPath());
        if (m.matches()) {
            for (Element s : children(data(), "station")) {
                if (s.getAttribute("branch").equals(m.group(1)) && s.getAttribute("id").equals(m.group(2))
                        && !s.getAttribute("chart").isEmpty()) {
                    send(ex, 200, "image/png", read(DIR + s.getAttribute("chart")));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    /** Query parameters, names lower-cased. */
    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(key.toLowerCase(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    // ---- XML helpers ----

    /** Child elements, all or those of one (local) name. */
    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (name == null || name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Text of a request parameter, "" when absent or nil. */
    static String param(Element op, String name) {
        Element e = child(op, name);
        return e == null ? "" : e.getTextContent();
    }

    static double num(Element e, String attribute) {
        String v = e.getAttribute(attribute);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Plain decimal text: 150, 95.5, 0.0001. */
    static String fmt(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** A compact element; empty text gives an empty element. */
    static void el(StringBuilder r, String name, String text) {
        if (text == null || text.isEmpty()) {
            r.append('<').append(name).append("/>");
        } else {
            r.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
