/*
 * Decides whether the app runs on an emulator and records a short reason in detectionReason.
 * IsGameRunOnEmulator builds one shared instance on first use and calls runChecks. runChecks tests
 * the processor and the Build fields, and only if neither matches, the advanced prop-file,
 * file-name and Wi-Fi SSID checks. A positive result is kept in detected, so later calls return
 * true without checking again. logMessage output is gated by the static flag and level set through
 * setDebug.
 */
package com.solsatra.android.PackageUtils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.solsatra.android.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class EmulatorDetector{

    /**
     * A message is logged when its level is at most debugLevel, so ALL shows every message and
     * BASIC only the basic ones.
     */
    private final static int BASIC = 0;
    private final static int ADVANCED = 1;
    private final static int ALL = 2;

    private final String[] cpuVendors = new String[]{"intel","amd"};
    /**
     * Matched as substrings of the lowercased Build.HARDWARE; the processor check needs one of
     * these together with a cpuVendors hit.
     */
    private final String[] hardwareKeywords = new String[]{"qcom","exynos", "universal", "hi", "mt"};

    /**
     * Directories whose file names hasEmulatorFiles searches for any of emulatorNames.
     */
    private final String[] emulatorDirectories = new String[]{"/","/system/user/idc/","/system/lib/hw/"};
    private final String[] emulatorNames = new String[]{"android_x86","bluestacks",".nox",".memu"};
    /**
     * Files that hasEmulatorProps reads line by line, looking for any of emulatorNames.
     */
    private final String[] emulatorPropFiles = new String[]{"/selinux_version","/default.prop"};

    /**
     * Built from the first non-null activity and reused, so later calls keep that first context.
     */
    private static EmulatorDetector instance;

    /**
     * Once true it is never reset, and runChecks then skips every check.
     */
    private boolean detected = false;

    private static boolean debug;

    private static int debugLevel;

    private final Context context;

    /**
     * Overwritten by each check that matches. A build match replaces a processor reason, and a
     * Wi-Fi SSID match sets no reason at all.
     */
    public static String detectionReason = "";

    private EmulatorDetector(Context context) {
        super();
        this.context = context;
    }

    /**
     * Called with /proc/cpuinfo and a vendor name; a true result counts as that vendor being
     * present.
     */
    public static native boolean NativeReadFileContent(String filepath, String text);


    /**
     * Throws IllegalArgumentException when no activity is available. The context is used only when
     * the instance is first created.
     */
    public static boolean IsGameRunOnEmulator() {
        final Context context = SUtils.getActivity();
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (instance == null) {
            instance = new EmulatorDetector(context);
        }
        return instance.runChecks();
    }

    public static void setDebug(boolean isDebug, int debugLevel) {
        EmulatorDetector.debug = isDebug;
        EmulatorDetector.debugLevel =debugLevel;
    }

    public boolean isDebug() {
        return EmulatorDetector.debug;
    }

    /**
     * Example: after setDebug(true, 1), BASIC (0) and ADVANCED (1) messages log but ALL (2)
     * messages do not.
     */
    private void logMessage(String message, int level){
        if(isDebug() && EmulatorDetector.debugLevel >= level){
            Log.d(this.getClass().getName(), message);
        }
    }

    /**
     * Stops at the first matching check, in the order prop files, file names, SSID.
     */
    private boolean isAdvancedEmulator(){
        boolean isAdvanced=false;
        if(hasEmulatorProps()) {
            logMessage("ADVANCED_LOG You device is using Emulator buildprint",ADVANCED);
            isAdvanced=true;
        }else if(hasEmulatorFiles()){
            logMessage("ADVANCED_LOG You device is using Emulator Filesystem",ADVANCED);
            isAdvanced=true;
        }else if(isWifiSsidMatch("bluestacks")){
            logMessage("ADVANCED_LOG You device is using Emulator wifiSSID",ADVANCED);
            isAdvanced=true;
        }

        return isAdvanced;
    }

    /**
     * Any failure, such as a null manager or SSID, counts as no match. The SSID is lowercased
     * first, so a mixed-case name still matches.
     */
    private boolean isWifiSsidMatch(String fileContain){
        boolean match=false;

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String ssid = connectionInfo.getSSID();

            logMessage("ALL_LOG ssid --> "+ ssid,ALL);
            if(ssid.toLowerCase().contains(fileContain)) {
                match=true;
            }

        }catch (Exception ignored){

        }

        return match;
    }

    private boolean hasFileContaining(String pathname,String fileContain){

        boolean found=false;
        try {
            // listFiles returns null for a missing or unreadable directory; the exception that
            // follows is caught and treated as not found.
            File[] files = new File(pathname).listFiles();
            for (int i = 0; i < files.length; i++) {

                String filename=files[i].getName();
                logMessage("ALL_LOG FileName:"+filename+ " ContainsFilename = "+fileContain,ALL);
                if (filename.toLowerCase().contains(fileContain)) {
                    found=true;
                    break;
                }
            }
        }catch (Exception ignored){
        }
        return found;
    }



    /**
     * Names are the outer loop, so each prop file is read once per name: up to 4 x 2 = 8 reads
     * when nothing matches.
     */
    private boolean hasEmulatorProps() {
        for(String fileContain:emulatorNames) {
            for(String pathname:emulatorPropFiles) {
                if (fileContains(pathname,fileContain)) {
                    detectionReason = "Fingerprint is emulator";
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A missing or unreadable file gives false.
     */
    private boolean fileContains(String pathName,String fileContain){
        boolean found=false;
        try {
            FileReader fileReader = new FileReader(pathName);
            BufferedReader buf = new BufferedReader(fileReader);
            String data;
            while ((data = buf.readLine()) != null) {

                logMessage("ALL_LOG"+pathName+" data --> "+ data,ALL);

                if (data.toLowerCase().contains(fileContain)) {
                    found=true;
                    break;
                }
            }
            buf.close();
            fileReader.close();
        }catch (Exception ignored){
        }
        return found;
    }

    private boolean isBuildPropEmulator(){
        boolean isEmulator=false;
        // Any single field matching is enough. For example, a fingerprint containing "unknown"
        // marks the device even when model, brand and device look normal.
        if(Build.FINGERPRINT.toLowerCase().contains("generic") || Build.FINGERPRINT.toLowerCase().contains("unknown")){
            isEmulator=true;
        }else if(Build.MODEL.toLowerCase().contains("sdk")||Build.MODEL.toLowerCase().contains("emulator")){
            isEmulator=true;
        }else if(Build.BRAND.toLowerCase().contains("generic")){
            isEmulator=true;
        }else if(Build.DEVICE.toLowerCase().contains("generic")){
            isEmulator=true;
        }
        return isEmulator;
    }

    private boolean hasEmulatorFiles(){

        for(String fileContain:emulatorNames){
            for(String pathname:emulatorDirectories){
                if(hasFileContaining(pathname,fileContain)){
                    detectionReason = "Have some file which being used in emulator";
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isProcessorEmulator(){
        boolean isContainsEmuProc=false;
        for(String cpuVendor:cpuVendors) {
            if (NativeReadFileContent("/proc/cpuinfo",cpuVendor)) {
                logMessage("ADVANCED_LOG isContainsEmuProc true",ADVANCED);
                isContainsEmuProc=true;
                break;
            }
        }

        boolean isContainsAndroidProc=false;
        for(String keyword:hardwareKeywords) {
            if (Build.HARDWARE.toLowerCase().contains(keyword)) {
                logMessage("ADVANCED_LOG isContainAndroidProc true",ADVANCED);
                isContainsAndroidProc=true;
                break;
            }
        }

        // Both must hold. For example, cpuinfo naming intel while Build.HARDWARE contains qcom
        // gives true, but either one alone gives false.
        return (isContainsEmuProc && isContainsAndroidProc);

    }


    /**
     * Both basic checks run even when the first one matches. The advanced checks run only when
     * neither basic check matched.
     */
    private boolean runChecks(){
        if(!detected) {
            if(isProcessorEmulator()) {
                detected = true;
                logMessage("BASIC_LOG Check Proc "+detected,BASIC);
                detectionReason = "You are using emulator processor";
            }
            if(isBuildPropEmulator()) {
                detected = true;
                logMessage("BASIC_LOG Check Build Prop "+detected,BASIC);
                detectionReason = "You are using emulator Build Prop";
            }
        }

        if(!detected) {
            if(isAdvancedEmulator()){
                detected=true;
                logMessage("BASIC_LOG Check Advanced "+detected,BASIC);
            }
        }

        return detected;

    }
}
