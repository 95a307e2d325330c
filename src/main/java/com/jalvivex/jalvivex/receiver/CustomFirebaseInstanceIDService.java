/*
 * Gets this device's Firebase messaging token and passes it to the session for storage and device
 * registration. The constructor starts an asynchronous token lookup when the service object is
 * created, and onNewToken handles later refreshes. Both paths feed sendRegistrationToServer, which
 * stores the token and triggers registration only when it differs from the last registered one.
 */
package com.jalvivex.jalvivex.receiver;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.jalvivex.jalvivex.common.JalvivexSession;

import will.android.library.Logs;
import will.android.library.Utils;

public class CustomFirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * Set only by the constructor's success callback, so it stays null until that lookup finishes;
     * the refresh log can therefore show null here.
     */
    public String deviceToken;

    public CustomFirebaseInstanceIDService()
    {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                deviceToken = instanceIdResult.getToken();
                sendRegistrationToServer(deviceToken);
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logs.I("CustomFirebaseInstanceIDService", "deviceToken = " + deviceToken + "   Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    public final void sendRegistrationToServer(String token) {
        Logs.I("CustomFirebaseInstanceIDService", "storing new token: " + token);
        // A null or empty token is ignored entirely: nothing is stored and no registration is
        // sent.
        if(!Utils.isNullOrEmpty(token))
        {

            // Read before setFcmToken so that the comparison uses the last registered token rather
            // than the one about to be stored.
            String prevRegisterApiToken = JalvivexSession.getInstance(getApplication()).getFcmRegisteredToken();
            JalvivexSession.getInstance(getApplication()).setFcmToken(token);
            // Register the device again only when the token changed
            if(Utils.isNullOrEmpty(prevRegisterApiToken) || !prevRegisterApiToken.equals(token))
            {
                JalvivexSession.getInstance(getApplication()).sendRegisterDevice();
            }

        }
    }
}
