// Stand-in for the maker's backend (not the real service): sign-in, device activation and binding,
// store setup, the IoT device registry and push queues, printers and log upload.
package standin;

import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.utils.DESUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public final class AccountRoutes {
    private final BackendServer server;
    /** Accounts with the password kept as the client encodes it (DES with the app's key). */
    private final JsonArray users = new JsonArray();
    /** randomOnlyNum -> device id, made by the admin side (/__admin/bind). */
    private final Map<String, String> bindings = new HashMap<>();
    /** deviceName -> {deviceSecret, iotId, storeId, queue[]} of registered IoT devices. */
    private final Map<String, JsonObject> iot = new LinkedHashMap<>();
    /** storeId -> last uploadDeviceInfo report. */
    private final Map<String, JsonObject> deviceReports = new HashMap<>();
    /** randomString issued by confirmPushLog -> DeviceId. */
    private final Map<String, String> logTickets = new HashMap<>();
    /** DeviceId -> day (yyyyMMdd) of its last log upload. */
    private final Map<String, String> logDays = new HashMap<>();
    /** Uploaded log files, kept in a temp dir. */
    public final List<File> logFiles = new ArrayList<>();
    private File logDir;

    AccountRoutes(BackendServer server) {
        this.server = server;
        for (JsonElement e : BackendServer.arr(server.seed, "users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("password", encode(u.remove("password").getAsString()));
            users.add(u);
        }
        server.routeOpen("/chagoi-auth-service/oauth/token", this::signIn);
        server.route("/chagoi-bar-order/v1/device/findDeviceUserInfo", this::userInfo);
        server.route("/chagoi-bar-device/device.reqActive", this::reqActive);
        server.route("/chagoi-bar-device/device.sureActive", this::sureActive);
        server.route("/chagoi-bar-order/v1/device/sendBindCashiercyc", this::bindPoll);
        server.route("/__admin/bind", this::adminBind);
        server.route("/chagoi-authority-service/menu/cashier/routers",
                call -> BackendServer.arr(server.seed, "menu"));
        server.route("/chagoi-bar-order/v1/store/info", call -> server.seed.get("storeInfo"));
        server.route("/chagoi-bar-order/v1/unit/findUnComplete", call -> BackendServer.arr(server.seed, "units"));
        server.route("/chagoi-bar-order/v1/device/uploadDeviceInfo", call -> {
            deviceReports.put(call.session.storeId, call.data());
            return null;
        });
        server.route("/chagoi-bar-order/v1/iotDevice/registerDevice", this::registerDevice);
        server.route("/__iot/poll", this::poll);
        server.route("/__iot/push", call -> {
            queuePush(BackendServer.num(call.body, "type", 0), BackendServer.str(call.body, "content"));
            return iot.size();
        });
        server.route("/chagoi-bar-user/account.changepwd", this::changePwd);
        server.route("/chagoi-bar-order/v1/device/printList", call -> printers());
        server.route("/chagoi-bar-device/device.confirmPushLog", this::confirmPushLog);
        server.route("/chagoi-bar-device/device.pushLog", this::pushLog);
    }

    private static String encode(String password) {
        return DESUtil.des(password, HttpHelper.SING_KEY, Cipher.ENCRYPT_MODE);
    }

    private Object signIn(Call call) {
        JsonObject user = BackendServer.find(users, "userName", BackendServer.str(call.body, "username"));
        String password = BackendServer.str(call.body, "password");
        if (user == null || password == null || !password.equals(BackendServer.str(user, "password"))) {
            throw new Refusal("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, new Call.Session(token, BackendServer.str(user, "id"),
                BackendServer.str(user, "storeId"), BackendServer.str(user, "userName"),
                BackendServer.str(user, "nickName")));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("nickName", BackendServer.str(user, "nickName"));
        return data;
    }

    private JsonObject store(String storeId) {
        JsonObject store = server.seed.getAsJsonObject("store");
        if (!storeId.equals(BackendServer.str(store, "id"))) {
            throw new Refusal("门店不存在");
        }
        return store;
    }

    private Object userInfo(Call call) {
        JsonObject user = BackendServer.find(users, "id", call.session.userId);
        JsonObject u = new JsonObject();
        u.addProperty("id", call.session.userId);
        u.addProperty("userName", call.session.userName);
        u.addProperty("nickName", BackendServer.str(user, "nickName"));
        JsonObject data = new JsonObject();
        data.add("user", u);
        data.add("tenant", server.seed.get("tenant"));
        data.add("storeBean", store(call.session.storeId));
        return data;
    }

    /** The device of an activation code in the signed-in user's store. */
    private JsonObject deviceOfCode(Call call) {
        String cdKey = BackendServer.str(call.data(), "CdKey");
        JsonObject device = BackendServer.find(BackendServer.arr(server.seed, "devices"), "cdKey", cdKey);
        if (device == null || !call.session.storeId.equals(BackendServer.str(device, "storeId"))) {
            throw new Refusal("激活码无效");
        }
        if (BackendServer.bool(device, "actived")) {
            throw new Refusal("激活码已被使用");
        }
        return device;
    }

    private Object reqActive(Call call) {
        JsonObject data = new JsonObject();
        data.add("device", deviceOfCode(call));
        data.add("store", store(call.session.storeId));
        data.add("tenant", server.seed.get("tenant"));
        return data;
    }

    private Object sureActive(Call call) {
        JsonObject device = deviceOfCode(call);
        device.addProperty("actived", true);
        return "激活成功：" + BackendServer.str(device, "deviceName");
    }

    private Object adminBind(Call call) {
        String random = BackendServer.str(call.body, "randomOnlyNum");
        String deviceId = BackendServer.str(call.body, "deviceId");
        JsonObject device = null;
        for (JsonElement e : BackendServer.arr(server.seed, "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (deviceId == null ? BackendServer.num(d, "deviceType", 0) == 2 : deviceId.equals(BackendServer.str(d, "id"))) {
                device = d;
                break;
            }
        }
        if (random == null || random.isEmpty() || device == null) {
            throw new Refusal("randomOnlyNum 或设备无效");
        }
        device.addProperty("actived", true);
        bindings.put(random, BackendServer.str(device, "id"));
        return device;
    }

    private Object bindPoll(Call call) {
        String deviceId = bindings.get(BackendServer.str(call.body, "randomOnlyNum"));
        JsonObject data = new JsonObject();
        if (deviceId != null) {
            JsonObject device = BackendServer.find(BackendServer.arr(server.seed, "devices"), "id", deviceId);
            if (!call.session.storeId.equals(BackendServer.str(device, "storeId"))) {
                throw new Refusal("设备不属于本店");
            }
            data.add("info", device);
        }
        return data;
    }

    private Object registerDevice(Call call) {
        String deviceId = BackendServer.str(call.data(), "deviceId");
        JsonObject device = BackendServer.find(BackendServer.arr(server.seed, "devices"), "id", deviceId);
        if (device == null || !call.session.storeId.equals(BackendServer.str(device, "storeId"))
                || !BackendServer.bool(device, "actived")) {
            throw new Refusal("设备未激活");
        }
        JsonObject reg = iot.get(deviceId);
        if (reg == null) {
            reg = new JsonObject();
            reg.addProperty("deviceSecret", UUID.randomUUID().toString().replace("-", ""));
            reg.addProperty("iotId", UUID.randomUUID().toString());
            reg.addProperty("storeId", call.session.storeId);
            reg.add("queue", new JsonArray());
            iot.put(deviceId, reg);
        }
        JsonObject data = new JsonObject();
        data.addProperty("productKey", BackendServer.str(server.seed, "iotProductKey"));
        data.addProperty("deviceName", deviceId);
        data.addProperty("deviceSecret", BackendServer.str(reg, "deviceSecret"));
        data.addProperty("iotId", BackendServer.str(reg, "iotId"));
        return data;
    }

    /** Adds a push {type, content} to the queue of every registered device. */
    public void queuePush(int type, String content) {
        for (JsonObject reg : iot.values()) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", type);
            msg.addProperty("content", content);
            reg.getAsJsonArray("queue").add(msg);
        }
    }

    private Object poll(Call call) {
        JsonObject reg = iot.get(BackendServer.str(call.body, "deviceName"));
        if (reg == null || !BackendServer.str(reg, "deviceSecret").equals(BackendServer.str(call.body, "deviceSecret"))) {
            throw new Refusal(403, "设备认证失败");
        }
        JsonArray pending = reg.getAsJsonArray("queue");
        reg.add("queue", new JsonArray());
        return pending;
    }

    private Object changePwd(Call call) {
        JsonObject data = call.data();
        JsonObject user = BackendServer.find(users, "id", call.session.userId);
        if (!call.session.userId.equals(BackendServer.str(data, "UserId"))) {
            throw new Refusal("只能修改本人密码");
        }
        String newPwd = BackendServer.str(data, "NewPwd");
        if (!BackendServer.str(user, "password").equals(BackendServer.str(data, "OldPwd"))) {
            throw new Refusal("原密码错误");
        }
        if (newPwd == null || newPwd.isEmpty() || newPwd.equals(encode(""))) {
            throw new Refusal("新密码不能为空");
        }
        user.addProperty("password", newPwd);
        return null;
    }

    /** The store's printers as device objects (properties a JSON string pointing at NetPrinter). */
    public JsonArray printers() {
        return BackendServer.arr(server.seed, "printers");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
    }

    /** Asks a device for its logs once a day; the ticket it gets is checked on upload. */
    private Object confirmPushLog(Call call) {
        String deviceId = BackendServer.str(call.data(), "DeviceId");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        logTickets.put(ticket, deviceId);
        JsonObject whole = new JsonObject();
        whole.addProperty("responseCode", 200);
        whole.addProperty("message", "操作成功");
        whole.addProperty("data", deviceId != null && !today().equals(logDays.get(deviceId)));
        whole.addProperty("apiVersion", "v1");
        whole.addProperty("sign", "");
        whole.addProperty("signType", "MD5");
        whole.addProperty("randomString", ticket);
        return new Call.Raw(whole);
    }

    private Object pushLog(Call call) throws IOException {
        String deviceId = logTickets.remove(BackendServer.str(call.body, "randomString"));
        String data = BackendServer.str(call.body, "data");
        if (deviceId == null || data == null
                || !deviceId.equals(BackendServer.str(JsonParser.parseString(data).getAsJsonObject(), "DeviceId"))) {
            throw new Refusal(403, "上传凭证无效");
        }
        if (logDir == null) {
            logDir = Files.createTempDirectory("standin-logs").toFile();
        }
        File dir = new File(logDir, deviceId.replaceAll("[^A-Za-z0-9_-]", "_"));
        dir.mkdirs();
        for (File f : call.files) {
            File kept = new File(dir, f.getName());
            Files.move(f.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            logFiles.add(kept);
        }
        logDays.put(deviceId, today());
        return call.files.size();
    }
}
