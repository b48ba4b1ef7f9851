// Stand-in for the app's backend server: a small working replacement on the JDK's
// com.sun.net.httpserver on port 8091 of the address that stubs/hosts gives the app's host names (127.0.0.1), written from the app's calls. The store starts from
// the seed file stubs/seed.json (issued confession passwords, theme sentences and colours, some
// confessions dated relative to today) and keeps in memory what the app sends (PC, LC, uploads);
// every answer is computed from that store.
//   POST /app/WebInterface.aspx          {"p0":command,...} (raw JSON body, whatever the Content-Type)
//   POST /app/WebUploadVoice.aspx        multipart: file part "PSound", field "fileName"
//   POST /app/WebUpload.aspx             multipart: file part "Image", field "fileName"
//   GET  /app/Voice/<fileName>[.mp3]     an uploaded voice
//   GET  /app/Theme/theme-yyyyMMdd.png   a solid PNG in that day's theme colour
// Run alone: java -cp target/classes wallserver.WallServer (seed path: -Dwallserver.seed=...).
package wallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallServer {

	public static final int PORT = 8091;
	static final String SEED = System.getProperty("wallserver.seed", "stubs/seed.json");
	/** VC answers page p2 (0-based) of a day's confessions, PAGE_SIZE a page. */
	static final int PAGE_SIZE = 10;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
	private static final DateTimeFormatter IMAGE_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");
	private static final Pattern THEME_IMAGE = Pattern.compile("theme-(\\d{8})\\.png");

	private static WallServer running;

	private final HttpServer http;
	private final Set<String> passwords = new HashSet<String>();
	private final List<Map<String, Object>> themes = new ArrayList<Map<String, Object>>();
	private final List<Confession> confessions = new ArrayList<Confession>();
	private final Map<String, byte[]> voices = new HashMap<String, byte[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int lastId = 0;

	private static class Confession {
		int id;
		String pName, rName, content, pDate, pTime, fromPhone, toPhone;
		int zan;
		final Set<String> likers = new HashSet<String>();

		Map<String, Object> toJson() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", id);
			m.put("pName", pName);
			m.put("rName", rName);
			m.put("content", content);
			m.put("pDate", pDate);
			m.put("pTime", pTime);
			m.put("zan", zan);
			return m;
		}
	}

	/** Starts the server with a fresh store from the seed, or returns the one already running. */
	public static synchronized WallServer start() {
		if (running == null) {
			try {
				running = new WallServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (WallServer.class) {
			http.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	public static void main(String[] args) {
		System.setProperty("java.awt.headless", "true");
		start();
		System.out.println("WallServer on http://127.0.0.1:" + PORT + " (seed " + SEED + ")");
	}

	/** The "zan" count of confession id, or -1 when there is none. */
	public synchronized int zan(int id) {
		Confession c = find(id);
		return c == null ? -1 : c.zan;
	}

	/** Bytes of the voice uploaded under fileName, or null. */
	public synchronized byte[] voice(String fileName) {
		return voices.get(fileName);
	}

	/** Bytes of the image uploaded under fileName, or null. */
	public synchronized byte[] image(String fileName) {
		return images.get(fileName);
	}

	@SuppressWarnings("unchecked")
	private WallServer() throws IOException {
		Map<String, Object> seed = (Map<String, Object>) Json.parse(
				new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		for (Object p : (List<Object>) seed.get("passwords")) {
			passwords.add(p.toString());
		}
		for (Object t : (List<Object>) seed.get("themes")) {
			themes.add((Map<String, Object>) t);
		}
		List<Map<String, Object>> seeded = new ArrayList<Map<String, Object>>();
		for (Object c : (List<Object>) seed.get("confessions")) {
			seeded.add((Map<String, Object>) c);
		}
		// Oldest first, so that today's confessions hold the highest IDs.
		seeded.sort((a, b) -> number(b.get("daysAgo")) - number(a.get("daysAgo")));
		LocalDate today = LocalDate.now();
		for (Map<String, Object> m : seeded) {
			Confession c = add(text(m.get("pName")), text(m.get("rName")), text(m.get("content")),
					today.minusDays(number(m.get("daysAgo"))), text(m.get("pTime")),
					text(m.get("fromPhone")), text(m.get("toPhone")));
			c.zan = number(m.get("zan"));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.wall-service.example"), PORT), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private Confession add(String pName, String rName, String content, LocalDate date, String time,
			String fromPhone, String toPhone) {
		Confession c = new Confession();
		c.id = ++lastId;
		c.pName = pName;
		c.rName = rName;
		c.content = content;
		c.pDate = date.toString();
		c.pTime = time;
		c.fromPhone = fromPhone;
		c.toPhone = toPhone;
		confessions.add(c);
		return c;
	}

	private Confession find(int id) {
		for (Confession c : confessions) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/app/WebInterface.aspx")) {
				Map<String, Object> answer;
				try {
					answer = command(Json.parse(new String(body, StandardCharsets.UTF_8).trim()));
				} catch (RuntimeException e) {
					answer = answer("400", "bad request: " + e);
				}
				send(ex, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/app/WebUploadVoice.aspx")) {
				send(ex, "application/json; charset=utf-8", upload(ex, body, voices, "PSound"));
			} else if (path.equals("/app/WebUpload.aspx")) {
				send(ex, "application/json; charset=utf-8", upload(ex, body, images, "Image"));
			} else if (path.startsWith("/app/Voice/")) {
				byte[] voice = findVoice(path.substring("/app/Voice/".length()));
				if (voice == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					send(ex, "audio/mpeg", voice);
				}
			} else if (path.startsWith("/app/Theme/")) {
				Matcher m = THEME_IMAGE.matcher(path.substring("/app/Theme/".length()));
				if (m.matches()) {
					send(ex, "image/png", themeImage(LocalDate.parse(m.group(1), IMAGE_DAY)));
				} else {
					ex.sendResponseHeaders(404, -1);
				}
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static Map<String, Object> answer(String code, String text) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("r0", code);
		m.put("r1", text);
		return m;
	}

	private static Map<String, Object> ok(String text, List<Map<String, Object>> r3, List<Map<String, Object>> r4) {
		Map<String, Object> m = answer("200", text);
		m.put("r3", r3);
		m.put("r4", r4);
		return m;
	}

	@SuppressWarnings("unchecked")
	private synchronized Map<String, Object> command(Object request) {
		Map<String, Object> req = (Map<String, Object>) request;
		String cmd = text(req.get("p0"));
		LocalDate today = LocalDate.now();
		List<Map<String, Object>> r3 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> r4 = new ArrayList<Map<String, Object>>();
		switch (cmd) {
		case "GetTheme":
			for (LocalDate d = day(req.get("p1")); !d.isAfter(today); d = d.plusDays(1)) {
				r3.add(theme(d));
			}
			return ok("OK", r3, r4);
		case "VC": {
			String date = day(req.get("p1")).toString();
			int first = number(req.get("p2")) * PAGE_SIZE;
			int n = 0;
			for (Confession c : confessions) {
				if (c.pDate.equals(date) && n++ >= first && r4.size() < PAGE_SIZE) {
					r4.add(c.toJson());
				}
			}
			return ok("OK", r3, r4);
		}
		case "GetCurrGBQ": {
			int after = number(req.get("p1"));
			for (Confession c : confessions) {
				if (c.pDate.equals(today.toString()) && c.id > after) {
					r4.add(c.toJson());
				}
			}
			return ok("OK", r3, r4);
		}
		case "GetSelf": {
			int after = number(req.get("p1"));
			String phone = text(req.get("p2"));
			for (Confession c : confessions) {
				if (c.fromPhone.equals(phone) && c.id > after) {
					r4.add(c.toJson());
				}
			}
			return ok("OK", r3, r4);
		}
		case "PC": {
			Matcher m = TIME.matcher(text(req.get("p4")));
			String time = m.find()
					? String.format("%02d:%s:%s", Integer.parseInt(m.group(1)), m.group(2),
							m.group(3) == null ? "00" : m.group(3))
					: LocalTime.now().withNano(0).toString();
			Confession c = add(text(req.get("p1")), text(req.get("p2")), text(req.get("p3")), today,
					time, text(req.get("p5")), text(req.get("p6")));
			return ok(String.valueOf(c.id), r3, r4);
		}
		case "VP":
			return passwords.contains(text(req.get("p1"))) ? ok("OK", r3, r4)
					: answer("404", "unknown password");
		case "SP": {
			String keyword = text(req.get("p1"));
			String date = text(req.get("p2")).isEmpty() ? null : day(req.get("p2")).toString();
			for (Confession c : confessions) {
				if ((date == null || c.pDate.equals(date)) && (c.pName.contains(keyword)
						|| c.rName.contains(keyword) || c.content.contains(keyword))) {
					r4.add(c.toJson());
				}
			}
			return ok("OK", r3, r4);
		}
		case "GDAY":
			return ok("OK", r3, receivedOn(text(req.get("p1")), day(req.get("p2")), r4));
		case "MVC":
			return ok("OK", r3, receivedOn(text(req.get("p2")), day(req.get("p1")), r4));
		case "LC": {
			Confession c = find(number(req.get("p1")));
			if (c == null) {
				return answer("404", "no such confession");
			}
			if (!c.likers.add(text(req.get("p2")))) {
				return answer("409", "already liked");
			}
			c.zan++;
			return ok(String.valueOf(c.zan), r3, r4);
		}
		default:
			return answer("400", "unknown command " + cmd);
		}
	}

	private List<Map<String, Object>> receivedOn(String phone, LocalDate date, List<Map<String, Object>> r4) {
		for (Confession c : confessions) {
			if (c.toPhone.equals(phone) && c.pDate.equals(date.toString())) {
				r4.add(c.toJson());
			}
		}
		return r4;
	}

	/** The seed's theme sentences and colours, cycled by day. */
	private Map<String, Object> theme(LocalDate d) {
		Map<String, Object> t = themes.get((int) Math.floorMod(d.toEpochDay(), (long) themes.size()));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("FlagWordCN", t.get("cn"));
		m.put("FlagWordUS", t.get("en"));
		m.put("Color", t.get("color"));
		m.put("ImagePath", "theme-" + d.format(IMAGE_DAY) + ".png");
		return m;
	}

	private synchronized byte[] themeImage(LocalDate d) throws IOException {
		int rgb = Integer.parseInt(theme(d).get("Color").toString().substring(1), 16);
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[320 * 240];
		Arrays.fill(pixels, rgb);
		img.setRGB(0, 0, 320, 240, pixels, 0, 320);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private synchronized byte[] findVoice(String name) {
		byte[] voice = voices.get(name);
		if (voice == null && name.endsWith(".mp3")) {
			voice = voices.get(name.substring(0, name.length() - 4));
		}
		return voice;
	}

	private byte[] upload(HttpExchange ex, byte[] body, Map<String, byte[]> store, String filePart) {
		Map<String, byte[]> parts = multipart(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body);
		Map<String, Object> answer;
		if (parts.get("fileName") == null || parts.get(filePart) == null) {
			answer = answer("400", "fileName and " + filePart + " are needed");
		} else {
			synchronized (this) {
				store.put(new String(parts.get("fileName"), StandardCharsets.UTF_8), parts.get(filePart));
			}
			answer = ok("OK", new ArrayList<Map<String, Object>>(), new ArrayList<Map<String, Object>>());
		}
		return Json.write(answer).getBytes(StandardCharsets.UTF_8);
	}

	/** Parts of a multipart/form-data body by their name. */
	private static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!b.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, blank, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				// The part's data ends at the CRLF before the next delimiter.
				parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + blank.length, next - 2));
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A JSON value as text: "" for a missing value or null, numbers without a fraction as integers. */
	private static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v.toString();
	}

	/** A JSON number or numeric string as int; 0 when missing or empty. */
	private static int number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		String s = text(v).trim();
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static LocalDate day(Object v) {
		return LocalDate.parse(text(v).trim(), DAY);
	}
}
