// Stand-in for the booking web server (bookings.example): keeps bookings in memory and prints their mails.
// Run: java stubs/BookingServer.java [port] (8080 unless given).
package stubs;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves two local HTTP paths from one in-memory list: the insert path parses the query, rejects a
 * booking with an empty required field or an earlier booking's mobile and marriage date, then
 * stores it; the mail path prints the latest booking.
 */
public class BookingServer {
    static final List<String> REQUIRED = List.of("bride_name", "groom_name", "mobile", "contact_nm", "marriage_dt", "engagement_dt");
    final List<Map<String, String>> bookings = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        BookingServer stub = new BookingServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/app_insert.php", e -> reply(e, stub.insert(e.getRequestURI().getRawQuery())));
        server.createContext("/app/app_send_mail.php", e -> reply(e, stub.mail()));
        server.start();
        return server;
    }

    String insert(String query) {
        Map<String, String> booking = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) booking.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
        }
        for (String field : REQUIRED) {
            if (booking.getOrDefault(field, "").isEmpty()) return "Booking not inserted: no " + field;
        }
        for (Map<String, String> old : bookings) {
            if (old.get("mobile").equals(booking.get("mobile")) && old.get("marriage_dt").equals(booking.get("marriage_dt")))
                return "Booking not inserted: already booked";
        }
        bookings.add(booking);
        return "Booking of " + booking.get("bride_name") + " and " + booking.get("groom_name") + " inserted";
    }

    String mail() {
        if (bookings.isEmpty()) return "";
        Map<String, String> booking = bookings.get(bookings.size() - 1);
        System.out.println("Mail: new booking " + booking);
        return "Mail sent for " + booking.get("bride_name") + " and " + booking.get("groom_name");
    }

    static void reply(HttpExchange e, String text) throws IOException {
        byte[] body = text.getBytes(UTF_8);
        e.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        e.sendResponseHeaders(200, body.length);
        e.getResponseBody().write(body);
        e.close();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
