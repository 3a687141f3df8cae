/*
 * A stand-in for the app's own server, which can't be had here. Like the real one it takes the
 * app's form posts on one URL (Main.URL_LOGIN) and answers in JSON: "code" "0" is a refusal with
 * "mesg", lists come under "SMS". It keeps its state in memory (accounts, tokens, balances,
 * numbers in stock and owned, messages, transactions, tickets), seeded at start, and computes
 * every answer from that state. JDK only, so it runs on its own:
 *
 *     java stubs/server/AppServer.java [port]      (default 8080, the port Main.URL_LOGIN names)
 *
 * Seeded account: username "demo", password "demo123".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    static final String[] COUNTRIES = {"", "Bangladesh", "France", "Sweden", "United Kingdom", "United States"};
    static final String[] DIAL_CODES = {"", "880", "33", "46", "44", "1"};
    static final long SMS_PRICE = 5; // cents

    /** One user's account and everything the server keeps for it. */
    public static class Account {
        public String password, email, token, apiUserid = "", apiRegid = "";
        public long balance; // cents
        public int unread;
        public final List<Map<String, String>> numbers = new ArrayList<>();
        public final List<Map<String, String>> inbox = new ArrayList<>();
        public final List<Map<String, String>> transactions = new ArrayList<>();
        public final List<Map<String, String>> tickets = new ArrayList<>();
        public final Map<String, List<Map<String, String>>> chats = new LinkedHashMap<>();
    }

    /** Accounts by username. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Numbers on sale: the columns the app reads, plus KIND (real or virtual) and COUNTRY (its search index). */
    public final List<Map<String, String>> stock = new ArrayList<>();
    private final HttpServer http;
    private int lastId = 100;

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Server stand-in on http://localhost:" + server.port() + "/");
    }

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        seed();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void seed() {
        Account demo = new Account();
        demo.password = "demo123";
        demo.email = "demo@example.com";
        demo.balance = 2500;
        accounts.put("demo", demo);
        for (int c = 1; c < COUNTRIES.length; c++) {
            offer("real", c, 500, "SMS", "Local");
            offer("real", c, 950, "SMS, Voice", "Mobile");
            offer("real", c, 9900, "SMS, Voice, Fax", "Gold");
            offer("virtual", c, 200, "SMS", "Temporary");
            offer("virtual", c, 7500, "SMS, Voice", "Premium");
        }
        Map<String, String> owned = row("ID", id(), "NUMBER", "+4670" + lastId + "1234", "COST", "5.00", "DATE", "2026-11-02 10:00",
                "SERVICE", "SMS", "COUNTRY", "Sweden", "TYPE", "Local", "EMAIL", demo.email, "FORWORD", "",
                "RENEW", "0", "FEMAIL", "", "FSMS", "", "FCALL", "", "NTYPE", "Real", "FSTATUS", "1");
        demo.numbers.add(owned);
        String to = owned.get("NUMBER");
        demo.inbox.add(row("ID", id(), "SENDER", "BANK", "RECEIVER", to, "DATE", "2026-11-03 09:12", "MESSAGE", "Your code is 4821"));
        demo.inbox.add(row("ID", id(), "SENDER", "+33612345678", "RECEIVER", to, "DATE", "2026-11-04 18:40", "MESSAGE", "See you tomorrow"));
        demo.inbox.add(row("ID", id(), "SENDER", "SHOP", "RECEIVER", to, "DATE", "2026-11-05 08:05", "MESSAGE", "Your parcel has shipped"));
        demo.unread = 2;
        demo.transactions.add(row("TNXID", id(), "DATE", "2026-11-01 12:00", "AMOUNT", "30.00", "TYPE", "C", "DETAILS", "Balance added"));
        demo.transactions.add(row("TNXID", id(), "DATE", "2026-11-02 10:00", "AMOUNT", "5.00", "TYPE", "D", "DETAILS", "Real number " + to));
        ticket(demo, "Number not receiving SMS", "0", "My number gets no SMS from one sender.", "We are looking into it.");
        ticket(demo, "Refund request", "1", "Please refund my last top-up.", "The refund was made. Closing this ticket.");
    }

    private void offer(String kind, int country, long cents, String feature, String type) {
        String number = "+" + DIAL_CODES[country] + (5550000 + lastId * 7);
        stock.add(row("ID", id(), "NUMBER", number, "PRICE", money(cents), "FEATURE", feature,
                "LOCATION", COUNTRIES[country], "TYPE", type, "KIND", kind, "COUNTRY", String.valueOf(country)));
    }

    private void ticket(Account a, String subject, String status, String question, String reply) {
        String ticketId = id();
        a.tickets.add(row("ID", ticketId, "DATE", "2026-11-06 11:00", "STATUS", status, "SUBJECT", subject));
        List<Map<String, String>> chat = new ArrayList<>();
        chat.add(row("ID", id(), "REPORTID", ticketId, "REPLYBY", "U", "DATE", "2026-11-06 11:00", "MESSAGE", question));
        chat.add(row("ID", id(), "REPORTID", ticketId, "REPLYBY", "S", "DATE", "2026-11-06 15:30", "MESSAGE", reply));
        a.chats.put(ticketId, chat);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        synchronized (this) {
            answer = json(answer(p));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(Map<String, String> p) {
        String type = p.getOrDefault("type", "login");
        if (type.equals("login")) return login(p);
        if (type.equals("createac")) return createAccount(p);
        if (type.equals("forgot")) return forgot(p);
        Account a = accounts.get(p.get("userid"));
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            return refuse("Session expired, please login again");
        }
        switch (type) {
            case "getinfo":
                a.apiUserid = p.getOrDefault("APIuserid", "");
                a.apiRegid = p.getOrDefault("APIregid", "");
                return info(a, ok("Account information"));
            case "tnxlist": return list(a.transactions);
            case "inbox":
                a.unread = 0;
                return list(a.inbox);
            case "numberlist": return list(a.numbers);
            case "deletenumber": return deleteNumber(a, p);
            case "updateallnumber": return updateNumber(a, p);
            case "realnumber": return search("real", p.get("search"));
            case "virtualnumber": return search("virtual", p.get("search"));
            case "buyrealnumber": return buy(a, find(stock, "ID", p.get("realnumberid"), "KIND", "real"));
            case "buyvirtualnumber": return buy(a, find(stock, "NUMBER", p.get("number"), "KIND", "virtual"));
            case "smssend": return sendSms(a, p);
            case "support": return list(a.tickets);
            case "newticket": return newTicket(a, p);
            case "supportchat": return chat(a, p);
            case "replayreport": return reply(a, p);
            default: return refuse("Unknown request");
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account a = accounts.get(p.get("username"));
        if (a == null || !a.password.equals(p.get("password"))) {
            return refuse("Invalid Username or Password");
        }
        a.token = UUID.randomUUID().toString();
        Map<String, Object> m = info(a, ok("Login Successful"));
        m.put("TOKEN", a.token);
        return m;
    }

    private Map<String, Object> info(Account a, Map<String, Object> m) {
        m.put("balance", money(a.balance));
        m.put("email", a.email);
        m.put("sms", String.valueOf(a.inbox.size()));
        m.put("unread", String.valueOf(a.unread));
        m.put("number", String.valueOf(a.numbers.size()));
        return m;
    }

    private Map<String, Object> createAccount(Map<String, String> p) {
        String username = p.getOrDefault("username", ""), email = p.getOrDefault("email", ""), password = p.getOrDefault("password", "");
        if (username.isEmpty() || email.isEmpty() || password.isEmpty()) return refuse("Enter Username, Email and Password");
        if (accounts.containsKey(username)) return refuse("Username already taken");
        Account a = new Account();
        a.email = email;
        a.password = password;
        accounts.put(username, a);
        return ok("Account Created, please login");
    }

    private Map<String, Object> forgot(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(p.getOrDefault("email", ""))) {
                return ok("Password reset instructions were sent to " + a.email);
            }
        }
        return refuse("No account with this email");
    }

    private Map<String, Object> deleteNumber(Account a, Map<String, String> p) {
        Map<String, String> number = find(a.numbers, "ID", p.get("inboxid"));
        if (number == null) return refuse("Number not found");
        a.numbers.remove(number);
        return ok("Number Deleted");
    }

    private Map<String, Object> updateNumber(Account a, Map<String, String> p) {
        Map<String, String> number = find(a.numbers, "ID", p.get("numberid"));
        if (number == null) return refuse("Number not found");
        number.put("RENEW", p.getOrDefault("Rstatus", number.get("RENEW")));
        number.put("FEMAIL", p.getOrDefault("Femail", ""));
        number.put("FSMS", p.getOrDefault("Fsms", ""));
        number.put("FCALL", p.getOrDefault("Fcall", ""));
        number.put("FSTATUS", p.getOrDefault("Fstatus", number.get("FSTATUS")));
        return ok("Number Updated");
    }

    private Map<String, Object> search(String kind, String country) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> offer : stock) {
            if (offer.get("KIND").equals(kind) && offer.get("COUNTRY").equals(country)) found.add(offer);
        }
        return found.isEmpty() ? refuse("No Number Found") : list(found);
    }

    private Map<String, Object> buy(Account a, Map<String, String> offer) {
        if (offer == null) return refuse("This number is no longer available");
        long price = cents(offer.get("PRICE"));
        if (price > a.balance) return refuse("Insufficient Balance");
        stock.remove(offer);
        String ntype = offer.get("KIND").equals("real") ? "Real" : "Virtual";
        a.numbers.add(row("ID", offer.get("ID"), "NUMBER", offer.get("NUMBER"), "COST", offer.get("PRICE"), "DATE", now(),
                "SERVICE", offer.get("FEATURE"), "COUNTRY", offer.get("LOCATION"), "TYPE", offer.get("TYPE"), "EMAIL", a.email,
                "FORWORD", "", "RENEW", "0", "FEMAIL", "", "FSMS", "", "FCALL", "", "NTYPE", ntype, "FSTATUS", "1"));
        return debit(a, price, ntype + " number " + offer.get("NUMBER"), "Number Purchased");
    }

    private Map<String, Object> sendSms(Account a, Map<String, String> p) {
        String number = p.getOrDefault("number", "");
        if (number.isEmpty() || p.getOrDefault("sender", "").isEmpty() || p.getOrDefault("message", "").isEmpty()) {
            return refuse("Enter Number, Sender ID and Message");
        }
        if (SMS_PRICE > a.balance) return refuse("Insufficient Balance");
        return debit(a, SMS_PRICE, "SMS to " + number, "SMS Sent");
    }

    private Map<String, Object> debit(Account a, long price, String details, String mesg) {
        a.balance -= price;
        a.transactions.add(0, row("TNXID", id(), "DATE", now(), "AMOUNT", money(price), "TYPE", "D", "DETAILS", details));
        Map<String, Object> m = ok(mesg);
        m.put("balance", money(a.balance));
        return m;
    }

    private Map<String, Object> newTicket(Account a, Map<String, String> p) {
        String subject = p.getOrDefault("subject", ""), message = p.getOrDefault("message", "");
        if (subject.isEmpty() || message.isEmpty()) return refuse("Enter Subject and Message");
        String ticketId = id();
        a.tickets.add(0, row("ID", ticketId, "DATE", now(), "STATUS", "0", "SUBJECT", subject));
        List<Map<String, String>> chat = new ArrayList<>();
        chat.add(row("ID", id(), "REPORTID", ticketId, "REPLYBY", "U", "DATE", now(), "MESSAGE", message));
        a.chats.put(ticketId, chat);
        return ok("Support Ticket Created");
    }

    private Map<String, Object> chat(Account a, Map<String, String> p) {
        List<Map<String, String>> chat = a.chats.get(p.get("reportid"));
        return chat == null ? refuse("Ticket not found") : list(chat);
    }

    private Map<String, Object> reply(Account a, Map<String, String> p) {
        Map<String, String> ticket = find(a.tickets, "ID", p.get("reportid"));
        if (ticket == null) return refuse("Ticket not found");
        if (ticket.get("STATUS").equals("1")) return refuse("This ticket is closed");
        String message = p.getOrDefault("message", "");
        if (message.isEmpty()) return refuse("Enter Message");
        a.chats.get(ticket.get("ID")).add(row("ID", id(), "REPORTID", ticket.get("ID"), "REPLYBY", "U", "DATE", now(), "MESSAGE", message));
        return ok("Reply Sent");
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String... keyValues) {
        for (Map<String, String> r : rows) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= r.get(keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) return r;
        }
        return null;
    }

    private String id() {
        return String.valueOf(++lastId);
    }

    private static Map<String, String> row(String... keyValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) r.put(keyValues[i], keyValues[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(String mesg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "1");
        m.put("mesg", mesg);
        return m;
    }

    private static Map<String, Object> refuse(String mesg) {
        Map<String, Object> m = ok(mesg);
        m.put("code", "0");
        return m;
    }

    private static Map<String, Object> list(List<Map<String, String>> rows) {
        Map<String, Object> m = ok(rows.size() + " found");
        m.put("SMS", rows);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static long cents(String amount) {
        return new BigDecimal(amount).movePointRight(2).longValueExact();
    }

    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(item));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : value.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
