// Stand-in for the shop's backend server (and the prediction site DanDanActivity reads): the shop's in-memory state and every endpoint the app calls.
package shopserver;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies use the envelope {"code":0,"message":"成功","data":...}; a failure has a non-zero code and the
 * Chinese message the app shows. Fields starting with "_" are internal: ShopServer drops them from replies.
 */
class Shop {
    static final List<String> STATUS = Arrays.asList("SUBMITTED", "PAID", "SHIPPED", "COMPLETED", "BACKING", "CANCELLED");
    static final long[] STATUS_ID = {1, 2000, 3000, 4000, 8000, 9000};
    static final String[] STATUS_TEXT = {"待付款", "待发货", "待收货", "已完成", "退换货中", "已取消"};
    static final long DAY = 24 * 3600 * 1000L;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Customer {
        long id;
        String phone, wxCode, name, inviteCode, loginType, lastSignDay;
        BigDecimal wallet;
        int points;
        final Set<String> tokens = new HashSet<>();
        final List<Long> collect = new ArrayList<>();
        final List<JsonObject> cart = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(),
                offers = new ArrayList<>(), walletLog = new ArrayList<>(), pointLog = new ArrayList<>(),
                invoices = new ArrayList<>(), invoiceLogs = new ArrayList<>(), messages = new ArrayList<>();
    }

    /** The request being answered. */
    static class Req {
        Map<String, List<String>> params;
        String customerId;
        long arg;

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || v.get(0).trim().isEmpty() ? null : v.get(0).trim();
        }

