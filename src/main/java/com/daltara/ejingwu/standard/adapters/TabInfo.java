/*
 * Holds one tab's tag, display name, fragment instance and arguments bundle in final fields. The
 * only constructor always leaves fragmentClass null, so the fragment field carries the page.
 */
package com.daltara.ejingwu.standard.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 标签信息
 */
public final class TabInfo
{
    public final String tag;

    public final String name;

    public final Class<?> fragmentClass;

    public final Bundle arguments;

    public final Fragment fragment;

    public TabInfo(String tag, String name, Fragment fragment, Bundle arguments)
    {
        this.tag = tag;
        this.name = name;
        this.fragmentClass = null;
        this.arguments = arguments;
        this.fragment = fragment;
    }
}
