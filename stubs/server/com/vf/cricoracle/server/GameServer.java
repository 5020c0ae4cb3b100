/*
 * Stand-in for the game's own server, which can't be had here. It serves every call that the app
 * makes (WebServices, the graph pages, the images) on localhost at the port that BASE_URL names,
 * from state kept in memory and seeded from stubs/server/seed.json. Times are relative to its start.
 * Written from the app's callers; not the real server.
 */
package com.vf.cricoracle.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class GameServer {

    public static final int PORT = 18089;
    /** Points that one share awards. */
    public static final int SHARING_AWARD = 5;
    private static final String[] PRE_MATCH = {"toss", "batball", "man", "winner", "score"};

    private static final Pattern PLAYER_PATH = Pattern.compile("/players/(\\d+)/(\\w+)");
    private static final Pattern GRAPH_PATH = Pattern.compile("/matches/(\\d+)/(\\w+)_states");
    private static final Pattern PREDICT_PATH = Pattern.compile("/predictions/(\\w+)");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonObject seed;
    private final long startMillis = System.currentTimeMillis();
    private final Map<Integer, JsonObject> players = new LinkedHashMap<>();
    /** Pre-match picks by "type/player/match", ball guesses by "ball/player/match/innings/over_ball". */
    private final Map<String, JsonObject> predictions = new LinkedHashMap<>();
    private final Map<Integer, Integer> feedPositions = new HashMap<>();

    private GameServer(JsonObject seed) throws IOException {
        this.seed = seed;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a fresh server, seeded from stubs/server/seed.json under the working folder. */
    public static GameServer start() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        GameServer gameServer = new GameServer(JsonParser.parseString(text).getAsJsonObject());
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The players created so far, each with its id, name, facebook_id and device token. */
    public synchronized List<JsonObject> getPlayers() {
        return new ArrayList<>(players.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject body = readBody(exchange.getRequestBody());
                Matcher predict = PREDICT_PATH.matcher(path);
                if (path.equals("/players")) {
                    sendJson(exchange, 200, createPlayer(body));
                } else if (path.equals("/device_tokens")) {
                    sendJson(exchange, 200, status(saveToken(body)));
                } else if (predict.matches()) {
                    sendJson(exchange, 200, status(predict(predict.group(1), body)));
                } else {
                    sendJson(exchange, 404, status(false));
                }
                return;
            }
            Matcher player = PLAYER_PATH.matcher(path);
            Matcher graph = GRAPH_PATH.matcher(path);
            if (path.equals("/matches")) {
                sendJson(exchange, 200, matches());
            } else if (path.equals("/cricketers")) {
                JsonObject reply = new JsonObject();
                reply.add("players", cricketersOf(query.get("team_id")));
                sendJson(exchange, 200, reply);
            } else if (path.equals("/score_ranges")) {
                JsonObject reply = new JsonObject();
                reply.add("ranges", seed.getAsJsonArray("score_ranges"));
                sendJson(exchange, 200, reply);
            } else if (path.equals("/feed")) {
                JsonObject feed = nextFeed(intOf(query.get("match_id")));
                sendJson(exchange, feed == null ? 404 : 200, feed == null ? status(false) : feed);
            } else if (player.matches() && players.containsKey(Integer.parseInt(player.group(1)))) {
                sendJson(exchange, 200, playerCall(Integer.parseInt(player.group(1)), player.group(2), query));
            } else if (graph.matches() && match(Integer.parseInt(graph.group(1))) != null) {
                send(exchange, 200, "text/html", graphPage(Integer.parseInt(graph.group(1)), graph.group(2)));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", placeholderImage(path));
            } else {
                sendJson(exchange, 404, status(false));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, status(false));
        }
    }

    private JsonObject playerCall(int playerId, String call, Map<String, String> query) {
        switch (call) {
            case "results":
                return results(playerId, intOf(query.get("match_id")));
            case "over_predictions":
                return overPredictions(playerId, intOf(query.get("match_id")),
                        intOf(query.get("innings")), intOf(query.get("over")));
            case "leaderboard":
                return leaderboard(playerId);
            case "scoreboard":
                return scoreboard(playerId);
            case "share":
                JsonObject player = players.get(playerId);
                player.addProperty("awards", player.get("awards").getAsInt() + 1);
                return status(true);
            default:
                throw new IllegalArgumentException(call);
        }
    }

    // ---- players and tokens

    private JsonObject createPlayer(JsonObject body) {
        JsonObject given = body.getAsJsonObject("player");
        if (given == null || !given.has("name")) {
            return status(false);
        }
        JsonObject player = new JsonObject();
        player.addProperty("id", players.size() + 1);
        player.addProperty("name", given.get("name").getAsString());
        player.add("facebook_id", given.get("facebook_id"));
        player.addProperty("awards", 0);
        players.put(players.size() + 1, player);
        JsonObject user = new JsonObject();
        user.add("id", player.get("id"));
        user.add("name", player.get("name"));
        JsonObject reply = new JsonObject();
        reply.add("user", user);
        return reply;
    }

    private boolean saveToken(JsonObject body) {
        JsonObject player = body.has("player_id") ? players.get(body.get("player_id").getAsInt()) : null;
        if (player == null || !body.has("token") || !body.has("device_type")) {
            return false;
        }
        player.add("token", body.get("token"));
        player.add("device_type", body.get("device_type"));
        return true;
    }

    // ---- matches, players of a team

    private JsonObject matches() {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        time.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("matches")) {
            JsonObject seeded = element.getAsJsonObject();
            Date start = new Date(startMillis + seeded.get("starts_in_minutes").getAsLong() * 60000L);
            JsonObject match = new JsonObject();
            match.add("match_id", seeded.get("match_id"));
            for (String side : new String[]{"one", "two"}) {
                JsonObject team = team(seeded.get("team_" + side + "_id").getAsString());
                match.add("team_" + side, team.get("name"));
                match.add("team_" + side + "_id", team.get("id"));
                match.add("team_" + side + "_pic", team.get("pic"));
            }
            match.add("status", seeded.get("status"));
            match.addProperty("is_test", seeded.has("is_test") && seeded.get("is_test").getAsBoolean());
            match.addProperty("time", time.format(start));
            match.addProperty("date", date.format(start));
            match.add("venue", seeded.get("venue"));
            match.add("venue_pic", seeded.get("venue_pic"));
            match.add("tournament_name", seeded.get("tournament_name"));
            list.add(match);
        }
        JsonObject reply = new JsonObject();
        reply.add("matches", list);
        return reply;
    }

    private JsonArray cricketersOf(String teamId) {
        JsonArray list = new JsonArray();
        for (JsonElement cricketer : seed.getAsJsonArray("cricketers")) {
            if (cricketer.getAsJsonObject().get("team_id").getAsString().equals(teamId)) {
                list.add(cricketer);
            }
        }
        return list;
    }

    // ---- predictions

    /** Stores a pre-match pick or a ball guess; false when the body lacks what it needs. */
    private boolean predict(String type, JsonObject body) {
        if (type.equals("ball")) {
            JsonObject guess = body.getAsJsonObject("score");
            if (!hasAll(guess, "player_id", "match_id", "guess", "over_ball", "innings")) {
                return false;
            }
            predictions.put("ball/" + guess.get("player_id").getAsInt() + "/" + guess.get("match_id").getAsInt()
                    + "/" + guess.get("innings").getAsInt() + "/" + guess.get("over_ball").getAsString(), guess);
            return true;
        }
        String[] needed = {"team_id", "status", "cricketer_id", "team_id", "score_range_id"};
        int index = Arrays.asList(PRE_MATCH).indexOf(type);
        JsonObject pick = body.getAsJsonObject(type);
        if (index < 0 || !hasAll(pick, needed[index], "match_id", "player_id")
                || match(pick.get("match_id").getAsInt()) == null) {
            return false;
        }
        pick.add("value", pick.get(needed[index]));
        predictions.put(type + "/" + pick.get("player_id").getAsInt() + "/" + pick.get("match_id").getAsInt(), pick);
        return true;
    }

    private JsonObject results(int playerId, int matchId) {
        JsonObject seeded = match(matchId);
        JsonObject actual = seeded == null ? null : seeded.getAsJsonObject("actual");
        String[] keys = {"toss", "bat_ball", "man_of_match", "winner", "score"};
        JsonObject reply = new JsonObject();
        for (int i = 0; i < PRE_MATCH.length; i++) {
            JsonObject pick = predictions.get(PRE_MATCH[i] + "/" + playerId + "/" + matchId);
            if (pick != null) {
                reply.addProperty(keys[i] + "_prediction", label(PRE_MATCH[i], pick.get("value").getAsString()));
            }
            if (actual != null && actual.has(PRE_MATCH[i])) {
                reply.addProperty(keys[i] + "_actual", label(PRE_MATCH[i], actual.get(PRE_MATCH[i]).getAsString()));
            }
        }
        return reply;
    }

    private JsonObject overPredictions(int playerId, int matchId, int innings, int over) {
        JsonArray list = new JsonArray();
        for (JsonObject guess : ballGuesses(playerId, matchId)) {
            String overBall = guess.get("over_ball").getAsString();
            if (guess.get("innings").getAsInt() == innings && overOf(overBall) == over) {
                JsonObject ball = new JsonObject();
                ball.addProperty("over_ball", overBall);
                ball.add("guess", guess.get("guess"));
                list.add(ball);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("prediction", list);
        return reply;
    }

    private List<JsonObject> ballGuesses(int playerId, int matchId) {
        List<JsonObject> guesses = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : predictions.entrySet()) {
            if (entry.getKey().startsWith("ball/" + playerId + "/" + matchId + "/")) {
                guesses.add(entry.getValue());
            }
        }
        return guesses;
    }

    // ---- the live feed

    /** The next delivery of the match's script (the last one once the script is over). */
    private JsonObject nextFeed(int matchId) {
        JsonObject live = seed.getAsJsonObject("live");
        if (live.get("match_id").getAsInt() != matchId) {
            return null;
        }
        int total = live.getAsJsonArray("events").size();
        int shown = Math.min(feedPositions.getOrDefault(matchId, 0) + 1, total);
        feedPositions.put(matchId, shown);
        List<JsonObject> deliveries = deliveries(live, shown);
        JsonObject latest = deliveries.get(shown - 1);
        int over = overOf(latest.get("over_ball").getAsString());
        int score = live.get("start_score").getAsInt();
        int wickets = live.get("start_wickets").getAsInt();
        JsonArray currentOver = new JsonArray();
        JsonArray recent = new JsonArray();
        for (JsonObject delivery : deliveries) {
            String event = delivery.get("event").getAsString();
            score += runsOf(event);
            wickets += event.equalsIgnoreCase("OUT") ? 1 : 0;
            int deliveryOver = overOf(delivery.get("over_ball").getAsString());
            if (deliveryOver == over) {
                currentOver.add(delivery);
            } else if (deliveryOver == over - 1) {
                recent.add(delivery);
            }
        }
        int balls = live.get("start_over").getAsInt() * 6 + shown;
        JsonObject feed = new JsonObject();
        feed.add("batting", live.get("batting"));
        feed.add("summary", live.get("summary"));
        feed.addProperty("over", over);
        feed.addProperty("ball", balls - over * 6);
        feed.addProperty("score", score);
        feed.addProperty("wickets", wickets);
        feed.addProperty("run_rate", String.format(Locale.US, "%.2f", score * 6.0 / balls));
        feed.add("innings", live.get("innings"));
        feed.add("recent_score", recent);
        feed.add("current_over", currentOver);
        return feed;
    }

    /** The first count deliveries of the script, as {over_ball, event}. */
    private List<JsonObject> deliveries(JsonObject live, int count) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray events = live.getAsJsonArray("events");
        for (int i = 0; i < count; i++) {
            JsonObject delivery = new JsonObject();
            delivery.addProperty("over_ball", (live.get("start_over").getAsInt() + i / 6) + "." + (i % 6 + 1));
            delivery.add("event", events.get(i));
            list.add(delivery);
        }
        return list;
    }

    /** Runs as the app's Ball reads them: "no" and "OUT" 0, "1 wide" 2, else the number. */
    private static int runsOf(String event) {
        if (event.equalsIgnoreCase("no") || event.equalsIgnoreCase("OUT")) {
            return 0;
        }
        return event.equalsIgnoreCase("1 wide") ? 2 : (int) Float.parseFloat(event);
    }

    // ---- scores

    /** One point a stored guess that matches the actual result held here, plus the sharing awards. */
    private int[] scoreParts(int playerId) {
        int preMatch = 0;
        int balls = 0;
        for (Map.Entry<String, JsonObject> entry : predictions.entrySet()) {
            String[] key = entry.getKey().split("/");
            if (Integer.parseInt(key[1]) != playerId) {
                continue;
            }
            JsonObject pick = entry.getValue();
            if (key[0].equals("ball")) {
                balls += ballIsRight(pick) ? 1 : 0;
            } else {
                JsonObject actual = match(Integer.parseInt(key[2])).getAsJsonObject("actual");
                if (actual != null && actual.get(key[0]).getAsString().equals(pick.get("value").getAsString())) {
                    preMatch++;
                }
            }
        }
        return new int[]{preMatch, balls, players.get(playerId).get("awards").getAsInt() * SHARING_AWARD};
    }

    private boolean ballIsRight(JsonObject guess) {
        JsonObject live = seed.getAsJsonObject("live");
        int matchId = guess.get("match_id").getAsInt();
        if (live.get("match_id").getAsInt() != matchId || live.get("innings").getAsInt() != guess.get("innings").getAsInt()) {
            return false;
        }
        for (JsonObject delivery : deliveries(live, feedPositions.getOrDefault(matchId, 0))) {
            if (delivery.get("over_ball").getAsString().equals(guess.get("over_ball").getAsString())) {
                return delivery.get("event").getAsString().equalsIgnoreCase(guess.get("guess").getAsString());
            }
        }
        return false;
    }

    private int totalScore(int playerId) {
        int[] parts = scoreParts(playerId);
        return parts[0] + parts[1] + parts[2];
    }

    private JsonObject leaderboard(int playerId) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject player : players.values()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", player.get("id").getAsString());
            row.add("name", player.get("name"));
            row.addProperty("score", totalScore(player.get("id").getAsInt()));
            ranked.add(row);
        }
        ranked.sort((a, b) -> b.get("score").getAsInt() != a.get("score").getAsInt()
                ? b.get("score").getAsInt() - a.get("score").getAsInt()
                : a.get("id").getAsInt() - b.get("id").getAsInt());
        JsonArray top = new JsonArray();
        JsonObject reply = new JsonObject();
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).addProperty("rank", i + 1);
            if (i < 10) {
                top.add(ranked.get(i));
            }
            if (ranked.get(i).get("id").getAsInt() == playerId) {
                reply.add("current_player", ranked.get(i));
            }
        }
        reply.add("top_players", top);
        return reply;
    }

    private JsonObject scoreboard(int playerId) {
        JsonObject player = players.get(playerId);
        int[] parts = scoreParts(playerId);
        String[] titles = {"Match predictions", "Ball predictions", "Sharing"};
        JsonArray items = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", titles[i]);
            item.addProperty("result", String.valueOf(parts[i]));
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("name", player.get("name"));
        reply.addProperty("score", parts[0] + parts[1] + parts[2]);
        reply.add("token", player.get("token"));
        reply.add("score_board_items", items);
        return reply;
    }

    // ---- graph pages and images

    /** A plain page with each option's count of stored predictions. */
    private byte[] graphPage(int matchId, String graph) {
        String type = graph.equals("bat_or_ball") ? "batball"
                : graph.equals("man_of_the_match") ? "man" : graph;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String option : options(type, match(matchId))) {
            counts.put(label(type, option), 0);
        }
        for (Map.Entry<String, JsonObject> entry : predictions.entrySet()) {
            if (entry.getKey().startsWith(type + "/") && entry.getKey().endsWith("/" + matchId)) {
                counts.merge(label(type, entry.getValue().get("value").getAsString()), 1, Integer::sum);
            }
        }
        StringBuilder page = new StringBuilder("<html><body><h3>Predictions</h3><table>");
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            page.append("<tr><td>").append(count.getKey()).append("</td><td>").append(count.getValue()).append("</td></tr>");
        }
        return page.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private List<String> options(String type, JsonObject match) {
        List<String> options = new ArrayList<>();
        String one = match.get("team_one_id").getAsString();
        String two = match.get("team_two_id").getAsString();
        switch (type) {
            case "batball":
                options.add("bat");
                options.add("bowl");
                break;
            case "man":
                for (JsonElement cricketer : cricketersOf(one)) {
                    options.add(cricketer.getAsJsonObject().get("id").getAsString());
                }
                for (JsonElement cricketer : cricketersOf(two)) {
                    options.add(cricketer.getAsJsonObject().get("id").getAsString());
                }
                break;
            case "score":
                for (JsonElement range : seed.getAsJsonArray("score_ranges")) {
                    options.add(range.getAsJsonObject().get("id").getAsString());
                }
                break;
            default:
                options.add(one);
                options.add(two);
        }
        return options;
    }

    /** A small solid image whose colour follows its name. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---- seed look-ups and labels

    private JsonObject match(int matchId) {
        for (JsonElement match : seed.getAsJsonArray("matches")) {
            if (match.getAsJsonObject().get("match_id").getAsInt() == matchId) {
                return match.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject team(String teamId) {
        return find("teams", teamId);
    }

    private JsonObject find(String list, String id) {
        for (JsonElement element : seed.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A stored value as the app's screen shows it: team, bat or bowl, player or range name. */
    private String label(String type, String value) {
        JsonObject named;
        switch (type) {
            case "batball":
                return value.equals("bat") ? "Bat First" : "Bowl First";
            case "man":
                named = find("cricketers", value);
                break;
            case "score":
                named = find("score_ranges", value);
                break;
            default:
                named = team(value);
        }
        return named == null ? value : named.get("name").getAsString();
    }

    // ---- HTTP plumbing

    private static int overOf(String overBall) {
        return Integer.parseInt(overBall.substring(0, overBall.indexOf('.')));
    }

    private static int intOf(String value) {
        return value == null ? -1 : Integer.parseInt(value);
    }

    private static boolean hasAll(JsonObject object, String... keys) {
        if (object == null) {
            return false;
        }
        for (String key : keys) {
            if (!object.has(key) || object.get(key).isJsonNull()) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject status(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", ok);
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private void sendJson(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        send(exchange, code, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
