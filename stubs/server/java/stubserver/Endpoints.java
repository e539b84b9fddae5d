/*
 * Part of the stand-in for the app's own server (which can't be had here): see StubServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Request;

/**
 * The stand-in's endpoints and everything they store: accounts, tokens, SMS codes, device trials,
 * orders and reminder events. Not thread-safe: StubServer calls it under its own lock. JSON names
 * are those of the app's beans (UserInfoBean, ProbationBean, RemindEventBean, ...).
 */
final class Endpoints {

    static final int SUCCESS = 1;
    static final int TOKEN_INVALID = 2;
    static final int FAILED = 400;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int SMS_MAX_FAILURES = 5;
    private static final int MAX_PAGE_SIZE = 100;
    private static final String ORDER_UNPAID = "unpaid";

    private final StubData data;
    private final SecureRandom random = new SecureRandom();
    private long clockOffset;

    private long nextUserId = 10001;
    private long nextOrderNo = 1;
    private final Map<String, User> users = new LinkedHashMap<>();
    /** access token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> the code that may still be used */
    private final Map<String, SmsTicket> smsTickets = new HashMap<>();
    /** phone -> the last code sent, kept after use, as the phone's inbox would */
    private final Map<String, String> smsOutbox = new HashMap<>();
    /** device id -> start of its trial */
    private final Map<String, Long> trialStarts = new HashMap<>();
    /** phone -> invite code of whoever invited it, until that phone first logs in */
    private final Map<String, String> pendingInvites = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** user id -> its reminder events */
    private final Map<String, List<RemindEvent>> events = new HashMap<>();

    Endpoints(StubData data) {
        this.data = data;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    void advanceClock(long millis) {
        clockOffset += millis;
    }

    String lastSmsCode(String phone) {
        return smsOutbox.get(phone);
    }

    // ------------------------------------------------------------------------------------------
    // SMS and sign-in

    /**
     * sendSMS(telephone, user_imei): issues a 6-digit code for the phone and answers the code's
     * id (serial_number). A new code replaces the phone's earlier one.
     */
    JsonElement sendSms(Request r) throws ApiException {
        String phone = checkPhone(r.param("telephone"));
        String code = String.format("%06d", random.nextInt(1000000));
        String serial = randomHex(16);
        smsTickets.put(phone, new SmsTicket(serial, code, now()));
        smsOutbox.put(phone, code);
        StubServer.log("SMS to " + phone + ": 【打卡提醒】验证码 " + code + "，"
                + smsValidMinutes() + "分钟内有效 (id " + serial + ")");
        return new JsonPrimitive(serial);
    }

    /**
     * checkRegister(phone): whether an account has this phone number.
     */
    JsonElement checkRegister(Request r) throws ApiException {
        return new JsonPrimitive(userByPhone(r.required("phone")) != null);
    }

    /**
     * signInsendSMS(telephone, auth_code = typed code, serial_number = code id, user_imei, cid):
     * checks the code and answers a new access token. The account is created at its first login.
     */
    JsonElement signInBySms(Request r) throws ApiException {
        String phone = checkPhone(r.param("telephone"));
        useSmsCode(phone, r.param("serial_number"), r.param("auth_code"));
        User user = userByPhone(phone);
        if (user == null) {
            user = createUser(phone, r.param("user_imei"));
        }
        return new JsonPrimitive(issueToken(user));
    }

    /**
     * signInPhone(telephone, users_pass, user_imei, cid): password login. No endpoint sets a
     * password, so no account has one and this login is refused; accounts sign in by SMS code.
     */
    JsonElement signInByPassword(Request r) throws ApiException {
        if (userByPhone(r.param("telephone")) == null) {
            throw new ApiException(FAILED, "手机号或密码错误");
        }
        throw new ApiException(FAILED, "该账号未设置密码，请使用验证码登录");
    }

    /**
     * youmengAuthLogin(openid = WeChat uid, qqid = QQ uid, nickname, user_imei): signs in the
     * account that bound this WeChat or QQ id. No account is made up for an id that none bound.
     */
    JsonElement signInByThirdParty(Request r) throws ApiException {
        String openid = r.param("openid");
        String qqid = r.param("qqid");
        User user;
        if (!openid.isEmpty()) {
            user = userByOpenid(openid);
        } else if (!qqid.isEmpty()) {
            user = userByQqid(qqid);
        } else {
            throw new ApiException(FAILED, "授权信息为空");
        }
        if (user == null) {
            throw new ApiException(FAILED, (openid.isEmpty() ? "该QQ" : "该微信")
                    + "未绑定账号，请先用手机号登录，再在账号管理中绑定");
        }
        return new JsonPrimitive(issueToken(user));
    }

    // ------------------------------------------------------------------------------------------
    // Account (userAPI/*, with access_token)

    JsonElement userInfo(Request r) throws ApiException {
        return userJson(requireUser(r));
    }

    /**
     * changuserParameter: the fields to change; users_name (the nickname) is the one supported.
     */
    JsonElement changeUserParameter(Request r) throws ApiException {
        User user = requireUser(r);
        if (!r.form.containsKey("users_name")) {
            throw new ApiException(FAILED, "没有要修改的信息");
        }
        String name = r.param("users_name");
        if (name.isEmpty()) {
            throw new ApiException(FAILED, "昵称不能为空");
        }
        if (name.codePointCount(0, name.length()) > 20) {
            throw new ApiException(FAILED, "昵称不能超过20个字");
        }
        user.name = name;
        return null;
    }

    /**
     * signoutPhone: the token stops working; the account's other tokens stay valid.
     */
    JsonElement signOut(Request r) throws ApiException {
        requireUser(r);
        tokens.remove(r.token);
        return null;
    }

    /**
     * dellUser: deletes the account with its tokens, orders and reminder events.
     */
    JsonElement deleteUser(Request r) throws ApiException {
        User user = requireUser(r);
        users.remove(user.id);
        tokens.values().removeIf(user.id::equals);
        events.remove(user.id);
        for (Iterator<Order> it = orders.iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(user.id)) {
                it.remove();
            }
        }
        return null;
    }

