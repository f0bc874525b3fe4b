package stubs;

import com.elveza.android.util.SSO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the native sign-in library (libsso) behind SSO's native methods. parseLogin2Resp
 * accepts only the password digest that the passport stand-in's cookies vouch for
 * (cookie2 = md5hex(cookie1 + digest), see stubs/server/PassportUsers) and then returns the ticket
 * "uid=USER&cookie1=..&cookie2=.." plus two empty slots (slot 2 gets the cid); otherwise null.
 * getFinalKey is not used by any job and keeps the default (null).
 */
@Implements(value = SSO.class, isInAndroidSdk = false)
public class ShadowSSO {

	@Implementation
	protected static String[] parseLogin2Resp(String strUserId, String strCookie1, String strCookie2, String strMd5Pass) {
		if (strCookie1 == null || strCookie2 == null || strMd5Pass == null || !md5(strCookie1 + strMd5Pass).equals(strCookie2))
			return null;
		return new String[] { "uid=" + strUserId + "&cookie1=" + strCookie1 + "&cookie2=" + strCookie2, "", "" };
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
