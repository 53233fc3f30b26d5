// Stands in for the ride-hailing backend the driver app talks to: its HTTP API (RequestUrl), the SMS code service and the passenger side.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    /** HTTP and the long connection change the same state: both take this lock */
    static final Object LOCK = new Object();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static JsonObject seed;
    static List<JsonObject> drivers, passengers, orders, wallet, news;
    /** phone -> {code, time sent, used} */
    static final Map<String, String[]> codes = new LinkedHashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, String> privacyNumbers = new HashMap<>();
    static final Random random = new Random();
    static int seq;

    record Req(String path, String host, Map<String, String> f, byte[] file) {
        String s(String key) {
            return f.getOrDefault(key, "");
        }
    }

    record Res(int status, String type, byte[] body) {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        seed = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"), UTF_8)).getAsJsonObject();
        drivers = list("drivers");
        passengers = list("passengers");
        orders = list("orders");
        wallet = list("wallet");
        news = list("news");
        int httpPort = Integer.getInteger("stub.http.port", 18080);
        int nettyPort = Integer.getInteger("stub.netty.port", 10101);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", Backend::handle);
        http.start();
        LongLink.start(nettyPort);
        System.out.println("backend stand-in: HTTP http://127.0.0.1:" + httpPort + "/ (SMS under /sms), long connection 127.0.0.1:" + nettyPort);
        Thread.currentThread().join();
    }

    static List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[][] file = new byte[1][];
        Map<String, String> form = parseForm(ex, body, file);
        Req req = new Req(ex.getRequestURI().getPath().replaceFirst("^/+", ""), ex.getRequestHeaders().getFirst("Host"), form, file[0]);
        Res res;
        synchronized (LOCK) {
            try {
                res = route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = json(env(5000, "服务器异常：" + e.getMessage(), null));
            }
        }
        String line = "[http] " + ex.getRequestMethod() + " /" + req.path + " " + form + " -> " + res.status
                + (res.type.startsWith("application/json") ? " " + new String(res.body, UTF_8) : "");
        System.out.println(line.length() > 600 ? line.substring(0, 600) + "…" : line);
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        ex.getResponseBody().write(res.body);
        ex.close();
    }

    /** query string, then a urlencoded or multipart body; a part with a filename gives its name and bytes */
    static Map<String, String> parseForm(HttpExchange ex, byte[] body, byte[][] file) {
        Map<String, String> f = new HashMap<>();
        decodeUrl(ex.getRequestURI().getRawQuery(), f);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeUrl(new String(body, UTF_8), f);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4);
                value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (fileName.find()) {
                    f.put(name.group(1), fileName.group(1));
                    file[0] = value.getBytes(ISO_8859_1);
                } else {
                    f.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }
        return f;
    }

    static void decodeUrl(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            f.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    static Res route(Req r) {
        String p = r.path;
        if (p.startsWith("sms/")) return json(sms(r));
        if (p.startsWith("resource/")) return page(r);
        if (p.startsWith("files/") && files.containsKey(p.substring(6))) {
            String type = URLConnection.guessContentTypeFromName(p);
            return new Res(200, type == null ? "application/octet-stream" : type, files.get(p.substring(6)));
        }
        if (p.matches("avatar/\\d+\\.png")) return new Res(200, "image/png", avatar(p));
        if (p.equals("download/" + str(seed.getAsJsonObject("update"), "fileName") + ".apk")) {
            return new Res(200, "application/vnd.android.package-archive", apk());
        }
        JsonObject env = api(r);
        return env == null ? new Res(404, "text/plain; charset=utf-8", ("没有这个地址：/" + p).getBytes(UTF_8)) : json(env);
    }

    static Res json(JsonElement e) {
        return new Res(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(UTF_8));
    }

    static JsonObject env(int code, String message, JsonElement data) {
        JsonObject o = obj("code", code, "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        return env(2000, message, data);
    }

    static JsonObject no(String message) {
        return env(4000, message, null);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    static int status(JsonObject order) {
        return (int) num(order, "orderStatus");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static int toInt(String s, int fallback) {
        return s.matches("-?\\d+") ? Integer.parseInt(s) : fallback;
    }

    static JsonObject byPhone(String phone) {
        return drivers.stream().filter(d -> str(d, "DriverPhone").equals(phone)).findFirst().orElse(null);
    }

    static <T> List<T> pageOf(List<T> list, Req r) {
        int size = toInt(r.s("size"), 20), from = Math.max(0, toInt(r.s("page"), 0)) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    // ---------------------------------------------------------------- SMS service

    static JsonElement sms(Req r) {
        String phone = r.s("phone");
        switch (r.path) {
            case "sms/send": {
                if (!phone.matches("\\d{11}")) return obj("status", 457, "error", "手机号码格式错误");
                String[] last = codes.get(phone);
                if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 30_000) {
                    return obj("status", 462, "error", "获取验证码过于频繁，请30秒后再试");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis()), "false"});
                System.out.println("[sms] " + phone + " 的验证码：" + code);
                return obj("status", 200);
            }
            case "sms/verify":
                return codeMatches(phone, r.s("code")) ? obj("status", 200) : obj("status", 468, "error", "验证码错误");
            case "sms/codes": {
                JsonArray list = new JsonArray();
                codes.forEach((ph, c) -> list.add(obj("phone", ph, "code", c[0], "used", Boolean.parseBoolean(c[2]),
                        "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(c[1]))))));
                return list;
            }
            default:
                return obj("status", 404, "error", "没有这个地址");
        }
    }

    /** a code stays good for 10 minutes */
    static boolean codeMatches(String phone, String code) {
        String[] c = codes.get(phone);
        return c != null && c[0].equals(code) && !Boolean.parseBoolean(c[2]) && System.currentTimeMillis() - Long.parseLong(c[1]) < 600_000;
    }

    /** the account routes use the code up */
    static boolean useCode(String phone, String code) {
        boolean ok = codeMatches(phone, code);
        if (ok) codes.get(phone)[2] = "true";
        return ok;
    }

    // ---------------------------------------------------------------- API

    static JsonObject api(Req r) {
        String phone = r.s("phone");
        JsonObject account = byPhone(phone);
        switch (r.path) {
            case "driver/login": {
                if (account == null || !account.has("password")) return no("该手机号未注册");
                if (r.f.containsKey("verifyCode") ? !useCode(phone, r.s("verifyCode"))
                        : !str(account, "password").equalsIgnoreCase(r.s("password"))) {
                    return no(r.f.containsKey("verifyCode") ? "验证码错误或已过期" : "手机号或密码错误");
                }
                return ok("登录成功", obj("token", str(account, "token"), "phone", phone, "carSelf", str(account, "carSelf")));
            }
            case "driver/register/verifyPhone": {
                if (account != null && account.has("password")) return no("该手机号已注册，请直接登录");
                String status = account == null ? "3" : str(account, "status");
                return ok(List.of("注册信息审核中", "可以注册", "注册信息未通过审核，请重新填写", "未找到您的司机信息").get(toInt(status, 3)),
                        obj("status", status, "carSelf", account == null ? "" : str(account, "carSelf")));
            }
            case "driver/register": {
                if (account != null && account.has("password")) return no("该手机号已注册，请直接登录");
                if (account == null || !"1".equals(str(account, "status"))) return no("该手机号没有通过审核的司机信息");
                if (r.s("password").isEmpty()) return no("请输入密码");
                if (!useCode(phone, r.s("verifyCode"))) return no("验证码错误或已过期");
                account.addProperty("password", r.s("password"));
                account.addProperty("token", "tk-" + phone);
                return ok("注册成功", obj("token", str(account, "token")));
            }
            case "driver/register/detail":
                if (account == null) return no("未找到您的注册信息");
                return ok("", obj("driverName", str(account, "DriverName"), "vehicleNo", str(account, "VehicleNo"),
                        "brand", str(account, "Brand"), "vehicleColor", str(account, "VehicleColor"), "driverPhone", phone));
            case "driver/update": {
                JsonObject update = seed.getAsJsonObject("update").deepCopy();
                update.addProperty("downloadUrl", "http://" + r.host + "/download/" + str(update, "fileName") + ".apk");
                return ok("", update);
            }
            case "passenger/request":
                return passengerRequest(r);
            case "passenger/cancel":
                return passengerCancel(r);
            case "driver/password":
                // 忘记密码：手机号 + 验证码，不需要登录
                if (!r.f.containsKey("oldPassword")) {
                    if (account == null || !account.has("password")) return no("该手机号未注册");
                    if (r.s("newPassword").isEmpty()) return no("请输入新密码");
                    if (!useCode(phone, r.s("verifyCode"))) return no("验证码错误或已过期");
                    account.addProperty("password", r.s("newPassword"));
                    return ok("密码已重置，请使用新密码登录", null);
                }
        }
        if (!r.path.matches("(driver|order|file)/.+")) return null;
        JsonObject d = drivers.stream().filter(x -> !r.s("token").isEmpty() && str(x, "token").equals(r.s("token"))).findFirst().orElse(null);
        if (d == null) return env(3001, "登录已失效，请重新登录", null);
        String me = str(d, "DriverPhone");
        switch (r.path) {
            case "driver/password":
                if (!str(d, "password").equalsIgnoreCase(r.s("oldPassword"))) return no("原密码错误");
                if (r.s("newPassword").isEmpty()) return no("请输入新密码");
                d.addProperty("password", r.s("newPassword"));
                return ok("密码修改成功", null);
            case "driver/info": {
                JsonObject info = d.deepCopy();
                info.remove("password");
                info.remove("token");
                info.addProperty("Driverimage", "http://" + r.host + "/avatar/" + me + ".png");
                return ok("", info);
            }
            case "driver/wechat/bind":
                if (r.s("WxNumber").isEmpty()) return no("未获取到微信授权信息");
                d.addProperty("WxNumber", r.s("WxNumber"));
                return ok("微信绑定成功", null);
            case "driver/wechat/unbind":
                d.addProperty("WxNumber", "");
                return ok("微信已解绑", null);
            case "driver/credential":
                if (r.s("image").isEmpty() || r.s("startTime").isEmpty() || r.s("endTime").isEmpty()) {
                    return no("请上传资格证书照片并填写有效期");
                }
                d.addProperty("CredentialImage", r.s("image"));
                d.addProperty("CredentiaStartTime", r.s("startTime"));
                d.addProperty("CredentiaEndTime", r.s("endTime"));
                return ok("资格证书已提交", null);
            case "driver/contact":
                return ok("", obj("phone", str(d, "contactPhone")));
            case "driver/contact/update":
                if (!phone.matches("1\\d{10}")) return no("请输入正确的手机号");
                d.addProperty("contactPhone", phone);
                return ok("紧急联系人已更新", null);
            case "driver/feedback":
                if (r.s("content").isEmpty()) return no("请填写反馈内容");
                System.out.println("[feedback] " + me + "（联系方式 " + r.s("contactInformation") + "）：" + r.s("content"));
                return ok("感谢您的反馈", null);
            case "driver/face/register":
                if (r.s("base64").isEmpty()) return no("未获取到人脸图像");
                d.addProperty("faceUid", "FU" + str(d, "DriverId"));
                return ok("人脸注册成功", null);
            case "driver/face/login":
                if ("0".equals(str(d, "faceUid"))) return no("请先注册人脸");
                if (r.s("base64").isEmpty()) return no("未获取到人脸图像");
                return ok("人脸验证通过", null);
            case "driver/receiveOrder/status":
                return ok("", obj("faceVerify", (int) num(d, "faceVerify"), "driver_mobile", me,
                        "FaceLivenessActionType", str(d, "FaceLivenessActionType"), "faceUid", str(d, "faceUid")));
            case "driver/receiveOrder/open":
                if (r.s("cityCode").isEmpty()) return no("未获取到所在城市，请检查定位");
                listen(d, r.s("cityCode"));
                return ok("开始听单", null);
            case "driver/receiveOrder/close":
                d.addProperty("listening", false);
                return ok("已停止听单", null);
            case "driver/homepage": {
                List<JsonObject> mine = ordersOf(me);
                return ok("", obj("listnews", GSON.toJsonTree(pageOf(news, r)), "listenFlag", d.has("listening") && d.get("listening").getAsBoolean() ? 1 : 0,
                        "orderTotalCount", mine.size(), "orderSuccessCount", mine.stream().filter(o -> status(o) >= 5 && status(o) <= 7).count(),
                        "cashToday", income(d, now().substring(0, 10))));
            }
            case "driver/wallet":
                return ok("", obj("money", balance(d), "cashToday", income(d, now().substring(0, 10)),
                        "monthlyIncome", income(d, now().substring(0, 7)), "walletList", GSON.toJsonTree(pageOf(byMonth(records(d, r.s("type"))).asList(), r))));
            case "driver/wallet/detail":
                return ok("", byMonth(records(d, r.s("type"))));
            case "driver/wallet/withdraw":
                return withdraw(r, d);
            case "file/upload": {
                if (r.file == null) return no("请选择要上传的文件");
                String name = (++seq) + "-" + r.s("file").replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, r.file);
                return ok("上传成功", obj("url", "http://" + r.host + "/files/" + name));
            }
            case "order/list":
                return ok("", obj("orderList", GSON.toJsonTree(pageOf(ordersOf(me), r))));
            case "order/bindPhone":
                return bindPhone(r, me);
        }
        if (!r.path.startsWith("order/")) return null;
        JsonObject o = ordersOf(me).stream().filter(x -> str(x, "orderId").equals(r.s("orderId"))).findFirst().orElse(null);
        if (o == null) return no("订单不存在");
        return order(r, d, o);
    }

    static void listen(JsonObject d, String city) {
        d.addProperty("listening", true);
        d.addProperty("city", city);
        dispatch();
    }

    /** the driver's orders, newest first */
    static List<JsonObject> ordersOf(String phone) {
        return orders.stream().filter(o -> str(o, "driverMobile").equals(phone))
                .sorted(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed()).collect(Collectors.toList());
    }

    static JsonObject order(Req r, JsonObject d, JsonObject o) {
        int status = status(o);
        switch (r.path) {
            case "order/detail/finished":
                return status < 5 ? no("订单尚未完成") : ok("", o);
            case "order/detail/unfinished": {
                if (status < 2 || status > 4) return no("订单已结束");
                String mobile = str(o, "passengerMobile");
                JsonObject info = o.deepCopy();
                info.addProperty("emergencyContactPhone", str(passenger(mobile), "emergencyContactPhone"));
                return ok("", obj("passengerInfo", obj("mobile", mobile, "currentAvatar", "http://" + r.host + "/avatar/" + mobile + ".png"),
                        "orderInfo", info));
            }
            case "order/cancel":
                if (status != 2 && status != 3) return no("当前状态不能取消订单");
                o.addProperty("orderStatus", 8);
                return ok("订单已取消", null);
            case "order/depart":
                if (status != 2) return no("当前状态不能出发");
                o.addProperty("orderStatus", 3);
                return ok("已出发，请尽快前往上车点", null);
            case "order/start":
                if (status != 3) return no("当前状态不能开始行程");
                o.addProperty("orderStatus", 4);
                o.addProperty("departTime", now());
                if (!r.s("departure").isEmpty()) o.addProperty("departure", r.s("departure"));
                o.addProperty("km", 0);
                move(d, o, coord(r.s("latitude")), coord(r.s("longitude")));
                return ok("行程开始", null);
            case "order/end": {
                if (status != 4) return no("当前状态不能结束行程");
                move(d, o, coord(r.s("latitude")), coord(r.s("longitude")));
                o.addProperty("orderStatus", 5);
                if (!r.s("destination").isEmpty()) o.addProperty("destination", r.s("destination"));
                // 按实际里程与起终点直线距离中较长者计费，乘客随即支付
                JsonObject fare = seed.getAsJsonObject("fare");
                double km = Math.max(num(o, "km"), distance(num(o, "depLatitude"), num(o, "depLongitude"), num(o, "destLatitude"), num(o, "destLongitude")));
                double price = round2(num(fare, "base") + num(fare, "perKm") * km);
                o.addProperty("price", price);
                o.addProperty("orderStatus", 7);
                o.addProperty("payTime", now());
                wallet.add(obj("DriverId", (int) num(d, "DriverId"), "ActionType", 1, "PayType", 1, "Status", 2, "Cash", price,
                        "OrderId", str(o, "orderId"), "Description", "订单收入", "CreateTime", now(), "UpdateTime", now()));
                return ok(String.format("行程结束，乘客已支付%.2f元", price), null);
            }
            default:
                return null;
        }
    }

    /** "31230400" (degrees without the point, as the app formats them) or "31.2304" */
    static double coord(String s) {
        if (!s.matches("-?\\d+(\\.\\d+)?")) return Double.NaN;
        return s.contains(".") ? Double.parseDouble(s) : Double.parseDouble(s) / 1e6;
    }

    /** a new position of the driver; during a trip (status 4) it adds to the order's distance */
    static void move(JsonObject d, JsonObject trip, double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return;
        d.addProperty("lat", lat);
        d.addProperty("lng", lng);
        if (trip == null || status(trip) != 4) return;
        if (trip.has("lat")) {
            trip.addProperty("km", num(trip, "km") + distance(num(trip, "lat"), num(trip, "lng"), lat, lng));
        }
        trip.addProperty("lat", lat);
        trip.addProperty("lng", lng);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static JsonObject passenger(String mobile) {
        return passengers.stream().filter(p -> str(p, "mobile").equals(mobile)).findFirst().orElse(new JsonObject());
    }

    /** the order the driver is on (received, departed or on the trip) */
    static JsonObject activeOrder(String phone) {
        return ordersOf(phone).stream().filter(o -> status(o) >= 2 && status(o) <= 4).findFirst().orElse(null);
    }

    /** 隐私号：司机与乘客之间拨打的中间号，同一对号码复用 */
    static JsonObject bindPhone(Req r, String me) {
        JsonObject o = activeOrder(me);
        if (o == null || !r.s("aNumber").equals("86" + str(o, "passengerMobile")) || !r.s("bNumber").equals("86" + me)) {
            return no("没有可拨打的进行中订单");
        }
        String x = privacyNumbers.computeIfAbsent(r.s("aNumber") + "," + r.s("bNumber"),
                k -> String.format("1710000%04d", privacyNumbers.size() + 1));
        System.out.println("[bindPhone] " + r.s("aNumber") + " <-> " + r.s("bNumber") + " 城市 " + r.s("cityCode") + " 中间号 " + x);
        return ok("号码绑定成功", new JsonPrimitive(Long.parseLong(x)));
    }

    // ---------------------------------------------------------------- wallet

    /** type "1" income, "3" cash-out, "0" all; newest first */
    static List<JsonObject> records(JsonObject d, String type) {
        return wallet.stream().filter(w -> num(w, "DriverId") == num(d, "DriverId"))
                .filter(w -> "0".equals(type) || type.equals(str(w, "ActionType")))
                .sorted(Comparator.comparing((JsonObject w) -> str(w, "CreateTime")).reversed()).collect(Collectors.toList());
    }

    /** [{"Time": month, "List": [...]}] in the records' order */
    static JsonArray byMonth(List<JsonObject> records) {
        Map<String, JsonArray> months = new LinkedHashMap<>();
        records.forEach(w -> months.computeIfAbsent(str(w, "CreateTime").substring(0, 7), k -> new JsonArray()).add(w));
        JsonArray list = new JsonArray();
        months.forEach((month, items) -> list.add(obj("Time", String.valueOf(Integer.parseInt(month.substring(5))), "List", items)));
        return list;
    }

    /** income since the given date prefix ("2025-06-10" today, "2025-06" this month) */
    static double income(JsonObject d, String since) {
        return round2(records(d, "1").stream().filter(w -> str(w, "CreateTime").startsWith(since)).mapToDouble(w -> num(w, "Cash")).sum());
    }

    /** income less the cash-outs that did not fail */
    static double balance(JsonObject d) {
        return round2(records(d, "0").stream().filter(w -> num(w, "Status") != -1)
                .mapToDouble(w -> num(w, "ActionType") == 3 ? -num(w, "Cash") : num(w, "Cash")).sum());
    }

    static JsonObject withdraw(Req r, JsonObject d) {
        double amount = r.s("amount").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.s("amount")) : 0;
        int type = toInt(r.s("type"), -1);
        if (amount <= 0) return no("请输入提现金额");
        if (amount > balance(d)) return no("提现金额不能大于可提现余额");
        if (type != 0 && type != 1) return no("请选择提现方式");
        if (r.s("account").isEmpty()) return no("请填写提现账号");
        JsonObject record = obj("DriverId", (int) num(d, "DriverId"), "ActionType", 3, "PayType", type, "Status", 1, "Cash", round2(amount),
                "OrderId", "TX" + now().replaceAll("\\D", "") + (++seq), "Description", (type == 0 ? "提现到支付宝 " : "提现到微信 ") + r.s("account"),
                "CreateTime", now(), "UpdateTime", "");
        wallet.add(record);
        return ok("提现申请已提交", record);
    }

    // ---------------------------------------------------------------- passengers and dispatch

    static JsonObject passengerRequest(Req r) {
        String mobile = r.s("passengerMobile");
        double depLat = coord(r.s("depLatitude")), depLng = coord(r.s("depLongitude"));
        double destLat = coord(r.s("destLatitude")), destLng = coord(r.s("destLongitude"));
        if (!mobile.matches("1\\d{10}")) return no("乘客手机号格式错误");
        if (r.s("cityCode").isEmpty()) return no("请填写城市编码");
        if (r.s("departure").isEmpty() || r.s("destination").isEmpty()) return no("请填写起点和终点");
        if (Double.isNaN(depLat + depLng + destLat + destLng)) return no("起终点坐标有误");
        if (orders.stream().anyMatch(o -> str(o, "passengerMobile").equals(mobile) && status(o) >= 1 && status(o) <= 4)) {
            return no("该乘客已有进行中的订单");
        }
        if (!passenger(mobile).has("mobile")) passengers.add(obj("mobile", mobile, "emergencyContactPhone", ""));
        JsonObject fare = seed.getAsJsonObject("fare");
        JsonObject o = obj("orderId", "DD" + now().replaceAll("\\D", "").substring(0, 8) + String.format("%04d", orders.size() + 1),
                "orderStatus", 1, "price", round2(num(fare, "base") + num(fare, "perKm") * distance(depLat, depLng, destLat, destLng)),
                "cityCode", r.s("cityCode"), "departure", r.s("departure"), "depLatitude", depLat, "depLongitude", depLng,
                "destination", r.s("destination"), "destLatitude", destLat, "destLongitude", destLng,
                "createTime", now(), "passengerMobile", mobile);
        orders.add(o);
        dispatch();
        return ok(o.has("driverMobile") ? "已派单给司机 " + str(o, "driverMobile") : "已发布，等待司机接单", o);
    }

    static JsonObject passengerCancel(Req r) {
        JsonObject o = orders.stream().filter(x -> str(x, "orderId").equals(r.s("orderId"))).findFirst().orElse(null);
        if (o == null) return no("订单不存在");
        if (status(o) < 1 || status(o) > 3) return no("订单当前状态不能取消");
        o.addProperty("orderStatus", 8);
        if (o.has("driverMobile")) LongLink.push(str(o, "driverMobile"), 8, o);
        dispatch();
        return ok("订单已取消", o);
    }

    /** each waiting request goes to the first listening, connected, free driver in its city */
    static void dispatch() {
        for (JsonObject o : orders) {
            if (status(o) != 1) continue;
            for (JsonObject d : drivers) {
                String phone = str(d, "DriverPhone");
                if (d.has("listening") && d.get("listening").getAsBoolean() && str(d, "city").equals(str(o, "cityCode"))
                        && LongLink.online(phone) && activeOrder(phone) == null) {
                    o.addProperty("driverMobile", phone);
                    o.addProperty("orderStatus", 2);
                    LongLink.push(phone, 5, o);
                    System.out.println("[dispatch] " + str(o, "orderId") + " -> " + phone);
                    break;
                }
            }
        }
    }

    // ---------------------------------------------------------------- files and pages

    /** a plain coloured picture per phone number */
    static byte[] avatar(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** the update's file: a package holding the update's description */
    static byte[] apk() {
        JsonObject update = seed.getAsJsonObject("update");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write((str(update, "versionName") + " (" + str(update, "versionCode") + ")\n" + str(update, "description")).getBytes(UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    static Res page(Req r) {
        JsonObject fare = seed.getAsJsonObject("fare");
        String title, body;
        switch (r.path) {
            case "resource/yc/yc_agreement.html":
                title = "用户服务协议";
                body = "<p>一、司机注册并登录本平台后，可在所在城市接收乘客的网约车订单。</p>"
                        + "<p>二、司机应保证所填写的身份、驾驶证及车辆信息真实有效，并按平台规则提供服务。</p>"
                        + "<p>三、行程费用由乘客支付，扣除平台服务费后计入司机钱包，司机可申请提现。</p>"
                        + "<p>四、平台依法保护司机与乘客的个人信息，通话使用中间号。</p>";
                break;
            case "resource/billing_rules/net_car.html":
                title = "计费规则";
                body = "<p>城市编码：" + (r.s("address").isEmpty() ? "全部城市" : r.s("address")) + "</p>"
                        + "<p>起步价：" + num(fare, "base") + " 元</p><p>里程费：" + num(fare, "perKm") + " 元/公里</p>"
                        + "<p>里程按实际行驶里程与起终点直线距离中较长者计算。</p>";
                break;
            case "resource/driver_recruitment/index.html":
                title = "司机招募";
                body = "<p>有车的司机：提交身份证、驾驶证、行驶证及车辆照片，审核通过后即可注册接单。</p>"
                        + "<p>无车的司机：提交身份证和驾驶证，平台为您匹配合作车辆。</p>"
                        + "<p>审核结果将以短信通知您。</p>";
                break;
            case "resource/zrr/tixianguize.html":
                title = "提现规则";
                body = "<p>1. 提现金额须大于 0 元且不超过钱包余额。</p>"
                        + "<p>2. 支持提现到支付宝（手机号或邮箱账号）和已绑定的微信。</p>"
                        + "<p>3. 提现申请提交后进入处理中，到账后显示到账时间；失败的提现金额退回钱包。</p>";
                break;
            default:
                return new Res(404, "text/plain; charset=utf-8", ("没有这个页面：/" + r.path).getBytes(UTF_8));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }
}