    /**
     * BindTelephone(telephone, serial_number = code id, auth_code = typed code): gives the account
     * this phone number once the code checks out. A number already used by another account is
     * refused.
     */
    JsonElement bindTelephone(Request r) throws ApiException {
        User user = requireUser(r);
        String phone = checkPhone(r.param("telephone"));
        User owner = userByPhone(phone);
        if (owner != null && owner != user) {
            throw new ApiException(FAILED, "该手机号已被注册，无法绑定");
        }
        useSmsCode(phone, r.param("serial_number"), r.param("auth_code"));
        user.telephone = phone;
        return new JsonPrimitive(true);
    }

    /**
     * youmengAuthBinding(openid = WeChat uid or "", qqid = QQ uid or "", nickname): binds the one
     * that is given and answers it; an id bound to another account is refused.
     */
    JsonElement bindThirdParty(Request r) throws ApiException {
        User user = requireUser(r);
        String openid = r.param("openid");
        String qqid = r.param("qqid");
        if (!openid.isEmpty()) {
            User owner = userByOpenid(openid);
            if (owner != null && owner != user) {
                throw new ApiException(FAILED, "该微信已绑定其他账号");
            }
            user.openid = openid;
            return new JsonPrimitive(openid);
        }
        if (!qqid.isEmpty()) {
            User owner = userByQqid(qqid);
            if (owner != null && owner != user) {
                throw new ApiException(FAILED, "该QQ已绑定其他账号");
            }
            user.qqid = qqid;
            return new JsonPrimitive(qqid);
        }
        throw new ApiException(FAILED, "授权信息为空");
    }

    JsonElement unbindQq(Request r) throws ApiException {
        requireUser(r).qqid = null;
        return null;
    }

