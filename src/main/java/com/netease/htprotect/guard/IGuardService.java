/*
 * Binder interface with a single query, isReady, laid out like generated AIDL code. Stub is the
 * service-side Binder that dispatches transaction codes, and Proxy is the client-side wrapper that
 * marshals the call into Parcels for the remote binder. Both sides use DESCRIPTOR as the interface
 * token, so the token written by Proxy must match the one Stub enforces. Stub casts itself to
 * GuardService.ServiceBinder to answer code 1, so only that subclass can serve isReady.
 */
package com.netease.htprotect.guard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import guard.remote.service.app.GuardService;

public interface IGuardService extends IInterface {

    boolean isReady() throws RemoteException;

    // Decodes an embedded obfuscated string; always processes 48 characters.
    static String decode(char[] data, String key) {
        int keyLen = key.length();
        for (int i = 0; i < 48; i++) {
            char ch = data[i];
            if (ch > '\u00ff') {
                data[i] = (char) ((ch ^ 0xff & key.charAt(i % keyLen)) & 0xffff);
            } else {
                // Uses the same byte rotations as the other decoders, with offsets 179 and -77 in
                // place of theirs.
                int step1 = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 179 & 0xff;
                int step2 = ((step1 << 7 & 0xff ^ step1 >> 1 & 0xff) & 0xff) - 77 & 0xff;
                data[i] = (char) (((step2 << 5 & 0xff | step2 >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLen)) & 0xff & 0xff);
            }
        }
        return new String(data);
    }

    abstract class Stub extends Binder implements IGuardService {

        /**
         * Computed once, when Stub is initialised.
         */
        public static final String DESCRIPTOR = IGuardService.decode(new char[]{}, "");

        public Stub() {
            // Registering this Stub under the descriptor lets queryLocalInterface on the same
            // binder return it directly, skipping Proxy.
            this.attachInterface(this, IGuardService.decode(new char[]{}, ""));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            String descriptor = DESCRIPTOR;
            switch (code) {
                // The reply holds the no-exception header, then the result as int 1 or 0. Proxy
                // reads them in that same order.
                case 1:
                    data.enforceInterface(descriptor);
                    boolean result = ((GuardService.ServiceBinder) this).isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // Code 2 only checks the token and replies with an empty success.
                case 2:
                    data.enforceInterface(descriptor);
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION answers with the descriptor and does not check a
                // token.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IGuardService {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isReady() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    char[] chars = new char[]{54, 84, 73, 27, 14, 40, 72, 143, 200, 192, 1, 194, 168, 149, 158, 160, 255, 18, 46, 206, 217, 226, 97, 235, 121, 79, 232, 0, 231, 71, 229, 44, 9, 91, 61, 139, 247, 78, 121, 127, 255, 243, 207, 76, 103, 128, 65, 8};
                    data.writeInterfaceToken(IGuardService.decode(chars, ""));

                    // The boolean returned by transact does not change the flow; the reply is read
                    // regardless.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        String descriptor = DESCRIPTOR;
                    }
                    // Rethrows an exception the service wrote into the reply before the result int
                    // is read.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
