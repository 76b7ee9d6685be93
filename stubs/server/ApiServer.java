/*
 * Stand-in for the Gaia app's own API server (http://service.example/api, the DataService interface in
 * com.lorrarex.gaia.api.DataClient) and for the Qiniu upload service that qiniu-android-sdk 7.0.9 talks to
 * (its form upload), with the uploaded files served back under /files/<key>.
 * It also stands in for two outside services the server used: the SMS gateway (a verification code is
 * printed to this server's log instead of being texted) and the translation service (GET /translate does
 * no translation: it answers the text marked with the target language, e.g. "[en] hello").
 * Everything is kept in memory and lost when the process ends.
 * Start: main(port, default 8080), see README "Server stand-in"; point the app at it with -Dgaia.server=http://<host>:<port>/api
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

public class ApiServer implements HttpHandler {

    // Result codes, as in DataClient.Code
    static final int SUCCESS = 1, UNAUTHORIZED = 401, FORBIDDEN = 403, SERVER_FAILED = 500, LOGIN_FAILED = 40000,
            MOBILE_INVALID = 40001, ALREADY_REGISTERED = 40002, MOBILE_CODE_TOO_FAST = 40003, MOBILE_CODE_WRONG = 40004,
            MOBILE_CODE_EXPIRED = 40005, POST_DELETE = 41001, USER_FOLLOWED_FAILED = 42001, USER_NAME_TOO_LONG = 42002,
            USER_NAME_IS_EXISTED = 42003, USER_RELATION_BLOCK = 42004;
    static final int NAME_MAX = 16;
    static final long CODE_RESEND_MS = 60000, CODE_VALID_MS = 10 * 60000, LONG_POLL_MS = 10000, TOKEN_VALID_S = 3600;

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    static class User {
        String id, mobile, openId, name, avatarKey, pushToken;
        final Map<String, Long> following = new LinkedHashMap<>(), followers = new LinkedHashMap<>(); // user id -> time
        final Map<String, Long> faved = new LinkedHashMap<>(); // post id -> time
        final Set<String> blocked = new HashSet<>();
        final Map<String, PostMsg> msgs = new HashMap<>(); // own post id -> comments and likes on it
        List<String> contacts = new ArrayList<>();
        long followersSeen, feedSeen;
    }

    static class Post {
        String id, userId, videoKey, coverKey;
        int duration, width, height, quality;
        long createTime;
        final Map<String, Long> favs = new LinkedHashMap<>(); // user id -> time
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, userId, content;
        long createTime;
    }

    static class PostMsg {
        String postId;
        int commentCount, favCount;
        boolean unread;
        long time;
    }

    static class ChatMsg {
        long id;
        String from, to, text;
        long createTime;
    }

    static class StoredFile {
        byte[] data;
        String type;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static class Req {
        String method, path, ticket;
        byte[] body;
        final Map<String, String> p = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        int i(String k, int def) {
            String v = s(k);
            return v == null ? def : (int) Double.parseDouble(v);
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tickets = new HashMap<>(); // ticket -> user id
    final Map<String, Object[]> codes = new HashMap<>(); // mobile -> {code, sent time}
    final Map<String, Post> posts = new LinkedHashMap<>(); // in creation order
    final List<ChatMsg> chats = new ArrayList<>();
    final Map<String, Long> chatCleared = new HashMap<>(), chatRead = new HashMap<>(); // "me.other" -> message id
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Long> uploadTokens = new HashMap<>(); // token -> deadline (s)
    final List<String[]> reports = new ArrayList<>();
    long seq;
    final ThreadLocal<String> base = new ThreadLocal<>(); // http://host:port of the current request

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Gaia server stand-in: API http://<this host>:" + port + "/api, uploads http://<this host>:"
                + port + "/, files /files/<key>");
    }

    /** Starts a server on the port (0 = any free port) and returns the port it is bound to. */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new ApiServer());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gaia-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        long start = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            base.set("http://" + ex.getRequestHeaders().getFirst("Host"));
            if (type != null && type.startsWith("multipart/form-data")) {
                formUpload(ex, body, type);
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/api/")) {
                Req r = new Req();
                r.method = ex.getRequestMethod();
                r.path = path.substring("/api".length());
                r.body = body;
                parseForm(ex.getRequestURI().getRawQuery(), r.p);
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.p);
                }
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie != null) {
                    for (String c : cookie.split(";")) {
                        if (c.trim().startsWith("p=")) r.ticket = c.trim().substring(2);
                    }
                }
                int code = SUCCESS;
                String desc = "ok";
                Map<String, Object> data;
                try {
                    synchronized (this) {
                        data = route(r);
                    }
                } catch (Fail f) {
                    code = f.code;
                    desc = f.getMessage();
                    data = new LinkedHashMap<>();
                }
                if (data == null) {
                    send(ex, 404, "{\"error\":\"no such endpoint\"}", false);
                    return;
                }
                Map<String, Object> meta = json("code", code, "desc", desc, "cost", System.currentTimeMillis() - start,
                        "hostname", "gaia-stand-in", "timestamp", System.currentTimeMillis());
                send(ex, 200, GSON.toJson(json("meta", meta, "data", data)), false);
            } else {
                send(ex, 404, "{\"error\":\"not found\"}", false);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, GSON.toJson(Collections.singletonMap("error", e.toString())), false);
        } finally {
            ex.close();
        }
    }

    Map<String, Object> route(Req r) {
        switch (r.method + " " + r.path) {
            // --- sign-in ---
            case "POST /mobile/verify": {
                String mobile = r.s("mobile");
                if (mobile == null || !mobile.matches("\\+?\\d{5,15}")) throw new Fail(MOBILE_INVALID, "mobile invalid");
                Object[] sent = codes.get(mobile);
                long now = System.currentTimeMillis();
                if (sent != null && now - (Long) sent[1] < CODE_RESEND_MS) throw new Fail(MOBILE_CODE_TOO_FAST, "too fast");
                String code = String.format("%04d", RANDOM.nextInt(10000));
                codes.put(mobile, new Object[]{code, now});
                System.out.println("[sms] verification code for " + mobile + ": " + code);
                return ok();
            }
            case "POST /mobile/verify/code": {
                checkCode(r.s("mobile"), r.s("code"));
                User u = findUser(x -> r.s("mobile").equals(x.mobile));
                if (u == null) return ok(); // code right, number new: the app asks for a name and registers
                codes.remove(u.mobile);
                return login(u);
            }
            case "POST /register/mobile": {
                checkCode(r.s("mobile"), r.s("code"));
                if (findUser(x -> r.s("mobile").equals(x.mobile)) != null) throw new Fail(ALREADY_REGISTERED, "registered");
                User u = newUser(r.s("name"), r.s("avatar"));
                u.mobile = r.s("mobile");
                codes.remove(u.mobile);
                return login(u);
            }
            case "POST /register/wechat": {
                String openId = r.s("openId");
                if (openId == null) throw new Fail(LOGIN_FAILED, "openId missing");
                if (findUser(x -> openId.equals(x.openId)) != null) throw new Fail(ALREADY_REGISTERED, "registered");
                User u = newUser(r.s("name"), r.s("avatar"));
                u.openId = openId;
                return login(u);
            }
            case "POST /connect/wechat": {
                User u = findUser(x -> x.openId != null && x.openId.equals(r.s("openId")));
                if (u == null) throw new Fail(LOGIN_FAILED, "not registered");
                return login(u);
            }
            case "POST /logout": {
                User me = me(r);
                tickets.remove(r.ticket);
                if (r.s("token") != null) {
                    tickets.remove(r.s("token"));
                    if (r.s("token").equals(me.pushToken)) me.pushToken = null;
                }
                return ok();
            }
            case "POST /push/getui":
                me(r).pushToken = r.s("token");
                return ok();
            // --- users ---
            case "GET /info/profile":
                return ok("user", user(userArg(r), optMe(r)));
            case "POST /info": {
                User me = me(r);
                if (r.s("name") != null && !r.s("name").equals(me.name)) me.name = checkName(r.s("name"));
                if (r.s("avatar") != null) me.avatarKey = r.s("avatar");
                return ok("user", user(me, me));
            }
            case "GET /info/unreadCount": {
                User me = me(r);
                int chatsUnread = 0;
                for (ChatMsg c : chats) if (c.to.equals(me.id) && c.id > readMark(me.id, c.from)) chatsUnread++;
                return json("unreadChatCount", chatsUnread,
                        "unreadMsgCount", me.msgs.values().stream().filter(x -> x.unread).count(),
                        "unreadFollowerCount", me.followers.values().stream().filter(t -> t > me.followersSeen).count(),
                        "unreadFollowingCount", posts.values().stream()
                                .filter(p -> me.following.containsKey(p.userId) && p.createTime > me.feedSeen).count());
            }
            case "POST /following": {
                User me = me(r), u = userArg(r);
                if (u == me) throw new Fail(USER_FOLLOWED_FAILED, "cannot follow oneself");
                if (!me.following.containsKey(u.id)) {
                    long now = System.currentTimeMillis();
                    me.following.put(u.id, now);
                    u.followers.put(me.id, now);
                }
                return ok();
            }
            case "POST /following/undo": {
                User me = me(r), u = userArg(r);
                me.following.remove(u.id);
                u.followers.remove(me.id);
                return ok();
            }
            case "GET /follower":
            case "GET /following": {
                User me = optMe(r), u = userArg(r);
                boolean followers = r.path.equals("/follower");
                List<Map.Entry<String, Long>> list = new ArrayList<>((followers ? u.followers : u.following).entrySet());
                Collections.reverse(list);
                long seen = u.followersSeen;
                if (followers && u == me) u.followersSeen = System.currentTimeMillis();
                return ok("follows", page(list, r.s("cursor"), r.i("count", 20), null, true, e -> json(
                        "user", user(users.get(e.getKey()), me), "createTime", e.getValue(), "unread", followers && e.getValue() > seen)));
            }
            case "GET /user/recommend": {
                User me = optMe(r);
                List<User> list = new ArrayList<>();
                for (User u : users.values()) if (u != me && (me == null || !me.following.containsKey(u.id))) list.add(u);
                list.sort(Comparator.comparingInt((User u) -> -u.followers.size()).thenComparing(u -> Long.parseLong(u.id)));
                return ok("users", page(list, r.s("cursor"), r.i("count", 20), null, true, u -> user(u, me)));
            }
            case "GET /user/search": {
                User me = optMe(r);
                String name = r.s("name") == null ? "" : r.s("name").toLowerCase();
                List<User> list = new ArrayList<>();
                for (User u : users.values()) if (u.name.toLowerCase().contains(name)) list.add(u);
                return ok("users", page(list, r.s("cursor"), r.i("count", 20), null, true, u -> user(u, me)));
            }
            case "POST /info/block":
                me(r).blocked.add(userArg(r).id);
                return ok();
            case "POST /info/unblock":
                me(r).blocked.remove(userArg(r).id);
                return ok();
            case "POST /upload/contacts":
                me(r).contacts = contactNumbers(r.body);
                return ok();
            case "GET /info/contacts": {
                User me = me(r);
                List<String> registered = new ArrayList<>();
                for (String n : me.contacts) {
                    if (findUser(u -> u != me && u.mobile != null && phone(u.mobile).equals(phone(n))) != null) registered.add(n);
                }
                return ok("contacts", registered);
            }
            // --- posts ---
            case "GET /feed": {
                User me = me(r);
                me.feedSeen = System.currentTimeMillis();
                return ok("feeds", page(newest(p -> p.userId.equals(me.id) || me.following.containsKey(p.userId)),
                        r.s("cursor"), r.i("count", 20), p -> p.id, false, p -> feed(p, me)));
            }
            case "GET /discovery": {
                User me = optMe(r);
                return ok("feeds", page(newest(p -> true), r.s("cursor"), r.i("count", 20), p -> p.id, false, p -> feed(p, me)));
            }
            case "GET /post": {
                User me = optMe(r), u = userArg(r);
                return ok("posts", page(newest(p -> p.userId.equals(u.id)), r.s("cursor"), r.i("count", 20), p -> p.id, false,
                        p -> post(p, me)));
            }
            case "POST /post": {
                User me = me(r);
                if (r.s("video") == null || !files.containsKey(r.s("video"))) throw new Fail(SERVER_FAILED, "video not uploaded");
                if (r.s("cover") == null || !files.containsKey(r.s("cover"))) throw new Fail(SERVER_FAILED, "cover not uploaded");
                Post p = new Post();
                p.id = nextId();
                p.userId = me.id;
                p.videoKey = r.s("video");
                p.coverKey = r.s("cover");
                p.duration = r.i("duration", 0);
                p.width = r.i("width", 0);
                p.height = r.i("height", 0);
                p.quality = r.i("quality", 0);
                p.createTime = System.currentTimeMillis();
                posts.put(p.id, p);
                return ok("post", post(p, me));
            }
            case "DELETE /post": {
                User me = me(r);
                Post p = postArg(r);
                if (!p.userId.equals(me.id)) throw new Fail(FORBIDDEN, "not your post");
                posts.remove(p.id);
                for (User u : users.values()) {
                    u.faved.remove(p.id);
                    u.msgs.remove(p.id);
                }
                return ok();
            }
            case "POST /report/post": {
                User me = me(r);
                Post p = postArg(r);
                reports.add(new String[]{me.id, p.id});
                System.out.println("[report] user " + me.id + " reported post " + p.id);
                return ok();
            }
            case "POST /fav": {
                User me = me(r);
                Post p = postArg(r);
                if (!p.favs.containsKey(me.id)) {
                    long now = System.currentTimeMillis();
                    p.favs.put(me.id, now);
                    me.faved.put(p.id, now);
                    if (!p.userId.equals(me.id)) postMsg(p).favCount++;
                }
                return ok();
            }
            case "POST /unfav": {
                User me = me(r);
                Post p = postArg(r);
                p.favs.remove(me.id);
                me.faved.remove(p.id);
                return ok();
            }
            case "GET /fav/user": {
                User me = optMe(r);
                List<String> likers = new ArrayList<>(postArg(r).favs.keySet());
                Collections.reverse(likers);
                return ok("users", page(likers, r.s("cursor"), r.i("count", 20), null, true, id -> user(users.get(id), me)));
            }
            case "GET /fav/post": {
                User me = optMe(r), u = userArg(r);
                List<String> ids = new ArrayList<>(u.faved.keySet());
                Collections.reverse(ids);
                return ok("posts", page(ids, r.s("cursor"), r.i("count", 20), null, true, id -> post(posts.get(id), me)));
            }
            case "GET /comment": {
                User me = optMe(r);
                Post p = postArg(r);
                return ok("comments", page(p.comments, r.s("cursor"), r.i("count", 20), c -> c.id, true, c -> comment(c, p, me)));
            }
            case "POST /comment": {
                User me = me(r);
                Post p = postArg(r);
                if (r.s("content") == null) throw new Fail(SERVER_FAILED, "empty comment");
                Comment c = new Comment();
                c.id = nextId();
                c.userId = me.id;
                c.content = r.s("content");
                c.createTime = System.currentTimeMillis();
                p.comments.add(c);
                if (!p.userId.equals(me.id)) postMsg(p).commentCount++;
                return ok("comment", comment(c, p, me));
            }
            case "GET /message": {
                User me = me(r);
                List<PostMsg> list = new ArrayList<>(me.msgs.values());
                list.sort(Comparator.comparingLong((PostMsg m) -> -m.time));
                Map<String, Object> result = page(list, r.s("cursor"), r.i("count", 20), null, true, m -> json("commentCount",
                        m.commentCount, "favCount", m.favCount, "post", post(posts.get(m.postId), me), "unread", m.unread));
                for (PostMsg m : list) m.unread = false;
                return ok("messages", result);
            }
            case "DELETE /message":
                me(r).msgs.remove(r.s("post"));
                return ok();
            // --- chat ---
            case "GET /chat/session": {
                User me = me(r);
                Map<String, ChatMsg> latest = new LinkedHashMap<>();
                for (ChatMsg c : chats) {
                    String other = c.from.equals(me.id) ? c.to : c.to.equals(me.id) ? c.from : null;
                    if (other != null && c.id > mark(chatCleared, me.id, other)) latest.put(other, c);
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, ChatMsg> e : latest.entrySet()) {
                    int unread = 0;
                    for (ChatMsg c : chats) if (c.from.equals(e.getKey()) && c.to.equals(me.id) && c.id > readMark(me.id, e.getKey())) unread++;
                    list.add(json("latestChatMsg", chatMsg(e.getValue(), me), "toUser", user(users.get(e.getKey()), me),
                            "type", 0, "unreadCount", unread));
                }
                list.sort(Comparator.comparingLong(s -> -Long.parseLong((String) ((Map<?, ?>) s.get("latestChatMsg")).get("id"))));
                return ok("sessions", json("hasNext", false, "list", list));
            }
            case "POST /chat/msg/text": {
                User me = me(r), other = sessionUser(r, me);
                if (me.blocked.contains(other.id) || other.blocked.contains(me.id)) throw new Fail(USER_RELATION_BLOCK, "blocked");
                if (r.s("content") == null) throw new Fail(SERVER_FAILED, "empty message");
                ChatMsg c = new ChatMsg();
                c.id = Long.parseLong(nextId());
                c.from = me.id;
                c.to = other.id;
                c.text = r.s("content");
                c.createTime = System.currentTimeMillis();
                chats.add(c);
                chatRead.put(me.id + "." + other.id, c.id);
                notifyAll();
                return ok("msg", chatMsg(c, me));
            }
            case "GET /chat/msg": {
                User me = me(r), other = sessionUser(r, me);
                List<ChatMsg> list = conversation(me, other, mark(chatCleared, me.id, other.id));
                Collections.reverse(list);
                if (!list.isEmpty() && r.s("cursor") == null) markRead(me, other, list.get(0).id);
                Map<String, Object> result = page(list, r.s("cursor"), r.i("count", 20), c -> String.valueOf(c.id), false,
                        c -> chatMsg(c, me));
                Collections.reverse((List<?>) result.get("list")); // oldest first within the page
                return ok("msgs", result);
            }
            case "GET /chat/msg/latest": {
                User me = me(r), other = sessionUser(r, me);
                long after = r.s("latestChatMsg") != null ? Long.parseLong(r.s("latestChatMsg")) : -1;
                if (after < 0) {
                    List<ChatMsg> all = conversation(me, other, 0);
                    after = all.isEmpty() ? 0 : all.get(all.size() - 1).id;
                }
                after = Math.max(after, mark(chatCleared, me.id, other.id));
                long until = System.currentTimeMillis() + LONG_POLL_MS;
                List<ChatMsg> list = conversation(me, other, after);
                while (list.isEmpty() && System.currentTimeMillis() < until) { // long poll: wait for a message
                    try {
                        wait(Math.max(1, until - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                    list = conversation(me, other, after);
                }
                if (!list.isEmpty()) markRead(me, other, list.get(list.size() - 1).id);
                List<Object> out = new ArrayList<>();
                for (ChatMsg c : list) out.add(chatMsg(c, me));
                return ok("msgs", json("nextCursor", list.isEmpty() ? null : String.valueOf(list.get(list.size() - 1).id),
                        "hasNext", false, "list", out));
            }
            case "DELETE /chat/session": {
                User me = me(r), other = sessionUser(r, me);
                List<ChatMsg> all = conversation(me, other, 0);
                if (!all.isEmpty()) {
                    chatCleared.put(me.id + "." + other.id, all.get(all.size() - 1).id);
                    markRead(me, other, all.get(all.size() - 1).id);
                }
                return ok();
            }
            // --- outside services ---
            case "GET /translate":
                return ok("text", "[" + r.s("to") + "] " + (r.s("context") == null ? "" : r.s("context")));
            case "GET /storage/token": {
                long deadline = System.currentTimeMillis() / 1000 + TOKEN_VALID_S;
                String policy = "{\"scope\":\"gaia-" + r.s("type") + "\",\"deadline\":" + deadline + "}";
                String token = "gaia:" + randomHex(10) + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                uploadTokens.put(token, deadline);
                return ok("token", token);
            }
            default:
                return null;
        }
    }

    // --- sign-in helpers ---

    void checkCode(String mobile, String code) {
        Object[] sent = mobile == null ? null : codes.get(mobile);
        if (sent == null || !sent[0].equals(code)) throw new Fail(MOBILE_CODE_WRONG, "wrong code");
        if (System.currentTimeMillis() - (Long) sent[1] > CODE_VALID_MS) throw new Fail(MOBILE_CODE_EXPIRED, "code expired");
    }

    String checkName(String name) {
        if (name == null || name.trim().isEmpty()) throw new Fail(SERVER_FAILED, "name missing");
        name = name.trim();
        if (name.codePointCount(0, name.length()) > NAME_MAX) throw new Fail(USER_NAME_TOO_LONG, "name too long");
        String n = name;
        if (findUser(u -> u.name.equalsIgnoreCase(n)) != null) throw new Fail(USER_NAME_IS_EXISTED, "name taken");
        return name;
    }

    User newUser(String name, String avatarKey) {
        User u = new User();
        u.name = checkName(name);
        u.id = nextId();
        u.avatarKey = avatarKey;
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> login(User u) {
        String ticket = randomHex(16);
        tickets.put(ticket, u.id);
        return json("ticket", ticket, "user", user(u, u));
    }

    User optMe(Req r) {
        String id = r.ticket == null ? null : tickets.get(r.ticket);
        return id == null ? null : users.get(id);
    }

    User me(Req r) {
        User me = optMe(r);
        if (me == null) throw new Fail(UNAUTHORIZED, "not signed in");
        return me;
    }

    /** The user named by the "user" parameter; the signed-in user when it is missing or empty. */
    User userArg(Req r) {
        if (r.s("user") == null) return me(r);
        User u = users.get(r.s("user"));
        if (u == null) throw new Fail(SERVER_FAILED, "no such user");
        return u;
    }

    Post postArg(Req r) {
        Post p = r.s("post") == null ? null : posts.get(r.s("post"));
        if (p == null) throw new Fail(POST_DELETE, "post deleted");
        return p;
    }

    /** The other user of a session "<me>.<other>" (either order). */
    User sessionUser(Req r, User me) {
        String[] ids = r.s("session") == null ? new String[0] : r.s("session").split("\\.");
        if (ids.length != 2 || !(ids[0].equals(me.id) || ids[1].equals(me.id))) throw new Fail(FORBIDDEN, "not your session");
        User other = users.get(ids[0].equals(me.id) ? ids[1] : ids[0]);
        if (other == null) throw new Fail(SERVER_FAILED, "no such user");
        return other;
    }

    User findUser(java.util.function.Predicate<User> test) {
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    // --- data helpers ---

    String nextId() {
        return String.valueOf(++seq);
    }

    List<Post> newest(java.util.function.Predicate<Post> test) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (test.test(p)) list.add(p);
        Collections.reverse(list);
        return list;
    }

    PostMsg postMsg(Post p) {
        PostMsg m = users.get(p.userId).msgs.get(p.id);
        if (m == null) {
            m = new PostMsg();
            m.postId = p.id;
            users.get(p.userId).msgs.put(p.id, m);
        }
        m.unread = true;
        m.time = System.currentTimeMillis();
        return m;
    }

    List<ChatMsg> conversation(User me, User other, long after) {
        List<ChatMsg> list = new ArrayList<>();
        for (ChatMsg c : chats) {
            if (c.id > after && (c.from.equals(me.id) && c.to.equals(other.id) || c.from.equals(other.id) && c.to.equals(me.id))) list.add(c);
        }
        return list;
    }

    static long mark(Map<String, Long> marks, String me, String other) {
        Long v = marks.get(me + "." + other);
        return v == null ? 0 : v;
    }

    long readMark(String me, String other) {
        return Math.max(mark(chatRead, me, other), mark(chatCleared, me, other));
    }

    void markRead(User me, User other, long id) {
        if (id > mark(chatRead, me.id, other.id)) chatRead.put(me.id + "." + other.id, id);
    }

    /**
     * One page of a list. With idOf the cursor is the id of the last item of the previous page (ids are numbers,
     * ascending or descending as the list is); without it the cursor is the offset of the next page.
     */
    static <T> Map<String, Object> page(List<T> all, String cursor, int count, Function<T, String> idOf, boolean asc,
                                        Function<T, Object> toJson) {
        int from = 0;
        if (cursor != null && idOf == null) {
            from = (int) Double.parseDouble(cursor);
        } else if (cursor != null) {
            long c = Long.parseLong(cursor);
            while (from < all.size() && (asc ? Long.parseLong(idOf.apply(all.get(from))) <= c
                    : Long.parseLong(idOf.apply(all.get(from))) >= c)) from++;
        }
        int to = Math.max(from, Math.min(all.size(), from + (count > 0 ? count : 20)));
        List<Object> list = new ArrayList<>();
        for (T t : all.subList(Math.min(from, all.size()), Math.min(to, all.size()))) list.add(toJson.apply(t));
        return json("nextCursor", idOf == null ? to : to > from ? idOf.apply(all.get(to - 1)) : cursor,
                "hasNext", to < all.size(), "list", list);
    }

    static Map<String, Object> ok() {
        return new LinkedHashMap<>();
    }

    static Map<String, Object> ok(String key, Object value) {
        return json(key, value);
    }

    /** A JSON object of the keys and values given in turn. */
    static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // --- JSON of the app's models (api.response.User, Post, Feed, Comment, TextChatMsg), as seen by `me` ---

    Map<String, Object> user(User u, User me) {
        return json("id", u.id, "name", u.name, "avatarUrl", fileUrl(u.avatarKey), "followerCount", u.followers.size(),
                "followedCount", u.following.size(), "favCount", u.faved.size(),
                "postCount", newest(p -> p.userId.equals(u.id)).size(),
                "isFollowing", me != null && me.following.containsKey(u.id), "isFollowed", me != null && u.following.containsKey(me.id),
                "block", me != null && me.blocked.contains(u.id));
    }

    Map<String, Object> post(Post p, User me) {
        return json("id", p.id, "user", user(users.get(p.userId), me), "videoUrl", fileUrl(p.videoKey),
                "coverUrl", fileUrl(p.coverKey), "createTime", p.createTime, "width", p.width, "height", p.height,
                "duration", p.duration, "quality", p.quality, "commentCount", p.comments.size(), "likeCount", p.favs.size(),
                "faved", me != null && p.favs.containsKey(me.id), "mine", me != null && p.userId.equals(me.id));
    }

    Map<String, Object> feed(Post p, User me) {
        return json("id", p.id, "post", post(p, me), "type", 1);
    }

    Map<String, Object> comment(Comment c, Post p, User me) {
        return json("id", c.id, "content", c.content, "author", user(users.get(c.userId), me),
                "isAuthor", c.userId.equals(p.userId), "mine", me != null && c.userId.equals(me.id), "createTime", c.createTime);
    }

    static Map<String, Object> chatMsg(ChatMsg c, User me) {
        return json("id", String.valueOf(c.id), "text", c.text, "createTime", c.createTime, "mine", c.from.equals(me.id));
    }

    String fileUrl(String key) {
        return key == null ? null : base.get() + "/files/" + key;
    }

    // --- contacts: a body of comma-separated numbers. The client declares it gzip/binary but may send it as a
    // JSON string, plain, gzipped or base64; all are accepted ---

    static List<String> contactNumbers(byte[] body) {
        String s = new String(gunzipIfGzip(body), StandardCharsets.UTF_8).trim();
        if (s.startsWith("\"")) s = GSON.fromJson(s, String.class);
        if (!s.matches("[0-9+()\\-\\s,;]*")) {
            try {
                s = new String(gunzipIfGzip(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notBase64) {
                // left as it is
            }
        }
        List<String> numbers = new ArrayList<>();
        for (String n : s.split("[,;\\n]")) if (!phone(n).isEmpty()) numbers.add(n.trim());
        return numbers;
    }

    /** A phone number reduced to its digits, without the country code 86. */
    static String phone(String n) {
        String d = n.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    static byte[] gunzipIfGzip(byte[] b) {
        if (b.length < 2 || (b[0] & 0xff) != 0x1f || (b[1] & 0xff) != 0x8b) return b;
        try {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(b)));
        } catch (IOException e) {
            return b;
        }
    }

    // --- the Qiniu upload service ---

    /** Form upload: multipart fields token, file, optional key and crc32; answers {"key","hash"}. */
    void formUpload(HttpExchange ex, byte[] body, String contentType) throws IOException {
        Map<String, Object[]> parts = multipart(body, contentType); // name -> {bytes, content type}
        String token = parts.containsKey("token") ? new String((byte[]) parts.get("token")[0], StandardCharsets.UTF_8) : null;
        if (!validToken(token)) {
            send(ex, 401, "{\"error\":\"bad token\"}", true);
            return;
        }
        Object[] file = parts.get("file");
        if (file == null) {
            send(ex, 400, "{\"error\":\"file is missing\"}", true);
            return;
        }
        byte[] data = (byte[]) file[0];
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (!new String((byte[]) parts.get("crc32")[0], StandardCharsets.UTF_8).equals(String.valueOf(crc.getValue()))) {
                send(ex, 406, "{\"error\":\"crc32 not match\"}", true);
                return;
            }
        }
        String key = parts.containsKey("key") ? new String((byte[]) parts.get("key")[0], StandardCharsets.UTF_8) : null;
        send(ex, 200, store(key, data, (String) file[1]), true);
    }

    /** Set by a test: the upload service refuses every token, as when it has expired. */
    public static volatile boolean refuseTokens;

    synchronized boolean validToken(String token) {
        if (refuseTokens) return false;
        // Only tokens this process handed out at GET /storage/token pass here, checked against the
        // deadline stored with them. Nothing is verified from the token itself: its middle part is
        // random hex, not a signature. That differs from Qiniu, which takes the middle part as a
        // url-safe base64 HMAC-SHA1 of the encoded put policy, made with the account's secret key,
        // and accepts the token only if that signature matches.
        Long deadline = token == null ? null : uploadTokens.get(token);
        return deadline != null && deadline >= System.currentTimeMillis() / 1000;
    }

    /** Stores a file under its key (the content hash when no key is given); answers {"key","hash"}. */
    synchronized String store(String key, byte[] data, String type) {
        String hash = etag(data);
        StoredFile f = new StoredFile();
        f.data = data;
        f.type = type == null || type.equals("application/octet-stream") ? sniff(data) : type;
        // A file already stored under the same key is replaced without error. Qiniu differs: with
        // a scope that names only the bucket, as the policy from GET /storage/token does, it
        // refuses to overwrite an existing key whose content is different.
        files.put(key == null ? hash : key, f);
        return GSON.toJson(json("key", key == null ? hash : key, "hash", hash));
    }

    void serveFile(HttpExchange ex, String key) throws IOException {
        StoredFile f;
        synchronized (this) {
            f = files.get(URLDecoder.decode(key, "UTF-8"));
        }
        if (f == null) {
            send(ex, 404, "{\"error\":\"no such file\"}", false);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.type);
        ex.sendResponseHeaders(200, f.data.length == 0 ? -1 : f.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.data);
        }
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + SHA-1 of the data, or of 0x96 + SHA-1 of the 4 MB blocks' SHA-1s. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (data.length <= block) {
                digest = all.digest(data);
                prefix = 0x16;
            } else {
                for (int off = 0; off < data.length; off += block) {
                    MessageDigest one = MessageDigest.getInstance("SHA-1");
                    one.update(data, off, Math.min(block, data.length - off));
                    all.update(one.digest());
                }
                digest = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[21];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, 20);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 8 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }

    /** Parses a multipart/form-data body into name -> {content bytes, part content type}. */
    static Map<String, Object[]> multipart(byte[] body, String contentType) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2]; // lets the first delimiter start with CRLF too
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Map<String, Object[]> parts = new HashMap<>();
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
            String type = headers.matches("(?is).*content-type:.*")
                    ? headers.replaceFirst("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1").trim() : null;
            byte[] content = new byte[next - headersEnd - 4];
            System.arraycopy(data, headersEnd + 4, content, 0, content.length);
            parts.put(name, new Object[]{content, type});
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // --- HTTP helpers ---

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) into.put(URLDecoder.decode(pair, "UTF-8"), "");
                else into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String json, boolean upload) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (upload) {
            // The Qiniu SDK takes a response for its service's only when it carries the header "X-Reqid", whose name it
            // compares case-sensitively. com.sun.net.httpserver writes header names as "X-reqid", but keeps only the
            // low byte of each char when writing, so U+0152 goes out as 'R'.
            ex.getResponseHeaders().set("X-\u0152eqid", randomHex(8));
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
