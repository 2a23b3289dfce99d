/*
 * Turns each connectivity-change broadcast into a NetworkState, logs it, and passes it to the
 * shared NetworkStateDispatcher instance.
 */
package vulture.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valvirex.shared.call.NetworkState;

import java.util.logging.Logger;

/**
 * 网络状态监听广播接收器
 */
public class NetstateChangeReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(NetstateChangeReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkState state = null;
            // A missing extra counts as false, so the state is then read from the context and
            // intent.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
            	state = NetworkStateReader.getNoConnectivityState();
            } else {
            	state = NetworkStateReader.getState(context, intent);
            }
            logger.info("NetstateChange " + state.toString());
            // Dispatch comes after logging, on the thread that delivered the broadcast.
            NetworkStateDispatcher.getInstance().dispatch(state);
        }
    }

}