    JsonElement unbindWeixin(Request r) throws ApiException {
        requireUser(r).openid = null;
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Invitations

    /**
     * getInviterUserInfo(pageNo from 1, pageSize): the accounts whose inviter is this account's
     * invite code, newest first, as InviterBean.
     */
    JsonElement invitedUsers(Request r) throws ApiException {
        User user = requireUser(r);
        List<User> invited = new ArrayList<>();
        for (User u : users.values()) {
            if (user.inviteCode.equals(u.inviter)) {
                invited.add(u);
            }
        }
        Collections.reverse(invited); // users is in registration order
        int size = pageSize(r.longParam("pageSize", 20));
        int pageNo = (int) Math.max(1, Math.min(Integer.MAX_VALUE, r.longParam("pageNo", 1)));
        JsonArray records = new JsonArray();
        long from = (long) (pageNo - 1) * size;
        for (long i = from; i < invited.size() && i < from + size; i++) {
            records.add(userJson(invited.get((int) i)));
        }
        return page(records, invited.size(), size, pageNo);
    }

    /**
     * getInviterURL: this account's invite link, from the data file's inviteUrl.
     */
    JsonElement inviteUrl(Request r) throws ApiException {
        return new JsonPrimitive(inviteUrlOf(requireUser(r)));
    }

    /**
     * getProductInviter(Inviter = an invite code): the discounts a purchase gets through that
     * code; none when the code is unknown or the buyer's own.
     */
    JsonElement inviterDeducts(Request r) throws ApiException {
        User user = requireUser(r);
        User inviter = userByInviteCode(r.param("Inviter"));
        if (inviter == null || inviter == user) {
            return new JsonArray();
        }
        return data.array("inviterDeducts");
    }

    /**
     * The page an invite link opens. GET shows a form for the friend's phone number; POST with
     * telephone records the invitation, which takes effect when that number first logs in.
     * Null when the code belongs to no account.
     */
    String invitePage(String code, Request r) {
        User inviter = userByInviteCode(code);
        if (inviter == null) {
            return null;
        }
        String title = "邀请你使用打卡提醒";
        String who = StubServer.escapeHtml(inviter.name);
        if ("POST".equals(r.method)) {
            String phone = r.param("telephone");
            String msg;
            if (!PHONE.matcher(phone).matches()) {
                msg = "手机号码格式不正确";
            } else if (userByPhone(phone) != null) {
                msg = "该手机号已注册";
            } else {
                pendingInvites.put(phone, inviter.inviteCode);
                msg = "已接受邀请，请用该手机号登录打卡提醒";
            }
            return StubServer.page(title, "<p>" + StubServer.escapeHtml(msg) + "</p>");
        }
        return StubServer.page(title, "<p>" + who + " 邀请你使用打卡提醒。</p>"
                + "<form method=\"post\"><input name=\"telephone\" placeholder=\"手机号\">"
                + "<button type=\"submit\">接受邀请</button></form>");
    }

    // ------------------------------------------------------------------------------------------
    // Orders: made for real products, never paid

    JsonElement orderAlipay(Request r) throws ApiException {
        Order order = createOrder(requireUser(r), r, "alipay");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", data.string("alipayAppId", ""));
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", order.outTradeNo);
        biz.addProperty("total_amount", order.amount.toPlainString());
        biz.addProperty("subject", order.productName);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", format(order.created));
        params.put("version", "1.0");
        String unsigned = join(params, false);
        // A digest stands in for the RSA signature that only a real merchant key could make.
        params.put("sign", Base64.getEncoder().encodeToString(digest("SHA-256", unsigned)));
        JsonObject bean = new JsonObject();
        bean.addProperty("signature", join(params, true));
        return bean;
    }

    JsonElement orderWeixin(Request r) throws ApiException {
        Order order = createOrder(requireUser(r), r, "wxpay");
        Map<String, String> params = new TreeMap<>();
        params.put("appid", data.string("wxAppId", ""));
        params.put("partnerid", data.string("wxPartnerId", ""));
        params.put("prepayid", "wx" + order.outTradeNo);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", randomHex(16));
        params.put("timestamp", String.valueOf(order.created / 1000));
        String sign = toHex(digest("MD5", join(params, false))).toUpperCase();
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", params.get("appid"));
        pay.addProperty("partnerid", params.get("partnerid"));
        pay.addProperty("prepayid", params.get("prepayid"));
        pay.addProperty("package_tmp", params.get("package"));
        pay.addProperty("noncestr", params.get("noncestr"));
        pay.addProperty("timestamp", params.get("timestamp"));
        pay.addProperty("sign", sign);
        JsonObject bean = new JsonObject();
        bean.add("signaturewx", pay);
        return bean;
    }

    /**
     * appPayback: the state of the account's latest Alipay order. No payment ever reaches this
     * stand-in, so the answer is "unpaid" and membership does not start.
     */
    JsonElement confirmAlipay(Request r) throws ApiException {
        return new JsonPrimitive(latestOrder(requireUser(r), "alipay").state);
    }

    JsonElement confirmWeixin(Request r) throws ApiException {
        return new JsonPrimitive(latestOrder(requireUser(r), "wxpay").state);
    }

    private Order createOrder(User user, Request r, String channel) throws ApiException {
        JsonObject product = data.product(r.param("product_id"));
        if (product == null) {
            throw new ApiException(FAILED, "商品不存在");
        }
        BigDecimal amount = product.get("price").getAsBigDecimal()
                .subtract(product.get("discount").getAsBigDecimal());
        User inviter = userByInviteCode(r.param("inviteCode"));
        JsonArray deducts = data.array("inviterDeducts");
        if (inviter != null && inviter != user && deducts.size() > 0) {
            amount = amount.subtract(deduct(deducts.get(0).getAsJsonObject(), amount));
        }
        amount = amount.setScale(2, RoundingMode.DOWN).max(new BigDecimal("0.01"));
        Order order = new Order();
        order.created = now();
        order.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.created))
                + String.format("%06d", nextOrderNo++);
        order.userId = user.id;
        order.channel = channel;
        order.productName = product.get("productName").getAsString();
        order.amount = amount;
        order.state = ORDER_UNPAID;
        orders.add(order);
        StubServer.log("order " + order.outTradeNo + " (" + channel + "): " + order.productName
                + " " + amount.toPlainString() + " for user " + user.id);
        return order;
    }

    /**
     * The amount a discount of DeductBean's shape takes off price: a rate (discountType 1, capped
     * by maxDeduct when set) or a fixed sum (discountType 2) that is below the price.
     */
    private static BigDecimal deduct(JsonObject d, BigDecimal price) {
        int type = d.has("discountType") ? d.get("discountType").getAsInt() : 0;
        if (type == 1) {
            BigDecimal off = price.multiply(d.get("discount").getAsBigDecimal());
            if (d.has("maxDeduct")) {
                try {
                    off = off.min(new BigDecimal(d.get("maxDeduct").getAsString()));
                } catch (NumberFormatException ignored) {
                    // No usable cap.
                }
            }
            return off;
        }
        if (type == 2) {
            BigDecimal fixed = d.get("fixdDiscount").getAsBigDecimal();
            return fixed.compareTo(price) < 0 ? fixed : BigDecimal.ZERO;
        }
        return BigDecimal.ZERO;
    }

    private Order latestOrder(User user, String channel) throws ApiException {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId.equals(user.id) && o.channel.equals(channel)) {
                return o;
            }
        }
        throw new ApiException(FAILED, "没有待确认的订单");
    }

    // ------------------------------------------------------------------------------------------
    // Reminder events

    /**
     * insertRemindEvent(id, title, content, triggerTime): stores a fired reminder. A second upload
     * with the same id replaces the first.
     */
    JsonElement insertRemindEvent(Request r) throws ApiException {
        User user = requireUser(r);
        RemindEvent e = new RemindEvent();
        e.id = r.required("id");
        e.title = r.param("title");
        e.content = r.param("content");
        e.triggerTime = r.longParam("triggerTime", -1);
        if (e.triggerTime < 0) {
            throw new ApiException(FAILED, "缺少参数 triggerTime");
        }
        List<RemindEvent> list = events.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            events.put(user.id, list);
        }
        for (Iterator<RemindEvent> it = list.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(e.id)) {
                it.remove();
            }
        }
        list.add(e);
        return null;
    }

    /**
     * getRemindEvent(start_time, pageSize): the account's events newest first, as BaseListBean's
     * data. start_time 0 gives the first page; otherwise the page holds the events whose
     * triggerTime is below start_time (the last one of the page before).
     */
    JsonElement remindEvents(Request r) throws ApiException {
        User user = requireUser(r);
        long start = r.longParam("start_time", 0);
        int size = pageSize(r.longParam("pageSize", 20));
        List<RemindEvent> all = new ArrayList<>();
        if (events.containsKey(user.id)) {
            all.addAll(events.get(user.id));
        }
        Collections.sort(all, new Comparator<RemindEvent>() {
            @Override
            public int compare(RemindEvent a, RemindEvent b) {
                int c = Long.compare(b.triggerTime, a.triggerTime);
                return c != 0 ? c : b.id.compareTo(a.id);
            }
        });
        int skipped = 0;
        JsonArray records = new JsonArray();
        for (RemindEvent e : all) {
            if (start > 0 && e.triggerTime >= start) {
                skipped++;
            } else if (records.size() < size) {
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                o.addProperty("title", e.title);
                o.addProperty("content", e.content);
                o.addProperty("triggerTime", e.triggerTime);
                records.add(o);
            }
        }
        return page(records, all.size(), size, skipped / size + 1);
    }

    // ------------------------------------------------------------------------------------------
    // Configuration and device trial (no token)

    JsonElement applicationConfig(Request r) {
        return data.object("appConfiguration");
    }

    JsonElement shareConfig(Request r) {
        return data.object("shareConfig");
    }

    JsonElement productInfo(Request r) {
        return data.array("products");
    }

    /**
     * getVersionControl(versionType): the newest version of that kind, as UpgradeConfig.
     */
    JsonElement versionControl(Request r) throws ApiException {
        JsonObject versions = data.object("versions");
        String type = r.param("versionType");
        if (!versions.has(type)) {
            throw new ApiException(FAILED, "没有该类型的版本信息");
        }
        return versions.get(type);
    }

    /**
     * phoneDescription(device = brand, sytemversion = SDK level): the address of the stability
     * guide page for that brand and system version, "" when the data file has none.
     */
    JsonElement phoneDescription(Request r) throws ApiException {
        String brand = r.param("device").toLowerCase();
        long sdk = r.longParam("sytemversion", 0);
        for (JsonElement e : data.array("phoneGuides")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("brand").getAsString().equalsIgnoreCase(brand)
                    && sdk >= g.get("minSdk").getAsLong() && sdk <= g.get("maxSdk").getAsLong()) {
                return g.get("url");
            }
        }
        return new JsonPrimitive("");
    }

    /**
     * probation(user_imei): the device's trial, as ProbationBean. It starts at the device's first
     * request and lasts the data file's probationDays; asking again never renews it.
     */
    JsonElement probation(Request r) throws ApiException {
        String device = r.required("user_imei");
        Long start = trialStarts.get(device);
        if (start == null) {
            start = now();
            trialStarts.put(device, start);
        }
        long end = start + (long) (data.number("probationDays", 3) * DAY_MS);
        JsonObject bean = new JsonObject();
        bean.addProperty("endTime", format(end));
        bean.addProperty("isProbation", now() < end);
        return bean;
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private User requireUser(Request r) throws ApiException {
        String userId = r.token == null ? null : tokens.get(r.token);
        User user = userId == null ? null : users.get(userId);
        if (user == null) {
            throw new ApiException(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }

    private User createUser(String phone, String device) {
        User user = new User();
        long n = nextUserId++;
        user.id = String.valueOf(n);
        user.telephone = phone;
        user.name = data.string("newUserNamePrefix", "") + phone.substring(phone.length() - 4);
        user.registerTime = now();
        user.device = device;
        // Distinct for distinct ids: a linear map into 6 base-36 digits.
        user.inviteCode = Long.toString(60466176L + n * 7919L, 36).toUpperCase();
        user.commissionRate = data.number("commissionRate", 0);
        user.inviter = pendingInvites.remove(phone);
        users.put(user.id, user);
        StubServer.log("new user " + user.id + " (" + phone + ")"
                + (user.inviter == null ? "" : ", invited by " + user.inviter));
        return user;
    }

    private String issueToken(User user) {
        String token = randomHex(24);
        tokens.put(token, user.id);
        return token;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("usersName", u.name);
        o.addProperty("telephone", u.telephone);
        o.addProperty("registerTime", format(u.registerTime));
        o.addProperty("userImei", u.device);
        o.add("userAlipayId", null);
        o.add("userAlipayName", null);
        o.addProperty("commissionRate", u.commissionRate);
        o.addProperty("inviter", u.inviter);
        o.addProperty("inviteCode", u.inviteCode);
        // No payment ever reaches this stand-in, so no account is a member.
        o.addProperty("isVip", 0);
        o.addProperty("vipEndTime", "");
        o.addProperty("openid", u.openid);
        o.addProperty("qqid", u.qqid);
        return o;
    }

    private String inviteUrlOf(User user) {
        return data.string("inviteUrl", "").replace("{inviteCode}", user.inviteCode);
    }

    private String checkPhone(String phone) throws ApiException {
        if (!PHONE.matcher(phone).matches()) {
            throw new ApiException(FAILED, "手机号码格式不正确");
        }
        return phone;
    }

    /**
     * Checks a code the phone received and uses it up. Too many wrong tries void it.
     */
    private void useSmsCode(String phone, String serial, String code) throws ApiException {
        SmsTicket ticket = smsTickets.get(phone);
        if (ticket == null || !ticket.serial.equals(serial)) {
            throw new ApiException(FAILED, "请先获取验证码");
        }
        if (now() - ticket.issued > smsValidMinutes() * 60_000L) {
            smsTickets.remove(phone);
            throw new ApiException(FAILED, "验证码已过期，请重新获取");
        }
        if (!ticket.code.equals(code)) {
            if (++ticket.failures >= SMS_MAX_FAILURES) {
                smsTickets.remove(phone);
                throw new ApiException(FAILED, "验证码错误次数过多，请重新获取");
            }
            throw new ApiException(FAILED, "验证码错误");
        }
        smsTickets.remove(phone);
    }

    private long smsValidMinutes() {
        return (long) data.number("smsCodeValidMinutes", 5);
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.telephone)) {
                return u;
            }
        }
        return null;
    }

    private User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private User userByQqid(String qqid) {
        for (User u : users.values()) {
            if (qqid.equals(u.qqid)) {
                return u;
            }
        }
        return null;
    }

    private User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    private static int pageSize(long requested) {
        return (int) Math.max(1, Math.min(MAX_PAGE_SIZE, requested));
    }

    /**
     * A page in the shape of BaseListBean.ListBean.
     */
    private static JsonObject page(JsonArray records, int total, int size, int current) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("size", size);
        o.addProperty("current", current);
        o.addProperty("searchCount", true);
        o.addProperty("pages", (total + size - 1) / size);
        o.add("records", records);
        return o;
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=');
            sb.append(encode ? urlEncode(e.getValue()) : e.getValue());
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------

    private static final class User {
        String id;
        String name;
        String telephone;
        long registerTime;
        String device;
        String inviteCode;
        String inviter;
        double commissionRate;
        String openid;
        String qqid;
    }

    private static final class SmsTicket {
        final String serial;
        final String code;
        final long issued;
        int failures;

        SmsTicket(String serial, String code, long issued) {
            this.serial = serial;
            this.code = code;
            this.issued = issued;
        }
    }

    private static final class Order {
        String outTradeNo;
        String userId;
        String channel;
        String productName;
        BigDecimal amount;
        String state;
        long created;
    }

    private static final class RemindEvent {
        String id;
        String title;
        String content;
        long triggerTime;
    }
}
