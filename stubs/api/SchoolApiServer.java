/*
 * 替身：学校接口服务器 api.campus-app.example 的 /interface/...（在此无法访问）。
 * 用 com.sun.net.httpserver 在本机的 http.proxyPort 端口上，以 HTTP 代理的方式接住发往那个主机名的请求；
 * 每个答复都由请求和数据文件 stubs/api/school.properties 算出。
 */
package api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolApiServer implements HttpHandler {

	public static final List<String> installs = new ArrayList<String>();//收到的安装信息：设备名,电话,学校
	private final Properties data = new Properties();

	public static HttpServer start() throws IOException {
		SchoolApiServer handler = new SchoolApiServer();
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs/api/school.properties"))) {
			handler.data.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/interface/", handler);
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		//查询串和表单里的参数
		Map<String, String> params = new HashMap<String, String>();
		String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				params.put(nameValue[0], URLDecoder.decode(nameValue[1], UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/interface/download/")) {
			body = Files.readAllBytes(Paths.get(data.getProperty("update.file")));
		} else {
			Map<String, Object> json = answer(path.substring(path.lastIndexOf('/') + 1), params, exchange.getRequestHeaders().getFirst("Host"));
			body = json == null ? null : new Gson().toJson(json).getBytes(UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private Map<String, Object> answer(String name, Map<String, String> params, String host) {
		Map<String, Object> json = new HashMap<String, Object>();
		String userId = params.get("userId");
		switch (name) {
		case "saveInstallInfo.do":
			String install = params.get("deviceName") + "," + params.get("deviceTel") + "," + params.get("schoolId");
			installs.add(install);
			System.out.println("接口替身：已记录安装 " + install);
			json.put("msg", "1");
			return json;
		case "isBlacklistV2.do":
			json.put("msg", !list("users").contains(userId) ? "0" : list("blacklist").contains(userId) ? "-1" : "1");
			return json;
		case "getToken.do"://同一用户总得到同一令牌
			json.put("token", userId.isEmpty() ? "" : UUID.nameUUIDFromBytes((data.getProperty("secret") + userId).getBytes(UTF_8)).toString());
			return json;
		case "checkUpdate.do":
			boolean newer = isNewer(data.getProperty("version"), params.get("version"));
			json.put("msg", String.valueOf(newer));
			if (newer) {
				json.put("versionDes", data.getProperty("versionDes"));
				json.put("url", "http://" + host + "/interface/download/" + data.getProperty("update.name"));
			}
			return json;
		case "queryCustomerService.do":
			json.put("data", people("service." + params.get("schoolId")));
			return json;
		case "teacherList.do":
			json.put("data", people("teachers." + params.get("stuId")));
			json.put("vc", data.getProperty("vc"));
			json.put("url", data.getProperty("iconUrl"));
			return json;
		}
		return null;
	}

	private List<String> list(String key) {
		return Arrays.asList(data.getProperty(key, "").split(","));
	}

	//数据里的"用户ID|名字|头像"
	private List<Map<String, String>> people(String key) {
		List<Map<String, String>> people = new ArrayList<Map<String, String>>();
		for (String person : list(key)) {
			String[] fields = person.split("\\|");
			if (fields.length == 3) {
				people.add(Map.of("userId", fields[0], "username", fields[1], "icon", fields[2]));
			}
		}
		return people;
	}

	//版本号逐段比较，a 比 b 新时为 true
	private static boolean isNewer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}
}
