/*
 * Tests the emulator check under Robolectric: each test starts from a phone's build properties, a
 * fresh detector and a launched game, then changes one property and checks the verdict and its
 * reason. The engine record shows the file reads the detector asks for.
 */
package com.solsatra.android.PackageUtils;

import com.solsatra.android.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest extends GameTestBase
{
	@Before
	public void aPhoneAndANewDetector() throws Exception
	{
		ShadowBuild.setFingerprint("google/raven/raven:14/UQ1A/1234:user/release-keys");
		ShadowBuild.setModel("Pixel 6 Pro");
		ShadowBuild.setBrand("google");
		ShadowBuild.setDevice("raven");
		ShadowBuild.setHardware("raven");
		// Clearing the detector's instance field makes the next check run anew instead of reusing
		// a verdict from an earlier test.
		Field instance = EmulatorDetector.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		EmulatorDetector.detectionReason = "";
		launch();
	}

	@Test
	public void aPhoneIsNoEmulator()
	{
		assertFalse(EmulatorDetector.IsGameRunOnEmulator());
		assertEquals("", EmulatorDetector.detectionReason);
		// The first file read recorded is the detector searching /proc/cpuinfo for "intel".
		assertEquals("NativeReadFileContent(/proc/cpuinfo, intel)", Engine.named("NativeReadFileContent").get(0));
	}

	@Test
	public void anEmulatorBuildPropIsDetectedAndTheVerdictStays() throws Exception
	{
		ShadowBuild.setBrand("generic");
		assertTrue(EmulatorDetector.IsGameRunOnEmulator());
		assertEquals("You are using emulator Build Prop", EmulatorDetector.detectionReason);
		// Restoring the phone brand leaves the verdict true, because the detector keeps its first
		// answer.
		ShadowBuild.setBrand("google");
		assertTrue(EmulatorDetector.IsGameRunOnEmulator());

		String[][] otherProps = { { "fingerprint", "generic/sdk/x86" }, { "fingerprint", "unknown" },
				{ "model", "Android SDK built for x86" }, { "model", "Emulator" }, { "device", "generic_x86" } };
		for (String[] prop : otherProps)
		{
			aPhoneAndANewDetector();
			// Builds the setter name from the property, so "model" gives ShadowBuild.setModel.
			// Each pass restarts from a phone, so only one property differs.
			ShadowBuild.class.getMethod("set" + Character.toUpperCase(prop[0].charAt(0)) + prop[0].substring(1), String.class)
					.invoke(null, prop[1]);
			assertTrue(prop[1], EmulatorDetector.IsGameRunOnEmulator());
		}
	}

	@Test
	public void theProcessorCountsOnlyWithBothAPcVendorAndAPhoneHardwareName() throws Exception
	{
		// The expectation follows the machine running the test: with hardware "qcom", the verdict
		// is true only when its processor reports Intel or AMD.
		String cpu = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).toLowerCase();
		boolean pcVendor = cpu.contains("intel") || cpu.contains("amd");

		ShadowBuild.setHardware("qcom");
		assertEquals(pcVendor, EmulatorDetector.IsGameRunOnEmulator());
		assertEquals(pcVendor ? "You are using emulator processor" : "", EmulatorDetector.detectionReason);
	}
}
