/*Stand-in for the BoxCoder server, for the tests and the example; it is not the server. It keeps
  state only: users, sessions, the configurations of sources and outputs, whether each runs, and a
  report of every request. It opens no connection and sends no packet to the addresses in the
  configurations, and writes no file.

  Start it with the JDK's single-file launcher: java stubs/BoxcoderStandIn.java [port]
  It listens on loopback, on port 60001 unless another is given.

  Protocol: one TCP connection per request. The client sends one line, "name sessionID" or
  "name {sessionID,arguments}" ("login {"user","password"}" to open a session); the answer is
  "ok value" or "error message", with no line end, and the connection is closed.*/

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxcoderStandIn {

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static class Item {
        String term;    //the term as the client sent it, without the id
        boolean running;
    }

    private static class Source extends Item {
        Map outputs = new LinkedHashMap();
    }

    private static class OutputState extends Item {
        boolean autostart;
    }

    private static class Report {
        LocalDateTime date;
        String type;
        String message;
    }

    private Map users = new HashMap();          //user name -> password
    private Map sessions = new HashMap();       //session id -> user name
    private Map sources = new LinkedHashMap();  //source id -> Source
    private List reports = new ArrayList();     //oldest first
    private int lastId = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 60001;
        BoxcoderStandIn standIn = new BoxcoderStandIn();
        standIn.users.put("admin", "admin");
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println(new StringBuffer().append("BoxCoder stand-in listening on ").
                append(listener.getInetAddress().getHostAddress()).append(':').append(port).toString());
        while (true) {
            Socket socket = listener.accept();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line = reader.readLine();
                if (line != null) {
                    socket.getOutputStream().write(standIn.answer(line.trim()).getBytes("UTF-8"));
                }
            } catch (IOException e) {
                System.err.println(e);
            } finally {
                socket.close();
            }
        }
    }

    //Answers one request line and leaves a report of it.
    private String answer(String line) {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String body = space < 0 ? "" : line.substring(space + 1).trim();
        try {
            String value = handle(name, body);
            report("info_report", new StringBuffer().append(name).append(" done").toString());
            return new StringBuffer().append("ok ").append(value).toString();
        } catch (Refused e) {
            return refuse(name, e.getMessage());
        } catch (RuntimeException e) {
            return refuse(name, "bad arguments");
        }
    }

    private String refuse(String name, String message) {
        report("error_report", new StringBuffer().append(name).append(" refused: ").append(message).toString());
        return new StringBuffer().append("error ").append(message).toString();
    }

    private void report(String type, String message) {
        Report report = new Report();
        report.date = LocalDateTime.now().withNano(0);
        report.type = type;
        report.message = message;
        reports.add(report);
    }

    private String handle(String name, String body) throws Refused {
        if (name.equals("login")) {
            List credentials = split(body);
            String user = unquote((String) credentials.get(0));
            if (!unquote((String) credentials.get(1)).equals(users.get(user))) {
                throw new Refused("wrong user or password");
            }
            String sessionId = nextId();
            sessions.put(sessionId, user);
            return sessionId;
        }

        String sessionId = body;
        String arguments = null;
        if (body.startsWith("{")) {
            List parts = split(body);
            sessionId = (String) parts.get(0);
            arguments = (String) parts.get(1);
        }
        String user = (String) sessions.get(sessionId);
        if (user == null) {
            throw new Refused(new StringBuffer().append("unknown session ").append(sessionId).toString());
        }

        if (name.equals("ping")) {
            return "pong";
        } else if (name.equals("logout")) {
            sessions.remove(sessionId);
            return "bye";
        } else if (name.equals("set_password")) {
            List args = split(arguments);
            if (!unquote((String) args.get(0)).equals(users.get(user))) {
                throw new Refused("wrong old password");
            }
            users.put(user, unquote((String) args.get(1)));
            return "done";
        } else if (name.equals("new_user")) {
            List args = split(arguments);
            checkAdmin((String) args.get(0));
            String newUser = unquote((String) args.get(1));
            if (users.containsKey(newUser)) {
                throw new Refused("user exists");
            }
            users.put(newUser, unquote((String) args.get(2)));
            return "done";
        } else if (name.equals("delete_user")) {
            List args = split(arguments);
            checkAdmin((String) args.get(0));
            String oldUser = unquote((String) args.get(1));
            if (oldUser.equals(user)) {
                throw new Refused("a session cannot delete its own user");
            }
            if (users.remove(oldUser) == null) {
                throw new Refused("unknown user");
            }
            return "done";
        } else if (name.equals("create_source")) {
            Source source = new Source();
            source.term = arguments.substring(1, arguments.length() - 1);
            String sourceId = nextId();
            sources.put(sourceId, source);
            return sourceId;
        } else if (name.equals("start_source")) {
            Source source = source(arguments);
            source.running = true;
            for (Iterator it = source.outputs.values().iterator(); it.hasNext();) {
                OutputState output = (OutputState) it.next();
                output.running = output.running || output.autostart;
            }
            return "done";
        } else if (name.equals("stop_source")) {
            Source source = source(arguments);
            source.running = false;
            for (Iterator it = source.outputs.values().iterator(); it.hasNext();) {
                ((OutputState) it.next()).running = false;
            }
            return "done";
        } else if (name.equals("delete_source")) {
            source(arguments);
            sources.remove(arguments);
            return "done";
        } else if (name.equals("source_receiving")) {
            if (!source(arguments).running) {
                throw new Refused("source not running");
            }
            return "true";
        } else if (name.equals("status")) {
            boolean running;
            if (arguments.startsWith("{")) {
                List ids = split(arguments);
                running = output(source((String) ids.get(0)), (String) ids.get(1)).running;
            } else {
                running = source(arguments).running;
            }
            return running ? "running" : "stopped";
        } else if (name.equals("add_output")) {
            List args = split(arguments);
            Source source = source((String) args.get(0));
            OutputState output = new OutputState();
            output.term = arguments.substring(arguments.indexOf(',') + 1, arguments.length() - 1);
            output.autostart = args.get(args.size() - 1).equals("true");
            String outputId = nextId();
            source.outputs.put(outputId, output);
            return outputId;
        } else if (name.equals("start_output") || name.equals("stop_output")) {
            List ids = split(arguments);
            output(source((String) ids.get(0)), (String) ids.get(1)).running = name.equals("start_output");
            return "done";
        } else if (name.equals("delete_output")) {
            List ids = split(arguments);
            Source source = source((String) ids.get(0));
            output(source, (String) ids.get(1));
            source.outputs.remove(ids.get(1));
            return "done";
        } else if (name.equals("get_sources")) {
            return list(sources);
        } else if (name.equals("get_outputs")) {
            return list(source(arguments).outputs);
        } else if (name.equals("get_reports")) {
            return getReports(split(arguments));
        }
        throw new Refused(new StringBuffer().append("unknown request ").append(name).toString());
    }

    //Lists the reports at or after a {date,{{Y,M,D},{h,m,s}}} filter, of the types of the {type,T}
    //filters (all types when none is given).
    private String getReports(List filters) throws Refused {
        LocalDateTime since = null;
        Set types = new HashSet();
        for (Iterator it = filters.iterator(); it.hasNext();) {
            List filter = split((String) it.next());
            if (filter.get(0).equals("date")) {
                List date = split((String) filter.get(1));
                List day = split((String) date.get(0));
                List time = split((String) date.get(1));
                since = LocalDateTime.of(number(day, 0), number(day, 1), number(day, 2),
                                         number(time, 0), number(time, 1), number(time, 2));
            } else if (filter.get(0).equals("type")) {
                types.add(filter.get(1));
            } else {
                throw new Refused(new StringBuffer().append("unknown filter ").append(filter.get(0)).toString());
            }
        }
        StringBuffer list = new StringBuffer().append('[');
        String separator = "";
        for (Iterator it = reports.iterator(); it.hasNext();) {
            Report report = (Report) it.next();
            if ((since == null || !report.date.isBefore(since)) && (types.isEmpty() || types.contains(report.type))) {
                list.append(separator).append("{{{").append(report.date.getYear()).append(',').
                        append(report.date.getMonthValue()).append(',').append(report.date.getDayOfMonth()).
                        append("},{").append(report.date.getHour()).append(',').append(report.date.getMinute()).
                        append(',').append(report.date.getSecond()).append("}},").append(report.type).
                        append(",\"").append(escape(report.message)).append("\"}");
                separator = ",";
            }
        }
        return list.append(']').toString();
    }

    //Lists {id,term} for each item, in the order they were made.
    private static String list(Map items) {
        StringBuffer list = new StringBuffer().append('[');
        for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            list.append('{').append(entry.getKey()).append(',').append(((Item) entry.getValue()).term).append('}');
            list.append(it.hasNext() ? "," : "");
        }
        return list.append(']').toString();
    }

    private void checkAdmin(String password) throws Refused {
        if (!unquote(password).equals(users.get("admin"))) {
            throw new Refused("wrong admin password");
        }
    }

    private Source source(String sourceId) throws Refused {
        Source source = (Source) sources.get(sourceId);
        if (source == null) {
            throw new Refused(new StringBuffer().append("unknown source ").append(sourceId).toString());
        }
        return source;
    }

    private OutputState output(Source source, String outputId) throws Refused {
        OutputState output = (OutputState) source.outputs.get(outputId);
        if (output == null) {
            throw new Refused(new StringBuffer().append("unknown output ").append(outputId).toString());
        }
        return output;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static int number(List terms, int index) {
        return Integer.parseInt((String) terms.get(index));
    }

    //Splits a {tuple} or [list] into its elements, as written; commas inside nested terms and
    //strings do not split.
    private static List split(String term) {
        List result = new ArrayList();
        String inner = term.trim().substring(1, term.trim().length() - 1);
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < inner.length(); ++i) {
            char c = inner.charAt(i);
            if (quoted) {
                if (c == '\\') {
                    ++i;
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                ++depth;
            } else if (c == '}' || c == ']') {
                --depth;
            } else if (c == ',' && depth == 0) {
                result.add(inner.substring(start, i).trim());
                start = i + 1;
            }
        }
        if (inner.trim().length() > 0) {
            result.add(inner.substring(start).trim());
        }
        return result;
    }

    //The text of a string term, with its backslash escapes undone.
    private static String unquote(String term) {
        if (!term.startsWith("\"") || !term.endsWith("\"") || term.length() < 2) {
            throw new IllegalArgumentException(term);
        }
        StringBuffer result = new StringBuffer();
        for (int i = 1; i < term.length() - 1; ++i) {
            char c = term.charAt(i);
            if (c == '"' || (c == '\\' && ++i == term.length() - 1)) {
                throw new IllegalArgumentException(term);
            }
            result.append(term.charAt(i));
        }
        return result.toString();
    }

    private static String escape(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            result.append(c == '"' || c == '\\' ? "\\" : "").append(c);
        }
        return result.toString();
    }
}
