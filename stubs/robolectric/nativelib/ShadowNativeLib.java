/*
 * Stand-in for the app's native library "native-lib", whose source the project does not hold.
 * Robolectric makes System.loadLibrary a no-op; this shadow gives MyApplication.stringFromJNI()
 * the secret key from the system property "musicapi.key", the same key that the music API
 * stand-in (musicapi.MusicApiServer) is started with. Registered in robolectric.properties.
 */
package nativelib;

import com.velvenia.nhacdj2018.MyApplication;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(MyApplication.class)
public class ShadowNativeLib extends ShadowApplication {
  @Implementation
  protected String stringFromJNI() {
    return System.getProperty("musicapi.key", "");
  }
}
