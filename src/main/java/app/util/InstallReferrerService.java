package app.util;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The {@code InstallReferrerService} interface is the interface for getting
 * the install referrer details from the remote service.
 */
public interface InstallReferrerService extends IInterface {

    /**
     * Sends the request bundle to the service and returns its response.
     *
     * @param installReferrerBundle the request bundle sent to the service
     * @return the response bundle from the service
     * @throws RemoteException if the remote call fails
     */
    Bundle getInstallReferrer(Bundle installReferrerBundle) throws RemoteException;

    /**
     * The implementation of the Binder core API
     */
    abstract class InstallReferrerStub extends com.google.android.a.b implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) iInterface;
            }

            return new InstallReferrerProxy(binder);
        }

        public InstallReferrerStub() {
            super("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        }

        /**
         * The implementation of the Binder proxy API
         */
        public static class InstallReferrerProxy extends com.google.android.a.a implements InstallReferrerService {

            public InstallReferrerProxy(IBinder binder) {
                super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            }

            @Override
            public final Bundle getInstallReferrer(Bundle installReferrerBundle) throws RemoteException {
                Parcel parcel = a();
                com.google.android.a.c.a(parcel, installReferrerBundle);
                Parcel parcelN = a(parcel);
                Bundle bundle = com.google.android.a.c.a(parcelN, Bundle.CREATOR);
                parcelN.recycle();
                return bundle;
            }
        }
    }
}
