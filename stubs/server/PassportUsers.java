import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The passport's user records (data file login-users.txt), read once; a password change is
 * written back to that file. Session cookies: cookie1 = name "." nonce, cookie2 = md5hex(cookie1 + md5hex(password)),
 * so whoever knows the password's digest (the sign-in library's stand-in) can check them.
 */
public class PassportUsers {

	static final int NAME = 0, PASSWORD = 1, NICK = 2, PI = 3, LID = 4, START = 5, END = 6, PERMISSION = 7;

	private static Map<String, String[]> users;

	static synchronized String[] find(String name) throws Exception {
		if (users == null) {
			users = new LinkedHashMap<String, String[]>();
			for (String line : StubServer.readData("login-users.txt", "UTF-8").split("\n")) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					String[] f = line.split("\\|");
					users.put(f[NAME], f);
				}
			}
		}
		return name == null ? null : users.get(name);
	}

	static synchronized void setPassword(String name, String password) throws Exception {
		find(name)[PASSWORD] = password;
		StringBuilder file = new StringBuilder();
		for (String line : StubServer.readData("login-users.txt", "UTF-8").split("\n")) {
			String[] f = line.split("\\|");
			file.append(users.containsKey(f[NAME]) ? String.join("|", users.get(f[NAME])) : line).append("\n");
		}
		java.nio.file.Files.write(StubServer.data("login-users.txt"), file.toString().getBytes(Charset.forName("UTF-8")));
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8"))))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	static String cookie2(String cookie1, String password) throws Exception {
		return md5(cookie1 + md5(password));
	}

	/** The user whose cookies these are, or null when they don't match the current password. */
	static String[] bySession(String cookie1, String cookie2) throws Exception {
		if (cookie1 == null || cookie2 == null || cookie1.lastIndexOf('.') < 0)
			return null;
		String[] user = find(cookie1.substring(0, cookie1.lastIndexOf('.')));
		return user != null && cookie2(cookie1, user[PASSWORD]).equals(cookie2) ? user : null;
	}
}
