/*
 * Stand-in for the app's remote server (BaseWeb.API_URL), which cannot be reached here. It does the
 * server's work in memory, seeded at each start from stubs/server/seed.json: POST
 * /{module}/{table}/{method} with a multipart or url-encoded form, replies {"code":1,"data":...} or
 * {"code":N,"message":"..."}, and serves the files it stores under the same origin by GET.
 * Start it alone with: mvn -q test-compile exec:java@stand-in -Dstandin.port=8080
 */
package com.melvebex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Every change is kept in memory, and the seed file is read again on each start, so nothing the
 * app does outlasts a restart, unlike the remote server, whose records persist.
 */
public class StandInServer {
	private static final int PAGE = 10;
	private static final String SEED = "stubs/server/seed.json";

	private final HttpServer http;
	private final JsonObject db;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Integer, List<Integer>> contacts = new HashMap<Integer, List<Integer>>();
	private final Map<Integer, Integer> calls = new HashMap<Integer, Integer>();
	private final List<String> log = new CopyOnWriteArrayList<String>();
	private final Random random = new Random();
	private int nextId = 1000;

	/** Starts on the given port (0: a free one). */
	public StandInServer(int port) throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement user : db.getAsJsonArray("users")) {
			seedImage(str(user, "headpic"));
		}
		for (JsonElement item : db.getAsJsonArray("goods")) {
			seedImage(item.getAsJsonObject().getAsJsonArray("img").get(0).getAsString());
		}
		for (JsonElement bank : db.getAsJsonArray("banks")) {
			seedImage(str(bank, "img"));
		}
		seedImage("/uploads/order.png");
		// The seller path is filled with 64 KiB of zero bytes instead of real content, so fetching
		// it checks only that a transfer completes.
		files.put(db.getAsJsonObject("system").getAsJsonObject("seller").get("path").getAsString(), new byte[64 * 1024]);
		// Listens on loopback only, so it can be reached only from this machine, unlike the remote
		// server.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** What the stand-in logged, SMS codes included (no SMS gateway is reachable). */
	public List<String> log() {
		return log;
	}

	private void note(String line) {
		log.add(line);
		System.out.println("[stand-in] " + line);
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] body = files.get(path);
				send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, List<byte[]>> uploads = new LinkedHashMap<String, List<byte[]>>();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, uploads);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			note("POST " + path + " " + params.keySet());
			JsonObject reply;
			try {
				reply = new JsonObject();
				reply.addProperty("code", 1);
				JsonElement data = route(path.substring(1), params, uploads);
				reply.add("data", data == null ? JsonNull.INSTANCE : data);
			} catch (Refused r) {
				reply = new JsonObject();
				reply.addProperty("code", r.code);
				reply.addProperty("message", r.getMessage());
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			send(ex, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String body, Map<String, String> params) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, List<byte[]>> uploads) {
		byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int end = indexOf(body, delimiter, headerStart);
			if (end < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				uploads.computeIfAbsent(name, k -> new ArrayList<byte[]>()).add(content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = end;
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static Refused refuse(String message) {
		return new Refused(0, message);
	}

	// ---------------------------------------------------------------- endpoints

	private synchronized JsonElement route(String endpoint, Map<String, String> p, Map<String, List<byte[]>> up) {
		switch (endpoint) {
		case "app/user/login": {
			JsonObject user = find("users", "mobile", p.get("mobile"));
			if (user == null || !"shop".equals(str(user, "type")) || !str(user, "password").equals(p.get("password"))) {
				throw refuse("手机号或密码错误");
			}
			user.addProperty("token", UUID.randomUUID().toString());
			return loginView(user);
		}
		case "app/user/checkuser":
			if (find("users", "mobile", p.get("mobile")) != null) {
				throw refuse("该手机号已注册");
			}
			return obj("status", 0);
		case "app/user/sendcode": {
			if ("findpass".equals(p.get("type")) && find("users", "mobile", p.get("mobile")) == null) {
				throw refuse("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p.get("mobile") + "|" + p.get("type"), code);
			note("sms code " + code + " to " + p.get("mobile") + " for " + p.get("type"));
			return new JsonPrimitive("发送成功");
		}
		case "app/user/codecheck":
			checkCode(p.get("mobile"), p.get("type"), p.get("code"));
			return new JsonPrimitive("验证成功");
		case "app/user/regedit": {
			checkCode(p.get("mobile"), "regedit", p.get("code"));
			if (find("users", "mobile", p.get("mobile")) != null) {
				throw refuse("该手机号已注册");
			}
			JsonObject user = obj("id", ++nextId);
			for (String key : new String[] { "mobile", "password", "store", "name", "address", "sheng", "shi", "xian" }) {
				user.addProperty(key, p.get(key));
			}
			user.addProperty("type", "shop");
			user.addProperty("headpic", "");
			user.addProperty("open", 1);
			user.addProperty("usejuan", 1);
			user.addProperty("im", "shop" + nextId);
			user.add("tel", new JsonArray());
			user.add("major", new JsonArray());
			db.getAsJsonArray("users").add(user);
			codes.remove(p.get("mobile") + "|regedit");
			return new JsonPrimitive("注册成功");
		}
		case "app/user/findpass": {
			checkCode(p.get("mobile"), "findpass", p.get("code"));
			JsonObject user = find("users", "mobile", p.get("mobile"));
			if (user == null) {
				throw refuse("该手机号未注册");
			}
			user.addProperty("password", p.get("password"));
			codes.remove(p.get("mobile") + "|findpass");
			return new JsonPrimitive("修改成功");
		}
		default:
			break;
		}
		if (endpoint.startsWith("home/base/") || endpoint.equals("app/base/getkuaidi")) {
			return baseInfo(endpoint, p);
		}
		if (endpoint.equals("app/shop/call_tel_num")) {
			int shop = Integer.parseInt(p.get("shopid"));
			calls.merge(shop, 1, Integer::sum);
			return new JsonPrimitive("记录成功");
		}
		JsonObject me = find("users", "id", p.get("userid"));
		if (me == null || p.get("token") == null || !p.get("token").equals(str(me, "token"))) {
			throw new Refused(1103, "登录已失效，请重新登录");
		}
		return authorised(endpoint, me, p, up);
	}

	private JsonElement baseInfo(String endpoint, Map<String, String> p) {
		switch (endpoint) {
		case "home/base/getaddress":
			return "sheng".equals(p.get("param")) ? db.getAsJsonArray("provinces") : new JsonArray();
		case "home/base/html5": {
			JsonObject page = find("html5", "id", p.get("id"));
			if (page == null) {
				throw refuse("页面不存在");
			}
			return page;
		}
		case "home/base/system": {
			JsonObject system = db.getAsJsonObject("system");
			JsonObject reply = new JsonObject();
			reply.add(p.get("field"), system.get(p.get("field")));
			reply.addProperty("seller", system.get("seller").toString());
			return reply;
		}
		case "app/base/getkuaidi":
			return db.getAsJsonArray("kuaidi");
		default:
			throw refuse("未知接口 " + endpoint);
		}
	}

	private JsonElement authorised(String endpoint, JsonObject me, Map<String, String> p, Map<String, List<byte[]>> up) {
		int myId = me.get("id").getAsInt();
		switch (endpoint) {
		case "app/user/getinfo": {
			JsonObject user = find("users", "id", p.get("id"));
			if (user == null) {
				throw refuse("用户不存在");
			}
			return contactView(user);
		}
		case "app/user/addlianxiren": {
			int id = Integer.parseInt(p.get("id"));
			List<Integer> mine = contacts.computeIfAbsent(myId, k -> new ArrayList<Integer>());
			if (id == myId) {
				throw refuse("不能添加自己为联系人");
			}
			if (find("users", "id", p.get("id")) == null) {
				throw refuse("用户不存在");
			}
			if (mine.contains(id)) {
				throw refuse("已经添加过该联系人");
			}
			mine.add(id);
			return new JsonPrimitive("添加成功");
		}
		case "app/user/getlianxiren": {
			JsonArray list = new JsonArray();
			for (int id : contacts.getOrDefault(myId, Collections.<Integer> emptyList())) {
				list.add(contactView(find("users", "id", String.valueOf(id))));
			}
			return list;
		}
		case "app/user/im": {
			JsonObject user = find("users", "im", p.get("username"));
			if (user == null) {
				user = find("users", "mobile", p.get("username"));
			}
			if (user == null) {
				throw refuse("用户不存在");
			}
			return contactView(user);
		}
		case "app/user/updateinfo": {
			for (String key : new String[] { "name", "store", "nick" }) {
				if (p.get(key) != null && !p.get(key).isEmpty()) {
					me.addProperty(key, p.get(key));
				}
			}
			if (p.get("phone") != null && !p.get("phone").isEmpty()) {
				me.addProperty("mobile", p.get("phone"));
			}
			storeUpload(me, "headpic", up.get("headpic"));
			return obj("headpic", str(me, "headpic"));
		}
		case "app/user/jpush":
			me.addProperty("jpush", p.get("jpush"));
			return new JsonPrimitive("设置成功");
		case "home/shop/hotsearch": {
			List<Map.Entry<String, JsonElement>> terms = new ArrayList<>(db.getAsJsonObject("hotsearch").entrySet());
			terms.sort((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
			JsonArray list = new JsonArray();
			for (int i = 0; i < terms.size() && i < 8; i++) {
				list.add(terms.get(i).getKey());
			}
			return list;
		}
		case "app/shop/getshoplist": {
			String search = p.getOrDefault("search", "").trim();
			String province = p.getOrDefault("provincecode", "");
			if (!search.isEmpty()) {
				JsonObject hot = db.getAsJsonObject("hotsearch");
				hot.addProperty(search, hot.has(search) ? hot.get(search).getAsInt() + 1 : 1);
			}
			List<JsonObject> shops = new ArrayList<JsonObject>();
			for (JsonElement e : db.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				String text = str(u, "store") + " " + str(u, "jingying") + " " + u.get("major");
				if ("shop".equals(str(u, "type")) && text.contains(search)
						&& (province.isEmpty() || province.equals(str(u, "sheng")))) {
					shops.add(contactView(u));
				}
			}
			return page(shops, p);
		}
		case "app/shop/getinfo": {
			JsonObject shop = find("users", "id", p.get("id"));
			if (shop == null || !"shop".equals(str(shop, "type"))) {
				throw refuse("商家不存在");
			}
			return contactView(shop);
		}
		case "app/shop/getgoodlist": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : db.getAsJsonArray("goods")) {
				if (str(e, "shopid").equals(p.get("id"))) {
					list.add(e.getAsJsonObject());
				}
			}
			list.sort((a, b) -> a.get("top").getAsInt() != b.get("top").getAsInt()
					? b.get("top").getAsInt() - a.get("top").getAsInt()
					: b.get("id").getAsInt() - a.get("id").getAsInt());
			return page(list, p);
		}
		case "app/shop/add": {
			if (p.get("title") == null || p.get("title").trim().isEmpty() || up.get("headpic") == null) {
				throw refuse("请填写商品名称并上传图片");
			}
			JsonObject item = obj("id", ++nextId);
			item.addProperty("shopid", myId);
			item.addProperty("title", p.get("title").trim());
			item.addProperty("top", 0);
			JsonArray imgs = new JsonArray();
			for (byte[] picture : up.get("headpic")) {
				imgs.add(storeFile(picture, ".jpg"));
			}
			item.add("img", imgs);
			db.getAsJsonArray("goods").add(item);
			return new JsonPrimitive("添加成功");
		}
		case "app/shop/top": {
			JsonObject item = ownGoods(myId, p.get("id"));
			int top = 0;
			for (JsonElement e : db.getAsJsonArray("goods")) {
				top = Math.max(top, e.getAsJsonObject().get("top").getAsInt());
			}
			item.addProperty("top", top + 1);
			return new JsonPrimitive("置顶成功");
		}
		case "app/shop/delete":
			db.getAsJsonArray("goods").remove(ownGoods(myId, p.get("id")));
			return new JsonPrimitive("删除成功");
		case "app/shop/shopsave":
			for (String key : new String[] { "open", "usejuan" }) {
				me.addProperty(key, Integer.parseInt(p.get(key)));
			}
			for (String key : new String[] { "store", "address", "jingying" }) {
				me.addProperty(key, p.get(key));
			}
			storeUpload(me, "headpic", up.get("headpic"));
			return obj("headpic", str(me, "headpic"));
		case "app/tel/add": {
			String phone = p.get("phone");
			if (phone == null || phone.trim().isEmpty()) {
				throw refuse("电话不能为空");
			}
			JsonObject tel = obj("id", ++nextId);
			tel.addProperty("phone", phone);
			me.getAsJsonArray("tel").add(tel);
			JsonObject reply = obj("msg", "添加成功");
			reply.add("field", tel);
			return reply;
		}
		case "app/tel/update":
			if (p.get("phone") == null || p.get("phone").trim().isEmpty()) {
				throw refuse("电话不能为空");
			}
			ownTel(me, p.get("id")).addProperty("phone", p.get("phone"));
			return new JsonPrimitive("修改成功");
		case "app/tel/delete":
			me.getAsJsonArray("tel").remove(ownTel(me, p.get("id")));
			return new JsonPrimitive("删除成功");
		case "app/bank/lists":
			return db.getAsJsonArray("banks");
		case "app/bank/index":
			return me.get("bank") == null || me.get("bank").isJsonNull() ? new JsonArray() : me.get("bank");
		case "app/bank/add": {
			JsonObject bank = find("banks", "id", p.get("banksid"));
			if (bank == null) {
				throw refuse("请选择银行");
			}
			for (String key : new String[] { "bankaddess", "card", "cardname" }) {
				if (p.get(key) == null || p.get(key).trim().isEmpty()) {
					throw refuse("请填写完整的银行卡信息");
				}
			}
			JsonObject bound = obj("id", ++nextId);
			for (String key : new String[] { "bankaddess", "card", "cardname" }) {
				bound.addProperty(key, p.get(key));
			}
			bound.add("bank", bank);
			me.add("bank", bound);
			return new JsonPrimitive("绑定成功");
		}
		case "app/juan/index": {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			JsonArray list = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("vouchers")) {
				JsonObject v = e.getAsJsonObject();
				if (v.get("shopid").getAsInt() == myId
						&& !("1".equals(p.get("del_guoqi")) && str(v, "expire").compareTo(today) < 0)) {
					JsonObject view = v.deepCopy();
					view.addProperty("description", "满" + str(v, "guize") + "元可用");
					list.add(view);
				}
			}
			return list;
		}
		case "app/juan/add": {
			for (String key : new String[] { "money", "expire", "guize" }) {
				if (p.get(key) == null || p.get(key).trim().isEmpty()) {
					throw refuse("请填写完整的代金券信息");
				}
			}
			Calendar expire = Calendar.getInstance();
			expire.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p.get("expire").trim()));
			JsonObject v = obj("id", ++nextId);
			v.addProperty("shopid", myId);
			v.addProperty("title", p.get("title"));
			v.addProperty("money", new BigDecimal(p.get("money").trim()));
			v.addProperty("guize", p.get("guize").trim());
			v.addProperty("expire", new SimpleDateFormat("yyyy-MM-dd").format(expire.getTime()));
			v.addProperty("num", 0);
			db.getAsJsonArray("vouchers").add(v);
			return new JsonPrimitive("添加成功");
		}
		case "app/juan/delete": {
			JsonObject v = find("vouchers", "id", p.get("id"));
			if (v == null || v.get("shopid").getAsInt() != myId) {
				throw refuse("代金券不存在");
			}
			db.getAsJsonArray("vouchers").remove(v);
			return new JsonPrimitive("删除成功");
		}
		default:
			if (endpoint.startsWith("app/order/")) {
				return order(endpoint.substring(10), me, p, up);
			}
			throw refuse("未知接口 " + endpoint);
		}
	}

	private JsonElement order(String method, JsonObject me, Map<String, String> p, Map<String, List<byte[]>> up) {
		int myId = me.get("id").getAsInt();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("shopid").getAsInt() == myId) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
		switch (method) {
		case "index": {
			String status = p.get("status");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : mine) {
				int type = o.get("type").getAsInt();
				if (status == null || ("5".equals(status) ? type == 2 : type == 1 && str(o, "status").equals(status))) {
					list.add(orderView(o, me));
				}
			}
			return page(list, p);
		}
		case "show":
			return orderView(ownOrder(mine, p), me);
		case "count": {
			int[] num = new int[6];
			for (JsonObject o : mine) {
				int status = o.get("status").getAsInt();
				if (o.get("type").getAsInt() == 1) {
					num[status]++;
				} else if (status == 1 || status == 3) {
					num[5]++;
				}
			}
			JsonArray list = new JsonArray();
			for (int status : new int[] { 1, 2, 3, 5 }) {
				JsonObject c = obj("status", status);
				c.addProperty("num", num[status]);
				list.add(c);
			}
			return list;
		}
		case "delete": {
			JsonObject o = ownOrder(mine, p);
			requireState(o, 1, 1, "只能删除未付款的订单");
			db.getAsJsonArray("orders").remove(o);
			return new JsonPrimitive("删除成功");
		}
		case "fahuo": {
			JsonObject o = ownOrder(mine, p);
			requireState(o, 1, 2, "订单状态不允许发货");
			o.addProperty("status", 3);
			o.addProperty("express", p.getOrDefault("kuaidi", ""));
			o.addProperty("express_num", p.getOrDefault("kuaidi_num", ""));
			Calendar receive = Calendar.getInstance();
			receive.add(Calendar.DAY_OF_MONTH, 7);
			o.addProperty("shouhuo_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(receive.getTime()));
			JsonObject gifts = new JsonObject();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().startsWith("j_")) {
					JsonObject v = find("vouchers", "id", e.getKey().substring(2));
					int count = Integer.parseInt(e.getValue());
					if (v != null && count > 0) {
						v.addProperty("num", v.get("num").getAsInt() + count);
						gifts.addProperty(e.getKey().substring(2), count);
					}
				}
			}
			o.add("gifts", gifts);
			return new JsonPrimitive("发货成功");
		}
		case "updateexpress": {
			JsonObject o = ownOrder(mine, p);
			requireState(o, 1, 3, "订单状态不允许修改物流");
			o.addProperty("express", p.get("express"));
			o.addProperty("express_num", p.get("express_num"));
			return new JsonPrimitive("修改成功");
		}
		case "tuikuan": {
			JsonObject o = ownOrder(mine, p);
			requireState(o, 2, 1, "订单状态不允许处理退款");
			o.addProperty("status", "yes".equals(p.get("type")) ? 2 : 5);
			return new JsonPrimitive("操作成功");
		}
		case "setstatus": {
			JsonObject o = ownOrder(mine, p);
			requireState(o, 2, 3, "订单状态不允许确认收货");
			o.addProperty("status", 4);
			return new JsonPrimitive("操作成功");
		}
		case "jubao": {
			JsonObject o = ownOrder(mine, p);
			if (o.get("jubao").getAsInt() == 1) {
				throw refuse("您已经举报过此订单！");
			}
			if (p.get("content") == null || p.get("content").trim().isEmpty()) {
				throw refuse("请填写举报内容");
			}
			o.addProperty("jubao", 1);
			o.addProperty("jubao_content", p.get("content"));
			return new JsonPrimitive("举报成功");
		}
		case "jiesuan": {
			JsonArray list = new JsonArray();
			for (JsonObject o : mine) {
				if (o.get("type").getAsInt() == 1 && o.get("status").getAsInt() == 4
						&& (p.get("isend") == null || str(o, "isend").equals(p.get("isend")))) {
					list.add(orderView(o, me));
				}
			}
			return list;
		}
		case "tongji": {
			Map<String, BigDecimal[]> days = new TreeMap<String, BigDecimal[]>(Collections.reverseOrder());
			for (JsonObject o : mine) {
				if (o.get("type").getAsInt() == 1 && o.get("status").getAsInt() >= 2) {
					BigDecimal[] day = days.computeIfAbsent(str(o, "createtime").substring(0, 10),
							k -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
					int way = o.get("paytype").getAsInt() == 4 ? 2 : 0;
					day[way] = day[way].add(BigDecimal.ONE);
					day[way + 1] = day[way + 1].add(new BigDecimal(str(o, "payprice")));
				}
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, BigDecimal[]> e : days.entrySet()) {
				BigDecimal[] d = e.getValue();
				JsonObject row = obj("cdate", e.getKey());
				row.addProperty("sum", d[0].add(d[2]).toPlainString());
				row.addProperty("money", d[1].add(d[3]).stripTrailingZeros().toPlainString());
				row.addProperty("online", pay(d[0], d[1]).toString());
				row.addProperty("lineout", pay(d[2], d[3]).toString());
				list.add(row);
			}
			return list;
		}
		case "add": {
			JsonObject custom = find("users", "id", p.get("customid"));
			if (custom == null) {
				throw refuse("客户不存在");
			}
			if (p.get("title") == null || p.get("title").trim().isEmpty() || p.get("money") == null
					|| p.get("money").trim().isEmpty()) {
				throw refuse("请填写订单内容和金额");
			}
			String money = new BigDecimal(p.get("money").trim()).setScale(2).toPlainString();
			JsonObject o = obj("orderid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++nextId));
			o.addProperty("shopid", myId);
			o.addProperty("customid", custom.get("id").getAsInt());
			o.addProperty("type", 1);
			o.addProperty("status", 1);
			o.addProperty("title", p.get("title"));
			o.addProperty("describe", p.get("title"));
			o.addProperty("money", money);
			o.addProperty("shouxufei", "0.00");
			o.addProperty("coupon", "0.00");
			o.addProperty("payprice", money);
			o.addProperty("paytype", 1);
			o.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			for (String key : new String[] { "express", "express_num", "shouhuo_time", "tuihuo_description" }) {
				o.addProperty(key, "");
			}
			o.addProperty("jubao", 0);
			o.addProperty("grade", 0);
			o.addProperty("isend", 0);
			o.add("wuliu", new JsonArray());
			o.addProperty("img", "");
			storeUpload(o, "img", up.get("img"));
			db.getAsJsonArray("orders").add(o);
			return orderView(o, me);
		}
		default:
			throw refuse("未知接口 app/order/" + method);
		}
	}

	// ---------------------------------------------------------------- views and helpers

	private JsonObject loginView(JsonObject user) {
		JsonObject view = user.deepCopy();
		view.remove("password");
		view.add("sheng", area(str(user, "sheng")));
		view.remove("shi");
		view.remove("xian");
		if (view.get("bank") != null && view.get("bank").isJsonNull()) {
			view.remove("bank");
		}
		return view;
	}

	private JsonElement area(String code) {
		JsonObject province = find("provinces", "code", code);
		return province == null ? JsonNull.INSTANCE : province;
	}

	/** A shop or buyer as ContactsInfo reads it. */
	private JsonObject contactView(JsonObject user) {
		JsonObject view = new JsonObject();
		for (String key : new String[] { "store", "headpic", "im", "name", "nick", "address", "jingying", "mobile",
				"receiving_address" }) {
			view.addProperty(key, str(user, key));
		}
		view.addProperty("id", user.get("id").getAsInt());
		view.addProperty("phone", str(user, "mobile"));
		for (String key : new String[] { "vip", "usejuan", "ding", "click", "zan" }) {
			view.addProperty(key, user.has(key) ? user.get(key).getAsInt() : 0);
		}
		view.addProperty("satisfied", user.has("satisfied") ? user.get("satisfied").getAsDouble() : 1);
		view.add("major", user.has("major") ? user.get("major") : new JsonArray());
		JsonArray tel = new JsonArray();
		for (JsonElement t : user.getAsJsonArray("tel")) {
			tel.add(str(t, "phone"));
		}
		view.addProperty("tel", tel.toString());
		view.addProperty("call_tel_num", String.valueOf(calls.getOrDefault(user.get("id").getAsInt(), 0)));
		view.addProperty("type", str(user, "type"));
		return view;
	}

	private JsonObject orderView(JsonObject o, JsonObject shop) {
		JsonObject view = o.deepCopy();
		JsonObject custom = find("users", "id", str(o, "customid"));
		int type = o.get("type").getAsInt();
		int status = o.get("status").getAsInt();
		String[] messages = type == 1 ? new String[] { "", "待付款", "待发货", "待收货", "已完成" }
				: new String[] { "", "申请退款", "同意退货", "买家已发货", "退款完成", "已拒绝" };
		view.addProperty("statusmsg", messages[status]);
		view.addProperty("store", str(custom, "name"));
		view.addProperty("im", str(custom, "im"));
		view.addProperty("phone", str(custom, "mobile"));
		view.addProperty("address", str(custom, "receiving_address"));
		view.addProperty("server_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		view.addProperty("custom", contactView(custom).toString());
		view.addProperty("shop", contactView(shop).toString());
		view.addProperty("wuliu", o.get("wuliu").toString());
		view.remove("gifts");
		return view;
	}

	private static JsonObject pay(BigDecimal sum, BigDecimal money) {
		JsonObject pay = obj("sum", sum.intValue());
		pay.addProperty("money", money.stripTrailingZeros().toPlainString());
		return pay;
	}

	private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
		int page = Integer.parseInt(p.getOrDefault("pageid", "1"));
		JsonArray result = new JsonArray();
		for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++) {
			result.add(list.get(i));
		}
		return result;
	}

	private void checkCode(String mobile, String type, String code) {
		String sent = codes.get(mobile + "|" + type);
		if (sent == null || !sent.equals(code)) {
			throw refuse("验证码错误");
		}
	}

	private static void requireState(JsonObject o, int type, int status, String message) {
		if (o.get("type").getAsInt() != type || o.get("status").getAsInt() != status) {
			throw refuse(message);
		}
	}

	private static JsonObject ownOrder(List<JsonObject> mine, Map<String, String> p) {
		for (JsonObject o : mine) {
			if (str(o, "orderid").equals(p.get("orderid"))) {
				return o;
			}
		}
		throw refuse("订单不存在");
	}

	private JsonObject ownGoods(int myId, String id) {
		JsonObject item = find("goods", "id", id);
		if (item == null || item.get("shopid").getAsInt() != myId) {
			throw refuse("商品不存在");
		}
		return item;
	}

	private static JsonObject ownTel(JsonObject me, String id) {
		for (JsonElement t : me.getAsJsonArray("tel")) {
			if (str(t, "id").equals(id)) {
				return t.getAsJsonObject();
			}
		}
		throw refuse("电话不存在");
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonElement e : db.getAsJsonArray(table)) {
			if (value != null && value.equals(str(e, key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonElement e, String key) {
		JsonElement v = e == null ? null : e.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	private static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		o.add(key, new Gson().toJsonTree(value));
		return o;
	}

	private void storeUpload(JsonObject target, String key, List<byte[]> uploaded) {
		if (uploaded != null && uploaded.get(0).length > 0) {
			target.addProperty(key, storeFile(uploaded.get(0), ".jpg"));
		}
	}

	private String storeFile(byte[] content, String suffix) {
		// Uploads live only in this map under a random name and are lost when the process ends,
		// unlike the remote server's stored files.
		String path = "/uploads/" + UUID.randomUUID() + suffix;
		files.put(path, content);
		return path;
	}

	/** A plain coloured square for a seeded picture path, so that the seeded paths load. */
	private void seedImage(String path) {
		if (path.isEmpty() || files.containsKey(path)) {
			return;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put(path, out.toByteArray());
	}
}
