/*
 * Starts a one-time background check from the app's main process and main thread: it binds
 * GuardService, asks it through IGuardService whether it is ready, and records a ready answer as a
 * marker file through StorageUtil. start rejects a null context, restricted uids, a process whose
 * name differs from the package name, and calls made off the main looper. It then deletes any
 * existing marker, so a marker can only come from this run. The started flag makes later calls
 * return true without spawning another worker thread.
 */
package com.netease.htprotect.guard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

import guard.remote.service.app.GuardService;

public final class GuardStarter {

    /**
     * Set only by the main thread, because start returns before this point on any other thread;
     * volatile makes the value visible to other threads.
     */
    public static volatile boolean started = false;

    public static final class SingletonHolder {
        public static final GuardStarter INSTANCE = new GuardStarter();
    }

    private static GuardStarter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Decodes an embedded obfuscated string.
    private static String decode(char[] data, String key) {
        // Rewrites data in place and returns a String over the same chars. Characters above 0xff
        // are XORed with the low byte of the key char at i % keyLen. Byte-range characters are
        // rotated right by one, shifted by the index and offset 97, rotated right by one again,
        // offset by -159, rotated right by three, and then XORed with the key byte.
        int keyLen = key.length();
        for (int i = 0; i < data.length; i++) {
            char ch = data[i];
            if (ch > '\u00ff') {
                data[i] = (char) ((ch ^ 0xff & key.charAt(i % keyLen)) & 0xffff);
            } else {
                int step1 = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 97 & 0xff;
                int step2 = ((step1 << 7 & 0xff ^ step1 >> 1 & 0xff) & 0xff) - 159 & 0xff;
                data[i] = (char) (((step2 << 5 & 0xff | step2 >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLen)) & 0xff & 0xff);
            }
        }
        return new String(data);
    }

    public static boolean start(final Context context) {

        // A null context fails at once, before any file or reflection work.
        if (context == null) {
            return false;
        }

        if (isInRestrictedUidRange()) {
            return false;
        }

        String processName = null;

        try {
            // If this file is absent or has no first line, the read throws and is swallowed,
            // leaving processName null for the reflective fallback below.
            File file = new File(decode(new char[]{}, ""));
            BufferedReader br = new BufferedReader(new FileReader(file));
            processName = br.readLine().trim();
            br.close();
        } catch (Exception e) {
        }

        if (processName == null)
        {
            try {
                // The fallback calls a static no-argument method, which is why invoke is given a
                // null receiver and an empty argument array.
                Class<?> clz = Class.forName(decode(new char[]{}, ""));
                Method method = clz.getDeclaredMethod(decode(new char[]{}, ""));
                method.setAccessible(true);
                Object[] args = new Object[]{};
                processName = (String)method.invoke(null, args);
            } catch (Exception e) {
            }
        }

        // The guard starts only in the process whose name equals the package name. A null name
        // from both lookups, or a secondary process, returns false.
        if (processName == null ? true : !context.getPackageName().equals(processName)) {
            return false;
        }


        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }

        boolean cleanPath = false;
        String[] paths = StorageUtil.paths;

        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, StorageUtil.markerName);
            // cleanPath is true when no marker existed or deleting it worked. A marker that cannot
            // be deleted aborts the start, because createMarkerFile returns false for an existing
            // file.
            cleanPath = file.exists() ? file.delete() : true;
        } catch (Exception e1) {
        }

        if (!cleanPath) {
            return false;
        }

        final BinderConnection conn = new BinderConnection();
        // Later calls report success without binding again, even if the earlier worker thread
        // ended without writing a marker.
        if (started) {
            return true;
        } else {
            (new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        boolean disabled;
                        String[] paths = StorageUtil.paths;

                        try {
                            // State 2 is PackageManager.COMPONENT_ENABLED_STATE_DISABLED. A lookup
                            // failure counts as enabled.
                            disabled = context.getPackageManager()
                                    .getComponentEnabledSetting(new ComponentName(context, GuardService.class)) == 2;
                        } catch (Exception e) {
                            disabled = false;
                        }

                        // A service disabled through the package manager is treated like a ready
                        // one: the marker is written without binding.
                        if (disabled) {
                            StorageUtil.createMarkerFile(context);
                            return;
                        }

                        Intent intent = new Intent(context, GuardService.class);
                        // Flag 1 is Context.BIND_AUTO_CREATE. If the bind is refused, the thread
                        // ends and no marker is written.
                        if (!context.bindService(intent, conn, 1)) {
                            return;
                        }

                        // The connection's binder queue is read only once. A second read through
                        // the same connection throws instead.
                        if (conn.consumed) {
                            throw new IllegalStateException();
                        } else {
                            conn.consumed = true;
                            IBinder binder = conn.binders.take();

                            IGuardService service;
                            String descriptor = IGuardService.Stub.DESCRIPTOR;
                            if(binder == null) {
                                service = null;
                            } else {
                                // A service in the same process returns its Stub directly.
                                // Otherwise the binder is wrapped in a Proxy that sends isReady as
                                // a transaction.
                                IInterface iface = binder.queryLocalInterface(IGuardService.Stub.DESCRIPTOR);
                                if (iface != null && iface instanceof IGuardService) {
                                    service = (IGuardService) iface;
                                } else {
                                    service = new IGuardService.Stub.Proxy(binder);
                                }
                            }

                            // The marker is created only on a true isReady. A RemoteException
                            // falls through to the outer catch and ends the thread.
                            if (service != null && service.isReady()) {
                                StorageUtil.createMarkerFile(context);
                            }

                            context.unbindService(conn);
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            })).start();

            // Set when the thread is launched, not when the check succeeds.
            started = true;
            return true;
        }
    }

    // Skips isolated and app-zygote processes.
    private static boolean isInRestrictedUidRange() {
        int uid = android.os.Process.myUid();
        // Taking the uid modulo 100000 removes the per-user offset. For example, uid 1099005 gives
        // appId 99005, which is restricted, while uid 10123 gives 10123, which is allowed.
        int appId = uid % 100000;
        return appId >= 99000 && appId <= 99999 || appId >= 90000 && appId <= 98999;
    }
}
