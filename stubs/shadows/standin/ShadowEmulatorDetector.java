/*
 * Stand-in for the native game engine's part of EmulatorDetector: NativeReadFileContent does the
 * real work, true when the file can be read and holds the text (letter case ignored).
 */
package standin;

import com.solsatra.android.PackageUtils.EmulatorDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

@Implements(EmulatorDetector.class)
public class ShadowEmulatorDetector
{
	@Implementation
	protected static boolean NativeReadFileContent(String filepath, String text)
	{
		Engine.record("NativeReadFileContent", filepath, text);
		try
		{
			String content = new String(Files.readAllBytes(Paths.get(filepath)), StandardCharsets.UTF_8);
			return content.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
