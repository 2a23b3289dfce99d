/*
 * Android service that, on creation, builds a ModuleManager and an AppServiceStub over it,
 * registers a fixed set of modules, and broadcasts a startup notice; bound clients then receive
 * the stub's binder. Messages raised by the MessageDispatcher are relayed to the stub. Destruction
 * hands teardown to the module manager.
 */
package com.valvirex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.log.L;
import android.os.IBinder;
import android.os.Message;

import com.valvirex.sdk.dispatch.MessageDispatcher;
import com.valvirex.sdk.business.BusinessModule;
import com.valvirex.sdk.intent.IntentActions;

import vulture.module.ModuleManager;
import vulture.module.sdk.SdkModule;
import vulture.module.context.ContextModule;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;

public class NemoAppService extends Service {

    private AppServiceStub nemoBinder = null;
    private ModuleManager  moduleManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        // nemoBinder is assigned in onCreate, which Android runs before any onBind, so it is
        // non-null here.
        return nemoBinder.asBinder();
    }

    @Override
    public void onCreate() {
        L.i("NemoAppService onCreate.");
        moduleManager = new ModuleManager();
        // The stub must exist before registerModules runs, because the dispatcher's callback reads
        // nemoBinder.
        nemoBinder = new AppServiceStub(moduleManager);
        registerModules();
        // The startup broadcast carries msg "startup" and enableTcp false as extras.
        Intent intent = new Intent(IntentActions.BroadcastActions.ACTION);
        intent.putExtra("msg", "startup");
        intent.putExtra("enableTcp", false);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        L.i("NemoAppService onDestroy.");
        moduleManager.destroy();
    }

    protected void registerModules() {
        // The dispatcher is registered first; its callback passes each incoming Message on to the
        // binder stub.
        moduleManager.register(new MessageDispatcher(new MessageDispatcher.MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                nemoBinder.onMessage(msg);
            }
        }, getApplicationContext()));
        moduleManager.register(new CallModule(getApplicationContext()));
        moduleManager.register(new SdkModule(getApplicationContext()));
        moduleManager.register(new ContextModule(getApplicationContext()));
        moduleManager.register(new NetworkModule(getApplicationContext()));
        moduleManager.register(new BusinessModule(getApplicationContext()));
    }
}
