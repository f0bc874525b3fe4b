package stubs;

import android.os.incremental.IncrementalManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;

/**
 * The host's part (not the app's): SDK 35's APK signature verifier memory-maps the archive unless
 * its file is on incremental storage, and the JVM refuses that mapping (a package-private
 * DirectByteBuffer constructor). Answering "incremental" makes the verifier read the file with plain
 * reads, so getPackageArchiveInfo(..., GET_SIGNATURES) checks a signed APK as a device does.
 */
@Implements(value = IncrementalManager.class, isInAndroidSdk = false)
public class ShadowIncrementalManager {

	@Implementation
	protected static boolean isIncrementalFileFd(FileDescriptor fd) {
		return true;
	}
}
