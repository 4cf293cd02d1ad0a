/*
 * Reads a string value from the Windows registry through the JDK's Preferences implementation. The
 * public method first checks that the root is supported and that the OS is Windows. It then looks
 * up non-public methods on the runtime class of the system root Preferences by reflection, and
 * opens the component key, queries the value and closes the key, in that order. Names are passed
 * as zero-terminated byte arrays built by the private helper.
 */
package research.ch.cern.unicos.utilities.registry;

import com.google.common.collect.ImmutableMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.prefs.Preferences;

import research.ch.cern.unicos.utilities.OSUtils;

public final class WindowsRegistryReader {

   public static final int HKEY_LOCAL_MACHINE = 131097;

   /**
    * Only roots present in this map are accepted, and each root's Preferences object supplies the
    * reflected methods.
    */
   private static final Map<Integer, Preferences> REGISTRY = ImmutableMap.of(HKEY_LOCAL_MACHINE, Preferences.systemRoot());

   private static final String OPEN_KEY_METHOD           = "openKey";
   private static final String CLOSE_KEY_METHOD          = "closeKey";
   private static final String REGISTRY_QUERY_METHOD     = "WindowsRegQueryValueEx";
   private static final String DEFAULT_KEY               = "(Default)";

   private WindowsRegistryReader() {

   }

   public static String getRegistryComponentValue(final int root,
                                                  final String component,
                                                  final String key) throws WindowsRegistryException {
      if (!REGISTRY.containsKey(root)) {
         throw new WindowsRegistryException("Root key '" + root + "' is not supported by Windows registry reader!");
      }
      if (!OSUtils.isWindows()) {
         throw new WindowsRegistryException("Windows registry reader cannot be executed on any OS but Windows!");
      }

      // The "" key is represented as "(Default)".
      String sanitizedKey = key;
      // The match ignores case, so "(default)" also selects the unnamed value.
      if (DEFAULT_KEY.equalsIgnoreCase(key)) {
         sanitizedKey = "";
      }

      final Preferences systemRoot = REGISTRY.get(root);
      Class systemRootClass = systemRoot.getClass();


      byte[] value;
      try {
         final Method openKey = systemRootClass.getDeclaredMethod(OPEN_KEY_METHOD, byte[].class, int.class, int.class);
         openKey.setAccessible(true);
         final Method closeKey = systemRootClass.getDeclaredMethod(CLOSE_KEY_METHOD, int.class);
         closeKey.setAccessible(true);
         final Method registryQuery = systemRootClass.getDeclaredMethod(REGISTRY_QUERY_METHOD, int.class, byte[].class);
         registryQuery.setAccessible(true);

         // The root constant is passed both as the parent handle and as the second int argument.
         // The returned int is the handle used by the query and close calls.
         final int registryComponent = (int) openKey.invoke(systemRoot, toByteEncodedString(component), root, root);
         value = (byte[]) registryQuery.invoke(systemRoot, registryComponent, toByteEncodedString(sanitizedKey));
         closeKey.invoke(Preferences.systemRoot(), registryComponent);
      } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
         throw new WindowsRegistryException("Unable to read Windows registry!", e);
      }
      // trim also strips the trailing zero byte from the returned data, and a null result is
      // passed on as null.
      return value != null ? new String(value, Charset.forName("UTF-8")).trim() : null;
   }

   /**
    * Each char keeps only its low 8 bits and is followed by a terminating zero, so "Ab" becomes
    * {65, 98, 0} and the empty string becomes {0}.
    */
   private static byte[] toByteEncodedString(final String string) {
      final byte[] result = new byte[string.length() + 1];
      for (int count = 0; count < string.length(); count++) {
         result[count] = (byte) string.charAt(count);
      }
      result[string.length()] = 0;
      return result;
   }
}
