/*
 * A singleton java.util.Observable. dispatch calls setChanged first because notifyObservers does
 * nothing unless the changed flag is set; notifyObservers then clears the flag after notifying.
 */
package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

import java.util.Observable;

/**
 * Hands each new network state to the observers added to the one instance.
 */
public class NetworkStateDispatcher extends Observable {

    private static final NetworkStateDispatcher instance = new NetworkStateDispatcher();

    private NetworkStateDispatcher() {
    }

    public static NetworkStateDispatcher getInstance() {
        return instance;
    }

    public void dispatch(NetworkState state) {
        setChanged();
        notifyObservers(state);
    }
}
