// Part of the server stand-in (see HealthServer): one request's form fields, uploaded files and session.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final String command;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded parts: part name to the paths the server now serves the files at, comma-separated. */
    public final Map<String, String> files = new HashMap<>();
    private final HealthServer server;
    String session;
    String newSession;

    Request(HealthServer server, String command, HttpExchange exchange) throws IOException {
        this.server = server;
        this.command = command;
        HealthServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    session = part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        byte[] body = HealthServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
        } else {
            HealthServer.parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public int getInt(String name, int otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
    }

    /** The logged-in member of this session, or null. */
    public JsonObject member() {
        String mobile = session == null ? null : server.sessions.get(session);
        return mobile == null ? null : server.members.get(mobile);
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            if (filename != null) {
                String path = "upload/" + server.newId() + filename.substring(Math.max(0, filename.lastIndexOf('.')));
                server.files.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
                files.merge(name, path, (first, next) -> first + "," + next);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
