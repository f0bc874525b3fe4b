import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the passport (sign-in) server, host passport.example:
 * GET /login/validcode?uid=NAME -> {"rc":0,"data":{"cookie1","cookie2","cid"}} (rc 1: no such user);
 * POST /UserService.asmx (SOAP 1.1): GetAliasAndPI (nickname and avatar address; 101 no such user,
 * 102 wrong password) and UserAccountChangePass (codes 10 done, 1 empty value, 5 no such user,
 * 7 wrong old password, 8 new password shorter than 6). Users come from PassportUsers.
 */
public class PassportRole implements Role {

	static final SecureRandom random = new SecureRandom();

	public boolean accepts(StubServer.Request r) {
		return "passport.example".equals(r.host);
	}

	public StubServer.Response handle(StubServer.Request r) throws Exception {
		if ("GET".equals(r.method) && "/login/validcode".equals(r.path))
			return validCode(r.params("UTF-8").get("uid"));
		if ("POST".equals(r.method) && "/UserService.asmx".equals(r.path)) {
			String body = new String(r.body, "UTF-8");
			if (body.contains("<GetAliasAndPI "))
				return aliasAndPI(arg(body, "userName"), arg(body, "password"));
			if (body.contains("<UserAccountChangePass "))
				return changePassword(arg(body, "userName"), arg(body, "oldPassword"), arg(body, "newPassword"));
		}
		return StubServer.Response.text(404, "no such service", "UTF-8");
	}

	StubServer.Response validCode(String name) throws Exception {
		String[] user = PassportUsers.find(name);
		if (user == null)
			return json("{\"rc\":1}");
		String cookie1 = user[PassportUsers.NAME] + "." + Long.toHexString(random.nextLong());
		String cookie2 = PassportUsers.cookie2(cookie1, user[PassportUsers.PASSWORD]);
		return json("{\"rc\":0,\"data\":{\"cookie1\":\"" + cookie1 + "\",\"cookie2\":\"" + cookie2
				+ "\",\"cid\":\"" + user[PassportUsers.LID] + "\"}}");
	}

	StubServer.Response aliasAndPI(String name, String password) throws Exception {
		String[] user = PassportUsers.find(name);
		if (user == null)
			return soap("GetAliasAndPI", "<GetAliasAndPIResult>101</GetAliasAndPIResult>");
		if (!user[PassportUsers.PASSWORD].equals(password))
			return soap("GetAliasAndPI", "<GetAliasAndPIResult>102</GetAliasAndPIResult>");
		return soap("GetAliasAndPI", "<GetAliasAndPIResult>" + escape(user[PassportUsers.NICK])
				+ "</GetAliasAndPIResult><pi>" + escape(user[PassportUsers.PI]) + "</pi>");
	}

	StubServer.Response changePassword(String name, String oldPassword, String newPassword) throws Exception {
		String code;
		String[] user = PassportUsers.find(name);
		if (name == null || oldPassword == null || newPassword == null || name.isEmpty()
				|| oldPassword.isEmpty() || newPassword.isEmpty())
			code = "1";
		else if (user == null)
			code = "5";
		else if (!user[PassportUsers.PASSWORD].equals(oldPassword))
			code = "7";
		else if (newPassword.length() < 6)
			code = "8";
		else {
			PassportUsers.setPassword(name, newPassword);
			code = "10";
		}
		return soap("UserAccountChangePass", "<UserAccountChangePassResult>" + code + "</UserAccountChangePassResult>");
	}

	/** The text of the request's element NAME, unescaped; null when absent. */
	static String arg(String body, String name) throws Exception {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
		if (!m.find())
			return null;
		return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static StubServer.Response json(String text) {
		return StubServer.Response.bytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
	}

	static StubServer.Response soap(String method, String result) {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"http://passport.example/\">" + result + "</" + method + "Response>"
				+ "</soap:Body></soap:Envelope>";
		return StubServer.Response.bytes(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/xml; charset=utf-8");
	}
}