        /** Every value of a list parameter: repeated keys, or "1,2" / "[1, 2]". */
        List<Long> ids(String name) {
            List<Long> out = new ArrayList<>();
            for (String v : params.getOrDefault(name, Collections.emptyList())) {
                for (String s : v.replaceAll("[\\[\\] ]", "").split(",")) {
                    if (!s.isEmpty()) out.add(id(s));
                }
            }
            return out;
        }
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final long startedAt = System.currentTimeMillis();
    private long seq = 100000, customerSeq = 10000, shipDelay;
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>(), products = new LinkedHashMap<>(),
            skus = new HashMap<>(), offerTemplates = new HashMap<>();
    private final Map<Long, List<Long>> children = new HashMap<>(), productCategories = new HashMap<>();
    private final Map<String, JsonObject> codes = new HashMap<>();
    private final Map<Long, Customer> customers = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }
    private JsonObject version;

    Shop(JsonObject data) {
        this.data = data;
        version = data.getAsJsonObject("version");
        shipDelay = lng(data, "shipDelaySeconds") * 1000;
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.put(lng(c, "categoryId"), c);
            if (c.has("parentId")) children.computeIfAbsent(lng(c, "parentId"), k -> new ArrayList<>()).add(lng(c, "categoryId"));
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            loadProduct(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject offer = obj("name", str(o, "name"), "discountType", obj("type", str(o, "type")), "value", dec(o, "value"),
                    "orderMinSubTotal", o.has("orderMinSubTotal") ? money(dec(o, "orderMinSubTotal")) : null,
                    "activeStartDate", startedAt + lng(o, "startDays") * DAY, "activeEndDate", startedAt + lng(o, "endDays") * DAY,
                    "active", !o.has("active") || o.get("active").getAsBoolean());
            offerTemplates.put(lng(o, "offerId"), offer);
        }
        for (JsonElement e : data.getAsJsonArray("codes")) {
            codes.put(str(e.getAsJsonObject(), "code").toUpperCase(Locale.ROOT), e.getAsJsonObject());
        }
    }

    /** Option i of product P has id P*10+i+1, its value j id optionId*100+j+1; SKUs name their values in option order. */
    private void loadProduct(JsonObject s) {
        long pid = lng(s, "productId");
        String name = str(s, "name");
        JsonArray imgs = new JsonArray();
        s.getAsJsonArray("images").forEach(i -> imgs.add(obj("url", i.getAsString())));
        JsonObject cat = categories.get(lng(s, "categoryId"));
        JsonObject p = obj("productId", pid, "name", name, "description", str(s, "description"), "unit", str(s, "unit"),
                "longDescription", str(s, "longDescription"), "productImgs", imgs,
                "defaultCategory", obj("categoryId", lng(cat, "categoryId"), "categoryName", str(cat, "categoryName")));
        JsonArray options = new JsonArray();
        List<Map<String, JsonObject>> valuesByName = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject();
            long oid = pid * 10 + options.size() + 1;
            JsonArray allowed = new JsonArray();
            Map<String, JsonObject> byName = new HashMap<>();
            for (JsonElement v : o.getAsJsonArray("values")) {
                JsonObject value = obj("valueId", oid * 100 + allowed.size() + 1, "productOptionId", oid,
                        "attributeName", str(o, "name"), "attributeValue", v.getAsString());
                allowed.add(value);
                byName.put(v.getAsString(), value);
            }
            valuesByName.add(byName);
            options.add(obj("productOptionId", oid, "attributeName", str(o, "name"), "allowedValues", allowed));
        }
        JsonArray skuList = new JsonArray();
        JsonObject defaultSku = null;
        for (JsonElement e : s.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            JsonArray values = new JsonArray();
            JsonArray names = k.getAsJsonArray("values");
            for (int i = 0; i < names.size(); i++) {
                values.add(valuesByName.get(i).get(names.get(i).getAsString()).deepCopy());
            }
            BigDecimal price = money(dec(k, "price"));
            JsonObject sku = obj("skuId", lng(k, "skuId"), "productId", pid, "productName", name,
                    "onSale", true, "primaryImg", obj("url", k.has("image") ? str(k, "image") : imgs.get(0).getAsJsonObject().get("url")),
                    "productOptionValues", values, "retailPrice", price, "salePrice", price, "stock", num(k, "stock"));
            skus.put(lng(k, "skuId"), sku);
            skuList.add(sku);
            if (defaultSku == null || num(defaultSku, "stock") == 0 && num(sku, "stock") > 0) defaultSku = sku;
        }
        p.add("defaultSku", defaultSku);
        p.add("skus", skuList);
        p.add("productOptions", options);
        products.put(pid, p);
        List<Long> cats = new ArrayList<>(Collections.singletonList(lng(s, "categoryId")));
        if (s.has("categories")) s.getAsJsonArray("categories").forEach(c -> cats.add(c.getAsLong()));
        productCategories.put(pid, cats);
    }

    synchronized void setVersion(String v, String url) {
        version = obj("v", v, "url", url);
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        return obj("code", code, "message", message, "data", data);
    }

    /** Answers one request; route is e.g. "order/cancel/5", whose number becomes q.arg and the key "PUT order/cancel/*". */
    synchronized JsonObject call(String method, String route, Map<String, List<String>> params, String customerId) {
        Req q = new Req();
        q.params = params;
        q.customerId = customerId;
        Matcher m = Pattern.compile("/(-?\\d+)$").matcher(route);
        if (m.find()) q.arg = Long.parseLong(m.group(1));
        try {
            JsonElement out = dispatch(method + " " + m.replaceFirst("/*"), q);
            return envelope(0, "成功", out == null ? null : out.deepCopy());
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    private JsonElement dispatch(String key, Req q) {
        switch (key) {
            case "GET login/ph-code": return smsCode(q);
            case "GET login/ph-login": return phoneLogin(q);
            case "GET login/wx-login": return wxLogin(q);
            case "GET login/user-p": return checkLogin(q);
            case "GET login/version": return version;
            case "GET category/childCategory/*": return categoryChildren(q.arg);
            case "GET category/*": return category(q.arg);
            case "GET products": return productList(q, customerOrNull(q));
            case "GET product/*": return product(q.arg, customerOrNull(q));
        }
        Customer c = me(q);
        switch (key) {
            case "GET product/collect": return collected(c, q);
            case "PUT product/collect": return collect(c, q, true);
            case "DELETE product/collect": return collect(c, q, false);
            case "GET customer/info": return userInfo(c, true);
            case "PUT customer/sign": return signIn(c);
            case "GET customer/recharge": return data.get("recharges");
            case "GET customer/wallet": return page(c.walletLog, q);
            case "GET customer/point": return page(c.pointLog, q);
            case "GET cart": return cart(c);
            case "POST cart": return addToCart(c, q);
            case "PUT cart": return changeCart(c, q);
            case "DELETE cart": return deleteCart(c, q);
            case "GET address": return list(c.addresses);
            case "GET address/default": return defaultAddress(c);
            case "POST address": return saveAddress(c, q, null);
            case "PUT address/*": return saveAddress(c, q, find(c.addresses, "addressId", q.arg, "地址不存在"));
            case "DELETE address/*": return deleteAddress(c, find(c.addresses, "addressId", q.arg, "地址不存在"));
            case "GET order/checkout": return price(c, q);
            case "GET order/offer": return offersForOrder(c, q);
            case "POST order/submit": return submit(c, q);
            case "GET order": return orderList(c, q);
            case "PUT order/cancel/*": return cancel(c, order(c, q.arg));
            case "PUT order/confirm/*": return confirm(c, order(c, q.arg));
            case "PUT order/backing/*": return backing(c, order(c, q.arg));
            case "GET order/*": return order(c, q.arg);
            case "PUT pay/recharge": return recharge(q);
            case "GET pay/*": return gateways(order(c, q.arg));
            case "PUT pay/*": return pay(c, order(c, q.arg), q.p("type"));
            case "GET offer": return customerOffers(c, q);
            case "GET offer/code": return redeem(c, q.p("offerCode"));
            case "GET invoice": return list(c.invoices);
            case "POST invoice": return saveInvoice(c, q, null);
            case "PUT invoice": return saveInvoice(c, q, invoice(c, id(q.p("id"))));
            case "GET invoice/log": return page(c.invoiceLogs, q);
            case "GET invoice/log/*": return find(c.invoiceLogs, "id", q.arg, "发票不存在");
            case "GET invoice/*": return invoice(c, q.arg);
            case "DELETE invoice/*": return remove(c.invoices, invoice(c, q.arg));
            case "GET message/count": return messageCount(c);
            case "GET message": return messages(c, q);
            case "GET message/*": return message(c, q.arg);
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    // ---- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : text(v.toString()));
        }
        return o;
    }

    static JsonPrimitive text(Object v) {
        return new JsonPrimitive(String.valueOf(v));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static boolean is(JsonObject o, String key) {
        return o.get(key).getAsBoolean();
    }

    static BigDecimal dec(JsonObject o, String key) {
        return o.get(key).getAsBigDecimal();
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    static long id(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw fail("参数错误");
        }
    }

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    private long next() {
        return ++seq;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** Page "page" (0-based) of "size" (default 10) items, the last added first. */
    private static JsonArray page(List<JsonObject> items, Req q) {
        int page = q.p("page") == null ? 0 : (int) id(q.p("page")), size = q.p("size") == null ? 10 : (int) id(q.p("size"));
        List<JsonObject> newest = new ArrayList<>(items);
        Collections.reverse(newest);
        return list(newest.subList(Math.min(newest.size(), page * size), Math.min(newest.size(), page * size + size)));
    }

    private static JsonObject find(List<JsonObject> items, String key, long id, String missing) {
        for (JsonObject o : items) {
            if (lng(o, key) == id) return o;
        }
        throw fail(missing);
    }

    private static JsonElement remove(List<JsonObject> items, JsonObject item) {
        items.remove(item);
        return text("删除成功");
    }

    private Customer customerOrNull(Req q) {
        Customer c = null;
        try {
            c = customers.get(Long.parseLong(q.customerId));
        } catch (RuntimeException ignored) {
        }
        if (c != null) tick(c);
        return c;
    }

    private Customer me(Req q) {
        Customer c = customerOrNull(q);
        if (c == null) throw new Fail(401, "请先登录");
        return c;
    }

    private void log(List<JsonObject> history, String description, BigDecimal amount) {
        history.add(obj("description", description, "createdAt", System.currentTimeMillis(), "amount", amount));
    }

    private void points(Customer c, int amount, String description) {
        c.points += amount;
        log(c.pointLog, description, new BigDecimal(amount));
    }

    /** type "1" account, "2" order (id = the order's id, which MessageListActivity opens), "3" system. */
    private void message(Customer c, String type, String title, String alert, String content, JsonObject order) {
        alert = order != null ? "订单" + str(order, "orderNumber") + alert : alert;
        c.messages.add(obj("id", order != null ? lng(order, "orderId") : next(), "title", title, "alert", alert,
                "content", content != null ? content : alert,
                "createdAt", System.currentTimeMillis(), "_type", type, "_read", false));
    }

    // ---- login and customer

    private static String phone(Req q) {
        String phone = q.p("phoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("手机号码格式不正确");
        return phone;
    }

    private JsonElement smsCode(Req q) {
        String phone = phone(q), code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[shop-server] SMS code for " + phone + ": " + code);
        return new JsonPrimitive(60);
    }

    private JsonElement phoneLogin(Req q) {
        String phone = phone(q), code = q.p("verificationCode"), invite = q.p("inviteCode");
        if (code == null) throw fail("请输入验证码");
        if (!code.equals(smsCodes.get(phone))) throw fail("验证码错误");
        Customer c = null, inviter = null;
        for (Customer x : customers.values()) {
            if (phone.equals(x.phone)) c = x;
            if (x.inviteCode.equalsIgnoreCase(String.valueOf(invite))) inviter = x;
        }
        if (c == null) {
            if (invite != null && inviter == null) throw fail("邀请码无效");
            c = newCustomer("手机号", "用户" + phone.substring(7));
            c.phone = phone;
            if (inviter != null) {
                int bonus = num(data, "invitePoints");
                points(inviter, bonus, "邀请好友奖励");
                points(c, bonus, "使用邀请码注册奖励");
                message(inviter, "1", "邀请奖励到账", "好友已使用您的邀请码注册，奖励" + bonus + "积分", null, null);
            }
        }
        smsCodes.remove(phone);
        return userInfo(c, true);
    }

    private JsonElement wxLogin(Req q) {
        String code = q.p("code");
        if (code == null || !code.matches("wx-[0-9a-fA-F]+")) throw fail("微信授权失败");
        for (Customer x : customers.values()) {
            if (code.equals(x.wxCode)) return userInfo(x, true);
        }
        Customer c = newCustomer("微信", "微信用户" + code.substring(Math.max(3, code.length() - 4)));
        c.wxCode = code;
        return userInfo(c, true);
    }

    private JsonElement checkLogin(Req q) {
        q.customerId = q.p("customerId");
        Customer c = customerOrNull(q);
        if (c == null || !c.tokens.contains(q.p("sign") + "|" + q.p("token"))) throw new Fail(401, "登录已过期，请重新登录");
        return userInfo(c, false);
    }

    /** A new customer gets the seed's starting wallet balance, points, offers and messages. */
    private Customer newCustomer(String loginType, String name) {
        JsonObject seed = data.getAsJsonObject("newCustomer");
        Customer c = new Customer();
        c.id = ++customerSeq;
        c.name = name;
        c.loginType = loginType;
        c.inviteCode = "DF" + c.id;
        c.wallet = money(dec(seed, "wallet"));
        log(c.walletLog, "新用户赠送余额", c.wallet);
        points(c, num(seed, "points"), "新用户注册赠送");
        seed.getAsJsonArray("offers").forEach(o -> c.offers.add(obj("id", next(), "uses", false, "_offerId", o.getAsLong())));
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            message(c, str(m, "type"), str(m, "title"), str(m, "alert"), str(m, "content"), null);
        }
        customers.put(c.id, c);
        return c;
    }

    private int count(Customer c, String status) {
        return (int) c.orders.stream().filter(o -> status.equals(str(o, "_status"))).count();
    }

    /**
     * UserInfo; fresh = with a new sign/token pair that login/user-p accepts from then on. deviceInfo is the push
     * alias the shop addresses the customer's device by.
     */
    private JsonObject userInfo(Customer c, boolean fresh) {
        String sign = fresh ? hex(16) : null, token = fresh ? hex(20) : null;
        if (fresh) c.tokens.add(sign + "|" + token);
        BigDecimal spent = BigDecimal.ZERO;
        for (JsonObject o : c.orders) {
            if (o.has("_paidAt") && !"BACKING".equals(str(o, "_status"))) spent = spent.add(dec(o, "total"));
        }
        int level = 0;
        for (JsonElement t : data.getAsJsonArray("levelThresholds")) {
            if (spent.compareTo(t.getAsBigDecimal()) >= 0) level++;
        }
        return obj("customerId", c.id, "name", c.name, "phoneNumber", c.phone, "invitecode", c.inviteCode,
                "loginType", obj("friendlyType", c.loginType), "sign", sign, "token", token, "deviceInfo", "customer_" + c.id,
                "wallet", obj("balance", c.wallet), "point", obj("balance", c.points),
                "offer", c.offers.stream().filter(o -> offerUsable(o, null)).count(), "level", level,
                "orderCount", obj("SUBMITTED", count(c, "SUBMITTED"), "PAID", count(c, "PAID"), "SHIPPED", count(c, "SHIPPED"),
                        "BACKING", count(c, "BACKING")));
    }

    private JsonElement signIn(Customer c) {
        String today = LocalDate.now().toString();
        if (today.equals(c.lastSignDay)) throw fail("今天已经签到过了");
        c.lastSignDay = today;
        points(c, num(data, "signPoints"), "每日签到");
        return new JsonPrimitive(c.points);
    }

    // ---- catalogue

    private JsonObject category(long id) {
        JsonObject c = categories.get(id);
        if (c == null) throw fail("分类不存在");
        return obj("categoryId", id, "categoryName", str(c, "categoryName"), "icon", c.has("icon") ? obj("url", str(c, "icon")) : null,
                "layout", c.has("layout") ? num(c, "layout") : 0, "longDescription", str(c, "longDescription"),
                "allChildCategorys", categoryChildren(id));
    }

    private JsonArray categoryChildren(long id) {
        if (!categories.containsKey(id)) throw fail("分类不存在");
        JsonArray a = new JsonArray();
        children.getOrDefault(id, Collections.emptyList()).forEach(child -> a.add(category(child)));
        return a;
    }

    private void descendants(long id, Set<Long> out) {
        out.add(id);
        children.getOrDefault(id, Collections.emptyList()).forEach(child -> descendants(child, out));
    }

    private JsonObject product(long id, Customer c) {
        JsonObject p = products.get(id);
        if (p == null) throw fail("商品不存在");
        JsonObject out = p.deepCopy();
        out.addProperty("collect", c != null && c.collect.contains(id));
        return out;
    }

    /** Filters by keyword q and categoryId (with its sub-categories); sort "skus.retailPrice[,desc]". */
    private JsonElement productList(Req q, Customer c) {
        Set<Long> cats = new HashSet<>();
        if (q.p("categoryId") != null) descendants(id(q.p("categoryId")), cats);
        String word = q.p("q") == null ? "" : q.p("q").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (long pid : products.keySet()) {
            JsonObject p = products.get(pid);
            boolean inCategory = cats.isEmpty() || !Collections.disjoint(cats, productCategories.get(pid));
            if (inCategory && (str(p, "name") + str(p, "description")).toLowerCase(Locale.ROOT).contains(word)) found.add(product(pid, c));
        }
        String sort = q.p("sort");
        if (sort != null && sort.startsWith("skus.retailPrice")) {
            Comparator<JsonObject> byPrice = Comparator.comparing(p -> dec(p.getAsJsonObject("defaultSku"), "retailPrice"));
            found.sort(sort.endsWith(",desc") ? byPrice.reversed() : byPrice);
        }
        Collections.reverse(found);   // page() lists from the end
        return page(found, q);
    }

    private JsonElement collected(Customer c, Req q) {
        List<JsonObject> items = new ArrayList<>();
        c.collect.forEach(pid -> items.add(product(pid, c)));
        return page(items, q);
    }

    private JsonElement collect(Customer c, Req q, boolean add) {
        List<Long> ids = q.ids("productIds");
        if (ids.isEmpty()) throw fail("请选择商品");
        for (long pid : ids) {
            product(pid, c);
            c.collect.remove(pid);
            if (add) c.collect.add(pid);
        }
        return text(add ? "收藏成功" : "已取消收藏");
    }

    private JsonObject sku(long skuId) {
        JsonObject sku = skus.get(skuId);
        if (sku == null) throw fail("商品不存在");
        return sku;
    }

    // ---- cart

    private JsonElement cart(Customer c) {
        JsonArray a = new JsonArray();
        for (JsonObject line : c.cart) {
            JsonObject sku = sku(lng(line, "_skuId")).deepCopy();
            // The cart screen treats stock as what is left beyond the line's own quantity.
            sku.addProperty("stock", Math.max(0, num(sku, "stock") - num(line, "quantity")));
            a.add(obj("id", lng(line, "id"), "quantity", num(line, "quantity"), "sku", sku));
        }
        return a;
    }

    private JsonElement addToCart(Customer c, Req q) {
        JsonObject sku = sku(id(String.valueOf(q.p("skuId"))));
        int quantity = q.p("quantity") == null ? 1 : (int) id(q.p("quantity"));
        if (quantity <= 0) throw fail("商品数量不正确");
        JsonObject line = c.cart.stream().filter(l -> lng(l, "_skuId") == lng(sku, "skuId")).findFirst().orElse(null);
        int total = quantity + (line == null ? 0 : num(line, "quantity"));
        if (total > num(sku, "stock")) throw fail("库存不足");
        if (line == null) c.cart.add(line = obj("id", next(), "_skuId", lng(sku, "skuId")));
        line.addProperty("quantity", total);
        return text("添加成功");
    }

    private JsonElement changeCart(Customer c, Req q) {
        for (int i = 0; q.p("cartVO[" + i + "].cartId") != null; i++) {
            JsonObject line = find(c.cart, "id", id(q.p("cartVO[" + i + "].cartId")), "购物车商品不存在");
            int quantity = (int) id(String.valueOf(q.p("cartVO[" + i + "].quantity")));
            if (quantity <= 0) throw fail("商品数量不正确");
            if (quantity > num(sku(lng(line, "_skuId")), "stock")) throw fail("库存不足");
            line.addProperty("quantity", quantity);
        }
        return text("修改成功");
    }

    private JsonElement deleteCart(Customer c, Req q) {
        List<Long> ids = q.ids("cartIds");
        c.cart.removeIf(l -> ids.contains(lng(l, "id")));
        return text("删除成功");
    }

    // ---- addresses

    private JsonElement defaultAddress(Customer c) {
        return c.addresses.stream().filter(a -> is(a, "isDefault")).findFirst().orElse(c.addresses.isEmpty() ? null : c.addresses.get(0));
    }

    private JsonElement saveAddress(Customer c, Req q, JsonObject a) {
        String[] keys = {"name", "phoneNumber", "provinceRegion", "city", "county", "addressLine"};
        String[] missing = {"请输入收货人", "请输入手机号", "请选择省市区", "请选择省市区", "请选择省市区", "请输入详细地址"};
        for (int i = 0; i < keys.length; i++) {
            if (a == null && q.p(keys[i]) == null) throw fail(missing[i]);
        }
        if (a == null) c.addresses.add(a = obj("addressId", next(), "isDefault", false));
        for (String k : keys) {
            if (q.p(k) != null) a.addProperty(k, q.p(k));
        }
        a.addProperty("addressDetail", str(a, "provinceRegion") + str(a, "city") + str(a, "county") + str(a, "addressLine"));
        if ("true".equals(q.p("isDefault")) || c.addresses.size() == 1) {
            for (JsonObject other : c.addresses) other.addProperty("isDefault", other == a);
        }
        return text("保存成功");
    }

    private JsonElement deleteAddress(Customer c, JsonObject a) {
        c.addresses.remove(a);
        if (is(a, "isDefault") && !c.addresses.isEmpty()) c.addresses.get(0).addProperty("isDefault", true);
        return text("删除成功");
    }

    // ---- offers

    private JsonObject template(JsonObject customerOffer) {
        return offerTemplates.get(lng(customerOffer, "_offerId"));
    }

    /** Unused, active, within its dates and (when subTotal is given) reaching its minimum subtotal. */
    private boolean offerUsable(JsonObject customerOffer, BigDecimal subTotal) {
        JsonObject t = template(customerOffer);
        long now = System.currentTimeMillis();
        return !is(customerOffer, "uses") && is(t, "active") && now >= lng(t, "activeStartDate") && now <= lng(t, "activeEndDate")
                && (subTotal == null || t.get("orderMinSubTotal").isJsonNull() || subTotal.compareTo(dec(t, "orderMinSubTotal")) >= 0);
    }

    /** An OrderAdjustment: value is the discount on subTotal (PERCENT_OFF: value is the fraction paid), else the offer's value. */
    private JsonObject adjustment(JsonObject customerOffer, BigDecimal subTotal) {
        JsonObject t = template(customerOffer);
        BigDecimal value = dec(t, "value");
        if (subTotal != null) {
            boolean percent = "PERCENT_OFF".equals(str(t.getAsJsonObject("discountType"), "type"));
            value = money((percent ? subTotal.multiply(BigDecimal.ONE.subtract(value)) : value).min(subTotal));
        }
        return obj("id", lng(customerOffer, "id"), "name", str(t, "name"), "value", value,
                "available", offerUsable(customerOffer, subTotal), "uses", is(customerOffer, "uses"), "offer", t);
    }

    private JsonElement customerOffers(Customer c, Req q) {
        boolean active = !"0".equals(q.p("active"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : c.offers) {
            if (offerUsable(o, null) == active) items.add(adjustment(o, null));
        }
        return page(items, q);
    }

    private JsonElement redeem(Customer c, String code) {
        if (code == null) throw fail("请输入兑换码");
        JsonObject entry = codes.get(code.toUpperCase(Locale.ROOT));
        if (entry == null) throw fail("兑换码无效");
        if (entry.has("_usedBy")) throw fail("兑换码已使用");
        entry.addProperty("_usedBy", c.id);
        JsonObject offer = obj("id", next(), "uses", false, "_offerId", lng(entry, "offerId"));
        c.offers.add(offer);
        message(c, "1", "兑换成功", "优惠券「" + str(template(offer), "name") + "」已放入您的账户", null, null);
        return text("兑换成功");
    }

    /** The customer's current offers for this checkout, usable ones first. */
    private JsonElement offersForOrder(Customer c, Req q) {
        BigDecimal subTotal = dec(price(c, q), "subTotal");
        List<JsonObject> usable = new ArrayList<>(), unusable = new ArrayList<>();
        for (JsonObject o : c.offers) {
            if (offerUsable(o, null)) (offerUsable(o, subTotal) ? usable : unusable).add(adjustment(o, subTotal));
        }
        usable.addAll(unusable);
        return list(usable);
    }

    // ---- checkout and orders

    /**
     * Prices commonVO[i].commonId/quantity (type "0": cart line ids, "1": sku ids) with customerOfferId and point
     * (pointsPerYuan points make 1 yuan; point.balance answers the points usable on this order). The internal
     * fields _lines, _offer and _usedPoints keep what submit takes.
     */
    private JsonObject price(Customer c, Req q) {
        BigDecimal subTotal = BigDecimal.ZERO;
        JsonArray items = new JsonArray(), lines = new JsonArray();
        for (int i = 0; q.p("commonVO[" + i + "].commonId") != null; i++) {
            long commonId = id(q.p("commonVO[" + i + "].commonId"));
            JsonObject cartLine = "1".equals(q.p("type")) ? null
                    : c.cart.stream().filter(l -> lng(l, "id") == commonId).findFirst().orElse(null);
            if (cartLine == null && "0".equals(q.p("type"))) throw fail("购物车商品不存在");
            JsonObject sku = sku(cartLine == null ? commonId : lng(cartLine, "_skuId"));
            String qty = q.p("commonVO[" + i + "].quantity");
            int quantity = qty != null ? (int) id(qty) : cartLine != null ? num(cartLine, "quantity") : 1;
            if (quantity <= 0) throw fail("商品数量不正确");
            if (quantity > num(sku, "stock")) throw fail(str(sku, "productName") + "库存不足");
            StringBuilder option = new StringBuilder();
            for (JsonElement v : sku.getAsJsonArray("productOptionValues")) {
                option.append(option.length() == 0 ? "" : " ").append(str(v.getAsJsonObject(), "attributeName")).append(":")
                        .append(str(v.getAsJsonObject(), "attributeValue"));
            }
            items.add(obj("_skuId", lng(sku, "skuId"), "name", str(sku, "productName"),
                    "productOptionValue", option.toString(), "primaryImg", sku.get("primaryImg"), "buyPrice", dec(sku, "retailPrice"),
                    "quantity", quantity));
            subTotal = subTotal.add(dec(sku, "retailPrice").multiply(new BigDecimal(quantity)));
            lines.add(obj("skuId", lng(sku, "skuId"), "quantity", quantity, "cartId", cartLine == null ? null : commonId));
        }
        if (lines.size() == 0) throw fail("请选择商品");
        subTotal = money(subTotal);
        BigDecimal rest = subTotal;
        JsonObject customerAdjustment = null;
        if (q.p("customerOfferId") != null) {
            JsonObject offer = find(c.offers, "id", id(q.p("customerOfferId")), "优惠券不存在");
            if (!offerUsable(offer, subTotal)) throw fail("该优惠券不可用");
            customerAdjustment = adjustment(offer, subTotal);
            rest = rest.subtract(dec(customerAdjustment, "value"));
        }
        int rate = num(data, "pointsPerYuan"), usablePoints = Math.min(c.points, rest.multiply(new BigDecimal(rate)).intValue());
        JsonArray system = new JsonArray();
        int usedPoints = q.p("point") == null ? 0 : Math.max(0, Math.min(usablePoints, (int) id(q.p("point"))));
        BigDecimal pointOffer = new BigDecimal(usedPoints).divide(new BigDecimal(rate), 2, RoundingMode.DOWN);
        if (usedPoints > 0) system.add(obj("name", "积分抵扣（" + usedPoints + "积分）", "value", pointOffer.negate()));
        return obj("orderItems", items, "subTotal", subTotal, "total", money(rest.subtract(pointOffer)),
                "systemOrderAdjustment", system, "customerOrderAdjustment", customerAdjustment,
                "point", obj("balance", usablePoints), "pointOffer", pointOffer, "_lines", lines,
                "_offer", customerAdjustment == null ? null : lng(customerAdjustment, "id"), "_usedPoints", usedPoints);
    }

    /** Creates the order (SUBMITTED): takes the stock, the cart lines, the offer and the points; logs the invoice request. */
    private JsonElement submit(Customer c, Req q) {
        JsonObject o = price(c, q);
        if (q.p("addressId") == null) throw fail("请选择收货地址");
        JsonObject address = find(c.addresses, "addressId", id(q.p("addressId")), "地址不存在"), invoiceAddress = null;
        if (q.p("invoice.addressId") != null) invoiceAddress = find(c.addresses, "addressId", id(q.p("invoice.addressId")), "地址不存在").deepCopy();
        long now = System.currentTimeMillis(), orderId = next();
        o.addProperty("orderId", orderId);
        o.addProperty("orderNumber", "DF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + orderId);
        o.addProperty("createdAt", now);
        o.addProperty("payCutOff", lng(data, "payCutOffSeconds"));
        o.add("shippingAddress", address.deepCopy());
        o.addProperty("_remarks", q.p("remarks"));
        setStatus(o, "SUBMITTED");
        for (JsonElement e : o.getAsJsonArray("_lines")) {
            JsonObject line = e.getAsJsonObject(), sku = sku(lng(line, "skuId"));
            sku.addProperty("stock", num(sku, "stock") - num(line, "quantity"));
            c.cart.removeIf(l -> !line.get("cartId").isJsonNull() && lng(l, "id") == lng(line, "cartId"));
        }
        if (!o.get("_offer").isJsonNull()) find(c.offers, "id", lng(o, "_offer"), "").addProperty("uses", true);
        if (num(o, "_usedPoints") > 0) points(c, -num(o, "_usedPoints"), "订单抵扣-" + str(o, "orderNumber"));
        if (q.p("invoice.invoiceTitle") != null) {
            JsonObject inv = obj("id", next(), "createdAt", now, "status", "PENDING", "orderTotal", dec(o, "total"), "address", invoiceAddress,
                    "reason", "订单编号：" + str(o, "orderNumber"), "_orderId", orderId);
            for (String k : new String[]{"invoiceTitle", "companyName", "taxNumber", "invoiceType", "phoneNumber", "email", "contentType"}) {
                inv.addProperty(k, q.p("invoice." + k));
            }
            c.invoiceLogs.add(inv);
        }
        c.orders.add(o);
        message(c, "2", "订单已提交", "已提交，请在" + lng(o, "payCutOff") / 60 + "分钟内完成支付", null, o);
        return o;
    }

    private void setStatus(JsonObject o, String status) {
        int i = STATUS.indexOf(status);
        o.addProperty("_status", status);
        o.add("status", obj("id", STATUS_ID[i], "friendlyType", STATUS_TEXT[i]));
    }

    /** Invoice requests (statuses as Utils.getInvoiceStatus reads them): PENDING, then ISSUED when the order ships, or REJECTED when it is cancelled. */
    private void invoiceStatus(Customer c, JsonObject o, String status, String reason) {
        for (JsonObject inv : c.invoiceLogs) {
            if (lng(inv, "_orderId") == lng(o, "orderId") && "PENDING".equals(str(inv, "status"))) {
                inv.addProperty("status", status);
                if (reason != null) inv.addProperty("reason", reason);
            }
        }
    }

    /** Closes unpaid orders past their pay cut-off and ships orders paid shipDelaySeconds ago or more. */
    private void tick(Customer c) {
        long now = System.currentTimeMillis();
        for (JsonObject o : c.orders) {
            String s = str(o, "_status");
            if (s.equals("SUBMITTED") && now > lng(o, "createdAt") + lng(o, "payCutOff") * 1000) {
                close(c, o, "超时未支付，已自动关闭");
            } else if (s.equals("PAID") && now - lng(o, "_paidAt") >= shipDelay) {
                ship(c, o);
            }
        }
    }

    synchronized void ship(long orderId) {
        for (Customer c : customers.values()) {
            for (JsonObject o : c.orders) {
                if (lng(o, "orderId") != orderId) continue;
                if (!"PAID".equals(str(o, "_status"))) throw new IllegalStateException("order " + orderId + " is not PAID");
                ship(c, o);
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    private void ship(Customer c, JsonObject o) {
        long now = System.currentTimeMillis();
        JsonArray trace = new JsonArray();
        trace.add(obj("remark", "商家已发货，等待快递揽收", "datetime", time(now - 120000)));
        trace.add(obj("remark", "【深圳转运中心】快件已揽收", "datetime", time(now - 60000)));
        trace.add(obj("remark", "快件运输中，正发往" + str(o.getAsJsonObject("shippingAddress"), "city"), "datetime", time(now)));
        o.add("orderFulfillment", obj("companyName", "顺丰速运", "companyNumber", "SF" + (1000000000L + lng(o, "orderId")), "result", trace));
        setStatus(o, "SHIPPED");
        invoiceStatus(c, o, "ISSUED", null);
        message(c, "2", "订单已发货", "已发货，顺丰速运", null, o);
    }

    /** Cancels an unpaid order: stock, offer and points go back. */
    private void close(Customer c, JsonObject o, String text) {
        for (JsonElement e : o.getAsJsonArray("orderItems")) {
            JsonObject sku = sku(lng(e.getAsJsonObject(), "_skuId"));
            sku.addProperty("stock", num(sku, "stock") + num(e.getAsJsonObject(), "quantity"));
        }
        if (!o.get("_offer").isJsonNull()) find(c.offers, "id", lng(o, "_offer"), "").addProperty("uses", false);
        if (num(o, "_usedPoints") > 0) points(c, num(o, "_usedPoints"), "订单取消退回-" + str(o, "orderNumber"));
        setStatus(o, "CANCELLED");
        invoiceStatus(c, o, "REJECTED", "订单已取消");
        message(c, "2", "订单已取消", text, null, o);
    }

    private JsonObject order(Customer c, long id) {
        return find(c.orders, "orderId", id, "订单不存在");
    }

    private JsonElement orderList(Customer c, Req q) {
        String status = q.p("orderStatus");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : c.orders) {
            if (status == null || status.equals(str(o, "_status"))) items.add(o);
        }
        return page(items, q);
    }

    private JsonElement cancel(Customer c, JsonObject o) {
        if (!"SUBMITTED".equals(str(o, "_status"))) throw fail("当前订单不能取消");
        close(c, o, "已取消");
        return text("取消成功");
    }

    private JsonElement confirm(Customer c, JsonObject o) {
        if (!"SHIPPED".equals(str(o, "_status"))) throw fail("当前订单不能确认收货");
        setStatus(o, "COMPLETED");
        message(c, "2", "订单已完成", "已确认收货，感谢您的购买", null, o);
        return text("确认收货成功");
    }

    private JsonElement backing(Customer c, JsonObject o) {
        if (!Arrays.asList("PAID", "SHIPPED", "COMPLETED").contains(str(o, "_status"))) throw fail("当前订单不能申请退换货");
        setStatus(o, "BACKING");
        message(c, "2", "退换货申请已提交", "的退换货申请已提交，客服将尽快处理", null, o);
        return text("申请成功");
    }

    // ---- payment

    private JsonElement gateways(JsonObject order) {
        JsonArray a = new JsonArray();
        for (String type : new String[]{"WALLETPAY_GATEWAY", "ALIPAY_GATEWAY", "WXPAY_GATEWAY"}) a.add(obj("type", type));
        return a;
    }

    /** The wallet pays at once (data null); Alipay and WeChat get what their SDK needs, and their stand-ins never pay. */
    private JsonElement pay(Customer c, JsonObject o, String type) {
        if ("CANCELLED".equals(str(o, "_status"))) throw fail("订单已关闭");
        if (!"SUBMITTED".equals(str(o, "_status"))) throw fail("订单已支付");
        BigDecimal total = dec(o, "total");
        if (!"WALLETPAY_GATEWAY".equals(type)) return payRequest(type, str(o, "orderNumber"), total, "德丰汇订单");
        if (c.wallet.compareTo(total) < 0) throw fail("余额不足");
        c.wallet = c.wallet.subtract(total);
        log(c.walletLog, "订单支付-" + str(o, "orderNumber"), total.negate());
        o.addProperty("_paidAt", System.currentTimeMillis());
        setStatus(o, "PAID");
        message(c, "1", "余额变动", "余额支付" + total + "元，当前余额" + c.wallet + "元", null, null);
        message(c, "2", "支付成功", "已支付，商家将尽快发货", null, o);
        return null;
    }

    /** An Alipay order string, or a WeChat PayBean. */
    private JsonElement payRequest(String type, String tradeNo, BigDecimal amount, String subject) {
        if ("WXPAY_GATEWAY".equals(type)) {
            // WeChat Pay's sign is a digest of these fields made with the merchant key; here sign,
            // prepayId and nonceStr are just random hex.
            return obj("appId", "YOUR_WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", "wx" + hex(14), "packageValue", "Sign=WXPay",
                    "nonceStr", hex(16), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(16).toUpperCase(Locale.ROOT));
        }
        if (!"ALIPAY_GATEWAY".equals(type) && !"APP".equals(type)) throw fail("不支持的支付方式");
        // Alipay's app-pay string puts out_trade_no, total_amount and subject inside a URL-encoded
        // biz_content and signs the sorted parameters with RSA; here they stand at the top level,
        // unencoded, and sign is random hex.
        return text("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                + "&total_amount=" + amount + "&subject=" + subject + "&sign=" + hex(32));
    }

    /** The wallet would be credited only on payment, which the stand-in SDKs never make. */
    private JsonElement recharge(Req q) {
        BigDecimal amount;
        try {
            amount = money(new BigDecimal(q.p("amount")));
        } catch (RuntimeException e) {
            throw fail("请输入充值金额");
        }
        if (amount.signum() <= 0) throw fail("请输入充值金额");
        return payRequest(q.p("type"), "RC" + next(), amount, "德丰汇余额充值");
    }

    // ---- invoices

    private JsonObject invoice(Customer c, long id) {
        return find(c.invoices, "id", id, "发票抬头不存在");
    }

    /** POST (inv null) answers null: AddInvoiceHeaderActivity reads the reply as a UserInfo it never uses. */
    private JsonElement saveInvoice(Customer c, Req q, JsonObject inv) {
        if (q.p("companyName") == null) throw fail("请输入公司名称");
        if (q.p("taxNumber") == null) throw fail("请输入纳税人识别号");
        JsonObject saved = inv != null ? inv : obj("id", next());
        if (inv == null) c.invoices.add(saved);
        saved.addProperty("companyName", q.p("companyName"));
        saved.addProperty("taxNumber", q.p("taxNumber"));
        return inv == null ? null : text("保存成功");
    }

    // ---- messages

    private JsonElement messageCount(Customer c) {
        JsonObject counts = obj("1", 0, "2", 0, "3", 0);
        for (JsonObject m : c.messages) {
            if (!is(m, "_read")) counts.addProperty(str(m, "_type"), num(counts, str(m, "_type")) + 1);
        }
        return counts;
    }

    /** Lists one type, newest first; the messages listed count as read. */
    private JsonElement messages(Customer c, Req q) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : c.messages) {
            if (str(m, "_type").equals(q.p("type"))) items.add(m);
        }
        JsonArray page = page(items, q);
        page.forEach(m -> m.getAsJsonObject().addProperty("_read", true));
        return page;
    }

    private JsonElement message(Customer c, long id) {
        JsonObject m = find(c.messages, "id", id, "消息不存在");
        m.addProperty("_read", true);
        return m;
    }
}
