/*
 * Application class that hands start-up to Tinker, which loads DaltaraApplicationLike through
 * TinkerLoader with load verification turned off.
 */
package com.daltara.ejingwu.standard.system;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 程序主计入点
 */
public class DaltaraApplication extends TinkerApplication {

    public DaltaraApplication() {
        super(7, "com.daltara.ejingwu.standard.system.DaltaraApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
